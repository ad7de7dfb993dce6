/*
 * Device stand-in for the haoyin printer SDK's ESC/POS command set (a vendor jar that is not served), written
 * from the calls in mNiyama.Bluetooth: each call builds the ESC/POS bytes and writes them through the link.
 */
package site.haoyin.lib.escpos;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import site.haoyin.lib.CXComm;

public class CXEscpos {

    /** GS v 0 raster modes: normal, double width, double height, quadruple. */
    public enum BITMAP_MODE {
        MODE0(0), MODE1(1), MODE2(2), MODE3(3);

        private final int value;

        BITMAP_MODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final CXComm comm;
    private final int codePage;

    private CXEscpos(CXComm comm, int codePage) {
        this.comm = comm;
        this.codePage = codePage;
    }

    /** A command set writing through the given link; the number is the character code page (ESC t n). */
    public static CXEscpos getInstance(CXComm comm, int codePage) {
        return new CXEscpos(comm, codePage);
    }

    /** ESC @ resets the printer, then ESC t n selects the code page. */
    public int InitializePrinter() {
        return comm.write(new byte[]{0x1b, 0x40, 0x1b, 0x74, (byte) codePage});
    }

    /**
     * Prints the image scaled to width x height dots, x dots from the left edge after feeding y dots
     * (ESC J), as a GS v 0 raster in the given mode.
     */
    public int Bitmap(int x, int y, int width, int height, Bitmap bitmap, int mode) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        int rowBytes = (x + width + 7) / 8;
        Bitmap printed = Bitmap.createBitmap(x + width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream raster = new ByteArrayOutputStream();
        if (y > 0)
            raster.write(new byte[]{0x1b, 0x4a, (byte) Math.min(y, 255)}, 0, 3);
        raster.write(new byte[]{0x1d, 0x76, 0x30, (byte) mode, (byte) rowBytes, (byte) (rowBytes >> 8),
                (byte) height, (byte) (height >> 8)}, 0, 8);
        int[] pixels = new int[width];
        int[] dots = new int[x + width];
        for (int row = 0; row < height; row++) {
            scaled.getPixels(pixels, 0, width, 0, row, width, 1);
            Arrays.fill(dots, Color.WHITE);
            byte[] bits = new byte[rowBytes];
            for (int col = 0; col < width; col++) {
                int p = pixels[col];
                int luminance = (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
                if (Color.alpha(p) >= 128 && luminance < 128) {
                    bits[(x + col) / 8] |= (byte) (0x80 >> ((x + col) % 8));
                    dots[x + col] = Color.BLACK;
                }
            }
            printed.setPixels(dots, 0, x + width, 0, row, x + width, 1);
            raster.write(bits, 0, rowBytes);
        }
        return comm.writeImage(raster.toByteArray(), printed);
    }

    /** ESC d n prints the buffer and feeds n lines. */
    public int PrintAndFeedLines(byte lines) {
        return comm.write(new byte[]{0x1b, 0x64, lines});
    }
}
