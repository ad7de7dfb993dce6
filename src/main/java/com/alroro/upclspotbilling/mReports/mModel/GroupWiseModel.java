/*
 * Holds one row keyed by division code, subDiv and group code, with consumer, billed and pending
 * values as Strings, each kept and returned unchanged by its getter and setter.
 */
package com.alroro.upclspotbilling.mReports.mModel;

public class GroupWiseModel {

    /**
     * subDiv is declared with the other fields but its accessors come first. It is independent of
     * divisionCode, and no setter derives one from the other.
     */
    private String divisionCode, groupCode, totalConsumers, totalBilled, todayBilled, pending, percPending,subDiv;

    public String getSubDiv() {
        return subDiv;
    }

    public void setSubDiv(String subDiv) {
        this.subDiv = subDiv;
    }

    public String getDivisionCode() {
        return divisionCode;
    }

    public void setDivisionCode(String divisionCode) {
        this.divisionCode = divisionCode;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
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
     * percPending is stored as given; setting pending or totalConsumers does not update it.
     */
    public String getPercPending() {
        return percPending;
    }

    public void setPercPending(String percPending) {
        this.percPending = percPending;
    }

}
