package com.alroro.upclspotbilling.mReports.mModel;

import java.util.ArrayList;

/**
 * An office's billing efficiency for one year: its month rows (Apr..Mar, months without consumers
 * left out) as ExpandableModelSub items.
 */
public class BillingEfficiencyModel {
    private String officeCode, officeName;
    private ArrayList<ExpandableModelSub> modelSubs;

    public String getOfficeCode() {
        return officeCode;
    }

    public void setOfficeCode(String officeCode) {
        this.officeCode = officeCode;
    }

    public String getOfficeName() {
        return officeName;
    }

    public void setOfficeName(String officeName) {
        this.officeName = officeName;
    }

    public ArrayList<ExpandableModelSub> getModelSubs() {
        return modelSubs;
    }

    public void setModelSubs(ArrayList<ExpandableModelSub> modelSubs) {
        this.modelSubs = modelSubs;
    }
}
