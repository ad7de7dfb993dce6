/*
 * Shows a titled alert whose single OK button only closes it. The call returns without waiting for
 * the user.
 */
package com.alroro.upclspotbilling.mUtil;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public class ShowDialog {
    public static void showAlert(String title, String message, Context context) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }
}
