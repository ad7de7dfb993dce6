/*
 * Adds one line per call to a text file in the app's external files folder, each line holding the
 * date and time, a colon and the text.
 */
package com.alroro.upclspotbilling.mAttendance;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// Appends time-stamped lines to the app's log file, which DashBoard can send by email.
public class LogUtil {
    private static final String FILE_NAME = "log.txt";

    public static String getFileName() {
        return FILE_NAME;
    }

    public static void logText(Context context, String text) {
        String stamp = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date());
        // Opening in append mode keeps earlier lines; an IOException is only logged, and the
        // caller never sees it.
        try (FileWriter writer = new FileWriter(new File(context.getExternalFilesDir(null), FILE_NAME), true)) {
            // String.valueOf writes a null text as "null" instead of failing.
            writer.append(stamp).append(": ").append(String.valueOf(text)).append('\n');
        } catch (IOException e) {
            Log.e("UPCL", "log not written", e);
        }
    }
}
