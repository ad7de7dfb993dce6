/*
 * Holds a meter status code, its description and a status string, each with a plain getter and
 * setter.
 */
package com.alroro.upclspotbilling.mModel;

public class MeterStatusModel {

    /**
     * All three start null and accept any text.
     */
    private String MeterStatus, Description, Status;

    public String getMeterStatus() {
        return MeterStatus;
    }

    public void setMeterStatus(String meterStatus) {
        MeterStatus = meterStatus;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
