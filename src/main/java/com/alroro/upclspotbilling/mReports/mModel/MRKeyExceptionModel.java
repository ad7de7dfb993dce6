/*
 * Holds one consumer row of the key-exception detail as eleven strings with paired getters and
 * setters; setters store values unchanged and unset fields read as null.
 */
package com.alroro.upclspotbilling.mReports.mModel;

/**
 * One consumer row of the key-exception detail (MRKeyException, method 41).
 */
public class MRKeyExceptionModel {
    /**
     * SCNo keeps its capitals, so its accessors are getSCNo and setSCNo.
     */
    private String accountNo, address1, bookNo, contractDemand, fatherName, name, officeCode, sanctionedLoad, SCNo, subDivisionName, townCode;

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

    public String getBookNo() {
        return bookNo;
    }

    public void setBookNo(String bookNo) {
        this.bookNo = bookNo;
    }

    /**
     * contractDemand and sanctionedLoad are separate strings; nothing here compares them or fills
     * one from the other.
     */
    public String getContractDemand() {
        return contractDemand;
    }

    public void setContractDemand(String contractDemand) {
        this.contractDemand = contractDemand;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    /**
     * name and fatherName are separate fields; neither is built from the other.
     */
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
     * subDivisionName travels with each row as text, and the class keeps no code for it beside
     * officeCode and townCode.
     */
    public String getSubDivisionName() {
        return subDivisionName;
    }

    public void setSubDivisionName(String subDivisionName) {
        this.subDivisionName = subDivisionName;
    }

    /**
     * townCode is stored as given; the class neither parses nor checks it.
     */
    public String getTownCode() {
        return townCode;
    }

    public void setTownCode(String townCode) {
        this.townCode = townCode;
    }
}
