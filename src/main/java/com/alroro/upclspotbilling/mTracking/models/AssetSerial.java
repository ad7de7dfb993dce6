/*
 * One serial number of an item; only entries with isChecked set are sent by IssueAsset.
 */
package com.alroro.upclspotbilling.mTracking.models;

public class AssetSerial {

    public long Id;
    public int rowNo;
    public long serverId;
    public long itemId;
    public String serialNumber;
    public boolean isChecked;


}
