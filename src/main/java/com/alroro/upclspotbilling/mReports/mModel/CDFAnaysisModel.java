/*
 * Holds one account's billing figures as Strings: office and group codes, an account number, scNo,
 * two bill dates, units, three amount fields, further short-named values and a status and response
 * pair. Every getter returns the String last passed to its setter, and nothing is parsed or
 * computed.
 */
package com.alroro.upclspotbilling.mReports.mModel;

public class CDFAnaysisModel {
    /**
     * billDate and billDate1 are separate fields with no rule linking them. As plain text neither
     * has a fixed format, so ordering them needs parsing.
     */
    private String officeCode, groupCode, accountNo, billDate, billDate1, iR, fR,scNo,status, response;
    /**
     * The amounts are Strings, so joining arrearAmount and currentBill as text would concatenate
     * rather than sum, turning "10" and "5" into "105".
     */
    private String nextIR, nextFR, units, previousReceiptAmount, arrearAmount, currentBill;

    public String getScNo() {
        return scNo;
    }

    public void setScNo(String scNo) {
        this.scNo = scNo;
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

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getBillDate1() {
        return billDate1;
    }

    public void setBillDate1(String billDate1) {
        this.billDate1 = billDate1;
    }

    public String getIR() {
        return iR;
    }

    public void setIR(String iR) {
        this.iR = iR;
    }

    public String getFR() {
        return fR;
    }

    public void setFR(String fR) {
        this.fR = fR;
    }

    public String getNextIR() {
        return nextIR;
    }

    public void setNextIR(String nextIR) {
        this.nextIR = nextIR;
    }

    public String getNextFR() {
        return nextFR;
    }

    public void setNextFR(String nextFR) {
        this.nextFR = nextFR;
    }

    public String getUnits() {
        return units;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    /**
     * currentBill is stored as set and is not derived from units or the other amounts, so the
     * caller keeps them consistent.
     */
    public String getCurrentBill() {
        return currentBill;
    }

    public void setCurrentBill(String currentBill) {
        this.currentBill = currentBill;
    }

    public String getPreviousReceiptAmount() {
        return previousReceiptAmount;
    }

    public void setPreviousReceiptAmount(String previousReceiptAmount) {
        this.previousReceiptAmount = previousReceiptAmount;
    }

    public String getArrearAmount() {
        return arrearAmount;
    }

    public void setArrearAmount(String arrearAmount) {
        this.arrearAmount = arrearAmount;
    }



}
