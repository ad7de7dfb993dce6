/*
 * Gson model that binds the "Data" array of a JSON response to a list of attendance entries; the
 * list stays null until Gson fills it or setData is called.
 */
package com.alroro.upclspotbilling.mAttendance.mModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListItemViewAttendance {

    @SerializedName("Data")
    @Expose
    private List<ModelAttendanceList> data = null;

    public List<ModelAttendanceList> getData() {
        return data;
    }

    public void setData(List<ModelAttendanceList> data) {
        this.data = data;
    }

}
