/*
 * Holds one tariff detail row: text identifiers and a status alongside float unit bounds, a period
 * and a per-unit rate, each read and written through a plain getter and setter. No range checks
 * are made, so nothing stops MinUnits from exceeding MaxUnits.
 */
package com.alroro.upclspotbilling.mModel;

public class TariffDetailModel {

    private String TariffDetailID;
    private String TariffID;
    /**
     * The float fields start at 0.0f when unset, while the String fields start at null. A float
     * keeps about seven significant digits, so a rate such as 6.45 is held as the nearest float,
     * not exactly.
     */
    private float MinUnits;
    private float MaxUnits;
    private float Period;
    private float RateperUnit;
    private String Status;

    public String getTariffID() {
        return TariffID;
    }

    public void setTariffID(String tariffID) {
        TariffID = tariffID;
    }

    public float getMinUnits() {
        return MinUnits;
    }

    public void setMinUnits(float minUnits) {
        MinUnits = minUnits;
    }

    public float getMaxUnits() {
        return MaxUnits;
    }

    public void setMaxUnits(float maxUnits) {
        MaxUnits = maxUnits;
    }

    public float getPeriod() {
        return Period;
    }

    public void setPeriod(float period) {
        Period = period;
    }

    public float getRateperUnit() {
        return RateperUnit;
    }

    public void setRateperUnit(float rateperUnit) {
        RateperUnit = rateperUnit;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getTariffDetailID() {
        return TariffDetailID;
    }

    public void setTariffDetailID(String tariffDetailID) {
        TariffDetailID = tariffDetailID;
    }
}
