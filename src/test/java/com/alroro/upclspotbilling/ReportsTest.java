/*
 * Opens each report, MIS, input-exception and team-management screen from Home against the server
 * and checks the rows the seeded data produces. It then checks the refusals, filters and offline
 * queueing those screens rest on. Most tests reach a filter screen with entry, set month and year
 * through november or choose, and press search. search builds the started activity through next
 * and waits for its RecyclerView rows. next stores every screen it builds in the static
 * lastStarted, which tests read to drill into a report, and resets shadow dialogs so awaitAlert
 * and getLatestDialog see only the new screen's dialogs.
 */
package com.alroro.upclspotbilling;

import static com.alroro.upclspotbilling.FlowSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.mActivity.HomeActivity;
import com.alroro.upclspotbilling.mDB.DBHandler;
import com.alroro.upclspotbilling.mReports.MapsActivity;
import com.alroro.upclspotbilling.mReports.mMain.Report_and_MIS_List;
import com.alroro.upclspotbilling.mReports.mModel.TrackMRModel;
import com.google.android.gms.maps.SupportMapFragment;

import fr.ganfra.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Every entry of the Reports, MIS, Input Exception and Team Management menus and the consumer mobile
 * update, each from Home as the circle officer (or a supervisor) against the stand-in server, whose
 * seed holds November 2026 readings; then the rules and error paths they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * Sign-in number and password of the circle officer, the role every report menu here is opened
     * as, except the mobile-update tests, which sign in as the supervisor.
     */
    private static final String CIRCLE = "9000000005", CIRCLE_PASSWORD = "circle123";

    @Test
    public void homeOpensTheFourReportMenus() throws Exception {
        // One sign-in serves all four menus, because open starts each menu screen from the same
        // Home without closing it.
        HomeActivity home = startAs(CIRCLE, CIRCLE_PASSWORD, HomeActivity.class);
        String[][] menus = {{"Reports", "report", "Division wise Billing Progress"}, {"MIS", "mis", "Billing Efficiency"},
                {"Input Exception", "exception", "Zero MF"}, {"Team Management", "teamManage", "View Attrition"}};
        for (String[] menu : menus) {
            Activity list = open(home, R.id.homeRecycleVw, menu[0]);
            // Each menu screen is the same list activity told apart by its "flag" extra; the first
            // row label confirms the list it filled for that flag.
            assertEquals(menu[1], list.getIntent().getStringExtra("flag"));
            assertEquals(menu[2], text(rows(list).get(0), R.id.txt));
        }
    }

    @Test
    public void divisionWiseBillingProgressOpensAGroupsBooks() throws Exception {
        Activity filter = entry("Reports", "Division wise Billing Progress");
        choose(filter, R.id.spType, "Division");
        november(filter);
        View division = search(filter).get(0);
        assertEquals("City Division I", text(division, R.id.txtofficeName));
        assertEquals("7", text(division, R.id.txtNoOfConsumers));
        assertEquals("1", text(division, R.id.txtPending));
        // The detail tap fills a nested group list inside the division row itself, not a new
        // screen, so the rows are awaited on that inner RecyclerView.
        division.findViewById(R.id.detailItem).performClick();
        // Index 1 takes the second group, whose book list is then opened in the same nested way.
        View group = awaitRows(division.findViewById(R.id.rvGroupList)).get(1);
        assertEquals("G2", text(group, R.id.txtGroupCode));
        group.findViewById(R.id.detailItem).performClick();
        List<View> books = awaitRows(group.findViewById(R.id.rvBookList));
        assertEquals("B201", text(books.get(0), R.id.txtBookNo));
        assertEquals("B202", text(books.get(1), R.id.txtBookNo));
    }

    @Test
    public void subDivisionBillingProgressOpensItsMeterReaders() throws Exception {
        Activity filter = entry("Reports", "Division wise Billing Progress");
        choose(filter, R.id.spType, "Sub Division");
        november(filter);
        View market = search(filter).get(0);
        assertEquals("Market Subdivision", text(market, R.id.txtofficeName));
        market.findViewById(R.id.viewMr).performClick();
        // The reader list is started from the report screen, which search stored in lastStarted,
        // not from the filter.
        List<View> readers = awaitRows(next(lastStarted));
        assertEquals(2, readers.size());
        assertEquals("Ravi Reader", text(readers.get(0), R.id.txtMRName));
    }

    @Test
    public void meterReaderWiseExceptionCountsEachReadersStatuses() throws Exception {
        Activity filter = entry("Reports", "Meter Reader wise Exception");
        choose(filter, R.id.sp_division, "City Division I");
        november(filter);
        // The date range covers days 1 to 30 of the chosen month, so every reading in that month
        // is counted.
        pickDate(filter, R.id.fromDate, 1);
        pickDate(filter, R.id.toDate, 30);
        List<View> readers = search(filter);
        // Three readers come back for the division; the first and third rows carry different
        // status counts, so the columns are checked against both.
        assertEquals(3, readers.size());
        assertEquals("Ravi Reader", text(readers.get(0), R.id.txtMRName));
        assertEquals("1", text(readers.get(0), R.id.txtMU));
        assertEquals("1", text(readers.get(0), R.id.txtRDF));
        assertEquals("Kamal Reader", text(readers.get(2), R.id.txtMRName));
        assertEquals("1", text(readers.get(2), R.id.txtNR));
    }

    @Test
    public void divisionWiseExceptionsOpenTheBooksExceptionConsumers() throws Exception {
        Activity filter = entry("Reports", "Division wise Exceptions");
        november(filter);
        ((EditText) filter.findViewById(R.id.txtBookNo)).setText("B101");
        View row = search(filter).get(0);
        assertEquals("G1", text(row, R.id.txtGroupCode));
        assertEquals("1", text(row, R.id.txtMU));
        row.findViewById(R.id.viewMr).performClick();
        // The consumers are started from the report screen held in lastStarted, and the assertions
        // pin how many of them come back.
        List<View> consumers = awaitRows(next(lastStarted));
        assertEquals(2, consumers.size());
        assertEquals("Beena Devi", text(consumers.get(0), R.id.txtName));
    }

    @Test
    public void divisionWiseExceptionsDetailListsTheDivisionsExceptions() throws Exception {
        Activity filter = entry("Reports", "Division wise Exceptions detail");
        choose(filter, R.id.sp_division, "City Division I");
        november(filter);
        List<View> consumers = search(filter);
        // The detail list is flat, one row per exception consumer of the division, so index 4 is
        // the fifth of six.
        assertEquals(6, consumers.size());
        assertEquals("Farhan Ali", text(consumers.get(4), R.id.txtName));
    }

    @Test
    public void supervisorWisePhotoCheckingOpensTheSupervisorsReaders() throws Exception {
        Activity filter = entry("Reports", "Supervisor wise Photo Checking");
        november(filter);
        pickDate(filter, R.id.fromDate, 1);
        pickDate(filter, R.id.toDate, 30);
        List<View> supervisors = search(filter);
        // Kept because the drill-down below replaces lastStarted, while the second supervisor's
        // drill-down has to be started again from this report screen.
        Activity list = lastStarted;
        View supervisor = supervisors.get(0);
        assertEquals("Sunita Supervisor", text(supervisor, R.id.txtSupervisorName));
        assertEquals("3", text(supervisor, R.id.txtImagesApproved));
        supervisor.findViewById(R.id.viewMr).performClick();
        Activity readers = next(lastStarted);
        // The drill-down gets the supervisor's id through its intent rather than looking it up
        // again.
        assertEquals("110", readers.getIntent().getStringExtra("supervisorId"));
        assertEquals("Ravi Reader", text(awaitRows(readers).get(0), R.id.txtMRName));
        // Suresh's readers are in two divisions: his row counts those of his own, the ones his drill-down lists.
        View suresh = supervisors.get(1);
        assertEquals("1", text(suresh, R.id.txtNoOfConsumerBilled));
        suresh.findViewById(R.id.viewMr).performClick();
        // Started from the kept report screen, because next(lastStarted) would now point at the
        // first supervisor's reader list.
        List<View> his = awaitRows(next(list));
        assertEquals(1, his.size());
        assertEquals("1", text(his.get(0), R.id.txtNoOfConsumerBilled));
    }

    @Test
    public void meterReaderWisePhotoCheckingShowsTheServedPhotos() throws Exception {
        Activity filter = entry("Reports", "Meter Reader wise Photo Checking");
        choose(filter, R.id.sp_division, "City Division I");
        november(filter);
        pickDate(filter, R.id.fromDate, 1);
        pickDate(filter, R.id.toDate, 30);
        View ravi = search(filter).get(0);
        // The disapproved count is the tap target below, so the photo list it opens should hold
        // those disapproved photos.
        assertEquals("2", text(ravi, R.id.txtImagesDissaproved));
        ravi.findViewById(R.id.llDisapp).performClick();
        View photo = awaitRows(next(lastStarted)).get(0);
        assertEquals("11010100002", text(photo, R.id.txtAccountNo));
        ImageView image = photo.findViewById(R.id.imgPath);
        // The row's image loads asynchronously from the served URL, so the test waits until a
        // drawable is set, not just for the row.
        idleUntil("the photo from the stand-in", () -> image.getDrawable() != null);
    }

    @Test
    public void billingEfficiencyShowsAnOfficesMonths() throws Exception {
        Activity filter = entry("MIS", "Billing Efficiency");
        // Billing Efficiency filters by year only, and its button is btnView, so search cannot be
        // used here.
        choose(filter, R.id.sp_Year, "2026");
        filter.findViewById(R.id.btnView).performClick();
        View office = awaitRows(next(filter)).get(0);
        office.findViewById(R.id.viewMore).performClick();
        // The viewMore tap expands the office row in place, and the month rows sit in a plain
        // LinearLayout instead of a list.
        assertEquals(View.VISIBLE, office.findViewById(R.id.mainLayout).getVisibility());
        LinearLayout months = office.findViewById(R.id.detailLayout);
        // The index follows the month order the row lays out, and the "Nov" label check guards it
        // if that order changes.
        View november = months.getChildAt(7);
        assertEquals("Nov", text(november, R.id.monthTxtVw));
        assertEquals("7", text(november, R.id.totalTxtVw));
        // The percentage works out as 6 billed of 7 consumers: 6 / 7 = 0.857142…, shown to two
        // decimals as 85.71.
        assertEquals("85.71", text(november, R.id.percTxtVw));
    }

    @Test
    public void advisableConsumersCountTheDefectiveMeters() throws Exception {
        Activity screen = entry("MIS", "Advisable Consumers");
        november(screen);
        screen.findViewById(R.id.btnSearch).performClick();
        // Index 2 is the third division, the one holding the defective meter that makes a consumer
        // advisable.
        View rural = awaitRows(screen).get(2);
        assertEquals("Rural Division", text(rural, R.id.txtOfficeName));
        assertEquals("1", text(rural, R.id.txtMB));
        assertEquals("1", text(rural, R.id.txtTotalAdvisable));
    }

    @Test
    public void cdfAnalysisFollowsTheReadingAfterTheClosedDoor() throws Exception {
        Activity screen = entry("MIS", "CDF Analysis");
        // The closed-door reading is in the month before, so the row shows its reading (4000)
        // beside the following month's (4100).
        choose(screen, R.id.sp_Month, "Oct");
        choose(screen, R.id.sp_Year, "2026");
        screen.findViewById(R.id.btnSearch).performClick();
        View row = awaitRows(screen).get(0);
        assertEquals("11010200004", text(row, R.id.txtAccountNo));
        assertEquals("4000", text(row, R.id.txtFR));
        assertEquals("4100", text(row, R.id.txtNextFR));
    }

    @Test
    public void mechanicalMetersOpenTheMonthsMechanicalReadings() throws Exception {
        Activity filter = entry("MIS", "Mechanical Meters");
        november(filter);
        List<View> divisions = search(filter);
        // The division list ends with a Total row at index 3, whose detail card is hidden because
        // a total has no single division to open.
        assertEquals("Total", text(divisions.get(3), R.id.txtDivisionName));
        assertEquals(View.GONE, divisions.get(3).findViewById(R.id.cardView).getVisibility());
        divisions.get(0).findViewById(R.id.viewDatail).performClick();
        List<View> meters = awaitRows(next(filter));
        assertEquals(2, meters.size());
        assertEquals("Arun Kumar", text(meters.get(0), R.id.txtName));
    }

    @Test
    public void defectiveMetersOpenTheirConsumers() throws Exception {
        List<View> divisions = misList("Defective Meters");
        View total = divisions.get(3);
        assertEquals("Total", text(total, R.id.txtDivisionName));
        assertEquals("3", text(total, R.id.txtTotalDefective));
        View first = divisions.get(0);
        first.findViewById(R.id.txtViewDetail).performClick();
        List<View> meters = awaitRows(next(lastStarted));
        // The detail list must hold as many meters as the division row counted, so the count and
        // the list come from the same data.
        assertEquals(text(first, R.id.txtTotalDefective), String.valueOf(meters.size()));
        assertEquals("Display blank", text(meters.get(0), R.id.txtReadRemarks));
    }

    @Test
    public void consumersNotLedgerizedOpenTheDivisionsConsumers() throws Exception {
        View division = misList("Consumer not Ledgerized").get(0);
        assertEquals("2", text(division, R.id.txtTotalCount));
        division.findViewById(R.id.txtViewDetail).performClick();
        List<View> consumers = awaitRows(next(lastStarted));
        assertEquals(2, consumers.size());
        assertEquals("Deepak Verma", text(consumers.get(0), R.id.txtName));
    }

    @Test
    public void consumersNotTraceableOpenTheDivisionsConsumers() throws Exception {
        View division = misList("Consumers Not Traceable").get(1);
        assertEquals("2", text(division, R.id.txtThisMonthANT));
        division.findViewById(R.id.viewDetail).performClick();
        assertEquals("Harish Chand", text(awaitRows(next(lastStarted)).get(0), R.id.txtName));
    }

    @Test
    public void inputExceptionsListTheConsumersOfEachRule() throws Exception {
        Activity menu = menu("Input Exception");
        String[][] cases = {{"Zero MF", "11010100002"}, {"Zero Sanctioned Load", "11010100003"},
                {"Zero Average Units", "11010100003"}, {"Invalid Tariff Code", "11010200004"},
                {"Invalid Tariff Sub Code", "11010200005"}};
        for (String[] c : cases) {
            Activity filter = open(menu, R.id.recyclerView, c[0]);
            november(filter);
            // The rule name is the assertion message, so a failure names which input exception
            // returned the wrong first account.
            assertEquals(c[0], c[1], text(search(filter).get(0), R.id.txtAccountNo));
        }
    }

    @Test
    public void pdcoAndNewConsumersListTheMonthsConsumers() throws Exception {
        Activity menu = menu("Input Exception");
        String[][] cases = {{"PDCO Consumers", "Farhan Ali"}, {"New Consumers", "Esha Gupta"}};
        for (String[] c : cases) {
            Activity filter = open(menu, R.id.recyclerView, c[0]);
            november(filter);
            assertEquals(c[0], c[1], text(search(filter).get(0), R.id.txtName));
        }
    }

    @Test
    public void viewAttritionOpensTheDivisionsMeterReaders() throws Exception {
        Activity screen = entry("Team Management", "View Attrition");
        november(screen);
        screen.findViewById(R.id.btnSearch).performClick();
        View division = awaitRows(screen).get(0);
        assertEquals("1", text(division, R.id.txtAbsent));
        division.findViewById(R.id.txtViewDetails).performClick();
        // Index 2 is the third reader, the one seeded as absent, matching the one absence counted
        // on the division row.
        View kamal = awaitRows(next(screen)).get(2);
        assertEquals("Kamal Reader", text(kamal, R.id.txtMrName));
        assertEquals("Absent", text(kamal, R.id.txtStatus));
    }

    @Test
    public void connectionDetailsShowTheLatestTwoReadings() throws Exception {
        Activity screen = entry("Team Management", "Connection Details");
        ((EditText) screen.findViewById(R.id.accountEdtVw)).setText("11010100002");
        screen.findViewById(R.id.doneImgVw).performClick();
        // The connection screen fills a hidden detail block in place instead of starting a screen,
        // so visibility is the sign the reply was applied.
        idleUntil("the connection", () -> screen.findViewById(R.id.detailItem).getVisibility() == View.VISIBLE);
        assertEquals("850", text(screen, R.id.txtPreviousReadingKWH));
        assertEquals("MU", text(screen, R.id.txtMeterStatus));
        assertEquals("Ravi Reader", text(screen, R.id.txtMRName));
    }

    @Test
    public void trackMeterReaderHandsHisPointsToTheMap() throws Exception {
        Activity filter = entry("Team Management", "Track Meter Reader");
        choose(filter, R.id.sp_division, "City Division I");
        choose(filter, R.id.sp_MR, "Ravi Reader");
        pickDate(filter, R.id.fromDate, 1);
        pickDate(filter, R.id.toDate, 30);
        filter.findViewById(R.id.btnSearch).performClick();
        // Peeking leaves the started intent in place, so nextStarted can still take it once the
        // map request is seen.
        idleUntil("the map", () -> shadowOf(filter).peekNextStartedActivity() != null);
        Intent intent = nextStarted(filter);
        // The points travel to the map as one serializable model whose account numbers are joined
        // by commas in visit order.
        TrackMRModel track = (TrackMRModel) intent.getSerializableExtra("data");
        assertEquals("11010100001,11010100002,11010200005,11010100012", track.getAccountNumber());
        // MapsActivity is built straight from the captured intent, because next would reset
        // dialogs and the map fragment is all that is checked.
        FragmentActivity map = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        assertTrue(map.getSupportFragmentManager().findFragmentById(R.id.map) instanceof SupportMapFragment);
    }

    @Test
    public void updateMobileKeepsTheNewNumberOnTheServer() throws Exception {
        HomeActivity home = startAs(SUPERVISOR, SUPERVISOR_PASSWORD, HomeActivity.class);
        Activity update = mobileOf(open(home, R.id.homeRecycleVw, "Update Consumer Mobile No."), "11010100001");
        assertEquals("Arun Kumar", update.getIntent().getStringExtra("name"));
        ((EditText) update.findViewById(R.id.txtMobileNo)).setText("9876501234");
        update.findViewById(R.id.doneImgVw).performClick();
        // Confirms that the server accepted the change before the same account is searched again.
        assertEquals("Mobile No. updated successfully.", dialogMessage(awaitAlert()));
        Activity again = mobileOf(open(home, R.id.homeRecycleVw, "Update Consumer Mobile No."), "11010100001");
        // The new number can only be read back from the server's data, which the search passes to
        // the update screen as its "mobile" extra.
        assertEquals("9876501234", again.getIntent().getStringExtra("mobile"));
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void offlineMobileUpdateIsQueuedAndUploadedFromHome() throws Exception {
        HomeActivity home = startAs(SUPERVISOR, SUPERVISOR_PASSWORD, HomeActivity.class);
        SQLiteDatabase db = new DBHandler(home).getWritableDatabase();
        // A local consumer row with Status '1' is needed because the offline search reads
        // tblConsumer instead of the server.
        db.execSQL("INSERT INTO tblConsumer(AccountNo, Name, Address1, MobileNo, Status) VALUES(?, ?, ?, ?, '1')",
                new Object[] {"11010100003", "Chetan Singh", "3 Bazaar Lane", "9811100003"});
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved before being cleared, so it can be restored later to let the
        // queued update upload.
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        Activity search = open(home, R.id.homeRecycleVw, "Update Consumer Mobile No.");
        ((EditText) search.findViewById(R.id.accountEdtVw)).setText("11010100099");
        search.findViewById(R.id.doneImgVw).performClick();
        // The app's own wording, including its spelling, for an account missing from the local
        // table.
        assertEquals("Acoount does not exists", dialogMessage(awaitAlert()));
        Activity update = mobileOf(search, "11010100003");
        ((EditText) update.findViewById(R.id.txtMobileNo)).setText("9876505678");
        update.findViewById(R.id.doneImgVw).performClick();
        assertEquals("Data Saved Successfully", dialogMessage(awaitAlert()));
        // Offline, the save goes into tblMobileUpdate instead of to the server, one row per
        // update.
        assertEquals(1, queued(home));
        shadowOf(network).setActiveNetworkInfo(connected);
        // A fresh Home is built after the network returns, and the test relies on its startup to
        // upload and then delete the queued row.
        HomeActivity later = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idleUntil("the queued upload", () -> queued(later) == 0);
        Activity again = mobileOf(open(later, R.id.homeRecycleVw, "Update Consumer Mobile No."), "11010100003");
        assertEquals("9876505678", again.getIntent().getStringExtra("mobile"));
    }

    @Test
    public void aFilterWithoutAMonthOpensNothing() throws Exception {
        Activity filter = entry("MIS", "Defective Meters");
        filter.findViewById(R.id.btnSearch).performClick();
        assertEquals("Please Select Month", dialogMessage(awaitAlert()));
        // Nothing is started, so the month check stops the search before any report screen opens.
        assertNull(shadowOf(filter).getNextStartedActivity());
    }

    @Test
    public void aFromDateAfterTheToDateIsRefused() throws Exception {
        Activity filter = entry("Reports", "Meter Reader wise Exception");
        choose(filter, R.id.sp_division, "City Division I");
        november(filter);
        pickDate(filter, R.id.fromDate, 20);
        // The from date falls after the to date, so the range check refuses the search.
        pickDate(filter, R.id.toDate, 10);
        filter.findViewById(R.id.btnSearch).performClick();
        assertEquals("To Date should be greater than or equal to From Date !", dialogMessage(awaitAlert()));
        assertNull(shadowOf(filter).getNextStartedActivity());
    }

    @Test
    public void searchingTheMechanicalDivisionsFiltersThem() throws Exception {
        Activity filter = entry("MIS", "Mechanical Meters");
        november(filter);
        search(filter);
        Activity list = lastStarted;
        // The Search view opens the list's filter field, which then filters the rows already
        // shown.
        list.findViewById(R.id.Search).performClick();
        ((EditText) list.findViewById(R.id.edtText)).setText("rural");
        List<View> found = rows(list);
        assertEquals(1, found.size());
        assertEquals("2101", text(found.get(0), R.id.txtDivisionCode));
    }

    @Test
    public void searchingTheDivisionExceptionsKeepsMonthAndYearApart() throws Exception {
        Activity filter = entry("Reports", "Division wise Exceptions");
        november(filter);
        ((EditText) filter.findViewById(R.id.txtBookNo)).setText("B101");
        search(filter);
        Activity report = lastStarted;
        EditText query = report.findViewById(R.id.edtText);
        query.setText("no such row");
        // A query matching nothing leaves no rows, and a later query must bring matching rows
        // back.
        assertEquals(0, rows(report).size());
        query.setText("city");
        rows(report).get(0).findViewById(R.id.viewMr).performClick();
        Intent detail = nextStarted(report);
        // Month and year reach the detail as separate extras, "11" and "2026", even after the list
        // has been filtered.
        assertEquals("11", detail.getStringExtra("month"));
        assertEquals("2026", detail.getStringExtra("year"));
    }

    @Test
    public void searchingTheDefectiveMetersFiltersThem() throws Exception {
        misList("Defective Meters");
        Activity report = lastStarted;
        ((EditText) report.findViewById(R.id.edtText)).setText("city division ii");
        List<View> found = rows(report);
        assertEquals(1, found.size());
        assertEquals("1102", text(found.get(0), R.id.txtDivisionCode));
    }

    @Test
    public void theServersRefusalIsShownAndClosesTheList() throws Exception {
        Activity filter = entry("Input Exception", "New Consumers");
        november(filter);
        ((EditText) filter.findViewById(R.id.txtGroupCode)).setText("G1");
        filter.findViewById(R.id.btnSearch).performClick();
        // The list screen opens before the server answers, so the refusal is shown over it.
        Activity list = next(filter);
        Dialog refusal = awaitAlert();
        assertEquals("No consumer found with this exception.", dialogMessage(refusal));
        press(refusal, Dialog.BUTTON_POSITIVE);
        // Confirming the refusal finishes the list, so the user goes back to the filter instead of
        // an empty report.
        assertTrue(list.isFinishing());
    }

    @Test
    public void anUnknownConnectionIsRefused() throws Exception {
        Activity screen = entry("Team Management", "Connection Details");
        ((EditText) screen.findViewById(R.id.accountEdtVw)).setText("999");
        screen.findViewById(R.id.doneImgVw).performClick();
        assertEquals("No consumer found with account no. 999.", dialogMessage(awaitAlert()));
        // The detail block stays hidden, so no fields from an earlier consumer are left showing.
        assertEquals(View.GONE, screen.findViewById(R.id.detailItem).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    private static Activity lastStarted;

    /** Signs in as the circle officer and opens a Home entry's report menu. */
    private static Activity menu(String homeLabel) throws Exception {
        // Each call signs in again and builds a new Home, so menu screens from different calls
        // never share state.
        HomeActivity home = startAs(CIRCLE, CIRCLE_PASSWORD, HomeActivity.class);
        return open(home, R.id.homeRecycleVw, homeLabel);
    }

    /** The screen a report menu entry opens, reached from Home. */
    private static Activity entry(String homeLabel, String entry) throws Exception {
        // The report menus list their entries in R.id.recyclerView, while Home uses
        // R.id.homeRecycleVw.
        return open(menu(homeLabel), R.id.recyclerView, entry);
    }

    /** An MIS division list (defective, not ledgerized, not traceable) for November 2026, all divisions. */
    private static List<View> misList(String entry) throws Exception {
        // The three MIS division lists share the filter and the month, and differ only in the
        // entry chosen.
        Activity filter = entry("MIS", entry);
        november(filter);
        return search(filter);
    }

    /** Taps the row labelled so in a list and returns the screen the tap opens. */
    private static Activity open(Activity from, int listId, String label) throws Exception {
        // Labels are matched exactly against each row's R.id.txt; the first match is tapped and
        // its started screen is returned.
        for (View row : rows(from.findViewById(listId))) {
            if (text(row, R.id.txt).equals(label)) {
                row.performClick();
                return next(from);
            }
        }
        // Failing here names the missing label, instead of leaving a later step to fail on a null
        // screen.
        throw new AssertionError("no row " + label);
    }

    /** Builds the screen the activity (or a view's activity) started, with the intent it built. */
    private static Activity next(Context from) throws Exception {
        // The started intent is consumed, so it cannot be built a second time by a later call.
        Intent intent = nextStarted((Activity) from);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // Dialogs are reset before the new screen is built, so getLatestDialog and awaitAlert only
        // see dialogs that screen shows.
        ShadowDialog.reset();
        // setup takes the activity through create, start and resume, so its requests start just as
        // on a real launch.
        lastStarted = Robolectric.buildActivity(type, intent).setup().get();
        return lastStarted;
    }

    /** Presses the filter's search button and returns the rows of the report it opens. */
    private static List<View> search(Activity filter) throws Exception {
        filter.findViewById(R.id.btnSearch).performClick();
        // The report is started from the filter screen, and the wait covers the server reply that
        // fills its list.
        return awaitRows(next(filter));
    }

    /** Searches an account on the mobile update screen and opens the update it leads to. */
    private static Activity mobileOf(Activity search, String account) throws Exception {
        ((EditText) search.findViewById(R.id.accountEdtVw)).setText(account);
        search.findViewById(R.id.doneImgVw).performClick();
        // The search reply comes back asynchronously; peeking waits for the started intent without
        // taking it, so next can still consume it.
        idleUntil("the consumer", () -> shadowOf(search).peekNextStartedActivity() != null);
        return next(search);
    }

    private static void november(Activity filter) {
        // The Nov and 2026 spinner labels are the month and year the seeded readings fall in.
        choose(filter, R.id.sp_Month, "Nov");
        choose(filter, R.id.sp_Year, "2026");
    }

    /** Picks an item as the user does; the spinner tells its listener on the next layout. Waits for a list the server fills. */
    private static void choose(Activity screen, int spinnerId, String item) {
        MaterialSpinner spinner = screen.findViewById(spinnerId);
        // Position 0 is left out of the match; the wait needs more than one item so that a list
        // the server fills has arrived.
        idleUntil("choices for " + item, () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1);
        SpinnerAdapter items = spinner.getAdapter();
        for (int i = 1; i < items.getCount(); i++) {
            if (item.equals(String.valueOf(items.getItem(i)))) {
                spinner.setSelection(i);
                // Measuring and laying out the window at 1080 by 1920 is what delivers the
                // selection to the spinner's listener.
                View root = screen.getWindow().getDecorView();
                root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 1080, 1920);
                // A choice may start fetches (the division's meter readers, twice over): their replies come first.
                idleUntil("the replies to " + item, () -> ShadowDialog.getShownDialogs().stream()
                        .noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
                // Stops at the first matching item; a label not found at any position above 0 ends
                // in an AssertionError.
                return;
            }
        }
        throw new AssertionError("no choice " + item);
    }

    /** Taps a date field and sets that day of November 2026 in the picker it opens. */
    private static void pickDate(Activity screen, int fieldId, int day) {
        screen.findViewById(fieldId).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 10 is the month the Nov spinners pick.
        picker.updateDate(2026, 10, day);
        // The positive button applies the picked date to the field, the same as the user
        // confirming the picker.
        press(picker, Dialog.BUTTON_POSITIVE);
    }

    private static List<View> awaitRows(Activity screen) {
        return awaitRows(screen.findViewById(R.id.recyclerView));
    }

    private static List<View> awaitRows(RecyclerView list) {
        // Waits for an adapter holding at least one item, so an empty reply is never returned as
        // an empty row list.
        idleUntil("rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return rows(list);
    }

    private static List<View> rows(Activity screen) {
        return rows(screen.findViewById(R.id.recyclerView));
    }

    /** The list's rows, all laid out (the list is given room for every row). */
    private static List<View> rows(RecyclerView list) {
        // A height of 60000 px lets the RecyclerView bind a view for every item, not just those
        // fitting on a screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 60000);
        List<View> rows = new ArrayList<>();
        // Only the children laid out are returned, so a list too long for 60000 px would lose its
        // last rows.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static String text(View view, int id) {
        // Reads the text of the view with that id inside a row; the id must name a TextView or the
        // cast fails.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int queued(Context context) {
        // Counts the queued mobile updates; try-with-resources closes the cursor after the count
        // is read.
        try (Cursor rows = new DBHandler(context).getReadableDatabase().rawQuery("SELECT * FROM tblMobileUpdate", null)) {
            return rows.getCount();
        }
    }
}
