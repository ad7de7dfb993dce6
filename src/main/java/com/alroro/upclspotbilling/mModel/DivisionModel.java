/*
 * Serializable holder for an office ID, an office name and an office code, each a string with
 * plain accessors.
 */
package com.alroro.upclspotbilling.mModel;

import java.io.Serializable;

public class DivisionModel implements Serializable {
    /**
     * Package-private rather than private, so other classes in mModel can read or write these
     * fields without the accessors.
     */
    String OfficeID, OfficeName, officeCode;

    public String getOfficeCode() {
        return officeCode;
    }

    public void setOfficeCode(String officeCode) {
        this.officeCode = officeCode;
    }

    public String getOfficeID() {
        return OfficeID;
    }

    public void setOfficeID(String officeID) {
        OfficeID = officeID;
    }

    public String getOfficeName() {
        return OfficeName;
    }

    public void setOfficeName(String officeName) {
        OfficeName = officeName;
    }

}
