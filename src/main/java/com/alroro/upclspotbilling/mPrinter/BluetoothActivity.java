/*
 * Runs one print job on a Bluetooth printer: it gets Bluetooth switched on, lets the user pick a
 * device, connects, prints a logo image and then a text receipt or bill, and finally opens a
 * search screen. onCreate and onStart launch the device picker or the system enable prompt, and
 * onActivityResult chains their results: request 2 leads to request 1, and request 1 leads to
 * connect. The connection listener callbacks then drive either printing or a retry prompt. The
 * printed data comes from static models held by other activities, chosen by the "bill" intent
 * extra. The printer field is shared by every callback and set to null on teardown, and the
 * delayed print tasks check it before sending.
 */
package com.alroro.upclspotbilling.mPrinter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.balajihandheld.android.bluetoothprinter.BluetoothPrinter;
import com.balajihandheld.android.bluetoothprinter.BluetoothPrinterCommand;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mActivity.DuplicateActivity;
import com.alroro.upclspotbilling.mActivity.GenerateBillActivity;
import com.alroro.upclspotbilling.mActivity.SearchActivity;
import com.alroro.upclspotbilling.mIssueRcpt.ViewReceiptActivity;
import com.alroro.upclspotbilling.mModel.PrintModel;
import com.alroro.upclspotbilling.mModel.ViewReceiptModel;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

/**
 * Implements the printer library's connection listener, so connect outcomes come back to
 * onDeviceConnected, onDeviceDisconnected and onDeviceConnectionFailed on this activity.
 */
public class BluetoothActivity extends AppCompatActivity implements BluetoothPrinter.BluetoothConnectionListener {

    /**
     * Created in onCreate, then stopped and set to null in onDestroy and in the completion alert;
     * callbacks treat null as the signal to stop working.
     */
    private BluetoothPrinter bluetoothPrinter = null;
    /**
     * Builds the byte sequences passed to sendDataToPrinter; created once in onCreate and reused
     * for every send.
     */
    private BluetoothPrinterCommand commands;
    /**
     * Set to this activity in onCreate; inner listeners and dialogs use it as their Context.
     */
    public Activity context;
    ProgressDialog dialog;
    /**
     * Its text doubles as state: the disconnect and failure callbacks offer a retry only while it
     * contains "Connecting".
     */
    TextView txtStatus;

