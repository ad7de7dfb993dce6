/*
 * Drives whole screen flows under Robolectric. Each test signs in or taps a link, then opens every
 * following screen from the intent the previous one started, checking that the intent targets the
 * expected activity. Fields are filled by setting text. The camera is played by writing a JPEG
 * into the empty file the screen created and delivering RESULT_OK. Asynchronous results are
 * awaited with idleUntil and a condition on the screen. Intent queues are drained as they are
 * read, so each started screen can be taken only once.
 */
package com.alroro.upclspotbilling;

import static com.alroro.upclspotbilling.FlowSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.mActivity.AttendanceFormActivity;
import com.alroro.upclspotbilling.mActivity.ChangeHandsetActivity;
import com.alroro.upclspotbilling.mActivity.CheckImageActivity;
import com.alroro.upclspotbilling.mActivity.DiagnoseActivity;
import com.alroro.upclspotbilling.mActivity.HomeActivity;
import com.alroro.upclspotbilling.mActivity.ImageActivity;
import com.alroro.upclspotbilling.mActivity.NavigateMeterReaderActivity;
import com.alroro.upclspotbilling.mActivity.PendingMeterReaderActivity;
import com.alroro.upclspotbilling.mActivity.RegistrationActivity;
import com.alroro.upclspotbilling.mActivity.SettingActivity;
import com.alroro.upclspotbilling.mActivity.SignInActivity;
import com.alroro.upclspotbilling.mActivity.SummaryActivity;
import com.alroro.upclspotbilling.mDB.DBHandler;
import com.alroro.upclspotbilling.mModel.SearchModel;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.time.Duration;

