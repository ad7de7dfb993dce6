/*
 * Reads the permissions the package declares through PackageManager.GET_PERMISSIONS and collects
 * those the activity does not hold yet. It then asks for all of them in a single system request.
 * The user's answer comes back to the activity's own onRequestPermissionsResult under request code
 * 2.
 */
package com.alroro.upclspotbilling.mUtil;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user for those of the app's permissions (as its manifest lists them) not granted yet.
 */
public class PermissionUtil {
    private static final int REQUEST_CODE_PERMISSION = 2;
    private final Activity activity;

    public PermissionUtil(Activity activity) {
        this.activity = activity;
    }

    public void checkPermissions() {
        List<String> missing = new ArrayList<>();
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the package declares no permissions, so the list
            // stays empty.
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup is only printed, and then nothing is requested.
            e.printStackTrace();
        }
        // Skips the request when everything is already granted.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE_PERMISSION);
        }
    }
}
