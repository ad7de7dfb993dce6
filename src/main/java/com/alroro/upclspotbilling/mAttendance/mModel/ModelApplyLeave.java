/*
 * Gson fills this type from a getApplyLeave reply, turning the Data array into MyApplyLeave rows
 * of Status and Response strings that callers read through getData.
 */
package com.alroro.upclspotbilling.mAttendance.mModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to getApplyLeave: {"Data":[{"Status","Response"}]}.
 */
public class ModelApplyLeave {

    /**
     * Left null when the reply carries no Data key, so check it before iterating.
     */
    @SerializedName("Data")
    @Expose
    private List<MyApplyLeave> data = null;

    public List<MyApplyLeave> getData() {
        return data;
    }

    public static class MyApplyLeave {

        @SerializedName("Status")
        @Expose
        private String status;

        @SerializedName("Response")
        @Expose
        private String response;

        public String getStatus() {
            return status;
        }

        public String getResponse() {
            return response;
        }
    }
}
