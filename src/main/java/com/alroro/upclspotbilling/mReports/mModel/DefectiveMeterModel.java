/*
 * Holds one division's defective-meter figures as strings, each passed through its setter
 * unchanged; no field is parsed or checked, and any unset field reads as null except groupCode.
 */
package com.alroro.upclspotbilling.mReports.mModel;

/**
 * A division's defective-meter counts (DefectivePlusNotLedger, method 65). The reply carries no
 * group code, so groupCode stays "" for the search box, which matches on it too.
 */
public class DefectiveMeterModel {
    /**
     * defectivePerc is stored as given, not worked out here: 5 defective of 200 consumers leaves
     * it whatever string the setter received, not a computed 2.5.
     */
    private String defectivePerc, divisionCode, divisionName, totalBilled, totalConsumer, totalDefective;
    private String groupCode = "";

    public String getDefectivePerc() {
        return defectivePerc;
    }

    public void setDefectivePerc(String defectivePerc) {
        this.defectivePerc = defectivePerc;
    }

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

    public String getTotalBilled() {
        return totalBilled;
    }

    public void setTotalBilled(String totalBilled) {
        this.totalBilled = totalBilled;
    }

    public String getTotalConsumer() {
        return totalConsumer;
    }

    public void setTotalConsumer(String totalConsumer) {
        this.totalConsumer = totalConsumer;
    }

    public String getTotalDefective() {
        return totalDefective;
    }

    public void setTotalDefective(String totalDefective) {
        this.totalDefective = totalDefective;
    }

    /**
     * Never returns null, since the field starts as "" and no setter replaces it.
     */
    public String getGroupCode() {
        return groupCode;
    }
}
