/*
 * Device stand-in for the Balaji handheld Bluetooth printer SDK (a vendor jar that is not served), written
 * from the calls in mPrinter.BluetoothActivity and mPrinter.BluetoothPrePrintedActivity. It plays both the
 * SDK and the printer: it opens a serial-port (RFCOMM) socket to the Bluetooth device it is handed, keeps
 * everything it is sent under <app files dir>/printer/<device address without colons>/ (sent.bin: every
 * byte in the order sent; image-N.png: each image as the 384-dot head prints it, black on white), and
 * reports "SERIAL IMAGE PRINTING COMPLETED" through the data listener once an image has been printed.
 */
package com.balajihandheld.android.bluetoothprinter;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class BluetoothPrinter {

    public interface BluetoothConnectionListener {
        void onDeviceConnected(String name, String address);

        void onDeviceDisconnected();

        void onDeviceConnectionFailed();
    }

    public interface OnDataReceivedListener {
        void onDataReceived(byte[] data, String message);
    }

    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /** A 2-inch (58 mm roll) head: 384 dots across at 203 dots per inch. */
    private static final int HEAD_DOTS = 384;
    private static final int TWO_INCH_DOTS = 406;

    private final Activity activity;
    private final BluetoothAdapter adapter;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BluetoothConnectionListener connectionListener;
    private OnDataReceivedListener dataListener;
    private BluetoothSocket socket;
    private File store;
    private int images;

    public BluetoothPrinter(Activity activity) {
        this.activity = activity;
        this.adapter = BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isAvailable() {
        return adapter != null;
    }

    public boolean isBTOpen() {
        return adapter != null && adapter.isEnabled();
    }

    public void setBluetoothConnectionListener(BluetoothConnectionListener listener) {
        connectionListener = listener;
    }

    public void setOnDataReceivedListener(OnDataReceivedListener listener) {
        dataListener = listener;
    }

    public BluetoothDevice getDevByMac(String mac) {
        return adapter.getRemoteDevice(mac);
    }

    /** Connects on a thread, as a socket connect blocks; the listener hears the outcome on the main thread. */
    public void connect(BluetoothDevice device) {
        new Thread(() -> {
            try {
                BluetoothSocket s = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
                adapter.cancelDiscovery();
                s.connect();
                File dir = new File(activity.getFilesDir(), "printer/" + device.getAddress().replace(":", ""));
                dir.mkdirs();
                synchronized (this) {
                    socket = s;
                    store = dir;
                }
                String name = device.getName();
                main.post(() -> {
                    if (connectionListener != null) connectionListener.onDeviceConnected(name, device.getAddress());
                });
            } catch (IOException e) {
                main.post(() -> {
                    if (connectionListener != null) connectionListener.onDeviceConnectionFailed();
                });
            }
        }).start();
    }

    public synchronized void stop() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        socket = null;
    }

    /** Scales the image, keeping its proportions, to 2 inches tall, or to the head's width if that is narrower. */
    public Bitmap resizeImageHeightTo2Inch(Bitmap bitmap, boolean filter) {
        float scale = Math.min((float) TWO_INCH_DOTS / bitmap.getHeight(), (float) HEAD_DOTS / bitmap.getWidth());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }

    /**
     * Prints the image as an ESC/POS raster (GS v 0), scaled down to the head's width when wider and centred
     * when asked, then reports completion the way the printer does.
     */
    public void imagePrint(Bitmap bitmap, boolean center) {
        if (bitmap.getWidth() > HEAD_DOTS)
            bitmap = Bitmap.createScaledBitmap(bitmap, HEAD_DOTS,
                    Math.max(1, bitmap.getHeight() * HEAD_DOTS / bitmap.getWidth()), true);
        int width = bitmap.getWidth();
        int left = center ? (HEAD_DOTS - width) / 2 : 0;
        int height = bitmap.getHeight();
        int rowBytes = (left + width + 7) / 8;
        Bitmap printed = Bitmap.createBitmap(left + width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream raster = new ByteArrayOutputStream();
        raster.write(new byte[]{0x1d, 0x76, 0x30, 0, (byte) rowBytes, (byte) (rowBytes >> 8),
                (byte) height, (byte) (height >> 8)}, 0, 8);
        int[] pixels = new int[width];
        int[] dots = new int[left + width];
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
            Arrays.fill(dots, Color.WHITE);
            byte[] row = new byte[rowBytes];
            for (int x = 0; x < width; x++) {
                if (isDark(pixels[x])) {
                    row[(left + x) / 8] |= (byte) (0x80 >> ((left + x) % 8));
                    dots[left + x] = Color.BLACK;
                }
            }
            printed.setPixels(dots, 0, left + width, 0, y, left + width, 1);
            raster.write(row, 0, rowBytes);
        }
        if (!send(raster.toByteArray()))
            return;
        synchronized (this) {
            images++;
            try (FileOutputStream out = new FileOutputStream(new File(store, "image-" + images + ".png"))) {
                printed.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException ignored) {
            }
        }
        byte[] reply = "SERIAL IMAGE PRINTING COMPLETED".getBytes(StandardCharsets.US_ASCII);
        main.post(() -> {
            if (dataListener != null) dataListener.onDataReceived(reply, new String(reply, StandardCharsets.US_ASCII));
        });
    }

    public void sendDataToPrinter(byte[] data) {
        send(data);
    }

    private static boolean isDark(int pixel) {
        int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
        return Color.alpha(pixel) >= 128 && luminance < 128;
    }

    /** Bytes reach the printer only over an open connection. */
    private synchronized boolean send(byte[] data) {
        if (socket == null)
            return false;
        try (FileOutputStream out = new FileOutputStream(new File(store, "sent.bin"), true)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
