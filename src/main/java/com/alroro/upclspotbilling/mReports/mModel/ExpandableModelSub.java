/*
 * Holds one month's entry of a name, a total, a billed figure and monthPerBilled, all as Strings
 * with plain getters and setters.
 */
package com.alroro.upclspotbilling.mReports.mModel;

public class ExpandableModelSub {
    private String monthName;
    private String monthTotal;

    public String getMonthName() {
        return monthName;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    public String getMonthTotal() {
        return monthTotal;
    }

    public void setMonthTotal(String monthTotal) {
        this.monthTotal = monthTotal;
    }

    public String getMonthBilled() {
        return monthBilled;
    }

    public void setMonthBilled(String monthBilled) {
        this.monthBilled = monthBilled;
    }

    public String getMonthPerBilled() {
        return monthPerBilled;
    }

    public void setMonthPerBilled(String monthPerBilled) {
        this.monthPerBilled = monthPerBilled;
    }

    /**
     * monthPerBilled is stored as given and not computed from monthBilled and monthTotal; changing
     * either of those leaves it unchanged.
     */
    private String monthBilled;
    private String monthPerBilled;






}
