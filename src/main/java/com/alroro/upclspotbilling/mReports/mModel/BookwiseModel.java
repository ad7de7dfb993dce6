/*
 * Holds one row keyed by a division code and a book number, with consumer, billed and pending
 * figures as Strings, each kept and returned unchanged by a plain getter and setter.
 */
package com.alroro.upclspotbilling.mReports.mModel;

public class BookwiseModel {
    /**
     * pending and percPending are plain stored values. Setting totalConsumers or totalBilled does
     * not update them, and no setter checks that the figures agree.
     */
    private String divisionCode, bookNo, totalConsumers, totalBilled, todayBilled, pending, percPending;

    public String getDivisionCode() {
        return divisionCode;
    }

    public void setDivisionCode(String divisionCode) {
        this.divisionCode = divisionCode;
    }

    public String getBookNo() {
        return bookNo;
    }

    public void setBookNo(String bookNo) {
        this.bookNo = bookNo;
    }

    public String getTotalConsumers() {
        return totalConsumers;
    }

    public void setTotalConsumers(String totalConsumers) {
        this.totalConsumers = totalConsumers;
    }

    public String getTotalBilled() {
        return totalBilled;
    }

    public void setTotalBilled(String totalBilled) {
        this.totalBilled = totalBilled;
    }

    public String getTodayBilled() {
        return todayBilled;
    }

    public void setTodayBilled(String todayBilled) {
        this.todayBilled = todayBilled;
    }

    public String getPending() {
        return pending;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }

    public String getPercPending() {
        return percPending;
    }

    public void setPercPending(String percPending) {
        this.percPending = percPending;
    }


}
