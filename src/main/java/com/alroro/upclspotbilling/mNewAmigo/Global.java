package com.alroro.upclspotbilling.mNewAmigo;

/**
 * Toast texts of the Amigo print screen.
 */
public class Global {
    public static String toast_notconnect = "Printer is not connected";
    public static String toast_connecting = "Connecting to";
    public static String toast_success = "Printer connected";
    public static String toast_fail = "Unable to connect printer";
}
