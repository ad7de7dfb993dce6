/*
 * Static helpers for server JSON replies. The status checks compare the "Status" string exactly
 * with "1" for success or "9" for an update. The parse helpers turn a string field into a number
 * or boolean and fall back to 0 or false on bad text.
 */
package com.alroro.upclspotbilling.mAttendance;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    public static boolean okStatus(JSONObject json) throws Exception {
        return "1".equals(json.getString("Status"));
    }

    public static boolean updateVersionStatus(JSONObject json) throws Exception {
        return "9".equals(json.getString("Status"));
    }

    public static String response(JSONObject json) throws JSONException {
        return json.getString("Response");
    }

    /**
     * A missing key still throws JSONException from getString; only a present but non-numeric
     * value, such as "abc", returns 0.
     */
    public static long parseLong(JSONObject json, String key) throws Exception {
        try {
            return Long.valueOf(json.getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int parseInt(JSONObject json, String key) throws Exception {
        try {
            return Integer.valueOf(json.getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double parseDouble(JSONObject json, String key) throws Exception {
        try {
            return Double.valueOf(json.getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Any exception, including a missing key, returns false. Boolean.valueOf is true only for
     * "true" in any case, so "1" gives false.
     */
    public static boolean parseBool(JSONObject json, String key) throws Exception {
        try {
            return Boolean.valueOf(json.getString(key));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A null object or an absent key returns "" instead of throwing.
     */
    public static String parseString(JSONObject json, String key) throws Exception {
        if (json == null)
            return "";
        if (!json.has(key))
            return "";
        return json.getString(key);
    }

}
