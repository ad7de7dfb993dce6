/*
 * Device stand-in for the Caysn printer library (com.lvrenyang.io, a vendor jar that is not served), written
 * from the calls in mNewAmigo.ConnectBluetoothActivity and mNewAmigo.WorkService: told when the printer link
 * opens and closes.
 */
package com.lvrenyang.io;

public interface IOCallBack {
    void OnOpen();

    void OnClose();
}
