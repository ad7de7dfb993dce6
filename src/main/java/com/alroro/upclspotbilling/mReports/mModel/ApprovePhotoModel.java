/*
 * Holds one photo row as four strings with plain getters and setters; the setters store values
 * unchanged, and any field whose setter is never called reads as null.
 */
package com.alroro.upclspotbilling.mReports.mModel;

/**
 * One checked meter photo (ApprovedPhotoList, method 68); ImgPath is the photo's URL.
 */
public class ApprovePhotoModel {
    /**
     * readingKWH is text, so a reading shows exactly as received.
     */
    private String accountNo, imgPath, meterNo, readingKWH;

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getMeterNo() {
        return meterNo;
    }

    public void setMeterNo(String meterNo) {
        this.meterNo = meterNo;
    }

    public String getReadingKWH() {
        return readingKWH;
    }

    public void setReadingKWH(String readingKWH) {
        this.readingKWH = readingKWH;
    }
}
