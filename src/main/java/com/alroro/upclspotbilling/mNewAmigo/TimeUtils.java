/*
 * Sleeps the caller for ms milliseconds; an interrupt cuts it short and is re-flagged.
 */
package com.alroro.upclspotbilling.mNewAmigo;

public class TimeUtils {

    public static void WaitMs(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
