/*
 * Gson maps a getViewLeave reply onto this type: the Data array becomes MyViewLeave rows whose ten
 * string fields copy the JSON keys of the same names. No dates or statuses are parsed; FromDate,
 * ToDate and AppliedOn remain the server's text, and callers read everything through plain
 * getters.
 */
package com.alroro.upclspotbilling.mAttendance.mModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to getViewLeave: {"Data":[MyViewLeave, ...]}. A refusal comes as a single row with only
 * Status and Response.
 */
public class ModelViewLeave {

    /**
     * Null when the reply lacks a Data key; an empty array gives an empty list.
     */
    @SerializedName("Data")
    @Expose
    private List<MyViewLeave> data = null;

    public List<MyViewLeave> getData() {
        return data;
    }

    /**
     * Its leave fields stay null on a refusal row, so read getStatus before the others.
     */
    public static class MyViewLeave {

        @SerializedName("Status")
        @Expose
        private String status;

        @SerializedName("Response")
        @Expose
        private String response;

        @SerializedName("AppliedOn")
        @Expose
        private String appliedOn;

        @SerializedName("Remarks")
        @Expose
        private String remarks;

        @SerializedName("LeaveStatus")
        @Expose
        private String leaveStatus;

        @SerializedName("Employee")
        @Expose
        private String employee;

        /**
         * FromDate and ToDate are kept as strings, so any range or overlap check needs parsing
         * first.
         */
        @SerializedName("FromDate")
        @Expose
        private String fromDate;

        @SerializedName("ToDate")
        @Expose
        private String toDate;

        @SerializedName("ApprovalRemarks")
        @Expose
        private String approvalRemarks;

        @SerializedName("Reason")
        @Expose
        private String reason;

        public String getStatus() {
            return status;
        }

        public String getResponse() {
            return response;
        }

        public String getAppliedOn() {
            return appliedOn;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getLeaveStatus() {
            return leaveStatus;
        }

        public String getEmployee() {
            return employee;
        }

        public String getFromDate() {
            return fromDate;
        }

        public String getToDate() {
            return toDate;
        }

        public String getApprovalRemarks() {
            return approvalRemarks;
        }

        public String getReason() {
            return reason;
        }
    }
}
