/*
 * Treats null, empty and whitespace-only strings as empty, and returns false for anything else.
 */
package com.alroro.upclspotbilling.mTracking.mUtil;

public class StringUtil {
    public static Boolean isEmpty(String string){
        if (string == null)
            return true;

        if (string.trim().isEmpty() || !(string.length() > 0)) {
            return true;
        }
        return false;

    }
}
