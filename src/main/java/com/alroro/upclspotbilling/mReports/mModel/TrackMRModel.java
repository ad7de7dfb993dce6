package com.alroro.upclspotbilling.mReports.mModel;

import java.io.Serializable;

/**
 * One meter reader's track, as the server sends it: every value is a comma-separated list
 * with one entry per point. Travels to MapsActivity as a Serializable extra.
 */
public class TrackMRModel implements Serializable {
    private String LAT, LNG, accountNumber, stamp, consumerName, address, billNo;

    public String getLAT() {
        return LAT;
    }

    public void setLAT(String LAT) {
        this.LAT = LAT;
    }

    public String getLNG() {
        return LNG;
    }

    public void setLNG(String LNG) {
        this.LNG = LNG;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getStamp() {
        return stamp;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }

    public String getConsumerName() {
        return consumerName;
    }

    public void setConsumerName(String consumerName) {
        this.consumerName = consumerName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }
}
