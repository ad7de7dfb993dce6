/*
 * Carries one consumer row of the exception list as thirteen strings, each with a getter and a
 * setter that pass the value through unchanged; a field never set reads as null.
 */
package com.alroro.upclspotbilling.mReports.mModel;

/**
 * One consumer row of an input-exception list (MeterList, method 71).
 */
public class InputExceptionsModel {
    /**
     * MF and SCNo keep their capitals, so their accessors are getMF, setMF, getSCNo and setSCNo
     * rather than camel case forms.
     */
    private String accountNo, address1, avg12MonthsKWH, avg3MonthsKWH, bookNo, groupCode, MF, name, officeCode, sanctionedLoad, SCNo, subTariffCode, tariffCode;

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

    /**
     * Returned as the string it was set with; to compare it with the three-month average, a caller
     * must parse both values itself.
     */
    public String getAvg12MonthsKWH() {
        return avg12MonthsKWH;
    }

    public void setAvg12MonthsKWH(String avg12MonthsKWH) {
        this.avg12MonthsKWH = avg12MonthsKWH;
    }

    public String getAvg3MonthsKWH() {
        return avg3MonthsKWH;
    }

    public void setAvg3MonthsKWH(String avg3MonthsKWH) {
        this.avg3MonthsKWH = avg3MonthsKWH;
    }

    public String getBookNo() {
        return bookNo;
    }

    public void setBookNo(String bookNo) {
        this.bookNo = bookNo;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getMF() {
        return MF;
    }

    public void setMF(String MF) {
        this.MF = MF;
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

    /**
     * sanctionedLoad is text, so its unit or format is whatever the setter received.
     */
    public String getSanctionedLoad() {
        return sanctionedLoad;
    }

    public void setSanctionedLoad(String sanctionedLoad) {
        this.sanctionedLoad = sanctionedLoad;
    }

    public String getSCNo() {
        return SCNo;
    }

    public void setSCNo(String SCNo) {
        this.SCNo = SCNo;
    }

    /**
     * subTariffCode and tariffCode are independent fields; the class does not check that a sub
     * tariff belongs to the tariff.
     */
    public String getSubTariffCode() {
        return subTariffCode;
    }

    public void setSubTariffCode(String subTariffCode) {
        this.subTariffCode = subTariffCode;
    }

    public String getTariffCode() {
        return tariffCode;
    }

    public void setTariffCode(String tariffCode) {
        this.tariffCode = tariffCode;
    }
}
