/*
 * A mutable holder for one consumer row: six strings set one by one through setters as the reply
 * is parsed and read back through getters; it is neither Serializable nor Parcelable, so it cannot
 * go into an Intent extra as it stands.
 */
package com.alroro.upclspotbilling.mModel;

/**
 * One consumer of a book, as method 26 returns it. Lat and Lng stay strings as the server sends them.
 */
public class NavigateModel {

    private String bookNo, name, accountNo, address, lat, lng;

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

    public String getLat() {
        return lat;
    }

    /**
     * Parse with Double.parseDouble before map use; an empty or non-numeric string throws there.
     */
    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
