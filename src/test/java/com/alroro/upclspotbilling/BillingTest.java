package com.alroro.upclspotbilling;

import static com.alroro.upclspotbilling.FlowSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.mActivity.GenerateBillActivity;
import com.alroro.upclspotbilling.mActivity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BillingTest {

    @Before
    public void device() throws Exception {
        grantAll();
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.8512);
        fix.setLongitude(80.9493);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void onlineReadingShowsTheBillTheServerComputed() throws Exception {
        HomeActivity home = startAs(READER, READER_PASSWORD, HomeActivity.class);
        Activity search = open(menu(home, "Meter Reading"));
        type(search, R.id.accountEdtVw, "11011000001");
        search.findViewById(R.id.doneImgVw).performClick();
        Activity reading = readMeter(open(awaitStarted(search)), 0, 7);
        fill(reading, "4770", "4990", "1.5");
        reading.findViewById(R.id.doneImgVw).performClick();
        GenerateBillActivity bill = open(awaitStarted(reading));
        // 250 units over 45 days (1.4795 months of 30.41667 days): EC 147.95 x 3.65 + 102.05 x 5.25.
        assertEquals("250.00", text(bill, R.id.TotalConsumptionKWH));
        assertEquals("1075.79", text(bill, R.id.CurrentEC));
        assertEquals("37.50", text(bill, R.id.CurrentED));
        bill.findViewById(R.id.printLayout).performClick();
        Dialog printers = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        printers.findViewById(R.id.niyama).performClick();
        printers.findViewById(R.id.btnOk).performClick();
        assertEquals("com.alroro.upclspotbilling.mPrinter.BluetoothActivity", nextStarted(bill).getComponent().getClassName());
    }

    // --- the user's and the device's part ---

    /** Status grid position, then make grid position, then the two photos: returns the reading screen. */
    static Activity readMeter(Activity status, int statusPosition, int make) throws Exception {
        GridView statuses = status.findViewById(R.id.gridView1);
        statuses.performItemClick(null, statusPosition, statusPosition);
        shadowOf(Looper.getMainLooper()).idle();
        GridView makes = status.findViewById(R.id.gridView2);
        makes.performItemClick(null, make, make);
        takePhoto(status);
        Activity mdi = open(nextStarted(status));
        takePhoto(mdi);
        return open(nextStarted(mdi));
    }

    /** Answers the camera intent: a real JPEG in the file the app made, then RESULT_OK. */
    static void takePhoto(Activity activity) throws Exception {
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
        File newest = null;
        for (File f : activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()) {
            if (newest == null || f.lastModified() >= newest.lastModified()) newest = f;
        }
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(40, 120, 60));
        try (FileOutputStream out = new FileOutputStream(newest)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void fill(Activity reading, String kwh, String kvah, String mdi) {
        for (int id : new int[] {R.id.single_radio, R.id.mech_radio, R.id.glass_no_radio, R.id.seal_no_radio, R.id.inside_radio,
                R.id.height_no_radio, R.id.byepass_no_radio, R.id.service_no_radio, R.id.shunted_no_radio}) {
            reading.findViewById(id).performClick();
        }
        type(reading, R.id.meterKwhEdtVw, kwh);
        type(reading, R.id.meter_readingKVAH_edtVw, kvah);
        type(reading, R.id.meter_mdi_edtVw, mdi);
    }

    static void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        shadowOf(manager).setDefaultNetworkActive(connected);
    }

    // --- screens ---

    /** Taps the home row with this label and returns what it opened. */
    static Intent menu(HomeActivity home, String label) {
        RecyclerView list = home.findViewById(R.id.homeRecycleVw);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.txt)).getText().toString())) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError("no menu row " + label);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent awaitStarted(Activity activity) {
        idleUntil("the next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
