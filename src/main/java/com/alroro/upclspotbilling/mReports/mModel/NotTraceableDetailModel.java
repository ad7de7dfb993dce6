/*
 * Holds one consumer row as six strings with paired getters and setters; values pass through
 * unchanged and unset fields read as null.
 */
package com.alroro.upclspotbilling.mReports.mModel;

/**
 * One consumer not traceable this month (DefectivePlusNotLedger, method 64).
 */
public class NotTraceableDetailModel {
    /**
     * scNo is lower camel case here, so its accessors are getScNo and setScNo, not the getSCNo
     * form used in some sibling models.
     */
    private String accountNo, address1, bookNo, name, scNo, sanctionedLoad;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScNo() {
        return scNo;
    }

    public void setScNo(String scNo) {
        this.scNo = scNo;
    }

    /**
     * sanctionedLoad is stored as text, unparsed.
     */
    public String getSanctionedLoad() {
        return sanctionedLoad;
    }

    public void setSanctionedLoad(String sanctionedLoad) {
        this.sanctionedLoad = sanctionedLoad;
    }
}
