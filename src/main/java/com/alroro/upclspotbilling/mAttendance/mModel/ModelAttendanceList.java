/*
 * Gson fills one instance per element of the attendance array; every field is a plain string
 * copied from the JSON key of the same name, and nothing is parsed or checked here.
 */
package com.alroro.upclspotbilling.mAttendance.mModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One day of a getViewAttendance reply (the rows of ListItemViewAttendance). A refusal comes as a
 * single row with only Status and Response.
 */
public class ModelAttendanceList {

    /**
     * On a refusal row the day fields below stay null, so callers should check Status before
     * reading them.
     */
    @SerializedName("Status")
    @Expose
    private String status;

    @SerializedName("Response")
    @Expose
    private String response;

    @SerializedName("Date")
    @Expose
    private String date;

    /**
     * InTime and OutTime keep the server's text; no time parsing happens here, so any duration
     * needs the caller to parse both.
     */
    @SerializedName("InTime")
    @Expose
    private String inTime;

    @SerializedName("OutTime")
    @Expose
    private String outTime;

    @SerializedName("AttendanceStatus")
    @Expose
    private String attendanceStatus;

    @SerializedName("ApprovalStatus")
    @Expose
    private String approvalStatus;

    @SerializedName("WaiverRemarks")
    @Expose
    private String waiverRemarks;

    public String getStatus() {
        return status;
    }

    public String getResponse() {
        return response;
    }

    public String getDate() {
        return date;
    }

    public String getInTime() {
        return inTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public String getAttendanceStatus() {
        return attendanceStatus;
    }

    public String getApprovalStatus() {
        return approvalStatus;
    }

    public String getWaiverRemarks() {
        return waiverRemarks;
    }
}
