/*
 * Carries one consumer row as ten independent strings, each with a getter and a setter that store
 * and return the value unchanged; a field never set reads as null.
 */
package com.alroro.upclspotbilling.mReports.mModel;

/**
 * One consumer with a defective meter (DefectivePlusNotLedger, method 49).
 */
public class DefectiveMetersDetailModel {
    /**
     * No field is derived from another: readingKWH, billBasis and readRemarks are set one by one,
     * and the class never checks that they agree.
     */
    private String accountNo, address1, billBasis, groupCode, meterNo, name, officeCode, readingKWH, readRemarks, scNo;

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getBillBasis() {
        return billBasis;
    }

    public void setBillBasis(String billBasis) {
        this.billBasis = billBasis;
    }

    /**
     * groupCode is a plain settable field here, unlike DefectiveMeterModel, where it is fixed.
     */
    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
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

    public String getOfficeCode() {
        return officeCode;
    }

    public void setOfficeCode(String officeCode) {
        this.officeCode = officeCode;
    }

    public String getReadingKWH() {
        return readingKWH;
    }

    public void setReadingKWH(String readingKWH) {
        this.readingKWH = readingKWH;
    }

    public String getReadRemarks() {
        return readRemarks;
    }

    public void setReadRemarks(String readRemarks) {
        this.readRemarks = readRemarks;
    }

    /**
     * Spelled getScNo here, while several other models in this package use getSCNo; callers must
     * match the spelling of this class.
     */
    public String getScNo() {
        return scNo;
    }

    public void setScNo(String scNo) {
        this.scNo = scNo;
    }
}
