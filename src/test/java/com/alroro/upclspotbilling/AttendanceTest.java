/*
 * Runs the attendance part of the app end to end under Robolectric, signed in as the seed's
 * supervisor. device() resets process-wide state before each test. dashboard() signs in and opens
 * the attendance dashboard, and photographAt() goes from a GPS fix through the camera request and
 * a written JPEG to the mark screen; submit() then confirms it. Waits go through idleUntil with
 * conditions on started intents, toasts, dialogs, list row counts or the local queue table, so a
 * test moves on only once the app's asynchronous work has produced that state.
 */
package com.alroro.upclspotbilling;

import static com.alroro.upclspotbilling.FlowSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.alroro.upclspotbilling.mActivity.HomeActivity;
import com.alroro.upclspotbilling.mAttendance.DashBoard;
import com.alroro.upclspotbilling.mAttendance.LogUtil;
import com.alroro.upclspotbilling.mAttendance.mActivity.ApplyLeave;
import com.alroro.upclspotbilling.mAttendance.mActivity.MarkAttendance;
import com.alroro.upclspotbilling.mAttendance.mActivity.ViewAttendance;
import com.alroro.upclspotbilling.mAttendance.mActivity.ViewLeave;
import com.alroro.upclspotbilling.mAttendance.mHelper.DataBaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import retrofit2.Retrofit;

