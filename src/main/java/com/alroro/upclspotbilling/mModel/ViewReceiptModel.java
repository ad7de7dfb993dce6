/*
 * A Serializable record of one receipt with ten string fields, each set through a setter and read
 * through a getter, so a filled instance can ride in an Intent extra to the screen that prints it.
 */
package com.alroro.upclspotbilling.mModel;

import java.io.Serializable;

/**
 * One issued receipt as the server returns it, with the consumer's name and address for printing.
 */
public class ViewReceiptModel implements Serializable {
    /**
     * Fields keep capitalised names; setters assign them directly, except setLTBillID, whose
     * parameter shares the field's name and so needs this.
     */
    private String ReceiptID;
    private String AccountNo;
    private String LTBillID;
    /**
     * Amount stays the string as sent; no number format or rounding is applied here.
     */
    private String Amount;
    private String Mode;
    private String ChequeDate;
    private String ChequeNo;
    private String Bank;
    private String Name;
    /**
     * One address field only; DuplicateReceiptActivity fills it from the reply's Address1 key.
     */
    private String Address;

    public String getReceiptID() {
        return ReceiptID;
    }

    public void setReceiptID(String receiptID) {
        ReceiptID = receiptID;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public void setAccountNo(String accountNo) {
        AccountNo = accountNo;
    }

    public String getLTBillID() {
        return LTBillID;
    }

    public void setLTBillID(String LTBillID) {
        this.LTBillID = LTBillID;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getMode() {
        return Mode;
    }

    public void setMode(String mode) {
        Mode = mode;
    }

    public String getChequeDate() {
        return ChequeDate;
    }

    public void setChequeDate(String chequeDate) {
        ChequeDate = chequeDate;
    }

    public String getChequeNo() {
        return ChequeNo;
    }

    public void setChequeNo(String chequeNo) {
        ChequeNo = chequeNo;
    }

    public String getBank() {
        return Bank;
    }

    public void setBank(String bank) {
        Bank = bank;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }
}
