/*
 * Serializable record for a new connection: mobile number, name, address, division code, latitude,
 * longitude, meter number and account number. All are kept as strings with plain accessors, and
 * none is validated or converted.
 */
package com.alroro.upclspotbilling.mModel;

import java.io.Serializable;

public class NewConnectionModel implements Serializable {

    /**
     * Lat and Lng are strings, so coordinates keep whatever text format was set and must be parsed
     * before any numeric use. Every field stays null until set.
     */
    private String MobileNo, Name, Address, DivisionCode, Lat, Lng,
            MeterNo, AccountNo;

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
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

    public String getDivisionCode() {
        return DivisionCode;
    }

    public void setDivisionCode(String divisionCode) {
        DivisionCode = divisionCode;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLng() {
        return Lng;
    }

    public void setLng(String lng) {
        Lng = lng;
    }

    public String getMeterNo() {
        return MeterNo;
    }

    public void setMeterNo(String meterNo) {
        MeterNo = meterNo;
    }

    public String getAccountNo() {
        return AccountNo;
    }

    public void setAccountNo(String accountNo) {
        AccountNo = accountNo;
    }
}
