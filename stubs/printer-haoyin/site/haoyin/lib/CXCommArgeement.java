/*
 * Device stand-in for the haoyin printer SDK (a vendor jar that is not served), written from the calls in
 * mNiyama.Bluetooth, which only names the type of the device-information reply in its receive listener.
 */
package site.haoyin.lib;

public class CXCommArgeement {
    /** What a reply from the printer answers. */
    public enum DEVICE_INFO_COMMOND {
        PRINTER_STATUS
    }
}
