package com.alroro.upclspotbilling.mTracking.models;

/**
 * One row of the challan list (challan fields) or of a challan's items (item fields), as the
 * server sends them.
 */
public class AssetListModel {
    public String challanId;
    public String challanDate;
    public String issuer;
    public String recipient;
    public String ApprovalStatus;

    public String CategoryName;
    public String itemID;
    public String itemName;
    public String quantity;
    public String srNo;

    public String getChallanId() {
        return challanId;
    }

    public String getChallanDate() {
        return challanDate;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getRecipient() {
        return recipient;
    }

    public String getApprovalStatus() {
        return ApprovalStatus;
    }

    public String getItemID() {
        return itemID;
    }

    public String getItemName() {
        return itemName;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getSrNo() {
        return srNo;
    }
}
