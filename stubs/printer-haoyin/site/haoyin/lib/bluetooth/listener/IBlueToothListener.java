/*
 * Device stand-in for the haoyin printer SDK (a vendor jar that is not served), written from the calls in
 * mNiyama.Bluetooth: connection events of CXBlueTooth.
 */
package site.haoyin.lib.bluetooth.listener;

public interface IBlueToothListener {
    void onConnected();

    void onDisConnected();

    void onError();
}
