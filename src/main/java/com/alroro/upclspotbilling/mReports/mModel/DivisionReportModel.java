/*
 * Holds one row of the division progress report as eight strings with plain accessors; values pass
 * through the setters unchanged, and unset fields read as null.
 */
package com.alroro.upclspotbilling.mReports.mModel;

/**
 * A division's (flag 1) or sub division's (flag 2) billing progress (DivisionWiseReport, method 38).
 */
public class DivisionReportModel {
    /**
     * Both division and subDivisionName exist on every instance, and nothing records which level a
     * row stands for, so a caller must know which one it filled.
     */
    private String divisionCode, division, subDivisionName, totalConsumers, totalBilled, todayBilled, pending, percPending;

    public String getDivisionCode() {
        return divisionCode;
    }

    public void setDivisionCode(String divisionCode) {
        this.divisionCode = divisionCode;
    }

    public String getDivision() {
        return division;
    }

    public void setDivision(String division) {
        this.division = division;
    }

    public String getSubDivisionName() {
        return subDivisionName;
    }

    public void setSubDivisionName(String subDivisionName) {
        this.subDivisionName = subDivisionName;
    }

    public String getTotalConsumers() {
        return totalConsumers;
    }

    public void setTotalConsumers(String totalConsumers) {
        this.totalConsumers = totalConsumers;
    }

    public String getTotalBilled() {
        return totalBilled;
    }

    public void setTotalBilled(String totalBilled) {
        this.totalBilled = totalBilled;
    }

    public String getTodayBilled() {
        return todayBilled;
    }

    public void setTodayBilled(String todayBilled) {
        this.todayBilled = todayBilled;
    }

    public String getPending() {
        return pending;
    }

    public void setPending(String pending) {
        this.pending = pending;
    }

    /**
     * percPending is not derived from pending and totalConsumers here: with 40 pending of 200 it
     * holds whatever string was set, not a computed 20.
     */
    public String getPercPending() {
        return percPending;
    }

    public void setPercPending(String percPending) {
        this.percPending = percPending;
    }
}
