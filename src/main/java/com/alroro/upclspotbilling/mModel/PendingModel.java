/*
 * Pairs a book number with a pending value, both plain strings with getters and setters; pending
 * is text, not a number.
 */
package com.alroro.upclspotbilling.mModel;

public class PendingModel {

    private String bookNo, pending;

    public String getBookNo() {
        return bookNo;
    }

    public void setBookNo(String bookNo) {
        this.bookNo = bookNo;
    }

    public String getPending() {
        return pending;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }
}
