/*
 * Shows the splash layout, starts Firebase and, when the token task succeeds, stores the FCM
 * registration token in PreferenceUtil as the device id. After a 2-second delay it checks runtime
 * permissions. Below Android 6 it moves on directly; below Android 13 all seven entries of
 * mPermission must be granted, and from Android 13 the five of pPermission, which leave out the
 * storage permissions. If any is missing it requests the set. onRequestPermissionsResult then
 * opens SignInActivity, recreates the activity to run the check again, or finishes when a denied
 * permission can no longer be asked for.
 */
package com.alroro.upclspotbilling.mActivity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;

public class SplashActivity extends AppCompatActivity {

    /**
     * Used below API 33. The delayed check and onRequestPermissionsResult test indices 0 to 6 by
     * position, so the count and order must stay in step with those checks.
     */
    String[] mPermission = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA};
    /**
     * Used from API 33 on, where the storage permissions are not requested; indices 0 to 4 are
     * tested by position.
     */
    String[] pPermission = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA};
    private static final int REQUEST_CODE_PERMISSION = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        FirebaseApp.initializeApp(this);
        // The token is fetched asynchronously and not awaited before moving on. A failed task
        // leaves the stored device id unchanged, and SignInActivity reads whatever is stored when
        // logging in.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        return;
                    }

                    // Get new FCM registration token
                    String token = task.getResult();
                    PreferenceUtil.getInstance(getApplicationContext()).setDeviceId(token);
                });

        // The check runs on the main thread 2000 ms after onCreate. recreate later re-runs
        // onCreate, which posts this check again.
        new Handler().postDelayed(() -> {
            if (Build.VERSION.SDK_INT < 23) {
                nextActivity();
            } else {
                if (Build.VERSION.SDK_INT < 33) {
                    if (ActivityCompat.checkSelfPermission(SplashActivity.this, mPermission[0]) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(SplashActivity.this, mPermission[1]) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(SplashActivity.this, mPermission[2]) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(SplashActivity.this, mPermission[3]) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(SplashActivity.this, mPermission[4]) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(SplashActivity.this, mPermission[5]) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(SplashActivity.this, mPermission[6]) == PackageManager.PERMISSION_GRANTED) {
                        nextActivity();
                    } else {
                        ActivityCompat.requestPermissions(this, mPermission, REQUEST_CODE_PERMISSION);
                    }
                } else {
                    if (ActivityCompat.checkSelfPermission(SplashActivity.this, pPermission[0]) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(SplashActivity.this, pPermission[1]) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(SplashActivity.this, pPermission[2]) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(SplashActivity.this, pPermission[3]) == PackageManager.PERMISSION_GRANTED
                            && ActivityCompat.checkSelfPermission(SplashActivity.this, pPermission[4]) == PackageManager.PERMISSION_GRANTED) {
                        nextActivity();
                    } else {
                        ActivityCompat.requestPermissions(this, pPermission, REQUEST_CODE_PERMISSION);
                    }
                }

            }

        }, 2000);


    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (Build.VERSION.SDK_INT < 33) {
                // The result length must match the requested list. An empty array, as when the
                // request is interrupted, fails this test and falls through to canAskAgain.
                if (grantResults.length == mPermission.length
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED
                        && grantResults[3] == PackageManager.PERMISSION_GRANTED
                        && grantResults[4] == PackageManager.PERMISSION_GRANTED
                        && grantResults[5] == PackageManager.PERMISSION_GRANTED
                        && grantResults[6] == PackageManager.PERMISSION_GRANTED) {
                    nextActivity();
                } else if (canAskAgain(permissions, grantResults)) {
                    // recreate restarts the splash, so the delay and the permission request repeat
                    // until all permissions are granted or one is permanently denied.
                    recreate();
                } else {
                    finish();
                }
            } else {
                if (grantResults.length == pPermission.length
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED
                        && grantResults[2] == PackageManager.PERMISSION_GRANTED
                        && grantResults[3] == PackageManager.PERMISSION_GRANTED
                        && grantResults[4] == PackageManager.PERMISSION_GRANTED) {
                    nextActivity();
                } else if (canAskAgain(permissions, grantResults)) {
                    recreate();
                } else {
                    finish();
                }
            }

        }
    }


    private void nextActivity() {
        startActivity(new Intent(this, SignInActivity.class));
        finish();
    }

    /**
     * Returns false at the first permission that was denied and for which the system would show no
     * rationale; this is the state after the user chooses not to be asked again. For example,
     * results [granted, denied] with no rationale for the second return false, so the splash
     * finishes. Granted entries are skipped, and empty arrays return true.
     */
    private boolean canAskAgain(String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                return false;
            }
        }
        return true;
    }
}
