/*
 * Describes one stock item with its quantities, owning contact and serial numbers.
 */
package com.alroro.upclspotbilling.mTracking.models;

import java.util.List;

public class Assets {
    public long Id;
    public long serverId;
    public String itemCategory;
    public String itemName;
    public String itemType;

    public int balance;
    public int qty;

    public String contactId;

    public List<AssetSerial> serialNumbers;

    /**
     * Compares the item type ignoring case, so a null itemType gives false.
     */
    public Boolean isRequireSerialNumber() {
        if ("Fixed Asset with Serial No".equalsIgnoreCase(itemType)) {
            return true;
        }
        return false;
    }



}
