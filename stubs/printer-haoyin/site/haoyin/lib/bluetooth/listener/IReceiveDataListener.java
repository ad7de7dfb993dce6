/*
 * Device stand-in for the haoyin printer SDK (a vendor jar that is not served), written from the calls in
 * mNiyama.Bluetooth: replies read back from the printer.
 */
package site.haoyin.lib.bluetooth.listener;

import site.haoyin.lib.CXCommArgeement;

public interface IReceiveDataListener {
    void onReceiveData(byte[] data, CXCommArgeement.DEVICE_INFO_COMMOND command);
}
