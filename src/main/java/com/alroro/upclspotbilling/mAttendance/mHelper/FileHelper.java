/*
 * Writes log lines to logs.log at the root of external storage and, while mLogcatAppender is true,
 * mirrors them to Logcat. Loading the class creates the file if it is missing and appends device
 * details once. Each level method then prefixes the tag and passes the line to appendLog, which
 * adds a timestamp and appends it to the file.
 */
package com.alroro.upclspotbilling.mAttendance.mHelper;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileHelper
{
    private static final String NEW_LINE = System.getProperty("line.separator");
    /**
     * Public and mutable: setting it false stops Logcat output from all five level methods, while
     * file logging continues.
     */
    public static boolean mLogcatAppender = true;
    static final File mLogFile = new File(Environment.getExternalStorageDirectory(), "logs.log");

    static {
        if (!mLogFile.exists())
        {
            try {
                mLogFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        logDeviceInfo();
    }

    public static void i(String tag, String text)
    {
        appendLog(tag + " : " + text);
        if (mLogcatAppender) {
            Log.i(tag, text);
        }
    }

    public static void d(String tag, String text)
    {
        appendLog(tag + " : " + text);
        if (mLogcatAppender) {
            Log.d(tag, text);
        }
    }

    public static void e(String tag, String text) {
        appendLog(tag + " : " + text);
        if (mLogcatAppender)
        {
            Log.e(tag, text);
        }
    }

    public static void v(String tag, String text) {
        appendLog(tag + " : " + text);
        if (mLogcatAppender)
        {
            Log.v(tag, text);
        }
    }

    public static void w(String tag, String text)
    {
        appendLog(tag + " : " + text);
        if (mLogcatAppender)
        {
            Log.w(tag, text);
        }
    }

    /**
     * Synchronized so that lines from different threads do not interleave. It reopens the file in
     * append mode for every line, giving entries such as "<yyyy-MM-dd HH:mm:ss.SSS> : TAG : text".
     * A write error is printed and that line is dropped.
     */
    private static synchronized void appendLog(String text)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        FileWriter writer = null;
        try
        {
            // true to set append to file flag
            writer = new FileWriter(mLogFile, true);
            writer.append(dateFormat.format(new Date()) + " : " + text + NEW_LINE);
            writer.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (writer != null)
            {
                try
                {
                    writer.close();
                }
                catch (IOException ignored)
                {
                }
            }
        }
    }

    /**
     * Called only from the static initializer, so these lines appear once per process, when
     * FileHelper is first used.
     */
    private static void logDeviceInfo() {
        appendLog("Model : " + Build.MODEL);
        appendLog("Brand : " + Build.BRAND);
        appendLog("Product : " + Build.PRODUCT);
        appendLog("Device : " + Build.DEVICE);
        appendLog("Codename : " + Build.VERSION.CODENAME);
        appendLog("Release : " + Build.VERSION.RELEASE);
    }
}
