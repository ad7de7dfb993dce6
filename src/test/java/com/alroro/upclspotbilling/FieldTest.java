/*
 * Robolectric tests that drive the field screens the way a user would. Each test signs in through
 * the shared flow helpers, taps a Home menu row by its label, and then builds every following
 * screen from the intent the previous screen started. Fields are filled and dialog buttons pressed
 * along the way. Steps that wait on a reply idle the main looper until a condition holds. The
 * trailing helpers force a fixed-size layout so that RecyclerView rows exist before the tests look
 * them up by position.
 */
package com.alroro.upclspotbilling;

import static com.alroro.upclspotbilling.FlowSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.mActivity.HomeActivity;
import com.alroro.upclspotbilling.mActivity.PendingMeterReaderActivity;
import com.alroro.upclspotbilling.mActivity.SignInActivity;
import com.alroro.upclspotbilling.mIssueRcpt.DuplicateReceiptActivity;
import com.alroro.upclspotbilling.mIssueRcpt.ReceiptActivity;
import com.alroro.upclspotbilling.mIssueRcpt.SearchActivity;
import com.alroro.upclspotbilling.mIssueRcpt.ViewConsumerActivity;
import com.alroro.upclspotbilling.mIssueRcpt.ViewReceiptActivity;
import com.alroro.upclspotbilling.mNotification.CustomAlarm;
import com.alroro.upclspotbilling.mNotification.MyFirebaseMessagingService;
import com.alroro.upclspotbilling.mPrinter.BluetoothActivity;
import com.alroro.upclspotbilling.mPrinter.DevicesActivity;
import com.alroro.upclspotbilling.mQuestionnaire.QuestionnaireActivity;
import com.alroro.upclspotbilling.mTracking.ChallanListActivity;
import com.alroro.upclspotbilling.mTracking.IssueActivity;
import com.alroro.upclspotbilling.mTracking.ItemSerialPagerActivity;
import com.alroro.upclspotbilling.mTracking.PendingAssetActivity;

import com.google.firebase.messaging.RemoteMessage;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The field area's jobs from the program's start (sign-in, Home, the label), then their rules. */
@RunWith(RobolectricTestRunner.class)
public class FieldTest {

    // ---- Issue Receipt and Print Duplicate Receipt ----

