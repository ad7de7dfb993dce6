// Device stand-in for the Android serial port of the Gurux library (gurux.serial for Android), which
// is not served: only the members MeterMakeFragment calls. The ports are the USB devices the
// UsbManager lists. No device is attached on these machines and no USB serial driver is here, so
// open() fails as it does on a phone with no optical probe attached, and nothing is ever received.
package gurux.serial;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import gurux.common.IGXMediaListener;
import gurux.common.ReceiveParameters;
import gurux.io.BaudRate;
import gurux.io.Parity;
import gurux.io.StopBits;

import java.util.ArrayList;
import java.util.List;

public class GXSerial {
    private final Context context;
    private final List<IGXMediaListener> listeners = new ArrayList<>();
    private final Object synchronous = new Object();
    private GXPort port;
    private BaudRate baudRate = BaudRate.BAUD_RATE_9600;
    private int dataBits = 8;
    private Parity parity = Parity.NONE;
    private StopBits stopBits = StopBits.ONE;
    private int readTimeout;

    public GXSerial(Context context) {
        this.context = context;
    }

    public GXPort[] getPorts() {
        List<GXPort> ports = new ArrayList<>();
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager != null) {
            for (UsbDevice device : manager.getDeviceList().values()) {
                ports.add(new GXPort(device));
            }
        }
        return ports.toArray(new GXPort[0]);
    }

    public void addListener(IGXMediaListener listener) {
        listeners.add(listener);
    }

    public void setPort(GXPort port) {
        this.port = port;
    }

    public void setBaudRate(BaudRate baudRate) {
        this.baudRate = baudRate;
    }

    public void setDataBits(int dataBits) {
        this.dataBits = dataBits;
    }

    public void setParity(Parity parity) {
        this.parity = parity;
    }

    public void setStopBits(StopBits stopBits) {
        this.stopBits = stopBits;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void open() throws Exception {
        if (port == null) {
            throw new Exception("No serial port selected.");
        }
        throw new Exception("Failed to open " + port + " (" + baudRate + " " + dataBits + " " + parity + " "
                + stopBits + "): no USB serial driver answers on this device.");
    }

    public void close() {
    }

    public void send(Object data) throws Exception {
        send(data, null);
    }

    public void send(Object data, String receiver) throws Exception {
        throw new Exception("Serial port is closed.");
    }

    public Object getSynchronous() {
        return synchronous;
    }

    // Waits the read timeout for a reply that never comes: the port is never open.
    public <T> boolean receive(ReceiveParameters<T> args) {
        return false;
    }
}
