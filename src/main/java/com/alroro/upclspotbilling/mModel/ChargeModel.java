/*
 * Describes one charge entry: code, name, type, status, group and subsidy flag as strings plus an
 * integer sort order, all exposed through plain accessors.
 */
package com.alroro.upclspotbilling.mModel;

public class ChargeModel {
    /**
     * IsSubsidized holds whatever text it is given rather than a boolean, and every string field
     * is null until set.
     */
    private String ChargeCode, ChargeName, ChargeType, Status, GroupID, IsSubsidized;
    /**
     * The only numeric field; it defaults to 0, so entries whose order was never set all share the
     * value 0.
     */
    private int SortOrder;

    public String getChargeCode() {
        return ChargeCode;
    }

    public void setChargeCode(String chargeCode) {
        ChargeCode = chargeCode;
    }

    public String getChargeName() {
        return ChargeName;
    }

    public void setChargeName(String chargeName) {
        ChargeName = chargeName;
    }

    public String getChargeType() {
        return ChargeType;
    }

    public void setChargeType(String chargeType) {
        ChargeType = chargeType;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getGroupID() {
        return GroupID;
    }

    public void setGroupID(String groupID) {
        GroupID = groupID;
    }

    public String getIsSubsidized() {
        return IsSubsidized;
    }

    public void setIsSubsidized(String isSubsidized) {
        IsSubsidized = isSubsidized;
    }
}
