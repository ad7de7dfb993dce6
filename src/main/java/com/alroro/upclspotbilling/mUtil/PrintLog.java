package com.alroro.upclspotbilling.mUtil;

import android.util.Log;

// Debug lines of the reading screens (battery level sent with a reading).
public class PrintLog {
    public static void d(String message) {
        Log.d(Constants.TAG, message);
    }
}
