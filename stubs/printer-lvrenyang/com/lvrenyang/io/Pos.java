/*
 * Device stand-in for the Caysn printer library's ESC/POS commands (com.lvrenyang.io, a vendor jar that is not
 * served), written from the calls in mNewAmigo.WorkService: each call builds the ESC/POS bytes and writes them
 * through the BTPrinting link; each returns true when everything was written.
 */
package com.lvrenyang.io;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class Pos {
    private BTPrinting io;

    public void Set(BTPrinting io) {
        this.io = io;
    }

    /**
     * Prints the image scaled to nWidth dots across (keeping its proportions) as a GS v 0 raster. A pixel
     * prints black when its luminance is under nBinaryAlgorithm's threshold: 0 = 128.
     */
    public boolean POS_PrintPicture(Bitmap bitmap, int nWidth, int nBinaryAlgorithm) {
        int width = nWidth;
        int height = Math.max(1, bitmap.getHeight() * width / bitmap.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int threshold = nBinaryAlgorithm == 0 ? 128 : nBinaryAlgorithm;
        int rowBytes = (width + 7) / 8;
        Bitmap printed = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream raster = new ByteArrayOutputStream();
        raster.write(new byte[]{0x1d, 0x76, 0x30, 0, (byte) rowBytes, (byte) (rowBytes >> 8),
                (byte) height, (byte) (height >> 8)}, 0, 8);
        int[] pixels = new int[width];
        int[] dots = new int[width];
        for (int y = 0; y < height; y++) {
            scaled.getPixels(pixels, 0, width, 0, y, width, 1);
            Arrays.fill(dots, Color.WHITE);
            byte[] bits = new byte[rowBytes];
            for (int x = 0; x < width; x++) {
                int p = pixels[x];
                int luminance = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                if (Color.alpha(p) >= 128 && luminance < threshold) {
                    bits[x / 8] |= (byte) (0x80 >> (x % 8));
                    dots[x] = Color.BLACK;
                }
            }
            printed.setPixels(dots, 0, width, 0, y, width, 1);
            raster.write(bits, 0, rowBytes);
        }
        byte[] data = raster.toByteArray();
        if (io.Write(data, 0, data.length) != data.length)
            return false;
        io.keep(printed);
        return true;
    }

    /**
     * Prints text in the given encoding from nOrgx dots (ESC $), at 1 + the given width and height times
     * (GS !), in font nFontType (ESC M) and style bits nFontStyle (ESC ! : 0x08 bold, 0x80 underline).
     */
    public boolean POS_S_TextOut(String text, String encoding, int nOrgx, int nWidthTimes, int nHeightTimes,
                                 int nFontType, int nFontStyle) {
        byte[] body;
        try {
            body = text.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0x1b, 0x24, (byte) nOrgx, (byte) (nOrgx >> 8),
                0x1d, 0x21, (byte) ((nWidthTimes << 4) | nHeightTimes),
                0x1b, 0x4d, (byte) nFontType,
                0x1b, 0x21, (byte) nFontStyle}, 0, 13);
        out.write(body, 0, body.length);
        byte[] data = out.toByteArray();
        return io.Write(data, 0, data.length) == data.length;
    }

    /** ESC a n: 0 left, 1 centre, 2 right. */
    public boolean POS_S_Align(int align) {
        return io.Write(new byte[]{0x1b, 0x61, (byte) align}, 0, 3) == 3;
    }

    /** ESC 2: the default line spacing. */
    public boolean POS_SetDefaultLineHeight() {
        return io.Write(new byte[]{0x1b, 0x32}, 0, 2) == 2;
    }

    /** ESC SP n: n dots of space right of each character. */
    public boolean POS_SetRightSpacing(int dots) {
        return io.Write(new byte[]{0x1b, 0x20, (byte) dots}, 0, 3) == 3;
    }
}
