/*
 * Holds one row of counts for a meterReader entry, with a mobile number, group code, billable and
 * billed totals and several short-named counts, plus a status and response pair. Every field is a
 * String with a plain getter and setter, so nothing is parsed or checked and unset fields read
 * null.
 */
package com.alroro.upclspotbilling.mReports.mModel;

public class MRReportModel {
    /**
     * The short-named counts are separate Strings with no sum kept against totalBilled, so a
     * caller comparing them must parse each one first.
     */
    private String meterReader, mobileNo, billable, groupCode, totalBilled, mU, iDF, cDF, nA, rDF, uDC, rO, nR;

    /**
     * status and response are declared on separate lines here but behave like the paired
     * declarations in the other models.
     */
    private String status;
    private String response;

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

    public String getMeterReader() {
        return meterReader;
    }

    public void setMeterReader(String meterReader) {
        this.meterReader = meterReader;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getBillable() {
        return billable;
    }

    public void setBillable(String billable) {
        this.billable = billable;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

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

    public String getCDF() {
        return cDF;
    }

    public void setCDF(String cDF) {
        this.cDF = cDF;
    }

    public String getNA() {
        return nA;
    }

    public void setNA(String nA) {
        this.nA = nA;
    }

    public String getRDF() {
        return rDF;
    }

    public void setRDF(String rDF) {
        this.rDF = rDF;
    }

    /**
     * uDC appears in this model but not in DivKeyExceptionReportModel, whose other short-named
     * counts match these.
     */
    public String getUDC() {
        return uDC;
    }

    public void setUDC(String uDC) {
        this.uDC = uDC;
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
