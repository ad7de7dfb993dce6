/*
 * Device stand-in for the Caysn printer library's Bluetooth link (com.lvrenyang.io, a vendor jar that is not
 * served), written from the calls in mNewAmigo.WorkService. It plays both the link and the printer: Open makes
 * a serial-port (RFCOMM) socket connection to the device with the given address, and everything written is kept
 * under <app files dir>/printer/<device address without colons>/ (sent.bin: every byte in the order sent;
 * image-N.png: each image as printed, black on white).
 */
package com.lvrenyang.io;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class BTPrinting {
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private IOCallBack callBack;
    private BluetoothSocket socket;
    private File store;
    private int images;

    public void SetCallBack(IOCallBack callBack) {
        this.callBack = callBack;
    }

    /** Connects to the device (blocking); true once the link is open. */
    public boolean Open(String address, Context context) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            adapter.cancelDiscovery();
            BluetoothDevice device = adapter.getRemoteDevice(address);
            BluetoothSocket s = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
            s.connect();
            File dir = new File(context.getFilesDir(), "printer/" + address.replace(":", ""));
            dir.mkdirs();
            synchronized (this) {
                socket = s;
                store = dir;
            }
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
        if (callBack != null) callBack.OnOpen();
        return true;
    }

    public void Close() {
        BluetoothSocket old;
        synchronized (this) {
            old = socket;
            socket = null;
        }
        if (old == null)
            return;
        try {
            old.close();
        } catch (IOException ignored) {
        }
        if (callBack != null) callBack.OnClose();
    }

    public synchronized boolean IsOpened() {
        return socket != null;
    }

    /** Returns the number of bytes written, or -1 without a link. */
    public synchronized int Write(byte[] buffer, int offset, int count) {
        if (socket == null)
            return -1;
        try (FileOutputStream out = new FileOutputStream(new File(store, "sent.bin"), true)) {
            out.write(buffer, offset, count);
            return count;
        } catch (IOException e) {
            return -1;
        }
    }

    /** The printer keeps the picture it has just printed from a raster. */
    synchronized void keep(Bitmap printed) {
        if (socket == null)
            return;
        images++;
        try (FileOutputStream out = new FileOutputStream(new File(store, "image-" + images + ".png"))) {
            printed.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException ignored) {
        }
    }
}