/** The account and supervisor jobs, each from sign-in, with the stand-in server answering. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void newUserRegistersWithBothPhotos() throws Exception {
        RegistrationActivity form = open(fromSignIn(R.id.login_lblNewUser), RegistrationActivity.class);
        // Waits until the division spinner has an adapter, so the divisions are loaded before the
        // form is filled and sent.
        idleUntil("divisions", () -> ((android.widget.Spinner) form.findViewById(R.id.division_Spinner)).getAdapter() != null);
        type(form, R.id.name_edtVw, "Neha Verma");
        type(form, R.id.addressEdtTxt, "14 Canal Road");
        type(form, R.id.mobile_edtVw, "9111111111");
        // takePhoto taps the button and answers the camera at once, so each photo slot gets its
        // own written file.
        takePhoto(form, R.id.userImgVw);
        type(form, R.id.father_edtVw, "Ashok Verma");
        type(form, R.id.dobEdtVw, "3/7/2000");
        type(form, R.id.aadharEdtVw, "123412341234");
        type(form, R.id.bankNameEdtVw, "State Bank");
        type(form, R.id.bankEdtVw, "1234567890");
        type(form, R.id.ifscEdtVw, "SBIN0001234");
        takePhoto(form, R.id.aadharImgVw);
        form.findViewById(R.id.doneImgVw).performClick();
        Dialog alert = awaitAlert();
        assertEquals("Registration successful. Your request has been sent for approval.", dialogMessage(alert));
        press(alert, Dialog.BUTTON_POSITIVE);
        // Pressing OK on the success alert closes the registration screen.
        assertTrue(form.isFinishing());
    }

    @Test
    public void registrationWithAShortMobileNoSendsNothing() throws Exception {
        RegistrationActivity form = open(fromSignIn(R.id.login_lblNewUser), RegistrationActivity.class);
        idleUntil("divisions", () -> ((android.widget.Spinner) form.findViewById(R.id.division_Spinner)).getAdapter() != null);
        type(form, R.id.name_edtVw, "Neha Verma");
        type(form, R.id.addressEdtTxt, "14 Canal Road");
        // Five digits fail the mobile check.
        type(form, R.id.mobile_edtVw, "91111");
        // Clears dialogs from earlier steps, so the null check below proves the click opened no
        // dialog at all.
        ShadowDialog.reset();
        form.findViewById(R.id.doneImgVw).performClick();
        assertEquals("Enter Valid Mobile No.", ((EditText) form.findViewById(R.id.mobile_edtVw)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void handsetIsChangedAfterTheEmployeeIsVerified() throws Exception {
        ChangeHandsetActivity form = open(fromSignIn(R.id.change_handset), ChangeHandsetActivity.class);
        type(form, R.id.employeeCodeEdtTxt, "EMP002");
        type(form, R.id.mobileEdtTxt, READER);
        // The first click checks the code against the mobile number. Only a match reveals the
        // second step, with name and designation filled in from the answer.
        form.findViewById(R.id.doneImgVw).performClick();
        idleUntil("step 2", () -> form.findViewById(R.id.scroll).getVisibility() == View.VISIBLE);
        assertEquals("Ravi Reader", text(form, R.id.name_edtVw));
        assertEquals("Meter Reader", text(form, R.id.designationEdtTxt));
        takePhoto(form, R.id.userImgVw);
        type(form, R.id.new_mobile_edtVw, "9222222222");
        type(form, R.id.aadharEdtVw, "432143214321");
        // The same done button now submits the second step.
        form.findViewById(R.id.doneImgVw).performClick();
        assertEquals("Handset change request submitted for approval.", dialogMessage(awaitAlert()));
    }

    @Test
    public void wrongEmployeeCodeKeepsTheFirstStep() throws Exception {
        ChangeHandsetActivity form = open(fromSignIn(R.id.change_handset), ChangeHandsetActivity.class);
        type(form, R.id.employeeCodeEdtTxt, "EMP999");
        type(form, R.id.mobileEdtTxt, READER);
        form.findViewById(R.id.doneImgVw).performClick();
        assertEquals("Employee code and mobile no. do not match.", dialogMessage(awaitAlert()));
        // A mismatch leaves the second step hidden.
        assertEquals(View.GONE, form.findViewById(R.id.scroll).getVisibility());
    }

    @Test
    public void supervisorWithoutOfficeMarksItsLocationAndReachesHome() throws Exception {
        AttendanceFormActivity form = open(signIn("9000000012", SUPERVISOR_PASSWORD), AttendanceFormActivity.class);
        // The GPS fix is simulated before the circle list loads, so a location is known when next
        // is pressed.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.8701);
        fix.setLongitude(80.9302);
        shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(fix);
        idleUntil("circles", () -> ((android.widget.Spinner) form.findViewById(R.id.subSpin)).getAdapter() != null);
        // The first press opens the camera; once the photo is answered, the second press saves the
        // location.
        form.findViewById(R.id.btn_next).performClick();
        answerCamera(form);
        Thread.sleep(300); // the photo is encoded on its own thread
        form.findViewById(R.id.btn_next).performClick();
        // nextScreen skips the camera intent and any other intent without a component.
        assertEquals(HomeActivity.class.getName(), nextScreen(form).getComponent().getClassName());
        assertEquals("Office location saved.", ShadowToast.getTextOfLatestToast());
        // The office is kept: the next sign-in goes straight to Home.
        assertEquals(HomeActivity.class.getName(), signIn("9000000012", SUPERVISOR_PASSWORD).getComponent().getClassName());
    }

    @Test
    public void officeLocationWithoutAGpsFixOpensNoCamera() throws Exception {
        // No location is simulated here, so pressing next must end in the toast and never start
        // the camera.
        AttendanceFormActivity form = open(signIn("9000000011", SUPERVISOR_PASSWORD), AttendanceFormActivity.class);
        idleUntil("circles", () -> ((android.widget.Spinner) form.findViewById(R.id.cirSpin)).getAdapter() != null);
        form.findViewById(R.id.btn_next).performClick();
        idleUntil("server time", () -> ShadowToast.getLatestToast() != null);
        assertEquals("Unable to fetch location, Please try after sometime.", ShadowToast.getTextOfLatestToast());
        assertNull(camera(form));
    }

    @Test
    public void settingsAreKeptInThePreferences() throws Exception {
        // The three clicks choose printer, language and the prePrinted option, each read back from
        // PreferenceUtil.
        SettingActivity setting = open(tapLabel(home(READER, READER_PASSWORD), "Setting"), SettingActivity.class);
        setting.findViewById(R.id.niyama).performClick();
        setting.findViewById(R.id.hinRdBn).performClick();
        setting.findViewById(R.id.prePrinted).performClick();
        PreferenceUtil prefs = PreferenceUtil.getInstance(setting);
        assertEquals("Niyama", prefs.getPrinter());
        assertEquals("Hin", prefs.getLangauage());
        assertTrue(prefs.isPrePrinted());
        // The niyamaImage button opens a dialog whose iv view must hold a picture.
        setting.findViewById(R.id.niyamaImage).performClick();
        assertNotNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.iv)).getDrawable());
    }

    @Test
    public void keptReadingIsUploadedAgainFromTheSettings() throws Exception {
        HomeActivity home = home(READER, READER_PASSWORD);
        // Two locally kept readings become the two rows of the reading list, in insertion order.
        keepReading(home, "11010100001");
        keepReading(home, "11010200001");
        SettingActivity setting = open(tapLabel(home, "Setting"), SettingActivity.class);
        setting.findViewById(R.id.reading).performClick();
        DiagnoseActivity diagnose = open(nextStarted(setting), DiagnoseActivity.class);
        RecyclerView list = diagnose.findViewById(R.id.readRecyclerVw);
        assertEquals(2, list.getAdapter().getItemCount());
        // Tapping the first row sends its stored request again.
        tapRow(list, 0);
        assertEquals("11010100001", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        // the stored request reaches the server (method 16, the billing area's), which answers
        assertNotEquals("Api not hit.", dialogMessage(awaitAlert()));
    }

    @Test
    public void summaryShowsTheServerCountsWithTheLocalOnes() throws Exception {
        SummaryActivity summary = open(tapLabel(home(READER, READER_PASSWORD), "Summary/Day close"), SummaryActivity.class);
        // The reader's 12 downloaded consumers (method 12), none billed yet this cycle.
        idleUntil("counts", () -> text(summary, R.id.total_consumer_bind).equals("12"));
        assertEquals("0", text(summary, R.id.monthly_read_taken));
        assertEquals("0", text(summary, R.id.monthly_reading_uploaded));
        assertEquals("0", text(summary, R.id.monthly_not_uploaded));
        // Only checks that leaving the summary by back does not fail.
        summary.onBackPressed();
    }

    @Test
    public void summaryOfflineCountsTheKeptReadings() throws Exception {
        HomeActivity home = home(READER, READER_PASSWORD);
        keepReading(home, "11010100002");
        // The Summary intent is taken while online; only afterwards is the network removed. The
        // summary therefore opens offline and counts from the local table alone.
        Intent intent = tapLabel(home, "Summary/Day close");
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SummaryActivity summary = open(intent, SummaryActivity.class);
        // With no network the server total stays 0, while the one kept reading counts as taken and
        // not uploaded.
        assertEquals("0", text(summary, R.id.total_consumer_bind));
        assertEquals("1", text(summary, R.id.monthly_read_taken));
        assertEquals("1", text(summary, R.id.monthly_not_uploaded));
    }

    @Test
    public void pendingBookOpensItsConsumersAndNavigation() throws Exception {
        PendingMeterReaderActivity pending = open(tapLabel(home(READER, READER_PASSWORD), "View Pending Consumers"),
                PendingMeterReaderActivity.class);
        RecyclerView books = pending.findViewById(R.id.recycler_view);
        // The answer lists four books holding twelve pending consumers.
        idleUntil("books", () -> books.getAdapter().getItemCount() == 4);
        assertEquals("12", text(pending, R.id.total_pending_count));
        // Row 1 is the second book, whose code reaches the consumer screen as the book extra.
        tapRow(books, 1);
        Intent bookIntent = nextStarted(pending);
        assertEquals("BK02", bookIntent.getStringExtra("book"));
        NavigateMeterReaderActivity navigate = open(bookIntent, NavigateMeterReaderActivity.class);
        RecyclerView consumers = navigate.findViewById(R.id.recycler_view);
        idleUntil("consumers", () -> consumers.getAdapter().getItemCount() == 2);
        tapRow(consumers, 0);
        // Tapping a consumer opens a map view at its coordinates through a geo URI.
        Intent map = nextStarted(navigate);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:26.8540,80.9470?q=26.8540,80.9470", map.getData().toString());
    }

    @Test
    public void noPendingBookShowsTheServersMessage() throws Exception {
        // This reader has no pending book, so the server's message appears in an alert.
        open(tapLabel(home("9000000003", READER_PASSWORD), "View Pending Consumers"), PendingMeterReaderActivity.class);
        assertEquals("No pending consumers.", dialogMessage(awaitAlert()));
    }

    @Test
    public void supervisorChecksMeterImages() throws Exception {
        CheckImageActivity check = open(tapLabel(home(SUPERVISOR, SUPERVISOR_PASSWORD), "Check Meter Images"),
                CheckImageActivity.class);
        SwipeFlingAdapterView cards = check.findViewById(R.id.frame);
        // Cards are ready once the adapter is set and the top card exists.
        idleUntil("cards", () -> cards.getAdapter() != null && cards.getSelectedView() != null);
        assertEquals(2, cards.getAdapter().getCount());
        cards.getSelectedView().findViewById(R.id.meterImgVw).performClick();
        ImageActivity image = open(nextStarted(check), ImageActivity.class);
        // The image screen hides its progress bar once the photo has loaded.
        idleUntil("photo", () -> image.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertNotNull(((ImageView) image.findViewById(R.id.imageVw)).getDrawable());
        // Swiping the top card right approves it, and the card count drops from 2 to 1.
        cards.getTopCardListener().selectRight();
        idleUntil("approval", () -> "Image approved.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, cards.getAdapter().getCount());
    }

    // ---- helpers ----

    /** FileProvider keeps its roots in a static cache; each test has new folders. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Reads the private static field by reflection; the cast below needs it to hold a Map.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static Intent fromSignIn(int link) throws Exception {
        // Grants all permissions and fixes the device id before the sign-in screen is built.
        grantAll();
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c01d3e4b786");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(link).performClick();
        // Idles so that the work posted by the click, including starting the next screen, runs
        // before the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted(signIn);
    }

    private static HomeActivity home(String mobile, String password) throws Exception {
        return open(signIn(mobile, password), HomeActivity.class);
    }

    private static <T extends Activity> T open(Intent intent, Class<T> screen) {
        // Fails before building anything when the intent targets another screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume; the idle then runs what those steps posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Taps a Home label as the user would and returns the screen it opens. */
    private static Intent tapLabel(HomeActivity home, String label) {
        RecyclerView list = home.findViewById(R.id.homeRecycleVw);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Binds a throwaway holder per position only to read its label, because the list may
            // not be laid out yet. The matching row is then tapped for real.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(holder, i);
            if (((TextView) holder.itemView.findViewById(R.id.txt)).getText().toString().equals(label)) {
                tapRow(list, i);
                return nextStarted(home);
            }
        }
        // A missing label fails the test rather than returning null.
        throw new AssertionError("no label " + label);
    }

    private static void tapRow(RecyclerView list, int position) {
        // The list has no size in a test, so it is scrolled, then measured and laid out at
        // 480x800. Without that, findViewHolderForAdapterPosition returns null and the click
        // throws.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the photo button, then plays the camera app: a real JPEG in the file it was given, and RESULT_OK. */
    private static void takePhoto(Activity activity, int button) throws Exception {
        activity.findViewById(button).performClick();
        answerCamera(activity);
    }

    private static void answerCamera(Activity activity) throws Exception {
        Intent[] camera = {null};
        // The one-element array lets the lambda hand back the intent it found.
        idleUntil("the camera", () -> (camera[0] = camera(activity)) != null);
        File newest = null;
        // A capture file stays empty until a picture is written, so the empty file is the pending
        // capture. With several, the last one listed wins; with none, opening the stream below
        // fails.
        for (File f : activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()) {
            if (f.length() == 0) newest = f;
        }
        // A real 320x240 JPEG lets the screen decode the photo as it would a camera picture.
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366AA);
        try (FileOutputStream out = new FileOutputStream(newest)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, so the screen must read the picture from its file; the idle
        // runs its result handling.
        shadowOf(activity).receiveResult(camera[0], Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next screen the activity opens (the camera's intent is passed over). */
    private static Intent nextScreen(Activity activity) {
        Intent[] found = {null};
        idleUntil("the next screen", () -> {
            // Drains the started-activity queue. Intents without a component, such as the implicit
            // camera intent, are dropped rather than kept.
            for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null) return (found[0] = i) != null;
            }
            return false;
        });
        return found[0];
    }

    /** The camera intent the screen started, or null. */
    private static Intent camera(Activity activity) {
        for (ShadowActivity.IntentForResult i; (i = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            // Each non-camera result request read here is consumed and lost.
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(i.intent.getAction())) return i.intent;
        }
        return null;
    }

    /** A reading and its bill kept offline in tblBillRead, as the offline reading flow stores them. */
    private static void keepReading(Activity context, String accountNo) throws Exception {
        JSONObject reading = new JSONObject();
        for (String key : ("MeterReaderID ConsumerID ACCOUNTNO MaximumDemand CurrentReadingKWH CurrentReadingKVAH Lat lng"
                + " photo BM BY CurrentMeterStatus BatteryLevel MobileStamp MeterNo premiseCode isMeterHeight meterLocation"
                + " isSealBroken isGlassDirty isOptical standard isDownload meterType meterPhase meterMake FeederNo DTRNo"
                + " PoleNo IsMeterByePass IsServiceCableCut IsMeterShunt MobileNo ReadRemarks").split(" ")) {
            // Every reading field gets the string 0, and the account number then replaces its own
            // entry.
            reading.put(key, "0");
        }
        reading.put("ACCOUNTNO", accountNo);
        JSONObject bill = new JSONObject();
        for (String key : ("TotalConsumptionKWH TotalConsumptionKVAH CurrentFC CurrentEC CurrentAEC CurrentFSA CurrentDP"
                + " CurrentVS CurrentPFS CurrentGC CurrentSR CurrentED CurrentMCG CurrentDPS NetBillPeriod BillBasis NetFC"
                + " NetEC NetAEC NetFSA NetED NetGC NetAmount PowerFactor DisconnectionAmount PostDisconnectionAmount"
                + " NetBillMonth FCRate ECRate AECRate FSARate GCRate EDRate CurrentBill RoundCF GrossAmount NetFPPCACharge"
                + " CurrentFPPCACharge FPPCARate CurrentFPPCARefund NetFPPCARefund SubsidyFC SubsidyEC SubsidyED"
                + " SubsidyFPPCACharge SubsidyFPPCARefund Subsidy").split(" ")) {
            bill.put(key, "0");
        }
        for (String key : new String[] {"CurrentReadingDate", "DueDate", "DisconnectionDueDate", "PostDisconnectionDate"}) {
            // The four date fields share one value, and every other bill field is 0.
            bill.put(key, "01/06/2025");
        }
        SearchModel model = new SearchModel();
        model.setAccountNo(accountNo);
        model.setBillMonth("6");
        model.setBillYear("2025");
        // The bill goes in under Data as a JSON string, alongside the reading, the model and the
        // string 0.
        new DBHandler(context).insertReadingGenerated(reading.toString(), model, "0",
                new JSONObject().put("Data", bill).toString());
    }
}
