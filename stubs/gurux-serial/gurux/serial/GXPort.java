// Device stand-in for the Android serial port of the Gurux library (see GXSerial): one USB device
// that GXSerial.getPorts() lists.
package gurux.serial;

import android.hardware.usb.UsbDevice;

public class GXPort {
    final UsbDevice device;

    GXPort(UsbDevice device) {
        this.device = device;
    }

    @Override
    public String toString() {
        return device.getDeviceName();
    }
}
