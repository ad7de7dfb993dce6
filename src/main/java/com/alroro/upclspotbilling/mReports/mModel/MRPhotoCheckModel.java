/*
 * Holds one row of photo check counts for an id, a name and a mobile number: billed, checked, to
 * be verified, approved, disapproved and a percentage approved, plus a status and response pair.
 * All values are Strings kept by plain getters and setters, with no computation.
 */
package com.alroro.upclspotbilling.mReports.mModel;

public class MRPhotoCheckModel {
    /**
     * MRID is fully upper-case here, while AttritionDetailsModel names its field mRID. Both expose
     * getMRID and setMRID, so code that uses the accessors reads them alike.
     */
    private String MRID;
    private String mRName, mobileNo, totalBilled, totalChecked, toBeVerified, approved, disApproved, percApproved;

    private String status, response;

    public String getMRID() {
        return MRID;
    }

    public void setMRID(String MRID) {
        this.MRID = MRID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getMRName() {
        return mRName;
    }

    public void setMRName(String mRName) {
        this.mRName = mRName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getTotalBilled() {
        return totalBilled;
    }

    public void setTotalBilled(String totalBilled) {
        this.totalBilled = totalBilled;
    }

    public String getTotalChecked() {
        return totalChecked;
    }

    public void setTotalChecked(String totalChecked) {
        this.totalChecked = totalChecked;
    }

    public String getToBeVerified() {
        return toBeVerified;
    }

    public void setToBeVerified(String toBeVerified) {
        this.toBeVerified = toBeVerified;
    }

    public String getApproved() {
        return approved;
    }

    public void setApproved(String approved) {
        this.approved = approved;
    }

    public String getDisApproved() {
        return disApproved;
    }

    public void setDisApproved(String disApproved) {
        this.disApproved = disApproved;
    }

    /**
     * percApproved is not computed from approved and totalChecked; it holds whatever was last set,
     * and null by default.
     */
    public String getPercApproved() {
        return percApproved;
    }

    public void setPercApproved(String percApproved) {
        this.percApproved = percApproved;
    }


}
