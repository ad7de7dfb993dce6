package com.alroro.upclspotbilling.mNiyama;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

/**
 * One printer in the Niyama device list: the device with the signal strength and scan record it was found with.
 */
public class DeviceScanBean {
    private final BluetoothDevice bluetoothDevice;
    private final int rssi;
    private final byte[] scanRecord;

    public DeviceScanBean(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
        this.bluetoothDevice = bluetoothDevice;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    @SuppressLint("MissingPermission")
    public String getDeviceName() {
        return bluetoothDevice.getName();
    }

    public String getMacAddress() {
        return bluetoothDevice.getAddress();
    }
}
