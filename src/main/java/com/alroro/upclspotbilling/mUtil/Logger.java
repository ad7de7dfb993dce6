/*
 * Sends a debug message to logcat under the tag Constants.TAG.
 */
package com.alroro.upclspotbilling.mUtil;

import android.util.Log;

public class Logger {
    public static void d(String message) {
        Log.d(Constants.TAG, message);
    }
}
