/*
 * Device stand-in for the haoyin printer SDK (a vendor jar that is not served), written from the calls in
 * mNiyama.Bluetooth: the link CXEscpos prints through (CXBlueTooth is the one link the app uses).
 */
package site.haoyin.lib;

import android.graphics.Bitmap;

public interface CXComm {
    /** Sends bytes to the printer; returns how many were sent (0 when there is no link). */
    int write(byte[] data);

    /** Sends an image's ESC/POS raster; the printer keeps the picture it prints. */
    int writeImage(byte[] raster, Bitmap printed);
}
