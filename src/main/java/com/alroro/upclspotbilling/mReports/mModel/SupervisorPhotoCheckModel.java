/*
 * Holds one row of photo check figures: a division code, contactID, supervisor, a billed count,
 * verified and approved counts and percentages, plus a status and response pair. All values are
 * Strings except totalChecked, which is an int. Each field has a plain getter and setter, and no
 * field is derived from another.
 */
package com.alroro.upclspotbilling.mReports.mModel;

public class SupervisorPhotoCheckModel {
    private String divCode, contactID, supervisor, totalBilled, percVerified, toBeVerified, approved, disApproved, percApproved;

    /**
     * Unlike the same count in MRPhotoCheckModel, totalChecked is an int. It reads 0 rather than
     * null before being set, and a caller converting from text must parse it first.
     */
    private int totalChecked;

    private String status, response;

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

    public String getDivCode() {
        return divCode;
    }

    public void setDivCode(String divCode) {
        this.divCode = divCode;
    }

    public String getContactID() {
        return contactID;
    }

    public void setContactID(String contactID) {
        this.contactID = contactID;
    }

    public String getSupervisor() {
        return supervisor;
    }

    public void setSupervisor(String supervisor) {
        this.supervisor = supervisor;
    }

    public String getTotalBilled() {
        return totalBilled;
    }

    public void setTotalBilled(String totalBilled) {
        this.totalBilled = totalBilled;
    }

    public int getTotalChecked() {
        return totalChecked;
    }

    public void setTotalChecked(int totalChecked) {
        this.totalChecked = totalChecked;
    }

    public String getToBeVerified() {
        return toBeVerified;
    }

    public void setToBeVerified(String toBeVerified) {
        this.toBeVerified = toBeVerified;
    }

    /**
     * percVerified is stored as given and not computed from totalChecked and totalBilled, so
     * changing those leaves it unchanged.
     */
    public String getPercVerified() {
        return percVerified;
    }

    public void setPercVerified(String percVerified) {
        this.percVerified = percVerified;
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

    public String getPercApproved() {
        return percApproved;
    }

    public void setPercApproved(String percApproved) {
        this.percApproved = percApproved;
    }


}
