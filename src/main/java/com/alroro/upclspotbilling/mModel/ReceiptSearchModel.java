/*
 * Carries one account record from a receipt search as plain text fields, filled and read through
 * matching setters and getters with no checks or conversions. Amounts, loads, demand and dates are
 * all Strings, so their format is whatever the setter received. Being Serializable, an instance
 * can be written out and read back whole, since every field is a String.
 */
package com.alroro.upclspotbilling.mModel;

import java.io.Serializable;

/**
 * The fields have package-private access, so classes in this package can read and write them
 * directly, bypassing the accessors.
 */
public class ReceiptSearchModel implements Serializable {
    String AccountNo;
    String Address1;
    String BookNo;
    String ContractDemand;
    String DivisionName;
    /**
     * Kept as text; any numeric use, such as summing amounts, needs the caller to parse it, and an
     * empty or non-numeric value fails at that point.
     */
    String GrossAmount;
    String GroupCode;
    String LTBillID;
    String Name;
    String OfficeCode;
    /**
     * Sanctioned load and contract demand are independent values that nothing here compares or
     * relates.
     */
    String SanctionedLoad;
    String SCDate;
    String SCNo;
    String SubDivisionName;

    public String getAccountNo() {
        return AccountNo;
    }

    public void setAccountNo(String accountNo) {
        AccountNo = accountNo;
    }

    public String getAddress1() {
        return Address1;
    }

    public void setAddress1(String address1) {
        Address1 = address1;
    }

    public String getBookNo() {
        return BookNo;
    }

    public void setBookNo(String bookNo) {
        BookNo = bookNo;
    }

    public String getContractDemand() {
        return ContractDemand;
    }

    public void setContractDemand(String contractDemand) {
        ContractDemand = contractDemand;
    }

    public String getDivisionName() {
        return DivisionName;
    }

    public void setDivisionName(String divisionName) {
        DivisionName = divisionName;
    }

    public String getGrossAmount() {
        return GrossAmount;
    }

    public void setGrossAmount(String grossAmount) {
        GrossAmount = grossAmount;
    }

    public String getGroupCode() {
        return GroupCode;
    }

    public void setGroupCode(String groupCode) {
        GroupCode = groupCode;
    }

    public String getLTBillID() {
        return LTBillID;
    }

    /**
     * Uses this. because the parameter has exactly the field's name; without it the assignment
     * would only change the parameter.
     */
    public void setLTBillID(String LTBillID) {
        this.LTBillID = LTBillID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getOfficeCode() {
        return OfficeCode;
    }

    public void setOfficeCode(String officeCode) {
        OfficeCode = officeCode;
    }

    public String getSanctionedLoad() {
        return SanctionedLoad;
    }

    public void setSanctionedLoad(String sanctionedLoad) {
        SanctionedLoad = sanctionedLoad;
    }

    public String getSCDate() {
        return SCDate;
    }

    public void setSCDate(String SCDate) {
        this.SCDate = SCDate;
    }

    public String getSCNo() {
        return SCNo;
    }

    public void setSCNo(String SCNo) {
        this.SCNo = SCNo;
    }

    public String getSubDivisionName() {
        return SubDivisionName;
    }

    public void setSubDivisionName(String subDivisionName) {
        SubDivisionName = subDivisionName;
    }

}
