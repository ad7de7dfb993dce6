/*
 * Each test signs in, sets paper, language and printer in Settings, brings up a bill and taps
 * print. The print screen then needs a device chosen: the test either answers its picker request
 * through choose or taps the screen's own paired list. pressOkOnSuccess advances simulated time
 * until the success alert appears and presses its OK. The tests then read what the printer side
 * wrote under the app's files dir: sent.bin for text and image-N.png for pictures. The Bluetooth
 * state set in pairPrinter is shared by every test; one test turns the adapter off to check the
 * enable request.
 */
package com.alroro.upclspotbilling;

import static com.alroro.upclspotbilling.BillingTest.*;
import static com.alroro.upclspotbilling.FlowSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.mActivity.DuplicateActivity;
import com.alroro.upclspotbilling.mActivity.GenerateBillActivity;
import com.alroro.upclspotbilling.mActivity.HomeActivity;
import com.alroro.upclspotbilling.mActivity.SearchActivity;
import com.alroro.upclspotbilling.mNewAmigo.DeviceListActivity;
import com.alroro.upclspotbilling.mNewAmigo.WorkService;
import com.alroro.upclspotbilling.mPrinter.BluetoothActivity;
import com.alroro.upclspotbilling.mPrinter.DevicesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Bills and receipts printed from the screens that start printing, on the stand-in printers (stubs/printer-*). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintTest {
    /**
     * The only bonded device; printed() uses this value, colons removed, as the printer's folder
     * name.
     */
    private static final String PRINTER = "00:11:22:33:44:55";

    @Before
    public void pairPrinter() throws Exception {
        // BillingTest's device setup runs first, and the Bluetooth shadow state is set afterwards,
        // before any screen reads it.
        new BillingTest().device();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice(PRINTER);
        shadowOf(printer).setName("BT-Printer");
        // Bonded and listed as the single bonded device, so pickers showing paired devices list it
        // alone at position 0.
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
    }

    @Test
    public void prePrintedDuplicateBillPrintsTheRollTextAndReturnsToTheDuplicateSearch() throws Exception {
        Activity print = printDuplicate(R.id.engRdBn, R.id.balaji);
        pickPrinter(print);
        pressOkOnSuccess("Printing Completed.");
        // Fields are matched by their exact padded text, so any change in label spacing breaks
        // these checks.
        assertTrue(sent().contains("ACCOUNT NO     : 11011000004"));
        assertTrue(sent().contains("TOTAL BILL AMT     : Rs.402"));
        // After OK, the print screen opens the duplicate search again.
        assertEquals(DuplicateActivity.class.getName(), nextStarted(print).getComponent().getClassName());
    }

    @Test
    public void plainRollBillAfterAReadingPrintsTheLogoAndTheInvoiceAndReturnsToTheSearch() throws Exception {
        HomeActivity home = startAs(READER, READER_PASSWORD, HomeActivity.class);
        settings(home, R.id.engRdBn, R.id.balaji);
        ((CheckBox) open(menu(home, "Setting")).findViewById(R.id.prePrinted)).setChecked(false);
        Activity print = printFrom(readAndSubmit(open(menu(home, "Meter Reading")), "11011000062", "5690", "5900"));
        // With plain paper and this printer choice, the print screen is BluetoothActivity.
        assertTrue(print instanceof BluetoothActivity);
        pickPrinter(print);
        pressOkOnSuccess("Printing Completed.");
        // image-1 is the logo, while the invoice text is checked in sent.bin.
        assertTrue(image(1).getWidth() > 0);
        assertTrue(sent().contains("ACCOUNT NO     : 11011000062"));
        assertEquals(SearchActivity.class.getName(), nextStarted(print).getComponent().getClassName());
    }

    @Test
    public void amigoHindiBillAfterAReadingPrintsOneImageThroughTheWorkService() throws Exception {
        HomeActivity home = startAs(READER, READER_PASSWORD, HomeActivity.class);
        settings(home, R.id.hinRdBn, R.id.amigo);
        GenerateBillActivity bill = readAndSubmit(open(menu(home, "Meter Reading")), "11011000061", "5690", "5900");
        Activity print = printFrom(bill);
        // Robolectric only records started services, so the WorkService the print screen asked for
        // is built and created by hand on that intent.
        Robolectric.buildService(WorkService.class, shadowOf(print).getNextStartedService()).create();
        print.findViewById(R.id.doneImgVw).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(print).getNextStartedActivityForResult();
        assertEquals(DeviceListActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(print).receiveResult(pick.intent, Activity.RESULT_OK, choose(pick.intent));
        // This printer path reports success with a different message text.
        pressOkOnSuccess("Printing is Completed !");
        // The whole bill is one picture, scaled to the 384-dot head; a line of spaces follows it.
        assertEquals(384, image(1).getWidth());
        assertTrue(sent().endsWith("  \n"));
        assertEquals(SearchActivity.class.getName(), nextStarted(print).getComponent().getClassName());
    }

    @Test
    public void niyamaHindiDuplicateBillPrintsOneImageOnThePairedPrinterItLists() throws Exception {
        Activity print = printDuplicate(R.id.hinRdBn, R.id.niyama);
        RecyclerView list = print.findViewById(R.id.recyclerview);
        // The RecyclerView is measured and laid out by hand so it creates the row for position 0;
        // without a layout, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_recycleview_item).performClick();
        pressOkOnSuccess("Printing Completed.");
        Bitmap image = image(1);
        // The whole duplicate bill arrives as one picture of this fixed size.
        assertEquals(400, image.getWidth());
        assertEquals(2200, image.getHeight());
        assertEquals(DuplicateActivity.class.getName(), nextStarted(print).getComponent().getClassName());
    }

    @Test
    public void bluetoothOffAsksToEnableItAndOpensThePickerOnceOn() throws Exception {
        // Set off before the print screen is created, since the screen asks to enable Bluetooth as
        // it opens.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        Activity print = printDuplicate(R.id.engRdBn, R.id.balaji);
        ShadowActivity.IntentForResult ask = shadowOf(print).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        // Turned on before answering, so the screen's check after RESULT_OK finds Bluetooth
        // enabled and opens the picker.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(print).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertEquals(DevicesActivity.class.getName(),
                shadowOf(print).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    // --- the user's and the printer's part ---

    /** Signs in, sets pre-printed paper with this language and printer in Settings, and prints 11011000004's duplicate bill. */
    private static Activity printDuplicate(int language, int printer) throws Exception {
        HomeActivity home = startAs(READER, READER_PASSWORD, HomeActivity.class);
        settings(home, language, printer);
        Activity search = open(menu(home, "Print Duplicate Bill"));
        type(search, R.id.accountEdtVw, "11011000004");
        search.findViewById(R.id.doneImgVw).performClick();
        return printFrom(open(awaitStarted(search)));
    }

    static void settings(HomeActivity home, int language, int printer) throws Exception {
        Activity settings = open(menu(home, "Setting"));
        ((CheckBox) settings.findViewById(R.id.prePrinted)).setChecked(true);
        // Both ids are option buttons in Settings, selected by clicking.
        settings.findViewById(language).performClick();
        settings.findViewById(printer).performClick();
    }

    static Activity printFrom(GenerateBillActivity bill) throws Exception {
        // Clears older dialogs, so pressOkOnSuccess can only match the print screen's alert.
        ShadowDialog.reset();
        bill.findViewById(R.id.printLayout).performClick();
        return open(nextStarted(bill));
    }

    /** The user picks the paired printer in the picker the print screen opened; the picker's answer goes back. */
    static void pickPrinter(Activity print) {
        // Consumes the picker request, so it must be read once, before any other result request is
        // started.
        ShadowActivity.IntentForResult pick = shadowOf(print).getNextStartedActivityForResult();
        assertEquals(DevicesActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(print).receiveResult(pick.intent, Activity.RESULT_OK, choose(pick.intent));
    }

    private static Intent choose(Intent pickerIntent) {
        // The picker is built on the very intent the print screen sent, so its result pairs with
        // that request.
        Activity picker = Robolectric.buildActivity(DevicesActivity.class, pickerIntent).setup().get();
        ListView paired = picker.findViewById(R.id.paired_devices);
        // Measured and laid out so the ListView has a row for item 0 to click.
        paired.measure(0, 0);
        paired.layout(0, 0, 480, 800);
        // Item 0 is the single bonded device set up in pairPrinter.
        shadowOf(paired).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The picker's result intent carries the chosen device back to the print screen.
        return shadowOf(picker).getResultIntent();
    }

    /** Lets the printer's answers and the screens' timers run until the success alert, then presses its OK. */
    static void pressOkOnSuccess(String message) {
        // Unlike idleUntil, this advances simulated time by 100 ms on each pass so that
        // postDelayed timers in the print screens fire; 300 passes cover 30 simulated seconds.
        runUntil("the success alert", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Matched on the exact message, so progress dialogs and any other alerts are passed
            // over.
            return d != null && d.isShowing() && !(d instanceof ProgressDialog) && message.equals(dialogMessage(d));
        });
        press(ShadowDialog.getLatestDialog(), Dialog.BUTTON_POSITIVE);
    }

    private static void runUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            try {
                // The short real sleep gives printer threads time to post their replies to the
                // looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** What the stand-in printer kept: its folder under the app's files dir. */
    private static File printed() {
        // The folder is named after PRINTER with its colons removed.
        return new File(app().getFilesDir(), "printer/" + PRINTER.replace(":", ""));
    }

    private static Bitmap image(int n) throws Exception {
        byte[] png = Files.readAllBytes(new File(printed(), "image-" + n + ".png").toPath());
        // decodeByteArray returns null for bytes that are not a decodable image, and the tests'
        // getWidth calls would then throw.
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    static String sent() throws Exception {
        // Decoded as UTF-8 so the text can be searched; printer bytes that are not valid UTF-8
        // turn into replacement characters.
        return new String(Files.readAllBytes(new File(printed(), "sent.bin").toPath()), StandardCharsets.UTF_8);
    }
}
