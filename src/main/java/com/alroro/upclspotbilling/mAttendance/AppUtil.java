/*
 * Static helpers for reading a bitmap from a file path, opening the app's store listing and
 * reading the app's version name. loadImageFromStorage and getVersion catch their own errors and
 * return null or an empty string instead of throwing.
 */
package com.alroro.upclspotbilling.mAttendance;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class AppUtil {

    /**
     * Returns null when the file cannot be opened or BitmapFactory cannot decode it. The error
     * goes to LogUtil and Logcat, and the stream is closed in finally either way.
     */
    public static Bitmap loadImageFromStorage(Context context, String path) {
        FileInputStream in = null;
        Bitmap b = null;
        try {
            File f = new File(path);
            in = new FileInputStream(f);
            b = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogUtil.logText(context, e.getMessage());
            Log.e("UPCL", e.getMessage(), e);
        } finally {
            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
                Log.e("UPCL", e.getMessage(), e);
            }
        }
        return b;
    }

    public static void openMarketUrl( Context context) {
        String packageName = context.getPackageName();
        try {
            // Tries the store app's market scheme first and falls back to the web listing when no
            // activity handles it; the fallback itself is not caught.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static String getVersion(Context context){
        String version = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Stays as the empty string when the package lookup fails.
            version = pInfo.versionName;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return version;
    }


}
