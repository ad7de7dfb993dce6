/*
 * Exercises the meter reading and billing flows under Robolectric, signed in as the seed's reader
 * or supervisor and walking the screens the home menu opens. menu() taps a home row and returns
 * the intent it started, open() builds that activity, readMeter() picks a status and make and
 * answers both camera requests, and fill() answers the meter checks and types the three readings.
 * network() switches the connectivity shadow between online and offline. Offline bills are
 * computed by GenerateBill from the downloaded tables, so download() must run before any offline
 * step. Expected figures are derived in the tests from the tariff.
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
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.mActivity.GenerateBillActivity;
import com.alroro.upclspotbilling.mActivity.HomeActivity;
import com.alroro.upclspotbilling.mActivity.MeterStatusActivity;
import com.alroro.upclspotbilling.mActivity.ReadingActivity;
import com.alroro.upclspotbilling.mActivity.SearchActivity;
import com.alroro.upclspotbilling.mActivity.NavigateMeterReaderActivity;
import com.alroro.upclspotbilling.mActivity.SummaryActivity;
import com.alroro.upclspotbilling.mDB.DBHandler;
import com.alroro.upclspotbilling.mModel.NewConnectionModel;
import com.alroro.upclspotbilling.mModel.ReadingModel;
import com.alroro.upclspotbilling.mModel.SearchModel;
import com.alroro.upclspotbilling.mTabulateBill.GenerateBill;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BillingTest {

    @Before
    public void device() throws Exception {
        grantAll();
        // FileProvider keeps the first test's file roots in a static cache; each test has its own app folders.
        java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // Each test starts with GPS enabled and a last known fix at a fixed point, so screens that
        // ask for the last location get one.
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.8512);
        fix.setLongitude(80.9493);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void onlineReadingShowsTheBillTheServerComputedAndGoesToPrint() throws Exception {
        HomeActivity home = startAs(READER, READER_PASSWORD, HomeActivity.class);
        GenerateBillActivity bill = readAndSubmit(open(menu(home, "Meter Reading")), "11011000001", "4770", "4990");
        // 250 units over 45 days (1.4795 months of 30.41667 days): EC 147.95 x 3.65 + 102.05 x 5.25.
        assertEquals("250.00", text(bill, R.id.TotalConsumptionKWH));
        // 45 days are 45 / 30.41667 = 1.4795 months, so the first slab holds 147.95 units: 147.95
        // x 3.65 + 102.05 x 5.25 comes to 1075.79.
        assertEquals("1075.79", text(bill, R.id.CurrentEC));
        // Duty at 0.15 a unit: 250 x 0.15 = 37.50.
        assertEquals("37.50", text(bill, R.id.CurrentED));
        assertTrue(text(bill, R.id.BillNo).matches("BN\\d{5}"));
        // Billed, it leaves its book's pending consumers (BK01 had 11011000001, 11011000071 and 11011000002).
        RecyclerView book = open(new Intent(app(), NavigateMeterReaderActivity.class).putExtra("book", "BK01"))
                .findViewById(R.id.recycler_view);
        // The book's list fills after the screen opens, so the wait is for a non-null, non-empty
        // adapter before its count is read.
        idleUntil("the book's consumers", () -> book.getAdapter() != null && book.getAdapter().getItemCount() > 0);
        assertEquals(2, book.getAdapter().getItemCount());
        bill.findViewById(R.id.printLayout).performClick();
        // The print layout opens a printer choice dialog; one option is picked and OK pressed,
        // which starts the Bluetooth screen.
        Dialog printers = ShadowDialog.getLatestDialog();
        printers.findViewById(R.id.niyama).performClick();
        printers.findViewById(R.id.btnOk).performClick();
        assertEquals("com.alroro.upclspotbilling.mPrinter.BluetoothActivity", nextStarted(bill).getComponent().getClassName());
    }

    @Test
    public void offlineReadingIsBilledFromTheDownloadedTariffKeptAndPrintedLater() throws Exception {
        HomeActivity home = startAs(READER, READER_PASSWORD, HomeActivity.class);
        download(home);
        network(false);
        GenerateBillActivity bill = readAndSubmit(open(menu(home, "Meter Reading")), "11011000002", "8350", "8700");
        // By hand: 350 units over 40 days; FC 60 per kW (3 kW) per month started; EC slabs of 100
        // units a month at 3.65, 5.25, then 6.80; ED 0.15 a unit; no previous balance.
        double months = 40 / 30.41667;
        LocalDate today = LocalDate.now();
        // Counts month starts crossed, at least one: read on 5 March, 40 days back is 24 January,
        // so January 1 to March 1 gives 2 months and FC 2 x 60 x 3 = 360; read on 20 March, 40
        // days back is in early February, giving 1 month and 180.
        long started = Math.max(1, ChronoUnit.MONTHS.between(today.minusDays(40).withDayOfMonth(1), today.withDayOfMonth(1)));
        // With months = 1.3151, the first two slabs hold 131.51 units each (480.00 at 3.65 and
        // 690.41 at 5.25) and the remaining 86.99 units cost 591.51 at 6.80, 1761.92 in all; ED is
        // 350 x 0.15 = 52.50.
        double fc = started * 60 * 3, ec = 100 * months * 3.65 + 100 * months * 5.25 + (350 - 200 * months) * 6.8, ed = 350 * 0.15;
        assertEquals("40", text(bill, R.id.NetBillPeriod));
        assertEquals(350, Double.parseDouble(text(bill, R.id.TotalConsumptionKWH)), 0.001);
        assertEquals(fc, Double.parseDouble(text(bill, R.id.CurrentFC)), 0.001);
        assertEquals(ec, Double.parseDouble(text(bill, R.id.CurrentEC)), 0.02);
        assertEquals(ed, Double.parseDouble(text(bill, R.id.CurrentED)), 0.001);
        // The net amount is shown in whole rupees: with FC 180 it is round(180 + 1761.92 + 52.50)
        // = 1994.
        assertEquals(Math.round(fc + ec + ed), Long.parseLong(text(bill, R.id.NetAmount)));
        // Kept for upload, and the consumer no longer comes up for a second reading.
        assertEquals(1, new DBHandler(app()).getReadingUrl().size());
        Activity again = open(menu(home, "Meter Reading"));
        type(again, R.id.accountEdtVw, "11011000002");
        again.findViewById(R.id.doneImgVw).performClick();
        assertEquals("Consumer not found.", dialogMessage(awaitAlert()));
        // Print Pending Bill lists the kept bill and opens it for printing.
        menu(home, "Print Pending Bill");
        AlertDialog pending = (AlertDialog) ShadowDialog.getLatestDialog();
        // The pending bills dialog lists the kept bills by account number.
        assertEquals("11011000002", pending.getListView().getAdapter().getItem(0));
        // Clicking position 0 with a null view picks the first kept bill, which starts the bill
        // screen from Home.
        pending.getListView().performItemClick(null, 0, 0);
        GenerateBillActivity kept = open(nextStarted(home));
        assertEquals(text(bill, R.id.NetAmount), text(kept, R.id.NetAmount));
        // It prints on pre-printed paper with this bill's account, readings and amounts.
        new PrintTest().pairPrinter();
        PrintTest.settings(home, R.id.engRdBn, R.id.balaji);
        Activity print = PrintTest.printFrom(kept);
        PrintTest.pickPrinter(print);
        PrintTest.pressOkOnSuccess("Printing Completed.");
        String sent = PrintTest.sent();
        assertTrue(sent.contains("ACCOUNT NO     : 11011000002"));
        assertTrue(sent.contains("CATEGORY       : RTS-1"));
        assertTrue(sent.contains("CURRENT KWH        : 8350"));
        // The previous reading comes from the downloaded record, and 8350 - 8000 gives the 350
        // units billed above.
        assertTrue(sent.contains("PREVIOUS KWH       : 8000"));
        assertTrue(sent.contains("TOTAL BILL AMT     : Rs." + text(bill, R.id.NetAmount)));
    }

    @Test
    public void keptReadingsAndMeterFailuresAreSentWhenHomeOpensOnline() throws Exception {
        HomeActivity home = startAs(READER, READER_PASSWORD, HomeActivity.class);
        // The server's count before the upload, so the kept reading should show as exactly one
        // more afterwards.
        int uploaded = uploaded(home);
        download(home);
        network(false);
        GenerateBillActivity bill = readAndSubmit(open(menu(home, "Meter Reading")), "11011000007", "5690", "5900");
        DBHandler db = new DBHandler(app());
        for (String account : new String[] {"11011000007", "11011000001"}) {
            // Two meter failure rows, one for each account, are put straight into the local table
            // as JSON with the same consumer id.
            db.insertException("", "{\"AccountNo\":\"" + account + "\",\"ConsumerID\":\"5007\",\"Phase\":\"1P\",\"Make\":\"Genus\","
                    + "\"Standard\":\"dlms\",\"Reason\":\"Failed to open the port\"}", account);
        }
        network(true);
        // Building a new Home screen while online is what sends the kept rows here.
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Done when the kept readings are empty and getException returns null for the failure
        // rows.
        idleUntil("the kept rows to be accepted", () -> db.getReadingUrl().isEmpty() && db.getException() == null);
        // Only the bill reading adds to the uploaded count; the failure rows leave it unchanged.
        assertEquals(uploaded + 1, uploaded(home));
        // The uploaded bill comes back whole, with the amounts and dates the app computed.
        Activity search = open(menu(home, "Print Duplicate Bill"));
        type(search, R.id.accountEdtVw, "11011000007");
        search.findViewById(R.id.doneImgVw).performClick();
        GenerateBillActivity duplicate = open(awaitStarted(search));
        // Amounts and dates are compared field by field with the bill the app computed offline.
        for (int id : new int[] {R.id.NetAmount, R.id.CurrentFC, R.id.CurrentEC, R.id.BillDate, R.id.DueDate}) {
            assertEquals(text(bill, id), text(duplicate, id));
        }
        assertTrue(text(duplicate, R.id.BillNo).matches("BN\\d{5}"));
    }

    @Test
    public void advanceDataReadOfflineIsSentByTheNetworkReceiver() throws Exception {
        HomeActivity home = startAs(SUPERVISOR, SUPERVISOR_PASSWORD, HomeActivity.class);
        menu(home, "Download Advance Reading Data");
        Dialog done = awaitAlert();
        assertEquals("Data Downloading Success!", dialogMessage(done));
        // Confirming the download alert before going offline keeps it from lingering as the latest
        // dialog.
        press(done, Dialog.BUTTON_POSITIVE);
        network(false);
        Activity search = open(menu(home, "Meter Reading"));
        type(search, R.id.accountEdtVw, "11011000102");
        search.findViewById(R.id.doneImgVw).performClick();
        Activity reading = readMeter(open(nextStarted(search)), 0, 7);
        fill(reading, "7350", "7600", "1.4");
        reading.findViewById(R.id.doneImgVw).performClick();
        Dialog saved = awaitAlert();
        assertEquals("Reading Saved Successfully.", dialogMessage(saved));
        press(saved, Dialog.BUTTON_POSITIVE);
        // An advance reading ends back on Home, not on a bill screen.
        assertEquals(HomeActivity.class.getName(), nextStarted(reading).getComponent().getClassName());
        DBHandler db = new DBHandler(app());
        // Offline, the reading waits in the advance table.
        assertEquals(1, db.getAdvReadUrl().size());
        network(true);
        // Here the connectivity broadcast, not a new Home screen, starts the upload; the network
        // is made live before it is sent.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil("the advance reading to be accepted", () -> db.getAdvReadUrl().isEmpty());
    }

    @Test
    public void indexConsumerReadingIsSavedWithoutABill() throws Exception {
        HomeActivity home = startAs(READER, READER_PASSWORD, HomeActivity.class);
        // Online, OK after this index reading goes back to Home.
        indexReading(open(menu(home, "Index Consumer")), "11011000003", "15400", "16100", HomeActivity.class);
        // In the survey cycle (1/2018) offline, the reading is kept in tblBillSurvey and the consumer not read again.
        download(home);
        network(false);
        // Offline in the survey cycle, OK leads to the Meter Reading search instead.
        indexReading(open(menu(home, "Index Consumer")), "11011000081", "9100", "9300", SearchActivity.class);
        indexReading(open(menu(home, "Index Consumer")), "11011000082", "5790", "5995", SearchActivity.class);
        DBHandler db = new DBHandler(app());
        // Both offline index readings are kept in the survey table.
        assertEquals(2, db.getAllSurvey().size());
        Activity again = open(menu(home, "Index Consumer"));
        type(again, R.id.accountEdtVw, "11011000081");
        again.findViewById(R.id.doneImgVw).performClick();
        Dialog refused = awaitAlert();
        assertEquals("Consumer not found.", dialogMessage(refused));
        press(refused, Dialog.BUTTON_POSITIVE);
        // Both are listed under Setting's index readings; back online, a tap sends one by method 3 and it leaves the table.
        network(true);
        Activity settings = open(menu(home, "Setting"));
        settings.findViewById(R.id.survey).performClick();
        RecyclerView kept = open(nextStarted(settings)).findViewById(R.id.readRecyclerVw);
        // Laying the list out at 480 by 800 creates its first rows as children so they can be read
        // and clicked.
        kept.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        kept.layout(0, 0, 480, 800);
        assertEquals("11011000081", ((TextView) kept.getChildAt(0).findViewById(R.id.accNoTxtVw)).getText().toString());
        assertEquals("11011000082", ((TextView) kept.getChildAt(1).findViewById(R.id.accNoTxtVw)).getText().toString());
        // Tapping a kept row sends it; afterwards one row is left.
        kept.getChildAt(0).performClick();
        assertEquals("Reading Saved", dialogMessage(awaitAlert()));
        assertEquals(1, db.getAllSurvey().size());
        // Online, the survey reading goes to the server at once.
        indexReading(open(menu(home, "Index Consumer")), "11011000082", "9100", "9300", SearchActivity.class);
    }

    /** Index reading from its search screen: saved, and OK leads to the next screen (the Meter Reading search in the survey cycle). */
    static void indexReading(Activity search, String account, String kwh, String kvah, Class<?> next) throws Exception {
        type(search, R.id.accountEdtVw, account);
        search.findViewById(R.id.doneImgVw).performClick();
        // awaitStarted is needed because the status screen opens only after the search's lookup
        // answers.
        Activity reading = readMeter(open(awaitStarted(search)), 0, 7);
        fill(reading, kwh, kvah, "3.2");
        reading.findViewById(R.id.doneImgVw).performClick();
        Dialog saved = awaitAlert();
        assertEquals("Reading Saved Successfully.", dialogMessage(saved));
        press(saved, Dialog.BUTTON_POSITIVE);
        // The class started by OK is compared by name, so callers choose Home or the search
        // screen.
        assertEquals(next.getName(), nextStarted(reading).getComponent().getClassName());
    }

    @Test
    public void newMeterDetailsAreSentWithTheReading() throws Exception {
        HomeActivity home = startAs(READER, READER_PASSWORD, HomeActivity.class);
        Activity details = open(menu(home, "New Meter Details"));
        type(details, R.id.acc_no, "11011000999");
        type(details, R.id.meter_no, "NM900999");
        type(details, R.id.name, "Vinod Rawat");
        type(details, R.id.address, "8 New Colony");
        type(details, R.id.mobile, "9810000999");
        details.findViewById(R.id.doneImgVw).performClick();
        Activity reading = readMeter(open(nextStarted(details)), 0, 7);
        assertEquals("NM900999", text(reading, R.id.meterEdtVw));
        fill(reading, "12", "14", "0.5");
        reading.findViewById(R.id.doneImgVw).performClick();
        assertEquals("Reading Saved Successfully.", dialogMessage(awaitAlert()));
    }

    @Test
    public void smartMeterRequestIsSentWithTheLocation() throws Exception {
        HomeActivity home = startAs(READER, READER_PASSWORD, HomeActivity.class);
        Activity search = open(menu(home, "Meter Reading"));
        // The radio button takes the search down its smart meter request branch; an unknown
        // account is refused first and the same screen is reused.
        search.findViewById(R.id.yesRdBtn).performClick();
        type(search, R.id.accountEdtVw, "11011009999");
        search.findViewById(R.id.doneImgVw).performClick();
        Dialog refused = awaitAlert();
        assertEquals("Consumer not found.", dialogMessage(refused));
        press(refused, Dialog.BUTTON_POSITIVE);
        type(search, R.id.accountEdtVw, "11011000005");
        search.findViewById(R.id.doneImgVw).performClick();
        // The latest dialog after the second search is the request's progress dialog; assertSame
        // shows no other dialog followed once it closed.
        Dialog progress = ShadowDialog.getLatestDialog();
        idleUntil("the request to be answered", () -> !progress.isShowing());
        assertSame(progress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void duplicateBillComesWithItsMeterPhoto() throws Exception {
        HomeActivity home = startAs(READER, READER_PASSWORD, HomeActivity.class);
        Activity search = open(menu(home, "Print Duplicate Bill"));
        type(search, R.id.accountEdtVw, "11011000004");
        search.findViewById(R.id.doneImgVw).performClick();
        GenerateBillActivity bill = open(awaitStarted(search));
        assertEquals("402", text(bill, R.id.NetAmount));
        assertEquals("90", text(bill, R.id.TotalConsumptionKWH));
        // printModel is a static on GenerateBillActivity; its image bytes arrive after the screen
        // has opened, so they are polled.
        idleUntil("the meter photo", () -> GenerateBillActivity.printModel.getImageBytes() != null);
        byte[] photo = GenerateBillActivity.printModel.getImageBytes();
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the photo that came back is a JPEG.
        assertEquals((byte) 0xFF, photo[0]);
        assertEquals((byte) 0xD8, photo[1]);
    }

    @Test
    public void offlineTestingShowsTheBillForTheDatesGiven() throws Exception {
        // A different account from the reader; its menu must have the Offline Testing row or
        // menu() fails.
        HomeActivity home = startAs("9000000001", "admin123", HomeActivity.class);
        download(home);
        Activity test = open(menu(home, "Offline Testing"));
        type(test, R.id.accountEdtVw, "11011000005");
        button(test).performClick();
        Activity read = open(nextStarted(test));
        // DatePicker months start at zero, so 9 is October: 1 to 31 October 2026 is a 30 day
        // period.
        pickDate(read, R.id.previousDate, 2026, 9, 1);
        pickDate(read, R.id.currentDate, 2026, 9, 31);
        type(read, R.id.prevReading, "3100");
        type(read, R.id.meterKwhEdtVw, "3180");
        type(read, R.id.meter_readingKVAH_edtVw, "3400");
        type(read, R.id.meter_mdi_edtVw, "1.1");
        button(read).performClick();
        // The bill comes back as JSON in the alert's message, with its fields under Data.
        JSONObject bill = new JSONObject(dialogMessage(awaitAlert())).getJSONObject("Data");
        // 80 units in 30 days all fall in the first slab; FC for the one month started, 2 kW.
        assertEquals(80, bill.getDouble("TotalConsumptionKWH"), 0.001);
        // 80 x 3.65 = 292.
        assertEquals(80 * 3.65, bill.getDouble("CurrentEC"), 0.01);
        // 120 is 60 per kW x 2 kW for one started month.
        assertEquals(120, bill.getDouble("CurrentFC"), 0.001);
        assertEquals("MU", bill.getString("BillBasis"));
    }

    // --- rules and refusals ---

    @Test
    public void readingScreenRefusesBadReadings() throws Exception {
        // Built straight from model extras, so no sign-in, network or download is needed.
        Activity reading = Robolectric.buildActivity(ReadingActivity.class, new Intent(app(), ReadingActivity.class)
                .putExtra("consumerData", consumer("MU")).putExtra("readingData", reading("MU", "OK")).putExtra("flow", "reading"))
                .setup().get();
        // Each fill is followed by assertRefused, which clicks done and checks the named field's
        // error.
        fill(reading, "", "4800", "1.0");
        assertRefused(reading, R.id.meterKwhEdtVw, "Please Enter Meter KWH value");
        // 4590 kVAh is below 4600 kWh.
        fill(reading, "4600", "4590", "1.0");
        assertRefused(reading, R.id.meter_readingKVAH_edtVw, "Please enter KVAH greater than KWH");
        // The readings now pass, but 75.5 exceeds the limit in the message.
        fill(reading, "4600", "4800", "75.5");
        assertRefused(reading, R.id.meter_mdi_edtVw, "Please Enter MDI less than 75 KWH");
    }

    @Test
    public void longDisconnectedReadingCopiesThePreviousReadingsAsTheyAre() throws Exception {
        SearchModel consumer = consumer("MU");
        consumer.setPreviousReadingKWH("452.05");
        consumer.setPreviousReadingKVAH("471.0");
        Activity reading = Robolectric.buildActivity(ReadingActivity.class, new Intent(app(), ReadingActivity.class)
                .putExtra("consumerData", consumer).putExtra("readingData", reading("MU", "LD")).putExtra("flow", "reading"))
                .setup().get();
        // The kWh reading keeps its text 452.05, while the kVAh reading entered as 471.0 shows as
        // 471.
        assertEquals("452.05", text(reading, R.id.meterKwhEdtVw));
        assertEquals("471", text(reading, R.id.meter_readingKVAH_edtVw));
    }

    @Test
    public void meterStatusGridRefusesIdfAfterARealReadingAndASecondHouseLock() throws Exception {
        // After a previous MU status the third status is refused by alert and no make grid
        // appears; after NA the second status is refused by toast and nothing starts; after IDF
        // the third status is taken and the make grid is built.
        Activity afterReading = statusScreen("MU");
        ((GridView) afterReading.findViewById(R.id.gridView1)).performItemClick(null, 2, 2);
        assertEquals("Please Select Other Meter Status For Generating Bill.", dialogMessage(awaitAlert()));
        assertNull(afterReading.findViewById(R.id.gridView2));
        Activity afterHouseLock = statusScreen("NA");
        ((GridView) afterHouseLock.findViewById(R.id.gridView1)).performItemClick(null, 1, 1);
        assertEquals("Two Consecutive bills can't be Issued on house locked basis", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(afterHouseLock).getNextStartedActivity());
        Activity afterIdf = statusScreen("IDF");
        ((GridView) afterIdf.findViewById(R.id.gridView1)).performItemClick(null, 2, 2);
        // The make grid is added through the main looper, so it exists only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(afterIdf.findViewById(R.id.gridView2));
    }

    @Test
    public void meterStatusAsksForAnotherPhotoWhenTheCameraLeavesNone() throws Exception {
        Activity status = statusScreen("MU");
        ((GridView) status.findViewById(R.id.gridView1)).performItemClick(null, 1, 1);
        // The camera result comes back without any image written, so the app finds no photo and
        // asks again.
        shadowOf(status).receiveResult(shadowOf(status).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals("Please Capture Image Again", dialogMessage(awaitAlert()));
        assertNull(shadowOf(status).getNextStartedActivity());
    }

    @Test
    public void houseLockedNewMeterKeepsItsDetailsUpToTheReadingScreen() throws Exception {
        NewConnectionModel meter = new NewConnectionModel();
        meter.setAccountNo("11011000998");
        meter.setMeterNo("NM900998");
        meter.setName("Asha Negi");
        SearchModel none = new SearchModel();
        none.setPreviousMeterStatus("");
        Activity status = Robolectric.buildActivity(MeterStatusActivity.class, new Intent(app(), MeterStatusActivity.class)
                .putExtra("newConnectionModel", meter).putExtra("consumerData", none).putExtra("flow", "new")).setup().get();
        ((GridView) status.findViewById(R.id.gridView1)).performItemClick(null, 1, 1);
        // Here the second status starts the camera directly, with no make grid in between.
        takePhoto(status);
        Activity mdi = open(nextStarted(status));
        takePhoto(mdi);
        Activity reading = open(nextStarted(mdi));
        assertEquals("11011000998", text(reading, R.id.accountEdtVw));
        assertEquals("Asha Negi", text(reading, R.id.consumerName_edtVw));
    }

    @Test
    public void searchRefusesAShortAccountAndAnUnknownOne() throws Exception {
        HomeActivity home = startAs(READER, READER_PASSWORD, HomeActivity.class);
        Activity search = open(menu(home, "Meter Reading"));
        // Seven digits is shorter than the eleven-digit accounts, so the refusal is a field error
        // rather than a lookup.
        type(search, R.id.accountEdtVw, "1101100");
        search.findViewById(R.id.doneImgVw).performClick();
        assertEquals("Please Enter Valid Account no", ((EditText) search.findViewById(R.id.accountEdtVw)).getError().toString());
        // Eleven digits but not in the data: this time the refusal comes as an alert after the
        // lookup.
        type(search, R.id.accountEdtVw, "11011009999");
        search.findViewById(R.id.doneImgVw).performClick();
        assertTrue(dialogMessage(awaitAlert()).startsWith("Consumer not found. Please confirm if account no.11011009999 is valid."));
    }

    @Test
    public void offlineBillFollowsTheStatusAndTheRulesOfTheCycle() throws Exception {
        download(startAs(READER, READER_PASSWORD, HomeActivity.class));
        DBHandler db = new DBHandler(app());
        LocalDate today = LocalDate.now();
        // Today in dd/MM/yyyy, the form GenerateBill is given.
        String date = today.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
        // House locked: 12-month average (110) per 30.417 days, for the 30 days since the last reading.
        JSONObject na = bill(db, "11011000005", reading("NA", "NA", "0"), date);
        assertEquals("NA", na.getString("BillBasis"));
        // 110 / 30.417 x 30 comes to about 108.49 units.
        assertEquals(110 / 30.417 * 30, na.getDouble("TotalConsumptionKWH"), 0.01);
        // A reading below the previous one is billed as RDF on the 3-month average (120).
        JSONObject rdf = bill(db, "11011000005", reading("MU", "OK", "3050"), date);
        assertEquals("RDF", rdf.getString("BillBasis"));
        // 3050 is below the consumer's previous reading, and 120 / 30.417 x 30 comes to about
        // 118.35 units.
        assertEquals(120 / 30.417 * 30, rdf.getDouble("TotalConsumptionKWH"), 0.01);
        // Defective meter stays IDF and is billed on its 3-month average (90) for 31 days.
        JSONObject idf = bill(db, "11011000004", reading("IDF", "MF", "0"), date);
        assertEquals("IDF", idf.getString("BillBasis"));
        // 90 / 30.417 x 31 comes to about 91.72 units.
        assertEquals(90 / 30.417 * 31, idf.getDouble("TotalConsumptionKWH"), 0.01);
        // After a provisional (house locked) bill, its charges are taken off the metered ones.
        JSONObject afterNa = bill(db, "11011000003", reading("MU", "OK", "15400"), date);
        assertEquals(afterNa.getDouble("CurrentFC") - 600, afterNa.getDouble("NetFC"), 0.01);
        // 200 x 6.5 = 1300, less the 2470 taken off, gives a net EC of -1170.
        assertEquals(200 * 6.5 - 2470, afterNa.getDouble("NetEC"), 0.01);
        // A subsidised consumer whose tariff changed 10 days ago gets half of both parts' charges.
        SearchModel subsidised = db.getConsumerAccountNo("11011000005");
        // The change date 10 days back and the change reading 3125 lie between the previous
        // reading and the current 3140.
        subsidised.setTariffChangeDate(today.minusDays(10).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        subsidised.setTariffChangeReadingKWH("3125");
        subsidised.setSubsidyFlag("S");
        JSONObject split = new JSONObject(new GenerateBill(app(), reading("MU", "OK", "3140"), subsidised, date, true)
                .getGenerateBill("11011000005", subsidised.getBillMonth(), subsidised.getBillYear())).getJSONObject("Data");
        // Each subsidy part is half of the matching current charge.
        assertEquals(split.getDouble("CurrentEC") / 2, split.getDouble("SubsidyEC"), 0.01);
        assertEquals(split.getDouble("CurrentFC") / 2, split.getDouble("SubsidyFC"), 0.01);
        // Within 15 days of the last reading no bill is made; a billed consumer gets none either.
        assertEquals("Bill Cannot Be Generated", new GenerateBill(app(), reading("MU", "OK", "3180"), db.getConsumerAccountNo("11011000005"),
                today.minusDays(15).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), true).getGenerateBill("11011000005",
                String.valueOf(today.getMonthValue()), String.valueOf(today.getYear())));
        // updateConsumerStatus marks the consumer as billed, after which even the two-argument
        // GenerateBill answers with the refusal text instead of JSON.
        db.updateConsumerStatus("11011000005");
        assertEquals("Bill Already Issued", new GenerateBill(app(), reading("MU", "OK", "3180"))
                .getGenerateBill("11011000005", String.valueOf(today.getMonthValue()), String.valueOf(today.getYear())));
    }

    // --- the user's and the device's part ---

    /** From a search screen: finds the consumer, reads the meter (OK status), submits, and returns the bill screen. */
    static GenerateBillActivity readAndSubmit(Activity search, String account, String kwh, String kvah) throws Exception {
        type(search, R.id.accountEdtVw, account);
        search.findViewById(R.id.doneImgVw).performClick();
        // Status position 0 and make position 7, the eighth make in the grid.
        Activity reading = readMeter(open(awaitStarted(search)), 0, 7);
        fill(reading, kwh, kvah, "1.5");
        reading.findViewById(R.id.doneImgVw).performClick();
        // The bill screen opens only after the reading screen's submit is answered, hence the
        // wait.
        return open(awaitStarted(reading));
    }

    /** Summary/Day close online: the count of the reader's consumers with a bill on the server this cycle. */
    static int uploaded(HomeActivity home) throws Exception {
        SummaryActivity summary = open(menu(home, "Summary/Day close"));
        // 12 is the total the test expects from the server; waiting for it means the screen holds
        // the server's figures before the uploaded count is read.
        idleUntil("the server's counts", () -> text(summary, R.id.total_consumer_bind).equals("12"));
        // The summary is closed, but its views still hold the counts read just below.
        summary.onBackPressed();
        return Integer.parseInt(text(summary, R.id.monthly_reading_uploaded));
    }

    static void download(HomeActivity home) {
        menu(home, "Download Consumer Data");
        Dialog done = awaitAlert();
        assertEquals("Data Downloading Successfully.", dialogMessage(done));
        press(done, Dialog.BUTTON_POSITIVE);
    }

    static void pickDate(Activity activity, int id, int year, int month, int day) {
        activity.findViewById(id).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate sets the picker and the positive button confirms it; idling runs what the
        // date listener posted.
        picker.updateDate(year, month, day);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Button button(Activity activity) {
        // Breadth-first over the window's views, starting at the decor view; the first plain
        // Button found is returned.
        ArrayList<View> views = new ArrayList<>();
        views.add(activity.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            // Check boxes, radio and toggle buttons are Button subclasses, so every CompoundButton
            // is skipped.
            if (view instanceof Button && !(view instanceof android.widget.CompoundButton)) return (Button) view;
            if (view instanceof ViewGroup) {
                for (int k = 0; k < ((ViewGroup) view).getChildCount(); k++) views.add(((ViewGroup) view).getChildAt(k));
            }
        }
        throw new AssertionError("no button");
    }

    static void assertRefused(Activity reading, int field, String error) {
        reading.findViewById(R.id.doneImgVw).performClick();
        // String.valueOf turns a missing error into "null", so the assertion fails with a readable
        // mismatch rather than a NullPointerException.
        assertEquals(error, String.valueOf(((EditText) reading.findViewById(field)).getError()));
        assertNull(shadowOf(reading).getNextStartedActivity());
    }

    static Activity statusScreen(String previousStatus) {
        // Only the consumer and flow extras are given; the status screen starts without reading
        // data.
        return Robolectric.buildActivity(MeterStatusActivity.class, new Intent(app(), MeterStatusActivity.class)
                .putExtra("consumerData", consumer(previousStatus)).putExtra("flow", "reading")).setup().get();
    }

    static SearchModel consumer(String previousStatus) {
        // Previous readings 4520 kWh and 4710 kVAh set the floor the reading checks compare
        // against.
        SearchModel consumer = new SearchModel();
        consumer.setConsumerID("5001");
        consumer.setAccountNo("11011000001");
        consumer.setName("Ram Prasad");
        consumer.setBookNo("BK01");
        consumer.setSCNo("SC000001");
        consumer.setMeterNo("GN100001");
        consumer.setMeterDigits("6");
        consumer.setPreviousReadingKWH("4520");
        consumer.setPreviousReadingKVAH("4710");
        consumer.setPreviousMeterStatus(previousStatus);
        consumer.setIsOcrAllowed("0");
        return consumer;
    }

    static ReadingModel reading(String status, String remark) {
        ReadingModel reading = new ReadingModel();
        reading.setCurrentMeterStatus(status);
        reading.setReadRemark(remark);
        reading.setMeterMake("Omnigate");
        return reading;
    }

    static ReadingModel reading(String status, String remark, String kwh) {
        ReadingModel reading = reading(status, remark);
        reading.setCurrentReadingKWH(kwh);
        // kVAh "0" and maximum demand "1.0" are the same for every bill these tests compute.
        reading.setCurrentReadingKVAH("0");
        reading.setMaximumDemand("1.0");
        return reading;
    }

    /** The offline bill for a downloaded consumer, read on the given date. */
    static JSONObject bill(DBHandler db, String account, ReadingModel reading, String date) throws Exception {
        SearchModel consumer = db.getConsumerAccountNo(account);
        // The bill month and year passed in come from the downloaded consumer record.
        String bill = new GenerateBill(app(), reading, consumer, date, true).getGenerateBill(account, consumer.getBillMonth(), consumer.getBillYear());
        return new JSONObject(bill).getJSONObject("Data");
    }

    /** Status grid position, then make grid position, then the two photos: returns the reading screen. */
    static Activity readMeter(Activity status, int statusPosition, int make) throws Exception {
        GridView statuses = status.findViewById(R.id.gridView1);
        // Choosing a status adds the make grid through the main looper, so it is found only after
        // idling.
        statuses.performItemClick(null, statusPosition, statusPosition);
        shadowOf(Looper.getMainLooper()).idle();
        GridView makes = status.findViewById(R.id.gridView2);
        makes.performItemClick(null, make, make);
        takePhoto(status);
        // The first photo leads to a second screen that asks for its own photo and then opens the
        // reading screen.
        Activity mdi = open(nextStarted(status));
        takePhoto(mdi);
        return open(nextStarted(mdi));
    }

    /** Answers the camera intent: a real JPEG in the file the app made, then RESULT_OK. */
    static void takePhoto(Activity activity) throws Exception {
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File newest = null;
        // Picks the most recently modified file; with >= a later-listed file wins a tie.
        for (File f : activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles()) {
            if (newest == null || f.lastModified() >= newest.lastModified()) newest = f;
        }
        // A solid 64 by 48 image saved as a JPEG at quality 90 gives the app a real image it can
        // decode.
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(40, 120, 60));
        try (FileOutputStream out = new FileOutputStream(newest)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // No data intent is returned, so the app reads the photo from the file it made.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void fill(Activity reading, String kwh, String kvah, String mdi) {
        // Clicks one radio button for each meter check so that every question is answered before
        // the readings are typed.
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
        // Online is a Wi-Fi network info marked CONNECTED; offline leaves no active network at
        // all.
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // The default network's active flag is kept in step, for code that asks that instead.
        shadowOf(manager).setDefaultNetworkActive(connected);
    }

    // --- screens ---

    /** Taps the home row with this label and returns what it opened. */
    static Intent menu(HomeActivity home, String label) {
        RecyclerView list = home.findViewById(R.id.homeRecycleVw);
        // The 20000 pixel height makes every menu row exist as a child so its label can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.txt)).getText().toString())) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                // Null when the row started nothing, as with rows that only show a dialog.
                return shadowOf(home).getNextStartedActivity();
            }
        }
        throw new AssertionError("no menu row " + label);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        // The cast is unchecked: if the caller's type does not match the intent's class,
        // ClassCastException comes at the call site.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent awaitStarted(Activity activity) {
        // peek waits without consuming; the get below then takes the intent.
        idleUntil("the next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        // Focus is moved to the field before the text is set, as it is when a user types.
        field.requestFocus();
        field.setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
