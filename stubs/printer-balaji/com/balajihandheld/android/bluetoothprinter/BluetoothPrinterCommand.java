/*
 * Device stand-in for the Balaji handheld Bluetooth printer SDK's command builder (vendor jar, not served),
 * written from the calls in mPrinter.BluetoothActivity and mPrinter.BluetoothPrePrintedActivity: the ESC/POS
 * byte sequences that BluetoothPrinter.sendDataToPrinter then sends.
 */
package com.balajihandheld.android.bluetoothprinter;

import java.nio.charset.StandardCharsets;

public class BluetoothPrinterCommand {

    /** ESC ! n selects the print mode (font, bold, double height/width), then the text follows. */
    public byte[] printDataWithFont(byte font, String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[3 + body.length];
        data[0] = 0x1b;
        data[1] = 0x21;
        data[2] = font;
        System.arraycopy(body, 0, data, 3, body.length);
        return data;
    }

    public byte[] printSingleLineFeed() {
        return new byte[]{0x0a};
    }

    /** ESC d n prints the buffer and feeds n lines. */
    public byte[] printNLineFeeds(int lines) {
        return new byte[]{0x1b, 0x64, (byte) lines};
    }
}
