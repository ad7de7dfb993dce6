/*
 * Gson maps a postLocation reply onto this type: the Data array becomes a list of LocData rows,
 * each holding Status and Response strings that callers read through the two getters.
 */
package com.alroro.upclspotbilling.mAttendance.mModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to postLocation: {"Data":[{"Status":"1","Response":"Location saved."}]}.
 */
public class LocationModel {

    /**
     * Stays null if the reply has no Data key.
     */
    @SerializedName("Data")
    @Expose
    private List<LocData> locData = null;

    public List<LocData> getLocData() {
        return locData;
    }

    public static class LocData {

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
