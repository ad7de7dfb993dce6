/*
 * Holds one meter reading record as a mutable bundle of fields that are set one by one through
 * setters and read back through getters, with no validation, conversion or derived values. Every
 * value except the image is kept as a String, including numeric readings, coordinates and yes/no
 * style flags, so callers decide how to format and parse them. Implementing Serializable lets a
 * whole instance be written out and restored in one piece, and every field is a String or a byte
 * array, both of which serialize.
 */
package com.alroro.upclspotbilling.mModel;

import java.io.Serializable;

/**
 * No constructor sets anything, so a new instance has every field null and each getter returns
 * null until its setter has run.
 */
public class ReadingModel implements Serializable {
    private String ConsumerID;
    private String ACCOUNTNO;
    /**
     * Both readings are stored as raw text, so an empty or non-numeric value is accepted here and
     * only fails where some caller parses it.
     */
    private String CurrentReadingKWH;
    private String CurrentReadingKVAH;
    private String MaximumDemand;
    /**
     * Latitude and longitude are separate values that nothing ties together, so one can be set
     * while the other stays null.
     */
    private String Lat,lng;
    private String photo;
    private String loadSurvey;
    private String BM,BY;
    private String CurrentMeterStatus;
    private String MobileStamp;
    /**
     * Each of these attributes and condition flags is a String rather than a boolean, so any text
     * is accepted and an unset flag reads as null rather than false.
     */
    private String meterMake,meterPhase,meterType,isDownload,standard,isOptical,isGlassDirty,isSealBroken,meterLocation,isMeterHeight,isMeterShunt;
    public String getLoadSurvey() {
        return loadSurvey;
    }

    public void setLoadSurvey(String loadSurvey) {
        this.loadSurvey = loadSurvey;
    }

    public String getConsumerID() {
        return ConsumerID;
    }

    /**
     * Assigns without this. because the parameter differs from the field only in the case of its
     * first letter, so the names do not clash.
     */
    public void setConsumerID(String consumerID) {
        ConsumerID = consumerID;
    }

    public String getACCOUNTNO() {
        return ACCOUNTNO;
    }

    public void setACCOUNTNO(String ACCOUNTNO) {
        this.ACCOUNTNO = ACCOUNTNO;
    }

    public String getMaximumDemand() {
        return MaximumDemand;
    }

    public void setMaximumDemand(String maximumDemand) {
        MaximumDemand = maximumDemand;
    }

    public String getCurrentReadingKWH() {
        return CurrentReadingKWH;
    }

    public void setCurrentReadingKWH(String currentReadingKWH) {
        CurrentReadingKWH = currentReadingKWH;
    }

    public String getCurrentReadingKVAH() {
        return CurrentReadingKVAH;
    }

    /**
     * The parameter is spelled differently from the field, but the value still lands in
     * CurrentReadingKVAH, which getCurrentReadingKVAH returns.
     */
    public void setCurrentReadingKVAH(String currentReadingKvah) {
        CurrentReadingKVAH = currentReadingKvah;
    }

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getBM() {
        return BM;
    }

    public void setBM(String BM) {
        this.BM = BM;
    }

    public String getBY() {
        return BY;
    }

    public void setBY(String BY) {
        this.BY = BY;
    }

    public String getCurrentMeterStatus() {
        return CurrentMeterStatus;
    }

    public void setCurrentMeterStatus(String currentMeterStatus) {
        CurrentMeterStatus = currentMeterStatus;
    }

    public String getMobileStamp() {
        return MobileStamp;
    }

    public void setMobileStamp(String mobileStamp) {
        MobileStamp = mobileStamp;
    }

    public String getMeterMake() {
        return meterMake;
    }

    public void setMeterMake(String meterMake) {
        this.meterMake = meterMake;
    }

    public String getMeterPhase() {
        return meterPhase;
    }

    public void setMeterPhase(String meterPhase) {
        this.meterPhase = meterPhase;
    }

    public String getMeterType() {
        return meterType;
    }

    public void setMeterType(String meterType) {
        this.meterType = meterType;
    }

    public String getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(String isDownload) {
        this.isDownload = isDownload;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getIsOptical() {
        return isOptical;
    }

    public void setIsOptical(String isOptical) {
        this.isOptical = isOptical;
    }

    public String getIsGlassDirty() {
        return isGlassDirty;
    }

    public void setIsGlassDirty(String isGlassDirty) {
        this.isGlassDirty = isGlassDirty;
    }

    public String getIsSealBroken() {
        return isSealBroken;
    }

    public void setIsSealBroken(String isSealBroken) {
        this.isSealBroken = isSealBroken;
    }

    public String getMeterLocation() {
        return meterLocation;
    }

    public void setMeterLocation(String meterLocation) {
        this.meterLocation = meterLocation;
    }

    public String getIsMeterHeight() {
        return isMeterHeight;
    }

    public void setIsMeterHeight(String isMeterHeight) {
        this.isMeterHeight = isMeterHeight;
    }

    public String getPremiseCode() {
        return premiseCode;
    }

    public void setPremiseCode(String premiseCode) {
        this.premiseCode = premiseCode;
    }

    /**
     * These fields are declared below some of their accessors; Java resolves fields regardless of
     * where they appear in the class, so their position changes nothing.
     */
    private String premiseCode;
    private String MeterNo;
    /**
     * The image bytes are kept apart from the photo string, and setting one never updates the
     * other.
     */
    private byte[] image;

    public String getMeterNo() {
        return MeterNo;
    }

    public void setMeterNo(String meterNo) {
        MeterNo = meterNo;
    }

    /**
     * Returns the stored array itself rather than a copy, so changes the caller makes to it show
     * up in this model.
     */
    public byte[] getImage() {
        return image;
    }

    /**
     * Keeps the given array reference, so later edits to that array alter the stored image;
     * passing null clears it.
     */
    public void setImage(byte[] image) {
        this.image = image;
    }

    public String getIsMeterByePass() {
        return isMeterByePass;
    }

    public void setIsMeterByePass(String isMeterByePass) {
        this.isMeterByePass = isMeterByePass;
    }

    public String getIsServiceCableCut() {
        return isServiceCableCut;
    }

    public void setIsServiceCableCut(String isServiceCableCut) {
        this.isServiceCableCut = isServiceCableCut;
    }

    public String getIsMeterShunt() {
        return isMeterShunt;
    }

    public void setIsMeterShunt(String isMeterShunt) {
        this.isMeterShunt = isMeterShunt;
    }

    private String isMeterByePass,isServiceCableCut;

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    private String mobileNo;

    public String getReadRemark() {
        return readRemark;
    }

    public void setReadRemark(String readRemark) {
        this.readRemark = readRemark;
    }

    /**
     * Like the other text fields, the remark has no length or content check.
     */
    private String readRemark;

}
