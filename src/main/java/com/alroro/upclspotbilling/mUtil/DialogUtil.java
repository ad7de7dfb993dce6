/*
 * Static helpers that show progress spinners, alert dialogs and toasts for a given Context or
 * Activity, keeping no state between calls. Every AlertDialog here is non-cancelable, so only its
 * buttons close it, and several button handlers also finish the calling activity or start another
 * screen. showReading, showRead and showAdvRead all route through showAndOpen, differing only in
 * the activity they open.
 */
package com.alroro.upclspotbilling.mUtil;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alroro.upclspotbilling.mActivity.HomeActivity;
import com.alroro.upclspotbilling.mActivity.SearchActivity;
import com.alroro.upclspotbilling.mAttendance.AppUtil;

public class DialogUtil {

    /**
     * The spinner is shown at once and cannot be cancelled by the user, so it stays until the
     * caller dismisses the returned Dialog.
     */
    public static Dialog progressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * OK only dismisses; the screen behind stays open, unlike the two-argument overload.
     */
    public static void showDialogOK(String title, String message, Context context) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }

    // The message closes the screen it is shown on.
    public static void showDialogOK(String message, Context context) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    // Finishes only when the context is an Activity; otherwise OK just closes the
                    // dialog.
                    if (context instanceof Activity) ((Activity) context).finish();
                })
                .show();
    }

    /**
     * Delegates to showDialogOK, so OK also finishes the given activity.
     */
    public static void showDialog(String message, Activity activity) {
        showDialogOK(message, activity);
    }

    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void dialogUpdate(String title, String message, Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Update", (dialog, which) -> {
                    dialog.dismiss();
                    // Update is the only button, so the dialog leaves only through
                    // AppUtil.openMarketUrl.
                    AppUtil.openMarketUrl(activity);
                })
                .show();
    }

    public static void showGPSDisabledAlertToUser(Activity activity) {
        // Enable GPS opens the system location settings screen while the calling activity stays
        // open behind it.
        new AlertDialog.Builder(activity)
                .setMessage("GPS is disabled in your device. Please enable it.")
                .setCancelable(false)
                .setPositiveButton("Enable GPS", (dialog, which) ->
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton("Cancel", (dialog, which) -> dialog.cancel())
                .show();
    }

    // Status 3 of the search: the user confirms the number or goes back to correct it.
    public static void showDialogConfirmation(String title, String message, Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Yes", (dialog, which) -> dialog.dismiss())
                .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static void showReading(String message, Activity activity) {
        showAndOpen(message, activity, SearchActivity.class);
    }

    public static void showRead(String message, Activity activity) {
        showAndOpen(message, activity, HomeActivity.class);
    }

    public static void showAdvRead(String message, Activity activity) {
        // Fully qualified because this SearchActivity is a different class from the imported one.
        showAndOpen(message, activity, com.alroro.upclspotbilling.mAdvance.SearchActivity.class);
    }

    /**
     * On OK it dismisses, starts next when one is given, then finishes the current activity.
     */
    private static void showAndOpen(String message, Activity activity, Class<?> next) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    if (next != null) {
                        Intent intent = new Intent(activity, next);
                        // CLEAR_TOP closes any activities above an existing instance of next in
                        // the task, so Back from next does not return to them.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                    // Runs whether or not next is null, so OK always closes this activity.
                    activity.finish();
                })
                .show();
    }
}
