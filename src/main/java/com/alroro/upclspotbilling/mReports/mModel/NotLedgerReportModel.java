/*
 * Puts division count fields and consumer fields on one class with plain accessors; no flag marks
 * which kind an instance holds, and any field whose setter is not called reads as null.
 */
package com.alroro.upclspotbilling.mReports.mModel;

/**
 * A division's count of consumers not ledgerized (method 62) or one such consumer (method 47).
 */
public class NotLedgerReportModel {
    /**
     * address has no numeral suffix here, unlike address1 in the other consumer models, so its
     * accessors are getAddress and setAddress.
     */
    private String divisionCode, divisionName, totalCount, accountNo, address, meterNo, name, SCNo;

    public String getDivisionCode() {
        return divisionCode;
    }

    public void setDivisionCode(String divisionCode) {
        this.divisionCode = divisionCode;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    /**
     * totalCount is a string, so totals across divisions need parsing first.
     */
    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMeterNo() {
        return meterNo;
    }

    public void setMeterNo(String meterNo) {
        this.meterNo = meterNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSCNo() {
        return SCNo;
    }

    public void setSCNo(String SCNo) {
        this.SCNo = SCNo;
    }
}
