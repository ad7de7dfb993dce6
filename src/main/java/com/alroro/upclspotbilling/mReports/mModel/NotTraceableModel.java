/*
 * Holds one division's not-traceable figures as eight strings with plain accessors; setters store
 * values unchanged and unset fields read as null.
 */
package com.alroro.upclspotbilling.mReports.mModel;

/**
 * A division's not-traceable counts (DefectivePlusNotLedger, method 63).
 */
public class NotTraceableModel {
    /**
     * pending and pendingPerc are stored, not derived: with billable 200 and billed 150, pending
     * is whatever was set, not a computed 50, and nothing checks it.
     */
    private String divCode, divName, totalConsumers, thisMonthANT, billable, billed, pending, pendingPerc;

    /**
     * Division fields here are divCode and divName, not the divisionCode and divisionName of
     * sibling models.
     */
    public String getDivCode() {
        return divCode;
    }

    public void setDivCode(String divCode) {
        this.divCode = divCode;
    }

    public String getDivName() {
        return divName;
    }

    public void setDivName(String divName) {
        this.divName = divName;
    }

    public String getTotalConsumers() {
        return totalConsumers;
    }

    public void setTotalConsumers(String totalConsumers) {
        this.totalConsumers = totalConsumers;
    }

    /**
     * thisMonthANT is stored as given, unrelated to other fields.
     */
    public String getThisMonthANT() {
        return thisMonthANT;
    }

    public void setThisMonthANT(String thisMonthANT) {
        this.thisMonthANT = thisMonthANT;
    }

    public String getBillable() {
        return billable;
    }

    public void setBillable(String billable) {
        this.billable = billable;
    }

    public String getBilled() {
        return billed;
    }

    public void setBilled(String billed) {
        this.billed = billed;
    }

    public String getPending() {
        return pending;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }

    public String getPendingPerc() {
        return pendingPerc;
    }

    public void setPendingPerc(String pendingPerc) {
        this.pendingPerc = pendingPerc;
    }
}