/**
 * Every test starts from the device() setup and reaches its screens from a fresh sign-in, so no
 * screen state is carried from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {
    /** The supervisor's BaseLat/BaseLng in the seed, kept at sign-in. */
    private static final double BASE_LAT = 26.8520, BASE_LNG = 80.9480;

    /**
     * The device's part: Retrofit answering on the main thread as on Android's VM, WorkManager set up as
     * its manifest provider would, mock locations off, an empty gallery, and FileProvider's roots read
     * afresh for this test's folders.
     */
    @Before
    public void device() throws Exception {
        // Retrofit settles its platform from java.vm.name when the class is first used, so the
        // property reads Dalvik only for this one construction and is then put back for the rest
        // of the JVM.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        new Retrofit.Builder();
        System.setProperty("java.vm.name", vm);
        // sCache is a private static field, reached by reflection; if the library renamed it,
        // getDeclaredField would throw NoSuchFieldException and every test would fail in setup.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The delegate replaces the app's WorkManager instance; it is built with the app's process
        // name and a task executor wrapping the configuration's own, so queued work runs inside
        // the test.
        Configuration work = new Configuration.Builder().setDefaultProcessName(Application.getProcessName()).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app(), work, new WorkManagerTaskExecutor(work.getTaskExecutor())));
        // Written as "0" here; mockLocationsAreRefused overwrites it with "1" after this setup.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "0");
        // Registers Gallery under the media store authority, so queries the app makes there get
        // empty cursors.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    @Test
    public void supervisorMarksAttendanceNearTheOfficeAndSeesTheDay() throws Exception {
        // 0.0005 degree of latitude is about 55 meters north of the base point.
        MarkAttendance mark = photographAt(dashboard(), BASE_LAT + 0.0005, BASE_LNG);
        submit(mark);
        Intent next = awaitStarted(mark, ViewAttendance.class);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Attendance marked on"));
        assertTrue(mark.isFinishing());
        ViewAttendance view = Robolectric.buildActivity(ViewAttendance.class, next).setup().get();
        List<View> days = awaitRows(view.findViewById(R.id.attendanceList), 1);
        // The only row must be today's date in the dd/MM/yyyy form the list shows.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date()), text(days.get(0), R.id.date));
    }

    @Test
    public void theMarkedPhotoIsQueuedAndTheWorkerUploadsIt() throws Exception {
        // This offset is in longitude: at about 26.85 degrees north, 0.0005 degree is roughly 50
        // meters east.
        MarkAttendance mark = photographAt(dashboard(), BASE_LAT, BASE_LNG + 0.0005);
        // Without the permission the worker posts -10/-10 (with it, the fix comes from Play services).
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        submit(mark);
        awaitStarted(mark, ViewAttendance.class);
        // getAllData returns the queued row as ContentValues; a non-empty aid shows the mark was
        // stored for upload.
        ContentValues queued = new DataBaseHelper(app()).getAllData();
        assertFalse(queued.getAsString("aid").isEmpty());
        // The photo path is taken before the worker runs, because the check below expects the
        // upload to remove the file.
        File photo = new File(queued.getAsString("image"));
        // The test treats status "2" on the queued row as the finished upload; a new
        // DataBaseHelper reads the table on each poll.
        idleUntil("the worker's upload", () -> "2".equals(new DataBaseHelper(app()).getAllData().getAsString("status")));
        assertFalse(photo.exists());
        File log = new File(app().getExternalFilesDir(null), LogUtil.getFileName());
        // The log lives in the app's external files folder under LogUtil's file name; read() gives
        // an empty string while it cannot be read, so the poll keeps waiting.
        idleUntil("the position sent", () -> read(log).contains("LW: upload location Location saved., -10, -10"));
    }

    @Test
    public void markingFarFromTheOfficeAsksFirst() throws Exception {
        MarkAttendance mark = photographAt(dashboard(), BASE_LAT + 0.01, BASE_LNG);
        submit(mark);
        Dialog ask = awaitAlert();
        // 0.01 degree of latitude is about 1112 meters, so the pattern allows any distance from
        // 1100 up to just under 1200 meters.
        assertTrue(dialogMessage(ask).matches("You are 11\\d\\d\\.\\d+meters away from your base location\\..*"));
        // Declining keeps the mark screen open; the second submit asks again, and accepting it
        // lets the screen go on to the attendance view.
        press(ask, Dialog.BUTTON_NEGATIVE);
        assertFalse(mark.isFinishing());
        submit(mark);
        press(awaitAlert(), Dialog.BUTTON_POSITIVE);
        awaitStarted(mark, ViewAttendance.class);
        assertTrue(mark.isFinishing());
    }

    @Test
    public void aFixAtZeroIsNoFix() throws Exception {
        DashBoard board = dashboard();
        // The fix has accuracy and times set like any other, so only its 0,0 coordinates make it
        // unusable.
        fixAt(0.0, 0.0);
        board.findViewById(R.id.markAttendance).performClick();
        idleUntil("the refusal", () -> "Unable to fetch location, Please try after sometime.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(board).getNextStartedActivityForResult());
    }

    @Test
    public void mockLocationsAreRefused() throws Exception {
        DashBoard board = dashboard();
        // Set after device() wrote "0", so only this test runs with mock locations allowed.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, "1");
        fixAt(BASE_LAT, BASE_LNG);
        board.findViewById(R.id.markAttendance).performClick();
        idleUntil("the refusal", () -> "Please disable your Mock Location and try again".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(board).getNextStartedActivityForResult());
    }

    @Test
    public void anOutdatedAppIsAskedToUpdate() throws Exception {
        // Lowers the installed package's versionCode to 105 in the shadow package manager before
        // sign-in, so the dashboard sees that version when Mark Attendance is tapped.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 105;
        DashBoard board = dashboard();
        board.findViewById(R.id.markAttendance).performClick();
        Dialog update = awaitAlert();
        assertEquals("Please update the app.", dialogMessage(update));
        assertNull(shadowOf(board).getNextStartedActivityForResult());
    }

    @Test
    public void attendanceOfTwoDaysIsListed() throws Exception {
        DashBoard board = dashboard();
        board.findViewById(R.id.viewAttendance).performClick();
        ViewAttendance view = Robolectric.buildActivity(ViewAttendance.class, nextStarted(board)).setup().get();
        // Waits until no progress dialog is showing, so the screen's first load of today has
        // finished before the January range is set and a second load starts.
        idleUntil("today's attendance", () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                || !ShadowDialog.getLatestDialog().isShowing());
        range(view, "01/01/2025", "31/01/2025");
        view.findViewById(R.id.btnShow).performClick();
        List<View> days = awaitRows(view.findViewById(R.id.attendanceList), 2);
        // The first row is 6 January; its date, in and out times and approval text are joined with
        // spaces to match one string.
        assertEquals("06/01/2025 09:02:10 17:45:05 Approved", text(days.get(0), R.id.date) + " " + text(days.get(0), R.id.inTime)
                + " " + text(days.get(0), R.id.outTime) + " " + text(days.get(0), R.id.approveStatus));
        assertEquals("Pending (marked away from base)", text(days.get(1), R.id.approveStatus));
    }

    @Test
    public void anAppliedLeaveIsListedWithTheOthers() throws Exception {
        DashBoard board = dashboard();
        board.findViewById(R.id.applyLeave).performClick();
        ApplyLeave apply = Robolectric.buildActivity(ApplyLeave.class, nextStarted(board)).setup().get();
        range(apply, "20/01/2025", "21/01/2025");
        ((TextView) apply.findViewById(R.id.reasonEdVw)).setText("Casual Leave");
        apply.findViewById(R.id.btnApply).performClick();
        idleUntil("the leave", apply::isFinishing);
        assertEquals("Leave applied from 20/01/2025 to 21/01/2025.", ShadowToast.getTextOfLatestToast());

        board.findViewById(R.id.viewLeave).performClick();
        ViewLeave view = Robolectric.buildActivity(ViewLeave.class, nextStarted(board)).setup().get();
        range(view, "01/01/2025", "31/01/2025");
        view.findViewById(R.id.btnShow).performClick();
        // Three January leaves are expected, with the newly applied one second and still pending.
        List<View> leaves = awaitRows(view.findViewById(R.id.leaveList), 3);
        assertEquals("Approved", text(leaves.get(0), R.id.status));
        assertEquals("20/01/2025 Pending Sunita Supervisor", text(leaves.get(1), R.id.fromDate) + " "
                + text(leaves.get(1), R.id.status) + " " + text(leaves.get(1), R.id.empName));
        assertEquals("Rejected", text(leaves.get(2), R.id.status));
    }

    @Test
    public void anOverlappingLeaveIsRefusedAndTheScreenStays() throws Exception {
        DashBoard board = dashboard();
        board.findViewById(R.id.applyLeave).performClick();
        ApplyLeave apply = Robolectric.buildActivity(ApplyLeave.class, nextStarted(board)).setup().get();
        // 14 to 15 January shares the 14th with a leave already applied for 13 to 14 January, so
        // the app refuses with an alert and does not finish.
        range(apply, "14/01/2025", "15/01/2025");
        ((TextView) apply.findViewById(R.id.reasonEdVw)).setText("Casual Leave");
        apply.findViewById(R.id.btnApply).performClick();
        assertEquals("A leave from 13/01/2025 to 14/01/2025 is already applied.", dialogMessage(awaitAlert()));
        assertFalse(apply.isFinishing());
    }

    @Test
    public void theLogIsMailedWithTheUserId() throws Exception {
        DashBoard board = dashboard();
        board.findViewById(R.id.markAttendance).performClick();
        board.findViewById(R.id.btnSubmitLog).performClick();
        // The started intent carries the mail intent as its EXTRA_INTENT extra, as a chooser does.
        Intent mail = nextStarted(board).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(2, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
        // The lookahead allows no newline after the split point, so only the last newline splits:
        // body[0] is the Base64 log and body[1] the final line, here the user id 110.
        String[] body = mail.getStringExtra(Intent.EXTRA_TEXT).split("\n(?=[^\n]*$)");
        assertEquals("110", body[1]);
        // Tapping Mark Attendance first is what puts that entry in the decoded log.
        assertTrue(new String(Base64.decode(body[0], Base64.DEFAULT), "UTF-8").contains("Mark Attendance Clicked."));
    }

    /** Signs in as the supervisor and opens "Attendance Dashboard" from Home. */
    private static DashBoard dashboard() throws Exception {
        HomeActivity home = startAs(SUPERVISOR, SUPERVISOR_PASSWORD, HomeActivity.class);
        RecyclerView menu = home.findViewById(R.id.homeRecycleVw);
        for (View row : rows(menu)) {
            // Every row is checked and each one labelled "Attendance Dashboard" is clicked;
            // nextStarted then takes what the click started.
            if (text(row, R.id.txt).equals("Attendance Dashboard")) row.performClick();
        }
        DashBoard board = Robolectric.buildActivity(DashBoard.class, nextStarted(home)).setup().get();
        // The empty loop drains the for-result starts recorded so far, so later null checks on
        // getNextStartedActivityForResult() see only what happens after this point.
        while (shadowOf(board).getNextStartedActivityForResult() != null) {
            // the screens started so far, recorded for every activity alike
        }
        return board;
    }

    /** The device's GPS reports a fix. */
    private static void fixAt(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // Accuracy of 5 meters and current wall and elapsed times make the fix recent rather than
        // timed at zero.
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The shadow location manager hands the fix to the app's location requests.
        shadowOf(app().getSystemService(LocationManager.class)).simulateLocation(fix);
    }

    /** Mark Attendance at a fix: the camera takes a photo, and the screen the dashboard opens with it. */
    private static MarkAttendance photographAt(DashBoard board, double lat, double lng) throws Exception {
        fixAt(lat, lng);
        board.findViewById(R.id.markAttendance).performClick();
        // peek leaves the recorded start in place for the get just below.
        idleUntil("the camera", () -> shadowOf(board).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult camera = shadowOf(board).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The app created its capture file in the pictures folder before starting the camera; the
        // last listed file is taken as that one and gets a blank 640 by 480 JPEG, as a camera
        // would write.
        File[] taken = app().getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", taken[taken.length - 1]);
        // The result has no data intent, so the app must find the photo through the file it made.
        shadowOf(board).receiveResult(camera.intent, Activity.RESULT_OK, null);
        MarkAttendance mark = Robolectric.buildActivity(MarkAttendance.class, awaitStarted(board, MarkAttendance.class)).setup().get();
        // encodeImg is a public field on the mark screen; once it is set the photo has been
        // processed and the screen can be submitted.
        idleUntil("the stamped photo", () -> mark.encodeImg != null);
        return mark;
    }

    /** The tick, a while after the screen opened (the screen ignores taps within a second). */
    private static void submit(MarkAttendance mark) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The tick is a menu item, so it is clicked through the activity's shadow rather than a
        // view.
        shadowOf(mark).clickMenuItem(R.id.btnSubmit);
    }

    /** Waits for the program to open a screen of that class (the camera's start is recorded alike: skipped). */
    private static Intent awaitStarted(Activity from, Class<?> screen) {
        // A one-element array lets the lambda keep the match between polls.
        Intent[] found = new Intent[1];
        idleUntil(screen.getSimpleName(), () -> {
            // Each poll consumes started intents until one names the wanted class; intents for
            // other screens are dropped for good, and intents started after the match stay queued.
            for (Intent next; found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void range(Activity screen, String from, String to) {
        ((TextView) screen.findViewById(R.id.fromDateEdVw)).setText(from);
        ((TextView) screen.findViewById(R.id.toDateEdVw)).setText(to);
    }

    private static List<View> awaitRows(RecyclerView list, int count) {
        // The count must match exactly, so more or fewer rows keep the wait going.
        idleUntil(count + " rows", () -> list.getAdapter().getItemCount() == count);
        return rows(list);
    }

    /** The list's rows, laid out on a screen tall enough for all of them. */
    private static List<View> rows(RecyclerView list) {
        // RecyclerView only creates children for rows that fit, so the 20000 pixel height lets
        // every row exist as a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (IOException e) {
            // A missing or unreadable file reads as empty, so a caller's poll keeps waiting
            // instead of failing.
            return "";
        }
    }

    private static String text(View row, int id) {
        // Throws if the row has no view with that id or it is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The device's gallery, empty: the camera wrote only to the app's own file. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // An empty cursor with the requested columns, so a gallery query finds no images.
            return new MatrixCursor(projection);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are accepted and ignored: inserts return null and deletes and updates report
            // no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
