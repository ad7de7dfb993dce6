/*
 * Device stand-in for the haoyin printer SDK's Bluetooth link (a vendor jar that is not served), written from
 * the calls in mNiyama.Bluetooth. It plays both the SDK and the printer: scanning goes through the phone's
 * Bluetooth adapter, conn opens a serial-port (RFCOMM) socket to the device it is handed and reports the
 * outcome to the listener, and everything written is kept under <app files dir>/printer/<device address
 * without colons>/ (sent.bin: every byte in the order sent; image-N.png: each image as printed, black on white).
 */
package site.haoyin.lib.bluetooth;

import android.app.ActivityThread;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;

import site.haoyin.lib.CXComm;
import site.haoyin.lib.bluetooth.listener.IBlueToothListener;
import site.haoyin.lib.bluetooth.listener.IReceiveDataListener;

public class CXBlueTooth implements CXComm {
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static CXBlueTooth instance;

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private IBlueToothListener listener;
    private IReceiveDataListener receiver;
    private BluetoothSocket socket;
    private File store;
    private int images;
    private volatile boolean connected;

    public static synchronized CXBlueTooth getInstance() {
        if (instance == null)
            instance = new CXBlueTooth();
        return instance;
    }

    public void recv(IReceiveDataListener listener) {
        receiver = listener;
    }

    public void setBlueToothListener(IBlueToothListener listener) {
        this.listener = listener;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    /** The state the app last set; a link that has dropped is never connected. */
    public synchronized boolean isConnected() {
        return connected && socket != null;
    }

    public boolean isBlueToothOpen() {
        return adapter != null && adapter.isEnabled();
    }

    public void scanDevices() {
        if (adapter.isDiscovering())
            adapter.cancelDiscovery();
        adapter.startDiscovery();
    }

    public Set<BluetoothDevice> getBondedDevices() {
        Set<BluetoothDevice> bonded = adapter.getBondedDevices();
        return bonded == null ? Collections.emptySet() : bonded;
    }

    public void stopScan() {
        adapter.cancelDiscovery();
    }

    public void disconnect() {
        BluetoothSocket old;
        synchronized (this) {
            old = socket;
            socket = null;
            connected = false;
        }
        if (old == null)
            return;
        try {
            old.close();
        } catch (IOException ignored) {
        }
        if (listener != null) listener.onDisConnected();
    }

    /** Connects on a thread, as a socket connect blocks; the listener hears the outcome from that thread. */
    public void conn(BluetoothDevice device) {
        new Thread(() -> {
            try {
                BluetoothSocket s = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
                s.connect();
                File dir = new File(ActivityThread.currentApplication().getFilesDir(),
                        "printer/" + device.getAddress().replace(":", ""));
                dir.mkdirs();
                synchronized (this) {
                    socket = s;
                    store = dir;
                }
                if (listener != null) listener.onConnected();
            } catch (IOException e) {
                if (listener != null) listener.onError();
            }
        }).start();
    }

    @Override
    public synchronized int write(byte[] data) {
        if (socket == null)
            return 0;
        try (FileOutputStream out = new FileOutputStream(new File(store, "sent.bin"), true)) {
            out.write(data);
            return data.length;
        } catch (IOException e) {
            return 0;
        }
    }

    @Override
    public synchronized int writeImage(byte[] raster, Bitmap printed) {
        int sent = write(raster);
        if (sent == 0)
            return 0;
        images++;
        try (FileOutputStream out = new FileOutputStream(new File(store, "image-" + images + ".png"))) {
            printed.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException ignored) {
        }
        return sent;
    }
}