    /**
     * Shows a completion dialog the user cannot dismiss without pressing OK; that button closes
     * the printer connection, finishes the given activity and opens the next screen chosen from
     * its "bill" extra.
     */
    public void showAlert(String title, String message, final Activity context) {
        AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setIcon(R.mipmap.alerticon);
        alertDialog.setCancelable(false);
        // Setting OK Button
        alertDialog.setButton("OK", (dialog, which) -> {
            // Stopping before dropping the reference closes the connection, and the null value
            // makes any delayed print task that still runs return early.
            if (bluetoothPrinter!=null) {
                bluetoothPrinter.stop();
            }
            bluetoothPrinter = null;
            context.finish();
            // The launching intent must carry a "bill" extra, because equalsIgnoreCase is called
            // on it directly. "generate" returns to SearchActivity, "duplicate" to
            // DuplicateActivity and "receipt" to the receipt search screen; any other value only
            // finishes.
            if (context.getIntent().getStringExtra("bill").equalsIgnoreCase("generate"))
                context.startActivity(new Intent(context, SearchActivity.class));

            else if (context.getIntent().getStringExtra("bill").equalsIgnoreCase("duplicate"))
                context.startActivity(new Intent(context, DuplicateActivity.class));
            else if (context.getIntent().getStringExtra("bill").equalsIgnoreCase("receipt"))
                context.startActivity(new Intent(context, com.alroro.upclspotbilling.mIssueRcpt.SearchActivity.class));
        });
        alertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Builds the printer handle, then starts pairing right away if Bluetooth is already on;
        // otherwise onStart asks to enable it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print);

        dialog = new ProgressDialog(this);
        context = this;
        txtStatus = findViewById(R.id.txtStatus);
        bluetoothPrinter = new BluetoothPrinter(context);
        // finish() only schedules closing, so the rest of onCreate still runs after this toast.
        if (!bluetoothPrinter.isAvailable()) {
            Toast.makeText(context, "Bluetooth is Not Available", Toast.LENGTH_SHORT).show();
            finish();
        }
        commands = new BluetoothPrinterCommand();

        // With Bluetooth already on, go straight to the device picker under request code 1.
        if (bluetoothPrinter.isBTOpen()) {
            txtStatus.setText("Pair Bluetooth Printer");
            startActivityForResult(new Intent(context, DevicesActivity.class), 1);
        }
        // connect is only called from onActivityResult, after onCreate has returned, so
        // registering the listener at the end of onCreate is still early enough.
        bluetoothPrinter.setBluetoothConnectionListener(BluetoothActivity.this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate and each time the activity returns to the foreground; while
        // Bluetooth is off it asks the system to enable it under request code 2.
        if (!bluetoothPrinter.isBTOpen()) {
            txtStatus.setText("Enable Bluetooth");
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the connection on teardown; the null value makes pending callbacks and delayed
        // tasks skip printing.
        if (bluetoothPrinter!=null) {
            bluetoothPrinter.stop();
        }
        bluetoothPrinter = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the device picker returning an address, and 2 is the system enable
        // prompt; cancelling either one finishes the activity.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // Setting "Connecting" here is what lets onDeviceDisconnected and
                    // onDeviceConnectionFailed offer a retry for this attempt.
                    txtStatus.setText("Connecting to Bluetooth Printer");
                    // The picker returns the chosen device's address under EXTRA_DEVICE_ADDRESS.
                    // The result of connect is handled later by the listener callbacks.
                    String macAddress = data.getExtras()
                            .getString(DevicesActivity.EXTRA_DEVICE_ADDRESS);
                    BluetoothDevice com = bluetoothPrinter.getDevByMac(macAddress);
                    bluetoothPrinter.connect(com);
                } else
                    finish();
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // Bluetooth is on now, so continue to the device picker, the same way onCreate
                    // does when it is already enabled.
                    txtStatus.setText("Pair Bluetooth Printer");
                    startActivityForResult(new Intent(context, DevicesActivity.class), 1);
                } else
                    finish();
                break;
        }
    }

    @Override
    public void onDeviceConnected(String name, String deviceAddress) {
        // Returns when the activity has already been torn down and the printer released.
        if (bluetoothPrinter == null)
            return;
        // Once the status no longer contains "Connecting", later disconnect or failure callbacks
        // no longer show the retry dialog.
        txtStatus.setText("Printing In Progress");
        // "receipt" prints from the static ViewReceiptActivity.model; any other value prints the
        // bill from GenerateBillActivity.printModel. The chosen model must be set before this
        // activity starts.
        if (getIntent().getStringExtra("bill").equalsIgnoreCase("receipt")) {
            ViewReceiptModel model = ViewReceiptActivity.model;
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.upcl);
            bitmap = bluetoothPrinter.resizeImageHeightTo2Inch(bitmap, false);
            // The logo is always printed first, in both branches, before any text.
            bluetoothPrinter.imagePrint(bitmap, true);

            // Text is sent only after a message from the printer contains "SERIAL IMAGE PRINTING
            // COMPLETED"; if that message never arrives, no text is printed and the completion
            // alert never appears.
            bluetoothPrinter.setOnDataReceivedListener((data, strData) -> {
                if (strData.contains("SERIAL IMAGE PRINTING COMPLETED"))
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This task runs 500 ms after the image report and may run after
                            // teardown, so it re-checks the printer.
                            if (bluetoothPrinter == null)
                                return;
                            // Rules are 31 dashes wide, and each field label is padded to 17
                            // characters.
                            String header = "-------------------------------\n" +
                                    "            RECEIPT            \n" +
                                    "-------------------------------\n" +
                                    "ACCOUNT NO     : " + model.getAccountNo() + "\n" +
                                    "NAME           : ";
                            // long values are wrapped over lines of 15 characters
                            if (model.getName().length() <= 15) {
                                header += model.getName().trim() + "\n";
                            } else {
                                // Worked example: a 20-character name prints its first 15
                                // characters, then 17 spaces (the label width) and the last 5
                                // characters with a newline. Each chunk is trimmed, so spaces at a
                                // cut are dropped. Past 30 characters, everything from index 30 on
                                // is appended in one piece.
                                header += model.getName().substring(0, 15).trim();
                                if (model.getName().length() <= 30) {
                                    header += "                 " + model.getName().substring(15).trim() + "\n";
                                } else {
                                    header += "                 " + model.getName().substring(15, 30).trim();
                                    if (model.getName().length() <= 45) {
                                        header += "                 " + model.getName().substring(30).trim() + "\n";
                                    } else {
                                        header += "                 " + model.getName().substring(30).trim() + "\n";
                                    }
                                }
                            }
                            // The address follows the same scheme with up to four 15-character
                            // chunks; for example, a 40-character address prints 0–15, 15–30 and
                            // 30–40, and anything past 60 characters is appended whole from index
                            // 60.
                            if (model.getAddress().length() <= 15) {
                                header += "ADDRESS        : " + model.getAddress().trim() + "\n";
                            } else {
                                header += "ADDRESS        : " + model.getAddress().substring(0, 15).trim();
                                if (model.getAddress().length() <= 30) {
                                    header += "                 " + model.getAddress().substring(15).trim() + "\n";
                                } else {
                                    header += "                 " + model.getAddress().substring(15, 30).trim();
                                    if (model.getAddress().length() <= 45) {
                                        header += "                 " + model.getAddress().substring(30).trim() + "\n";
                                    } else {
                                        header += "                 " + model.getAddress().substring(30, 45).trim();
                                        if (model.getAddress().length() <= 60) {
                                            header += "                 " + model.getAddress().substring(45).trim() + "\n";
                                        } else {
                                            header += "                 " + model.getAddress().substring(45, 60).trim();
                                            if (model.getAddress().length() <= 75) {
                                                header += "                 " + model.getAddress().substring(60).trim() + "\n";
                                            } else {
                                                header += "                 " + model.getAddress().substring(60).trim() + "\n";
                                            }
                                        }
                                    }
                                }
                            }
                            // Cheque, bank and amount values are printed exactly as the model
                            // returns them, without wrapping.
                            header += "CHEQUE NO      : " + model.getChequeNo() + "\n";
                            header += "CHEQUE DATE    : " + model.getChequeDate() + "\n";
                            header += "BANK           : " + model.getBank() + "\n";
                            header += "AMOUNT         : " + model.getAmount() + "\n";
                            header += "-------------------------------\n";
                            header += "\n";
                            // The whole receipt goes out in a single send with font argument 50,
                            // followed by one line feed.
                            bluetoothPrinter.sendDataToPrinter(commands.printDataWithFont((byte) 50, header));
                            bluetoothPrinter.sendDataToPrinter(commands.printSingleLineFeed());

                            // Two seconds after sending, the status is marked complete and the
                            // alert is shown; its OK button releases the printer.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    txtStatus.setText("Printing Completed.");
                                    showAlert("Success", "Printing Completed.", context);
                                }
                            }, 2000);
                        }
                    }, 500);
            });
        } else {
            // The bill branch uses the same order as the receipt branch: logo, wait for the
            // image-completed report, pause 500 ms, send the text, then alert after 2 s.
            PrintModel printModel = GenerateBillActivity.printModel;
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.upcl);
            bitmap = bluetoothPrinter.resizeImageHeightTo2Inch(bitmap, false);
            bluetoothPrinter.imagePrint(bitmap, true);

            bluetoothPrinter.setOnDataReceivedListener((data, strData) -> {
                if (strData.contains("SERIAL IMAGE PRINTING COMPLETED"))
                    new Handler().postDelayed(() -> {
                        // The same teardown check as the receipt path, so no text is sent through
                        // a released printer.
                        if (bluetoothPrinter == null)
                            return;
                        String header = "";
                        header = "   SAMPLE ELECTRIC SUPPLY INC.       GSTN: 00AAAAA0000A0Z0     \n";
                        header += "            INVOICE            \n";
                        header += "Bill-cum-Disconnection Notice as" + "    per Electricity Act 2003    \n";
                        header += "DIVISION NAME  : " + printModel.getDivisionName() + "\n";
                        header += "SUB DIVISION   : " + printModel.getSubDivisionName() + "\n";
                        header += "CONNECTION NO  : " + printModel.getSCNo() + "\n";
                        header += "ACCOUNT NO     : " + printModel.getAccountNumber() + "\n";
                        header += "METER NO       : " + printModel.getMeterNo() + "\n";
                        header += "CONTRACTED LOAD: " + printModel.getSanctionedLoad() + " KW\n";
                        header += "SECURITY DEPOSIT: Rs." + printModel.getConsumptionDeposit() + "\n";
                        header += "CATEGORY       : " + printModel.getTariffCode() + "\n";
                        header += "SUPPLY TYPE    : " + printModel.getSubTariffCode() + "\n";
                        header += "-------------------------------\n";
                        header += "BILL NO        : " + printModel.getBillNo() + "\n";
                        // The billing period starts at the previous bill date when the bill basis
                        // is "NA" and at the previous reading date otherwise; "NA" also zeroes the
                        // provisional adjustment further down.
                        if (printModel.getBillBasis().equalsIgnoreCase("NA")) {
                            header += "BILL FROM      : " + printModel.getPreviousBillDate() + "\n";
                        } else {
                            header += "BILL FROM      : " + printModel.getPreviousReadingDate() + "\n";
                        }
                        header += "BILL TO        : " + printModel.getBillDate() + "\n";
                        header += "BILLED DAYS    : " + printModel.getNetBillPeriod() + "\n";
                        // The bill month is the second and third "/"-separated parts of the bill
                        // date, so "a/b/c" gives "b/c". A bill date with fewer than three parts
                        // throws ArrayIndexOutOfBoundsException here.
                        String strDate[] = printModel.getBillDate().split("/");
                        header += "BILL MONTH     : " + strDate[1] + "/" + strDate[2] + "\n";
                        header += "DUE DATE       : " + printModel.getDueDate() + "\n";
                        header += "DISC. DATE     : " + printModel.getDisconnectionDueDate() + "\n";
                        header += "-------------------------------\n";
                        // The consumer name wraps the same way as the receipt name: two
                        // 15-character chunks, then the rest from index 30 whole.
                        if (printModel.getConsumerName().length() <= 15) {
                            header += "NAME           : " + printModel.getConsumerName().trim() + "\n";
                        } else {
                            header += "NAME           : " + printModel.getConsumerName().substring(0, 15).trim();
                            if (printModel.getConsumerName().length() <= 30) {
                                header += "                 " + printModel.getConsumerName().substring(15).trim() + "\n";
                            } else {
                                header += "                 " + printModel.getConsumerName().substring(15, 30).trim();
                                if (printModel.getConsumerName().length() <= 45) {
                                    header += "                 " + printModel.getConsumerName().substring(30).trim() + "\n";
                                } else {
                                    header += "                 " + printModel.getConsumerName().substring(30).trim() + "\n";
                                }
                            }
                        }
                        // Unlike the consumer name, a short father name and the first 15-character
                        // chunk are not trimmed, so their spaces are printed as they are.
                        if (printModel.getFatherName().length() <= 15) {
                            header += "S/O,W/O,C/O    : " + printModel.getFatherName() + "\n";
                        } else {
                            header += "S/O,W/O,C/O    : " + printModel.getFatherName().substring(0, 15);
                            if (printModel.getFatherName().length() <= 30) {
                                header += "                 " + printModel.getFatherName().substring(15).trim() + "\n";
                            } else {
                                header += "                 " + printModel.getFatherName().substring(15, 30).trim();
                                if (printModel.getFatherName().length() <= 45) {
                                    header += "                 " + printModel.getFatherName().substring(30).trim() + "\n";
                                } else {
                                    header += "                 " + printModel.getFatherName().substring(30).trim() + "\n";
                                }
                            }
                        }
                        // The four address parts are joined with single spaces before wrapping, so
                        // empty parts still add spaces that count toward the 15-character breaks;
                        // for example, "A", "B", "", "" becomes "A B  ", 5 characters long.
                        String address = printModel.getAddress1() + " " + printModel.getAddress2()
                                + " " + printModel.getAddress3() + " " + printModel.getAddress4();
                        if (address.length() <= 15) {
                            header += "ADDRESS        : " + address.trim() + "\n";
                        } else {
                            header += "ADDRESS        : " + address.substring(0, 15).trim();
                            if (address.length() <= 30) {
                                header += "                 " + address.substring(15).trim() + "\n";
                            } else {
                                header += "                 " + address.substring(15, 30).trim();
                                if (address.length() <= 45) {
                                    header += "                 " + address.substring(30).trim() + "\n";
                                } else {
                                    header += "                 " + address.substring(30, 45).trim();
                                    if (address.length() <= 60) {
                                        header += "                 " + address.substring(45).trim() + "\n";
                                    } else {
                                        header += "                 " + address.substring(45, 60).trim();
                                        if (address.length() <= 75) {
                                            header += "                 " + address.substring(60).trim() + "\n";
                                        } else {
                                            header += "                 " + address.substring(60).trim() + "\n";
                                        }
                                    }
                                }
                            }
                        }
                        header += "-------------------------------\n";
                        // For bases NA, NR, IDF and UDC the current KWH and KVAH lines print the
                        // basis code in place of a reading; the previous readings are printed
                        // either way.
                        if (printModel.getBillBasis().equalsIgnoreCase("NA") ||
                                printModel.getBillBasis().equalsIgnoreCase("NR") ||
                                printModel.getBillBasis().equalsIgnoreCase("IDF") ||
                                printModel.getBillBasis().equalsIgnoreCase("UDC")) {
                            header += "CURRENT KWH    : " + printModel.getBillBasis() + "\n";
                        } else {
                            header += "CURRENT KWH    : " + printModel.getReadingKWH() + "\n";
                        }
                        header += "PREVIOUS KWH   : " + printModel.getPreviousReadingKWH() + "\n";
                        if (printModel.getBillBasis().equalsIgnoreCase("NA") ||
                                printModel.getBillBasis().equalsIgnoreCase("NR") ||
                                printModel.getBillBasis().equalsIgnoreCase("IDF") ||
                                printModel.getBillBasis().equalsIgnoreCase("UDC")) {
                            header += "CURRENT KVAH   : " + printModel.getBillBasis() + "\n";
                        } else {
                            header += "CURRENT KVAH   : " + printModel.getReadingKVAH() + "\n";
                        }
                        header += "PREVIOUS KVAH  : " + printModel.getPreviousReadingKVAH() + "\n";
                        header += "MAXIMUM DEMAND : " + printModel.getMdi() + "\n";
                        header += "BILL BASIS     : " + printModel.getBillBasis() + "\n";
                        header += "PF             : " + printModel.getPowerFactor() + "\n";
                        // Both consumptions are parsed and rounded even though only one is
                        // printed, so both strings must be valid floats. The floats are
                        // concatenated as Java floats, so a whole value shows with ".0".
                        float conKWH = Constants.round(Float.parseFloat(printModel.getTotalConsumptionKWH()), 0);
                        float conKVAH = Constants.round(Float.parseFloat(printModel.getTotalConsumptionKVAH()), 0);
                        // A load unit containing "KW" selects the KWH consumption line; any other
                        // unit prints KVAH.
                        if (printModel.getLoadUnit().contains("KW")) {
                            header += "CONSUMPTION KWH: " + conKWH + "\n";
                        } else {
                            header += "CONSUMPTION KVAH: " + conKVAH + "\n";
                        }
                        header += "-------------------------------\n";
                        // Each charge is printed as the model's string, with its rate on a
                        // separate "@" line below.
                        header += "ENERGY CHARGES : " + printModel.getCurrentEC() + "\n";
                        header += "@" + printModel.getECRate() + "\n";
                        header += "FIXED CHARGES  : " + printModel.getCurrentFC() + "\n";
                        header += "@" + printModel.getFCRate() + "\n";
                        header += "DEMAND CHARGES : " + printModel.getCurrentDP() + "\n";
                        header += "FPPCA CHARGES  : " + printModel.getCurrentFPPCACharge() + "\n";
                        header += "FPPCA REFUND   : " + printModel.getCurrentFPPCARefund() + "\n";
                        header += "@" + printModel.getFPPCARate() + "\n";
                        // A non-null, non-blank employee code adds the department FC line here and
                        // the employee net-payable line further down.
                        if (printModel.getEmployeeCode() != null && !printModel.getEmployeeCode().trim().equalsIgnoreCase("")) {
                            header += "DEPARTMENT FC  : " + printModel.getCurrentAFC() + "\n";
                        }
                        header += "ELECTRICITY DUTY:" + printModel.getCurrentED() + "\n";
                        header += "@" + printModel.getEDRate() + "\n";
                        header += "AEC            : " + printModel.getCurrentAEC() + "\n";
                        header += "@" + printModel.getAECRate() + "\n";
                        header += "FUEL CHARGES   : " + printModel.getCurrentFSA() + "\n";
                        header += "@" + printModel.getFSARate() + "\n";
                        header += "GREEN CESS     : " + printModel.getCurrentGC() + "\n";
                        header += "@" + printModel.getGCRate() + "\n";
                        header += "VOLTAGE S/C    : " + printModel.getCurrentVS() + "\n";
                        header += "LPF SURCHARGE  : " + printModel.getCurrentPFS() + "\n";
                        header += "OTHER DUES     : " + printModel.getAssessedAmount() + "\n";
                        header += "SOLAR REBATE   : " + printModel.getCurrentSR() + "\n";
                        // The six provisional components are summed as floats; each getter must
                        // return a parseable number, or parseFloat throws.
                        float provAmount = Float.parseFloat(printModel.getProvisionalEC())
                                + Float.parseFloat(printModel.getProvisionalED())
                                + Float.parseFloat(printModel.getProvisionalFC())
                                + Float.parseFloat(printModel.getProvisionalFSA())
                                + Float.parseFloat(printModel.getProvisionalGC())
                                + Float.parseFloat(printModel.getProvisionalAEC());
                        provAmount = Constants.round(provAmount, 2);
                        // For basis "NA" the literal "0.00" is printed; other bases print the
                        // rounded float, which Java's float conversion does not pad to two
                        // decimals.
                        if (!printModel.getBillBasis().equalsIgnoreCase("NA")) {
                            header += "PROV. AMT ADJ. : " + provAmount + "\n";
                        } else {
                            header += "PROV. AMT ADJ. : " + "0.00" + "\n";
                        }
                        float billAmt = (Float.parseFloat(printModel.getCurrentEC())
                                + Float.parseFloat(printModel.getCurrentFC())
                                + Float.parseFloat(printModel.getCurrentDP())
                                + Float.parseFloat(printModel.getCurrentVS())
                                + Float.parseFloat(printModel.getCurrentPFS())
                                - Float.parseFloat(printModel.getCurrentSR())
                                + Float.parseFloat(printModel.getAssessedAmount())
                                - Float.parseFloat(printModel.getCompensationAmount())
                                + Float.parseFloat(printModel.getCurrentED())
                                + Float.parseFloat(printModel.getCurrentAEC())
                                + Float.parseFloat(printModel.getCurrentFSA())
                                + Float.parseFloat(printModel.getCurrentGC()));
                        billAmt = Constants.round(billAmt, 2);
                        header += "GOU SUBSIDY  : " + printModel.getSubsidy() + "\n";
                        header += "CURRENT BILL   : " + printModel.getCurrentBill() + "\n";
                        header += "INTT. CREDITED : " + printModel.getInterestonACD() + "\n";
                        header += "CURRENT LPS    : " + printModel.getCurrentSurcharge() + "\n";
                        // The total surcharge is the arrear surcharge plus the current surcharge,
                        // rounded to 2 digits; the current part also appears on its own line just
                        // above.
                        float arrSurcharge = Float.parseFloat(printModel.getArrearSurcharge())
                                + Float.parseFloat(printModel.getCurrentSurcharge());
                        arrSurcharge = Constants.round(arrSurcharge, 2);
                        header += "TOTAL SURCHARGE: " + arrSurcharge + "\n";
                        // The balance, instalment and totals are taken from the model as strings
                        // and are not recomputed here.
                        header += "PREV. BALANCE  : " + printModel.getPreviousBalance() + "\n";
                        header += "ASD INSTALLMENT: " + printModel.getAsdInstallment() + "\n";
                        if (printModel.getEmployeeCode() != null && !printModel.getEmployeeCode().trim().equalsIgnoreCase("")) {
                            header += "NET PAYABLE EMP: Rs." + printModel.getNetEAmount() + "\n";
                        }
                        header += "TOTAL BILL AMT : Rs." + printModel.getNetAmount() + "\n";
                        header += "-------------------------------\n";
                        header += "LAST PAYMENT   : Rs." + printModel.getPreviousReceiptAmount() + "\n";
                        header += "PAYMENT DATE   : " + printModel.getPreviousReceiptDate() + "\n";
                        header += "-------------------------------\n";
                        header += "      BILL PAYMENT DETAILS      \n";
                        // The payment schedule gives the gross amount up to the due date, the
                        // disconnection amount after it, and the post-disconnection amount after
                        // the disconnection date.
                        header += "UPTO " + printModel.getDueDate() + ":  RS." + printModel.getGrossAmount() + "\n";
                        header += "AFTER " + printModel.getDueDate() + ":  RS." + printModel.getDisconnectionAmount() + "\n";
                        header += "AFTER " + printModel.getDisconnectionDueDate() + ":  RS." + printModel.getPostDisconnectionAmount() + "\n";
                        header += "-------------------------------\n";
                        header += "RETAIN A PHOTOCOPY OF THIS BILL.";
                        header += "     TOLL FREE NO. : 1912       ";
                        header += "-------------------------------\n";
                        header += "PAY WITHIN 10 DAYS AND GET REBATE 1.25%(ONLINE)/0.75%(OFFLINE)\n";
                        header += "\n";
                        // The whole bill is sent in one send with the same font argument as the
                        // receipt, followed by a line feed.
                        bluetoothPrinter.sendDataToPrinter(commands.printDataWithFont((byte) 50, header));
                        bluetoothPrinter.sendDataToPrinter(commands.printSingleLineFeed());

                        // As in the receipt path, after 2 s the status is marked complete and the
                        // alert that releases the printer is shown.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                txtStatus.setText("Printing Completed.");
                                showAlert("Success", "Printing Completed.", context);
                            }
                        }, 2000);
                    }, 500);
            });
        }
    }

    /**
     * Draws multi-line text in black at 60 px into a bitmap sized to fit it: the width of the
     * widest line by the line count times the line height. Worked example: with an ascent of -45
     * and a descent of 12, each line takes 57 px, so three lines give a 171 px high bitmap with
     * baselines at 45, 102 and 159. Empty text gives a width of 0, which createBitmap rejects.
     */
    Bitmap textToBitmap(String text) {
        Paint tp = new Paint(Paint.ANTI_ALIAS_FLAG);
        tp.setTextSize(60f);
        tp.setColor(Color.BLACK);
        tp.setTextAlign(Paint.Align.LEFT);
        String[] split = text.split("\n");

        float baseline = -tp.ascent(); // ascent() is negative
        // The line height is the space above the baseline plus the space below it, with no extra
        // leading between lines.
        int hg1 = (int) (baseline + tp.descent());
        int width = 0;
        for (String line : split) {
            width = Math.max(width, (int) tp.measureText(line));
        }
        Bitmap bitmap = Bitmap.createBitmap(width,
                hg1 * split.length,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The first baseline sits one ascent down, so the tallest glyphs of line one start at the
        // top edge.
        int yPos = (int) baseline;
        for (String line : split) {
            canvas.drawText(line, 0, yPos, tp);
            yPos += hg1;
        }
        return bitmap;
    }

    @Override
    public void onDeviceDisconnected() {
        // Only reacts during a connect attempt; once printing has started, the status text has
        // changed and a disconnect is ignored.
        if (txtStatus.getText().toString().contains("Connecting"))
            showRetry();
    }

    @Override
    public void onDeviceConnectionFailed() {
        // Same rule as onDeviceDisconnected: a retry is offered only while the status still reads
        // "Connecting".
        if (txtStatus.getText().toString().contains("Connecting"))
            showRetry();
    }

    @Override
    public void onBackPressed() {
        DialogUtil.showToast("Please Wait for Printing.", context);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press shows the toast, and false is returned, reporting the key as not
        // handled.
        DialogUtil.showToast("Please Wait for Printing.", context);
        return false;
    }

    /**
     * Offers another pairing attempt after a failed or dropped connection; OK reopens the device
     * picker under request code 1, feeding the same onActivityResult path.
     */
    private void showRetry() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(null);
        builder.setMessage("Unable to Connect Printer. Please retry!");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

                // With Bluetooth off, OK only closes the dialog, and the status stays
                // "Connecting".
                if (bluetoothPrinter.isBTOpen()) {
                    txtStatus.setText("Pair Bluetooth Printer");
                    Intent i = new Intent(context, DevicesActivity.class);
                    startActivityForResult(i, 1);
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
