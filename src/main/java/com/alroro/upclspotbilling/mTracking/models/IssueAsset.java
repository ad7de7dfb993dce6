/*
 * Holds a transfer of selected assets from one contact to another and turns it into the JSON
 * payload. getJson reads only the two contact ids and, for each selected item, its serverId, qty
 * and checked serials.
 */
package com.alroro.upclspotbilling.mTracking.models;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IssueAsset {
    public long Id;
    public long serverId;

    public String fromContactID;
    public String toContactID;

    public List<Assets> selectedAssets;

    public IssueAsset() {

    }

    /**
     * Builds a one-element array around a single object, so selectedAssets must be non-null. For
     * example, an item with serverId 7, qty 2 and one checked serial S1 becomes
     * {"ItemID":"7","Quantity":"2","SerialNumbers":[{"SerialNo":"S1"}]}.
     */
    public String getJson() throws JSONException {
        JSONArray jsonArrayMain = new JSONArray();
        JSONObject mainJson = new JSONObject();

        mainJson.put("FromID", fromContactID);
        mainJson.put("ToID", toContactID);

        JSONArray itemArray = new JSONArray();

        for (Assets item : selectedAssets) {
            JSONObject itemObject = new JSONObject();
            itemObject.put("ItemID", String.valueOf(item.serverId));
            itemObject.put("Quantity", String.valueOf(item.qty));

            JSONArray serialArray = new JSONArray();
            if (item.serialNumbers != null && item.serialNumbers.size() > 0) {
                for (AssetSerial serial : item.serialNumbers) {
                    if (serial.isChecked) {
                        JSONObject serialObject = new JSONObject();
                        serialObject.put("SerialNo", serial.serialNumber);

                        serialArray.put(serialObject);
                    }
                }
            }

            // With no checked serials, one empty object is added, so SerialNumbers is never an
            // empty array.
            if (serialArray.length() == 0) {
                JSONObject serialObject = new JSONObject();
                serialArray.put(serialObject);
            }

            itemObject.put("SerialNumbers", serialArray);

            itemArray.put(itemObject);

        }

        mainJson.put("Items", itemArray);


        jsonArrayMain.put(mainJson);

        return jsonArrayMain.toString();
    }
}
