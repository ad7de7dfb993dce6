/*
 * Holds one division's meter counts as seven strings with plain accessors; setters store values
 * unchanged and unset fields read as null.
 */
package com.alroro.upclspotbilling.mReports.mModel;

/**
 * A division's consumers by meter type (MeterList, method 61).
 */
public class MetersModel {
    /**
     * mechanical, electrical and digital are separate counts; nothing checks that they add up to
     * totalConsumers, e.g. 50, 30 and 15 against 100 stay as they are.
     */
    private String divisionCode, divisionName, totalConsumers, billed, mechanical, electrical, digital;

    public String getDivisionCode() {
        return divisionCode;
    }

    public void setDivisionCode(String divisionCode) {
        this.divisionCode = divisionCode;
    }

    public String getDivisionName() {
        return divisionName;
    }

    public void setDivisionName(String divisionName) {
        this.divisionName = divisionName;
    }

    public String getTotalConsumers() {
        return totalConsumers;
    }

    public void setTotalConsumers(String totalConsumers) {
        this.totalConsumers = totalConsumers;
    }

    /**
     * billed is text too, so a billed share must be computed by the caller after parsing.
     */
    public String getBilled() {
        return billed;
    }

    public void setBilled(String billed) {
        this.billed = billed;
    }

    public String getMechanical() {
        return mechanical;
    }

    public void setMechanical(String mechanical) {
        this.mechanical = mechanical;
    }

    public String getElectrical() {
        return electrical;
    }

    public void setElectrical(String electrical) {
        this.electrical = electrical;
    }

    public String getDigital() {
        return digital;
    }

    public void setDigital(String digital) {
        this.digital = digital;
    }
}
