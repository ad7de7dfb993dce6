/*
 * Holds one row of a division's counts, identified by a division code, a division name, a group
 * code and a book number, with billable and billed totals, several short-named counts and a status
 * and response pair. Every field is a String with a plain getter and setter; no totals are checked
 * or computed.
 */
package com.alroro.upclspotbilling.mReports.mModel;

public class DivKeyExceptionReportModel {
    private String divisionCode, division,groupCode,bookNo;
    /**
     * status and response share one declaration with the counts but are separate fields; setting
     * them leaves the counts unchanged.
     */
    private String billable, totalBilled, mU, iDF, cDF, rDF, nA, rO, nR, status,response;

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

    public String getDivisionCode() {
        return divisionCode;
    }

    public void setDivisionCode(String divisionCode) {
        this.divisionCode = divisionCode;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getBookNo() {
        return bookNo;
    }

    public void setBookNo(String bookNo) {
        this.bookNo = bookNo;
    }

    public String getBillable() {
        return billable;
    }

    public void setBillable(String billable) {
        this.billable = billable;
    }

    /**
     * totalBilled is not checked against billable, so a value above it is stored as given.
     */
    public String getTotalBilled() {
        return totalBilled;
    }

    public void setTotalBilled(String totalBilled) {
        this.totalBilled = totalBilled;
    }

    public String getMU() {
        return mU;
    }

    public void setMU(String mU) {
        this.mU = mU;
    }

    public String getIDF() {
        return iDF;
    }

    public void setIDF(String iDF) {
        this.iDF = iDF;
    }

    /**
     * This accessor is spelled getCDF, while AdvisableConsumerModel uses getCdf for its cdf field,
     * so code reading both classes must use each spelling as it stands.
     */
    public String getCDF() {
        return cDF;
    }

    public void setCDF(String cDF) {
        this.cDF = cDF;
    }

    public String getRDF() {
        return rDF;
    }

    public void setRDF(String rDF) {
        this.rDF = rDF;
    }

    public String getNA() {
        return nA;
    }

    public void setNA(String nA) {
        this.nA = nA;
    }

    public String getRO() {
        return rO;
    }

    public void setRO(String rO) {
        this.rO = rO;
    }

    public String getNR() {
        return nR;
    }

    public void setNR(String nR) {
        this.nR = nR;
    }


}
