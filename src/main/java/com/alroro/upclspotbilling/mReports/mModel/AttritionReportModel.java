/*
 * Holds one office row with thirteen fields from officeCode to balance, plus PerUnbilled and a
 * status and response pair, all as Strings. Each field has a plain getter and setter. Nothing is
 * derived, so values that should agree, such as totalBilled against prevBilled and todayBilled,
 * are only as consistent as the caller makes them.
 */
package com.alroro.upclspotbilling.mReports.mModel;

public class AttritionReportModel {
    private String officeCode;
    private String officeName;
    private String noofMR;
    private String noofWorking;
    private String absent;
    private String totalConsumers;
    private String notTraceable;
    private String billable;
    private String prevBilled;
    private String todayBilled;
    private String totalBilled;
    /**
     * throughput and balance are set directly, not computed from billable and totalBilled, so
     * changing one count leaves them as they were.
     */
    private String throughput;
    private String balance;

    private String status, response;
    /**
     * This field name starts with a capital letter, unlike the others; its accessors are
     * getPerUnbilled and setPerUnbilled.
     */
    private String PerUnbilled;

    public String getPerUnbilled() {
        return PerUnbilled;
    }

    /**
     * The parameter perUnbilled differs in case from the field PerUnbilled, so this bare
     * assignment writes the field. If the two names matched exactly, it would assign the parameter
     * to itself and the field would stay null.
     */
    public void setPerUnbilled(String perUnbilled) {
        PerUnbilled = perUnbilled;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getOfficeCode() {
        return officeCode;
    }

    public void setOfficeCode(String officeCode) {
        this.officeCode = officeCode;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public String getNoofMR() {
        return noofMR;
    }

    public void setNoofMR(String noofMR) {
        this.noofMR = noofMR;
    }

    public String getNoofWorking() {
        return noofWorking;
    }

    public void setNoofWorking(String noofWorking) {
        this.noofWorking = noofWorking;
    }

    public String getAbsent() {
        return absent;
    }

    public void setAbsent(String absent) {
        this.absent = absent;
    }

    public String getTotalConsumers() {
        return totalConsumers;
    }

    public void setTotalConsumers(String totalConsumers) {
        this.totalConsumers = totalConsumers;
    }

    public String getNotTraceable() {
        return notTraceable;
    }

    public void setNotTraceable(String notTraceable) {
        this.notTraceable = notTraceable;
    }

    public String getBillable() {
        return billable;
    }

    public void setBillable(String billable) {
        this.billable = billable;
    }

    public String getPrevBilled() {
        return prevBilled;
    }

    public void setPrevBilled(String prevBilled) {
        this.prevBilled = prevBilled;
    }

    public String getTodayBilled() {
        return todayBilled;
    }

    public void setTodayBilled(String todayBilled) {
        this.todayBilled = todayBilled;
    }

    public String getTotalBilled() {
        return totalBilled;
    }

    public void setTotalBilled(String totalBilled) {
        this.totalBilled = totalBilled;
    }

    public String getThroughput() {
        return throughput;
    }

    public void setThroughput(String throughput) {
        this.throughput = throughput;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }


}