    @Test
    public void chequeReceiptIsIssuedShownAndPrinted() throws Exception {
        // The account goes through search and the consumer screen, and it reaches the receipt
        // screen with the amount field already filled in.
        ReceiptActivity receipt = openReceipt("11011000001");
        assertEquals("1250.00", text(receipt, R.id.amtEdtVw));
        ((EditText) receipt.findViewById(R.id.chequeEdtVw)).setText("004521");
        // Tapping the date field opens a DatePickerDialog, and pressing its positive button
        // accepts today's date. The field shows month/day/year without zero padding, so month 3,
        // day 7 reads 3/7/ followed by the year, not 03/07.
        receipt.findViewById(R.id.dateEdtVw).performClick();
        press(ShadowDialog.getLatestDialog(), Dialog.BUTTON_POSITIVE);
        LocalDate today = LocalDate.now();
        assertEquals(today.getMonthValue() + "/" + today.getDayOfMonth() + "/" + today.getYear(), text(receipt, R.id.dateEdtVw));
        ((EditText) receipt.findViewById(R.id.bankEdtVw)).setText("State Bank");
        receipt.findViewById(R.id.doneImgVw).performClick();
        // Submitting waits on a reply before ViewReceiptActivity starts, so the test polls with
        // awaitStarted instead of reading the next intent at once.
        ViewReceiptActivity shown = Robolectric.buildActivity(ViewReceiptActivity.class, awaitStarted(receipt)).setup().get();
        assertEquals("1250.00", text(shown, R.id.amount));
        assertEquals("004521", text(shown, R.id.chequeNo));
        // The consumer name is read from ViewReceiptActivity's static model field, not from a
        // view.
        assertEquals("Ram Prasad", ViewReceiptActivity.model.getName());
        // The bonded printer is set up before the print screen and its device picker are built, so
        // the picker's paired list has a row to tap.
        pairPrinter();
        shown.findViewById(R.id.doneImgVw).performClick();
        BluetoothActivity print = Robolectric.buildActivity(BluetoothActivity.class, nextStarted(shown)).setup().get();
        // The print screen starts the device picker for a result. The test builds that picker from
        // the captured intent, taps the first paired row, and passes the picker's result intent
        // back through receiveResult to simulate returning from it.
        ShadowActivity.IntentForResult pick = shadowOf(print).getNextStartedActivityForResult();
        DevicesActivity picker = Robolectric.buildActivity(DevicesActivity.class, pick.intent).setup().get();
        ListView paired = picker.findViewById(R.id.paired_devices);
        // Without a forced layout the ListView has no child rows, and performItemClick(0) would
        // have nothing to click.
        layout(paired);
        shadowOf(paired).performItemClick(0);
        shadowOf(print).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // the printer connects on its own thread; the screen's timers run on the main looper's clock
        for (int i = 0; i < 300 && !"Printing Completed.".equals(dialogMessage(ShadowDialog.getLatestDialog())); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        Dialog printed = ShadowDialog.getLatestDialog();
        assertEquals("Printing Completed.", dialogMessage(printed));
        press(printed, Dialog.BUTTON_POSITIVE);
        // The bytes sent to the printer are read back from a file under the app's files directory,
        // keyed by the printer address 00:11:22:33:44:55 with its colons removed.
        String sent = new String(Files.readAllBytes(new File(app().getFilesDir(), "printer/001122334455/sent.bin").toPath()), StandardCharsets.UTF_8);
        // The whole printout is the failure message, so a mismatch shows every line. The labels
        // are padded with spaces to a fixed column, and the check must match that padding exactly.
        assertTrue(sent, sent.contains("ACCOUNT NO     : 11011000001") && sent.contains("AMOUNT         : 1250.00"));
        // Confirming the completed print returns to the search screen, ready for the next account.
        assertEquals(SearchActivity.class.getName(), nextStarted(print).getComponent().getClassName());
    }

    @Test
    public void theChequeDatePickerOffersOnlyTheLastThreeMonths() throws Exception {
        ReceiptActivity receipt = openReceipt("11011000002");
        receipt.findViewById(R.id.dateEdtVw).performClick();
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        // day() drops the time of day, so the picker's bounds are compared as whole local dates:
        // three months back through today.
        assertEquals(LocalDate.now().minusMonths(3), day(picker.getMinDate()));
        assertEquals(LocalDate.now(), day(picker.getMaxDate()));
    }

    @Test
    public void duplicateReceiptIsFetchedForTheAccountAndPrintedAsAReceipt() throws Exception {
        // startAs yields a Home screen signed in as the reader, and the Print Duplicate Receipt
        // row opens the account entry screen.
        DuplicateReceiptActivity duplicate = openLabel(startAs(READER, READER_PASSWORD, HomeActivity.class), "Print Duplicate Receipt", DuplicateReceiptActivity.class);
        ((EditText) duplicate.findViewById(R.id.accountEdtVw)).setText("11011000003");
        duplicate.findViewById(R.id.doneImgVw).performClick();
        Intent toReceipt = awaitStarted(duplicate);
        // The "from" extra set to "receipt" marks the receipt view as reached through the
        // duplicate path.
        assertEquals("receipt", toReceipt.getStringExtra("from"));
        ViewReceiptActivity shown = Robolectric.buildActivity(ViewReceiptActivity.class, toReceipt).setup().get();
        assertEquals("700001", text(shown, R.id.receiptId));
        assertEquals("642.00", text(shown, R.id.amount));
        shown.findViewById(R.id.doneImgVw).performClick();
        // Tapping done passes "bill" set to "receipt" to the next screen. Only that intent is
        // checked; the print screen is not built here.
        assertEquals("receipt", nextStarted(shown).getStringExtra("bill"));
    }

    @Test
    public void searchWithoutNetworkSaysSoAndLeavesNoProgress() throws Exception {
        SearchActivity search = openLabel(startAs(READER, READER_PASSWORD, HomeActivity.class), "Issue Receipt", SearchActivity.class);
        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        // A null active network makes the device look offline before the account is submitted.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        typeAccount(search, "11011000001");
        assertEquals("No Internet Connection.", dialogMessage(awaitAlert()));
        // Every dialog shown during the test is checked, so a progress dialog opened and left
        // showing before the offline alert fails the test.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }
    }

    /**
     * This is the shared path from sign-in to an open receipt screen for the given account, used
     * by both receipt tests.
     */
    private static ReceiptActivity openReceipt(String account) throws Exception {
        SearchActivity search = openLabel(startAs(READER, READER_PASSWORD, HomeActivity.class), "Issue Receipt", SearchActivity.class);
        typeAccount(search, account);
        ViewConsumerActivity consumer = Robolectric.buildActivity(ViewConsumerActivity.class, awaitStarted(search)).setup().get();
        // The consumer screen must show the searched account, which confirms the search reply
        // belongs to it.
        assertEquals(account, text(consumer, R.id.accountEdtVw));
        consumer.findViewById(R.id.doneImgVw).performClick();
        return Robolectric.buildActivity(ReceiptActivity.class, nextStarted(consumer)).setup().get();
    }

    private static void typeAccount(SearchActivity search, String account) {
        EditText accountNo = search.findViewById(R.id.accountEdtVw);
        accountNo.setText(account);
        accountNo.requestFocus();
        search.findViewById(R.id.doneImgVw).performClick();
    }

    private static void pairPrinter() {
        // The default adapter is enabled, and one device at a fixed address is named, marked
        // bonded and registered as the only bonded device.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("BT-Printer");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
    }

    /**
     * Converts epoch milliseconds to a date in the JVM's default zone, matching how the picker's
     * bounds were set in local time.
     */
    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** Waits for the screen a server reply opens. */
    private static Intent awaitStarted(Activity activity) {
        // peekNextStartedActivity leaves the intent queued, so nextStarted can then take and
        // return the same intent.
        idleUntil("the next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        return nextStarted(activity);
    }

    // ---- Issue Assets ----

    @Test
    public void issueAssetsSendsTheChallanWithTheChosenSerials() throws Exception {
        IssueActivity issue = openIssue();
        // Looking up the mobile number fills in the employee details and reveals the item rows and
        // the submit button.
        findRecipient(issue, "9000000001");
        assertEquals("Asha Admin", text(issue, R.id.txtEmpName));
        typeQty(issue, "Single Phase Meter", "2");
        typeQty(issue, "Meter Seal", "5");
        issue.findViewById(R.id.btnSubmit).performClick();
        // The intent is kept so it can later be handed back to the issue screen with the serial
        // screen's result.
        Intent toSerials = nextStarted(issue);
        ItemSerialPagerActivity serials = Robolectric.buildActivity(ItemSerialPagerActivity.class, toSerials).setup().get();
        RecyclerView list = serials.findViewById(R.id.itemsList);
        // At least two serials must load, because two meters were requested. Each serial row is a
        // CheckBox and is ticked by position.
        idleUntil("the serial numbers", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        layout(list);
        ((CheckBox) list.findViewHolderForAdapterPosition(0).itemView).setChecked(true);
        ((CheckBox) list.findViewHolderForAdapterPosition(1).itemView).setChecked(true);
        serials.findViewById(R.id.btnSubmit).performClick();
        // The first alert asks for confirmation; the second reports the outcome, including the
        // challan number.
        press(awaitAlert(), Dialog.BUTTON_POSITIVE);
        Dialog done = awaitAlert();
        assertTrue(dialogMessage(done), dialogMessage(done).startsWith("Assets issued. Challan No."));
        press(done, Dialog.BUTTON_POSITIVE);
        // The serial screen finishes with RESULT_OK. Delivering that result to the issue screen
        // makes the issue screen finish too.
        assertTrue(serials.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(serials).getResultCode());
        shadowOf(issue).receiveResult(toSerials, Activity.RESULT_OK, null);
        assertTrue(issue.isFinishing());
    }

    @Test
    public void anUnknownRecipientIsRefusedAndHidesTheItems() throws Exception {
        IssueActivity issue = openIssue();
        ((EditText) issue.findViewById(R.id.txtMobileNo)).setText("9999999999");
        issue.findViewById(R.id.imgSearch).performClick();
        // The refusal message names the mobile number that was searched for.
        assertEquals("No employee found with mobile no. 9999999999.", dialogMessage(awaitAlert()));
        // Both the employee details and the submit button stay hidden, so nothing can be issued to
        // an unknown recipient.
        assertEquals(View.GONE, issue.findViewById(R.id.ltEmployeeDetail).getVisibility());
        assertEquals(View.GONE, issue.findViewById(R.id.btnSubmit).getVisibility());
    }

    @Test
    public void aQuantityAboveTheBalanceIsRefused() throws Exception {
        IssueActivity issue = openIssue();
        findRecipient(issue, SUPERVISOR);
        // A quantity of 100000 is above the seal balance. Submitting is refused before any screen
        // starts, which the null next intent confirms.
        typeQty(issue, "Meter Seal", "100000");
        issue.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Quantity of Meter Seal should not be greater than balance.", dialogMessage(awaitAlert()));
        assertNull(shadowOf(issue).getNextStartedActivity());
    }

    @Test
    public void serialsMustMatchTheQuantity() throws Exception {
        IssueActivity issue = openIssue();
        findRecipient(issue, SUPERVISOR);
        typeQty(issue, "Single Phase Meter", "1");
        issue.findViewById(R.id.btnSubmit).performClick();
        ItemSerialPagerActivity serials = Robolectric.buildActivity(ItemSerialPagerActivity.class, nextStarted(issue)).setup().get();
        RecyclerView list = serials.findViewById(R.id.itemsList);
        idleUntil("the serial numbers", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Submitting with no serial ticked when one was requested is refused, and the message
        // gives the required count.
        serials.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please select 1 serial number", dialogMessage(awaitAlert()));
    }

    // ---- Pending Assets ----

    @Test
    public void pendingChallanIsAccepted() throws Exception {
        ChallanListActivity challans = openLabel(startAs(READER, READER_PASSWORD, HomeActivity.class), "Pending Assets", ChallanListActivity.class);
        RecyclerView list = challans.findViewById(R.id.rvChallanList);
        // The reader's list must settle at exactly one pending challan before its row is laid out
        // and tapped.
        idleUntil("the pending challans", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        PendingAssetActivity pending = Robolectric.buildActivity(PendingAssetActivity.class, nextStarted(challans)).setup().get();
        assertEquals("5001", text(pending, R.id.txtChalanId));
        RecyclerView items = pending.findViewById(R.id.itemsList);
        // The challan's two items must load before Accept is pressed.
        idleUntil("the challan's items", () -> items.getAdapter() != null && items.getAdapter().getItemCount() == 2);
        // Accept asks for confirmation first and then shows the outcome alert, which is dismissed
        // to finish the screen.
        pending.findViewById(R.id.btnAccept).performClick();
        press(awaitAlert(), Dialog.BUTTON_POSITIVE);
        Dialog done = awaitAlert();
        assertEquals("Challan accepted.", dialogMessage(done));
        press(done, Dialog.BUTTON_POSITIVE);
        assertTrue(pending.isFinishing());
    }

    @Test
    public void anAcceptedChallanOffersNoAction() throws Exception {
        // The supervisor is used here, and position 2 of the status spinner lists challan 5004,
        // which is already accepted.
        ChallanListActivity challans = openLabel(startAs(SUPERVISOR, SUPERVISOR_PASSWORD, HomeActivity.class), "Pending Assets", ChallanListActivity.class);
        RecyclerView list = challans.findViewById(R.id.rvChallanList);
        ((MaterialSpinner) challans.findViewById(R.id.spStatus)).setSelection(2);
        idleUntil("the accepted challans", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        layout(list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        PendingAssetActivity accepted = Robolectric.buildActivity(PendingAssetActivity.class, nextStarted(challans)).setup().get();
        assertEquals("5004", text(accepted, R.id.txtChalanId));
        // For an accepted challan the whole button row is hidden, so neither accept nor any other
        // action is offered.
        assertEquals(View.GONE, accepted.findViewById(R.id.ltButtons).getVisibility());
    }

    // ---- Questionnaire ----

    @Test
    public void questionnaireAnswersArePosted() throws Exception {
        QuestionnaireActivity questionnaire = openQuestionnaire();
        LinearLayout questions = questionnaire.findViewById(R.id.questionLayout);
        // Questions are built as views added one after another. Child 0 is the first question's
        // label, with a trailing asterisk marking it required, and child 1 is its three-option
        // RadioGroup. Child 3 is the EditText answer to the next question.
        assertEquals("Did you carry your ID card today? *", ((TextView) questions.getChildAt(0)).getText().toString());
        RadioGroup idCard = (RadioGroup) questions.getChildAt(1);
        assertEquals(3, idCard.getChildCount());
        ((RadioButton) idCard.getChildAt(0)).setChecked(true);
        ((EditText) questions.getChildAt(3)).setText("4");
        questionnaire.findViewById(R.id.doneImgVw).performClick();
        Dialog done = awaitAlert();
        // Two answers were given, the radio choice and the number, and the saved count matches
        // that.
        assertEquals("2 answers saved. Thank you.", dialogMessage(done));
        press(done, Dialog.BUTTON_POSITIVE);
        assertTrue(questionnaire.isFinishing());
    }

    @Test
    public void aRequiredQuestionMustBeAnswered() throws Exception {
        QuestionnaireActivity questionnaire = openQuestionnaire();
        LinearLayout questions = questionnaire.findViewById(R.id.questionLayout);
        ((RadioButton) ((RadioGroup) questions.getChildAt(1)).getChildAt(1)).setChecked(true);
        questionnaire.findViewById(R.id.doneImgVw).performClick();
        assertEquals("Please answer: How many consumers could not be billed today?", dialogMessage(awaitAlert()));
    }

    private static QuestionnaireActivity openQuestionnaire() throws Exception {
        QuestionnaireActivity questionnaire = openLabel(startAs(READER, READER_PASSWORD, HomeActivity.class), "Questionnaire", QuestionnaireActivity.class);
        LinearLayout questions = questionnaire.findViewById(R.id.questionLayout);
        // Questions arrive asynchronously, so the test waits until all six child views exist
        // before indexing into them.
        idleUntil("the questions", () -> questions.getChildCount() == 6);
        return questionnaire;
    }

    // ---- pending-consumer push alarm ----

    @Test
    public void pushRingsUntilStopThenOpensThePendingConsumers() throws Exception {
        // The reader is signed in first, so Stop can go straight to the pending consumers.
        startAs(READER, READER_PASSWORD, HomeActivity.class);
        CustomAlarm alarm = deliverPush();
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        // The push shows notification 1211 on the pending_consumers channel, and its text comes
        // from the message data field.
        Notification shown = shadowOf(notifications).getNotification(1211);
        assertEquals("pending_consumers", shown.getChannelId());
        assertEquals("5 consumers pending", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        AlarmManager alarms = app().getSystemService(AlarmManager.class);
        // An alarm is scheduled alongside the notification, and Stop must cancel it.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
        // The alarm's firing reaches this open screen (singleTop), not a second one that Stop would leave ringing.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, app().getPackageManager().getActivityInfo(alarm.getComponentName(), 0).launchMode);
        // Stop cancels the scheduled alarm, clears every notification and opens the pending
        // consumer list.
        alarm.findViewById(R.id.stop).performClick();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(PendingMeterReaderActivity.class.getName(), nextStarted(alarm).getComponent().getClassName());
    }

    @Test
    public void stopWhenSignedOutGoesThroughSignInToThePendingConsumers() throws Exception {
        HomeActivity signedOut = startAs(READER, READER_PASSWORD, HomeActivity.class);
        // Pressing back on Home asks for confirmation. Pressing positive leaves Home, so the push
        // arrives with no signed-in Home screen.
        signedOut.onBackPressed();
        press(awaitAlert(), Dialog.BUTTON_POSITIVE);
        // Clearing the queued intents makes the next intent read after the push the alarm, not one
        // left over from leaving Home.
        shadowOf(app()).clearNextStartedActivities();
        CustomAlarm alarm = deliverPush();
        alarm.findViewById(R.id.stop).performClick();
        // With no one signed in, Stop routes to sign-in instead of opening the pending list
        // directly.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, nextStarted(alarm)).setup().get();
        ((EditText) signIn.findViewById(R.id.login_txtUserName)).setText(READER);
        ((EditText) signIn.findViewById(R.id.login_txtPassword)).setText(READER_PASSWORD);
        signIn.findViewById(R.id.doneImgVw).performClick();
        // Sign-in shows an alert that must be dismissed before Home starts.
        press(awaitAlert(), Dialog.BUTTON_POSITIVE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, nextStarted(signIn)).setup().get();
        // The Home screen built after sign-in forwards straight to the pending consumers,
        // completing the route Stop began.
        assertEquals(PendingMeterReaderActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    private static CustomAlarm deliverPush() {
        // The messaging service is created directly, and a message carrying the title and message
        // data is handed to onMessageReceived.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("contentTitle", "UPCL Pending Consumers").addData("message", "5 consumers pending").build());
        // Receiving the push starts the CustomAlarm screen directly; it is taken from the
        // application's started-activity queue.
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(CustomAlarm.class.getName(), started.getComponent().getClassName());
        Uri sound = Uri.parse("android.resource://" + app().getPackageName() + "/" + R.raw.good_morning);
        // The shadow media player needs registered info for a data source before that source can
        // be set. Here the alarm sound gets a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), sound), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return Robolectric.buildActivity(CustomAlarm.class, started).setup().get();
    }

    // ---- helpers ----

    private static IssueActivity openIssue() throws Exception {
        IssueActivity issue = openLabel(startAs(READER, READER_PASSWORD, HomeActivity.class), "Issue Assets", IssueActivity.class);
        RecyclerView items = issue.findViewById(R.id.itemsList);
        // The stock rows load asynchronously, so the item list must have rows before quantities
        // can be typed.
        idleUntil("the stock", () -> items.getAdapter().getItemCount() > 0);
        return issue;
    }

    private static void findRecipient(IssueActivity issue, String mobile) {
        ((EditText) issue.findViewById(R.id.txtMobileNo)).setText(mobile);
        issue.findViewById(R.id.imgSearch).performClick();
        // The recipient counts as found once the employee detail layout becomes visible.
        idleUntil("the recipient", () -> issue.findViewById(R.id.ltEmployeeDetail).getVisibility() == View.VISIBLE);
    }

    private static void typeQty(Activity activity, String item, String qty) {
        RecyclerView list = activity.findViewById(R.id.itemsList);
        layout(list);
        // Rows are matched by their item name text. The 4000-pixel layout height lets every row
        // have a bound view holder, because findViewHolderForAdapterPosition returns null for rows
        // that are not laid out. If no row matches, the test fails.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            if (item.equals(((TextView) row.findViewById(R.id.txtItemName)).getText().toString())) {
                ((EditText) row.findViewById(R.id.txtQty)).setText(qty);
                return;
            }
        }
        fail("no row for " + item);
    }

    /** Taps the Home row with this label and opens the screen it starts. */
    static <T extends Activity> T openLabel(HomeActivity home, String label, Class<T> screen) {
        // Home's menu is a RecyclerView, and its rows are found by the text in each row's txt
        // view, not by position.
        RecyclerView menu = home.findViewById(R.id.homeRecycleVw);
        layout(menu);
        for (int i = 0; i < menu.getAdapter().getItemCount(); i++) {
            View row = menu.findViewHolderForAdapterPosition(i).itemView;
            if (label.equals(((TextView) row.findViewById(R.id.txt)).getText().toString())) {
                row.performClick();
                // The started intent must target the expected screen class before that screen is
                // built from it.
                Intent next = nextStarted(home);
                assertEquals(screen.getName(), next.getComponent().getClassName());
                return Robolectric.buildActivity(screen, next).setup().get();
            }
        }
        // Reached only when no Home row carries the label.
        throw new AssertionError("no Home row " + label);
    }

    static void layout(View view) {
        // Idling first runs pending main-thread work, such as setting adapters, before the measure
        // pass.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 480 by 4000 size gives every view a real size, so lists bind and lay out their
        // rows.
        view.getRootView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.getRootView().layout(0, 0, 480, 4000);
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
