package com.alroro.upclspotbilling.mNewAmigo;

import com.alroro.upclspotbilling.mPrinter.DevicesActivity;

/**
 * The Amigo print screen's printer picker. It is the picker of the other print screens: paired and found
 * printers, and the chosen one's MAC address returned with RESULT_OK under EXTRA_DEVICE_ADDRESS.
 */
public class DeviceListActivity extends DevicesActivity {
}
