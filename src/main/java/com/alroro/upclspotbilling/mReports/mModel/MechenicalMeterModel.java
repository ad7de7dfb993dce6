/*
 * Holds one consumer row of the mechanical meter report as twelve strings; the setters store
 * values unchanged, and any field whose setter is not called reads as null.
 */
package com.alroro.upclspotbilling.mReports.mModel;

/**
 * One consumer with a mechanical meter read in the chosen dates (MechanicalMeters, method 46).
 */
public class MechenicalMeterModel {
    /**
     * SCNo keeps its capitals, so its accessors are getSCNo and setSCNo.
     */
    private String accountNo, address1, bookNo, groupCode, meterReader, name, photo, readingDate, sanctionedLoad, SCNo, lat, lng;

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

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    /**
     * meterReader is stored as given, with no link to any other field.
     */
    public String getMeterReader() {
        return meterReader;
    }

    public void setMeterReader(String meterReader) {
        this.meterReader = meterReader;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * photo is a plain string; the class does not load, check or decode it.
     */
    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * readingDate is kept as text, so sorting or comparing dates needs parsing by the caller;
     * string order matches date order only for formats such as year first.
     */
    public String getReadingDate() {
        return readingDate;
    }

    public void setReadingDate(String readingDate) {
        this.readingDate = readingDate;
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

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }
}
