/*
 * A plain Serializable holder for one meter image record: ten string fields, each with a getter
 * and setter, filled while a reply is parsed and read by the screen that shows the image. Nothing
 * is validated or converted; the two KWH readings stay as text, so any consumption figure needs
 * parsing by the caller.
 */
package com.alroro.upclspotbilling.mModel;

import java.io.Serializable;

/**
 * One meter image to check, as method 20 returns it. outputID is the bill's LTBillID, contractNo its
 * MaximumDemand. Serializable so ImageActivity gets it in the "data" extra.
 */
public class ImageModel implements Serializable {

    /**
     * All fields start null and stay so until set; Java serialization needs every field to be
     * serializable, which holds because each one is a String.
     */
    private String outputID, accountNo, contractNo, consumerName, address, meterNo,
            previousReadingKWH, readingKWH, meterStatus, meterImagePath;

    public String getOutputID() {
        return outputID;
    }

    public void setOutputID(String outputID) {
        this.outputID = outputID;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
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

    public String getMeterNo() {
        return meterNo;
    }

    public void setMeterNo(String meterNo) {
        this.meterNo = meterNo;
    }

    public String getPreviousReadingKWH() {
        return previousReadingKWH;
    }

    public void setPreviousReadingKWH(String previousReadingKWH) {
        this.previousReadingKWH = previousReadingKWH;
    }

    public String getReadingKWH() {
        return readingKWH;
    }

    public void setReadingKWH(String readingKWH) {
        this.readingKWH = readingKWH;
    }

    public String getMeterStatus() {
        return meterStatus;
    }

    public void setMeterStatus(String meterStatus) {
        this.meterStatus = meterStatus;
    }

    public String getMeterImagePath() {
        return meterImagePath;
    }

    public void setMeterImagePath(String meterImagePath) {
        this.meterImagePath = meterImagePath;
    }
}
