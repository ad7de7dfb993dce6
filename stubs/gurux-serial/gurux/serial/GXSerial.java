// Device stand-in for the Android serial port of the Gurux library (gurux.serial for Android), which
// is not served: only the members MeterMakeFragment calls. The ports are the USB devices the
// UsbManager lists (the optical probe's cable). open() opens the device and claims its first
// interface; send() writes to its bulk OUT endpoint; a reader thread waits on its bulk IN endpoint
// and hands what arrives to receive() (inside getSynchronous()) or else to the listeners. The line
// settings are kept, not sent to the cable's chip. On a phone with no probe no port is listed; with
// the probe but no meter on it, nothing is ever received and receive() waits out its time.
package gurux.serial;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import gurux.common.IGXMediaListener;
import gurux.common.ReceiveEventArgs;
import gurux.common.ReceiveParameters;
import gurux.io.BaudRate;
import gurux.io.Parity;
import gurux.io.StopBits;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GXSerial {
    private final Context context;
    private final List<IGXMediaListener> listeners = new ArrayList<>();
    private final Object synchronous = new Object();
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private boolean synchronousMode;
    private GXPort port;
    private BaudRate baudRate = BaudRate.BAUD_RATE_9600;
    private int dataBits = 8;
    private Parity parity = Parity.NONE;
    private StopBits stopBits = StopBits.ONE;
    private int readTimeout;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint out;
    private UsbRequest request;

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
        close();
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbDevice device = port.device;
        if (!manager.hasPermission(device)) {
            throw new Exception("No permission to use " + port + ".");
        }
        UsbEndpoint in = null;
        usbInterface = device.getInterfaceCount() == 0 ? null : device.getInterface(0);
        for (int i = 0; usbInterface != null && i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    in = endpoint;
                } else {
                    out = endpoint;
                }
            }
        }
        connection = in == null || out == null ? null : manager.openDevice(device);
        if (connection == null || !connection.claimInterface(usbInterface, true)) {
            connection = null;
            throw new Exception("Failed to open " + port + " (" + baudRate + " " + dataBits + " " + parity + " "
                    + stopBits + ").");
        }
        request = new UsbRequest();
        request.initialize(connection, in);
        Thread reader = new Thread(this::read, "GXSerial " + port);
        reader.setDaemon(true);
        reader.start();
    }

    /** Waits on the IN endpoint until the port is closed. */
    private void read() {
        UsbRequest pending = request;
        while (pending == request) {
            ByteBuffer buffer = ByteBuffer.allocate(1);
            if (!pending.queue(buffer) || connection == null || connection.requestWait() != pending) {
                return;
            }
            byte[] data = Arrays.copyOf(buffer.array(), buffer.position());
            synchronized (received) {
                if (synchronousMode) {
                    received.write(data, 0, data.length);
                    received.notifyAll();
                    continue;
                }
            }
            for (IGXMediaListener listener : listeners) {
                listener.onReceived(this, new ReceiveEventArgs(data, String.valueOf(port)));
            }
        }
    }

    public void close() {
        if (connection != null) {
            request.close();
            request = null;
            connection.releaseInterface(usbInterface);
            connection.close();
            connection = null;
        }
    }

    public void send(Object data) throws Exception {
        send(data, null);
    }

    public void send(Object data, String receiver) throws Exception {
        if (connection == null) {
            throw new Exception("Serial port is closed.");
        }
        byte[] bytes = data instanceof byte[] ? (byte[]) data : String.valueOf(data).getBytes(StandardCharsets.US_ASCII);
        if (connection.bulkTransfer(out, bytes, bytes.length, readTimeout) < 0) {
            throw new Exception("Failed to write to " + port + ".");
        }
    }

    /** Held by the caller while it sends and receives: what arrives then goes to receive(). */
    public Object getSynchronous() {
        synchronized (received) {
            synchronousMode = true;
        }
        return synchronous;
    }

    /** Waits up to the wait time for the end-of-packet byte (or count bytes); false when none came. */
    public <T> boolean receive(ReceiveParameters<T> args) throws InterruptedException {
        long end = System.currentTimeMillis() + (args.getWaitTime() < 0 ? Long.MAX_VALUE / 2 : args.getWaitTime());
        synchronized (received) {
            while (true) {
                byte[] data = received.toByteArray();
                int length = complete(data, args);
                if (length > 0) {
                    received.reset();
                    received.write(data, length, data.length - length);
                    args.setReply(Arrays.copyOf(data, length));
                    return true;
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return false;
                }
                received.wait(left);
            }
        }
    }

    /** The length of a complete reply at the start of data, or 0. */
    private static int complete(byte[] data, ReceiveParameters<?> args) {
        if (args.getEop() != null) {
            byte eop = (Byte) args.getEop();
            for (int i = 0; i < data.length; i++) {
                if (data[i] == eop && i + 1 >= args.getCount()) {
                    return args.getAllData() ? data.length : i + 1;
                }
            }
            return 0;
        }
        return data.length >= args.getCount() && args.getCount() > 0 ? args.getCount() : 0;
    }
}
