/*
 * Drives the optical-probe meter download from sign-in through the cable dialog and checks how the
 * failure is handled. A USB serial device is registered in Robolectric's UsbManager shadow, but
 * nothing answers on it. The @Before method layers the probe on BillingTest's setup, and
 * probeDownload walks the menus and dialogs and returns the status screen. One test waits out the
 * DLMS retries and expects the failure report to reach the server. The other cuts the network and
 * expects the non-DLMS failure to be stored in the local exception table; both check the status
 * screen stays open.
 */
package com.alroro.upclspotbilling;

import static com.alroro.upclspotbilling.BillingTest.*;
import static com.alroro.upclspotbilling.FlowSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.GridView;

import com.alroro.upclspotbilling.mActivity.HomeActivity;
import com.alroro.upclspotbilling.mDB.DBHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The optical-probe meter download from MeterMakeFragment. The probe's USB cable is a Robolectric shadow USB
 * device; no meter is on it, so nothing ever answers on the port and the code's own failure report runs.
 */
@RunWith(RobolectricTestRunner.class)
public class ProbeTest {

    @Before
    public void device() throws Exception {
        // Runs BillingTest's own @Before first, so this class starts from the same state and only
        // adds the probe on top of it.
        new BillingTest().device();
        // Address 0x81 has the USB direction bit set, making it the bulk IN endpoint, and 0x02 is
        // the bulk OUT one; both carry 64-byte packets on the single interface the download code
        // opens.
        UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbEndpoint out = new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface serial = new UsbInterface(0, 0, "serial", UsbConstants.USB_CLASS_VENDOR_SPEC, 0, 0);
        serial.setEndpoints(new Parcelable[] {in, out});
        UsbConfiguration configuration = new UsbConfiguration(1, "probe", 0, 50);
        configuration.setInterfaces(new Parcelable[] {serial});
        // The builder's serial and the reader stub's answer are the same value, so the device
        // reports one serial whichever way it is asked.
        UsbDevice probe = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0403, 0x6001, 0, 0, 0, "FTDI", "Optical probe",
                "1.0", new UsbConfiguration[] {configuration}, "P0001", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "P0001";
                    }
                });
        // The true flag grants permission along with adding the device, so the download code finds
        // the probe without a permission request being raised.
        shadowOf((UsbManager) app().getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(probe, true);
    }

    @Test
    public void aDlmsDownloadWithNoMeterOnTheProbeIsReportedToTheServer() throws Exception {
        // Make 1 is the second tile of the make grid, and the DLMS radio picks the protocol whose
        // SNRM goes unanswered.
        Activity status = probeDownload("11011000071", 1, R.id.dlms_radio);
        // SNRM sent, no reply: four tries of the fragment's 10 s wait on its own thread, then its
        // failure path
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The retry waits run on the fragment's own thread, which idling the main looper does not
        // drive, so the test has to pass real time for those waits to run out.
        Thread.sleep(30_000);
        assertEquals("Failed to receive reply from the device in given time.", dialogMessage(awaitAlert()));
        // The report is only known to have arrived once the "Response" log tag carries the
        // server's acknowledgement text.
        idleUntil("the server's answer to the report", () -> ShadowLog.getLogsForTag("Response").stream()
                .anyMatch(log -> log.msg.equals("Exception recorded.")));
        // The failure is reported through a dialog and must not close the status screen the user
        // started from.
        assertFalse(status.isFinishing());
    }

    @Test
    public void aFailedDownloadOfflineIsKeptForLater() throws Exception {
        Activity status = probeDownload("11011000072", 1, R.id.nondlms_radio);
        // The network is cut after the dialog's yes, so the failure happens while offline and the
        // report cannot be sent.
        network(false);
        // the Genus non-DLMS protocol: no bytes back from the meter, so nothing to parse
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitAlert();
        // The kept report is read back from the local exception table; its Data column holds JSON
        // with the account, the chosen standard and the reason.
        Cursor kept = new DBHandler(app()).getException();
        assertNotNull(kept);
        JSONObject row = new JSONObject(kept.getString(kept.getColumnIndexOrThrow("Data")));
        assertEquals("11011000072", row.getString("AccountNo"));
        assertEquals("nondlms", row.getString("Standard"));
        // Only the start of the reason is fixed, because the rest depends on what the read attempt
        // produced.
        assertTrue(row.getString("Reason").startsWith("begin 0, end 8"));
        assertFalse(status.isFinishing());
    }

    /** From the program's start to the optical-probe dialog's yes, with phase 1P and the given standard. */
    static Activity probeDownload(String account, int make, int standard) throws Exception {
        // Each download starts from a fresh meter-reader sign-in, so the flow does not depend on
        // the screens of an earlier test.
        HomeActivity home = startAs(READER, READER_PASSWORD, HomeActivity.class);
        Activity search = open(menu(home, "Meter Reading"));
        type(search, R.id.accountEdtVw, account);
        search.findViewById(R.id.doneImgVw).performClick();
        Activity status = open(awaitStarted(search));
        ((GridView) status.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((GridView) status.findViewById(R.id.gridView2)).performItemClick(null, make, make);
        ShadowDialog.getLatestDialog().findViewById(R.id.yesTxtVw).performClick();   // downloadable
        ShadowDialog.getLatestDialog().findViewById(R.id.yesTxtVw).performClick();   // optical probe
        Dialog cable = ShadowDialog.getLatestDialog();
        // The single-phase radio gives the 1P phase that the download path expects, and the
        // standard radio then picks DLMS or non-DLMS.
        cable.findViewById(R.id.single_radio).performClick();
        cable.findViewById(standard).performClick();
        cable.findViewById(R.id.yesTxtVw).performClick();
        return status;
    }
}
