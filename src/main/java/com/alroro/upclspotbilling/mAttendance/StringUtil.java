/*
 * Treats null, empty and whitespace-only strings as empty; for example, "  " returns true.
 */
package com.alroro.upclspotbilling.mAttendance;

public class StringUtil {

    public static Boolean isEmpty(String str) {
        if (str == null)
            return true;
        if (str.trim().isEmpty() || str.length() == 0)
            return true;
        return false;
    }

}
