/*
 * Reports whether the device has a connected active network.
 */
package com.alroro.upclspotbilling.mUtil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckInternetUtil {
    public static boolean isConnected(Context context) {
        ConnectivityManager conn =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service or no active network both give false rather than
        // throwing.
        NetworkInfo networkInfo = conn!=null?conn.getActiveNetworkInfo():null;
        return networkInfo != null && networkInfo.isConnected();
    }
}
