/*
 * Carries one row of text values: an id, a name, a mobile number, billed figures for the last and
 * current month, a last working date and a separate aStatus, next to a status and response pair.
 * Setters store each String unchanged and getters return it, with no checks.
 */
package com.alroro.upclspotbilling.mReports.mModel;

public class AttritionDetailsModel {
    private String mRID;
    private String status, response;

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

    public String getMRID() {
        return mRID;
    }

    public void setMRID(String mRID) {
        this.mRID = mRID;
    }

    public String getMRName() {
        return mRName;
    }

    public void setMRName(String mRName) {
        this.mRName = mRName;
    }

    /**
     * These fields sit below the accessors that use them, which Java allows because field
     * declarations can appear anywhere in the class body.
     */
    private String mRName;
    private String mobileNo;

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getBilledinLastMonth() {
        return billedinLastMonth;
    }

    public void setBilledinLastMonth(String billedinLastMonth) {
        this.billedinLastMonth = billedinLastMonth;
    }

    public String getBilledinCurrentMonth() {
        return billedinCurrentMonth;
    }

    public void setBilledinCurrentMonth(String billedinCurrentMonth) {
        this.billedinCurrentMonth = billedinCurrentMonth;
    }

    public String getLastWorkingDate() {
        return lastWorkingDate;
    }

    public void setLastWorkingDate(String lastWorkingDate) {
        this.lastWorkingDate = lastWorkingDate;
    }

    /**
     * The two billed figures are independent Strings; no difference between them is computed here.
     */
    private String billedinLastMonth;
    private String billedinCurrentMonth;
    private String lastWorkingDate;

    public String getAStatus() {
        return aStatus;
    }

    public void setAStatus(String aStatus) {
        this.aStatus = aStatus;
    }

    /**
     * aStatus is distinct from status; setting one leaves the other unchanged.
     */
    private String aStatus;
}
