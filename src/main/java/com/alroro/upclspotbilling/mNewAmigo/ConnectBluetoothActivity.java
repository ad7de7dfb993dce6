/*
 * Connects to a Bluetooth printer through WorkService's shared work thread and prints a bill that
 * is drawn as a bitmap. onCreate makes sure the adapter is on, drops any old connection and
 * restarts discovery. It then installs the IOCallBack, registers the discovery receiver and
 * MHandler, and starts WorkService if no work thread exists yet. The first found device or a tap
 * opens DeviceListActivity, and its result starts connectBt. MHandler then renders hindiRollFormat
 * through textToBitmap, queues the picture and a closing printData call, and shows the completion
 * alert when a write result equal to END_WRITTEN arrives. The static fields context, txtStatus and
 * mHandler carry state between the static helpers, the handler and the current activity.
 */
package com.alroro.upclspotbilling.mNewAmigo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.lvrenyang.io.IOCallBack;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mActivity.DuplicateActivity;
import com.alroro.upclspotbilling.mActivity.GenerateBillActivity;
import com.alroro.upclspotbilling.mActivity.SearchActivity;
import com.alroro.upclspotbilling.mModel.PrintModel;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

public class ConnectBluetoothActivity extends AppCompatActivity {
    /**
     * Both codes are handled in onActivityResult, but every launch of DeviceListActivity shown
     * here uses REQUEST_CONNECT_DEVICE_SECURE.
     */
    private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
    private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
    /**
     * Static so the IOCallBack installed in WorkService can reach it. It is assigned in onCreate
     * and nulled in onDestroy, which is why the callback checks it for null before sending.
     */
    private static Handler mHandler = null;
    /**
     * Static so the static MHandler can report progress without holding a strong reference to the
     * activity.
     */
    static TextView txtStatus;
    /**
     * One progress dialog is reused, first for the connecting message and then for the printing
     * message.
     */
    ProgressDialog dialog;
    /**
     * Stays null when onCreate finishes early, and uninitBroadcast relies on that.
     */
    private BroadcastReceiver broadcastReceiver = null;
    private IntentFilter intentFilter = null;

    private ImageView doneImgVw;
    /**
     * Holds the most recently created activity. The static helpers use it for toasts, and the
     * handler uses it for dialogs and runOnUiThread.
     */
    public static Activity context;

    /**
     * Makes sure DeviceListActivity is opened only once, although ACTION_FOUND arrives once per
     * discovered device. Either a tap or the first found device sets it, and onDestroy clears it.
     */
    private boolean deviceListShown = false;

    /**
     * status is passed as the "End" extra of the text command. The only call shown passes true,
     * right after the picture has been queued.
     */
    private static void printData(String strPrintData, boolean status) {
        byte[] initprinter = new byte[]{0x1c, 0x26, 0x1b, 0x39, 0x01};

        // The five commands are sent in this fixed order. The bundle for CMD_LINE_HEIGHT carries no extras,
        // and the text is passed with its encoding name so the work thread encodes it as UTF-8.
        if (WorkService.workThread.isConnected()) {
            Bundle data = new Bundle();
            Bundle data3 = new Bundle();
            Bundle data4 = new Bundle();
            Bundle data2 = new Bundle();
            Bundle data1 = new Bundle();
            // The bundle carries the whole byte array with 0 and its full length, in the same
            // shape that sendData and printDetail use.
            data1.putByteArray("bytespara1", initprinter);
            data1.putInt("intpara1", 0);
            data1.putInt("intpara2", initprinter.length);
            data3.putInt("intpara1", 1);
            data4.putInt("intpara1", 0);
            data2.putString("strpara1", strPrintData);
            data2.putString("strpara2", "UTF-8");
            data2.putBoolean("End", status);
            data2.putInt("intpara1", 0);
            data2.putInt("intpara4", 1);
            // Command codes handled by WorkService's work thread
            WorkService.workThread.handleCmd(WorkService.CMD_WRITE, data1);
            WorkService.workThread.handleCmd(WorkService.CMD_ALIGN, data3);
            WorkService.workThread.handleCmd(WorkService.CMD_RIGHT_SPACING, data4);
            WorkService.workThread.handleCmd(WorkService.CMD_LINE_HEIGHT, data);
            WorkService.workThread.handleCmd(WorkService.CMD_TEXT, data2);
        } else {
            // Nothing is queued when the work thread reports no connection, so the caller cannot
            // tell from a return value that printing was skipped.
            Toast.makeText(context, Global.toast_notconnect,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds one buffer from the fixed prefix b3, the data, b4, the header and b5, in that order.
     * getBytes() without a charset uses the platform default encoding. For example, "Bill" and
     * "12" give 4 + 4 + 1 + 2 + 2 = 13 bytes.
     */
    private static void printDetail(String strPrintData, String headerValue) {
        byte[] b1 = strPrintData.getBytes();
        byte[] b2 = headerValue.getBytes();
        byte[] b3 = new byte[]{0x1b, 0x44, 0x18, 0x00};
        byte[] b4 = new byte[]{0x09};
        byte[] b5 = new byte[]{0x0d, 0x0a};
        byte[] tb = DataUtils.byteArraysToBytes(new byte[][]{b3, b1, b4, b2, b5});

        if (WorkService.workThread.isConnected()) {
            Bundle data2 = new Bundle();
            data2.putByteArray("bytespara1", tb);
            data2.putInt("intpara1", 0);
            data2.putInt("intpara2", tb.length);
            Bundle data4 = new Bundle();
            data4.putInt("intpara1", 0);
            // Alignment is queued before the write so the work thread applies it first.
            WorkService.workThread.handleCmd(WorkService.CMD_ALIGN, data4);
            WorkService.workThread.handleCmd(WorkService.CMD_WRITE, data2);
        } else {
            Toast.makeText(context, Global.toast_notconnect,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A blank name drops the colon but still keeps the untrimmed name. ("Bill No", "123") gives
     * "Bill No:123\n", and ("  ", "123") gives "    123\n". trim is only used for the test, and a
     * null name throws NullPointerException.
     */
    private static String printDataLV(String strPrintName, String strPrintData) {
        String strPrint;
        if (strPrintName.trim().length() == 0) {
            strPrint = strPrintName + "  " + strPrintData + "\n";
        } else {
            strPrint = strPrintName + ":" + strPrintData + "\n";
        }
        return strPrint;
    }

    /**
     * Prepends the seven-byte init sequence to the UTF-8 text and sends both in a single
     * CMD_WRITE. For example, "AB" becomes 7 + 2 = 9 bytes. UTF-8 is a charset every Java platform
     * must support, so the catch is not reached in practice.
     */
    private static void sendData(String data) {
        byte[] initprinter = new byte[]{0x1b, 0x40, 0x1c, 0x26, 0x1b, 0x39, 0x01};
        byte[] tb;
        try {
            tb = data.getBytes("UTF-8");
            if (WorkService.workThread.isConnected()) {
                byte[] tb2 = DataUtils.byteArraysToBytes(new byte[][]{initprinter, tb});

                Bundle data1 = new Bundle();
                data1.putByteArray("bytespara1", tb2);
                data1.putInt("intpara1", 0);
                data1.putInt("intpara2", tb2.length);
                WorkService.workThread.handleCmd(WorkService.CMD_WRITE, data1);
            } else {
                Toast.makeText(context, Global.toast_notconnect,
                        Toast.LENGTH_SHORT).show();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry launches DeviceListActivity on the passed activity, so the chosen device comes back
     * through that activity's onActivityResult and starts a new connect. Cancel closes the
     * activity. MHandler calls this after a failed connect.
     */
    public static void showRetry(String ALERT_TITLE, String ALERT_MESSAGE, Activity context) {
        AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(context);
        myAlertDialog.setTitle(ALERT_TITLE);
        myAlertDialog.setMessage(ALERT_MESSAGE);
        myAlertDialog.setIcon(R.mipmap.alerticon);
        myAlertDialog.setPositiveButton("Retry",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent serverIntent = new Intent(context, DeviceListActivity.class);
                        context.startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE_SECURE);
                    }
                });
        myAlertDialog.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        context.finish();
                    }
                });

        myAlertDialog.show();
    }

    /**
     * The dialog cannot be cancelled, so OK is the only way out. OK finishes the activity and then
     * routes by the launching Intent's "bill" extra: "generate" opens SearchActivity, "duplicate"
     * opens DuplicateActivity, and any other value only finishes. equalsIgnoreCase is called on
     * the extra directly, so the launching Intent has to carry it.
     */
    public static void showAlert(String ALERT_TITLE, String ALERT_MESSAGE, Activity context) {
        AlertDialog myAlertDialog = new AlertDialog.Builder(context).create();
        myAlertDialog.setTitle(ALERT_TITLE);
        myAlertDialog.setMessage(ALERT_MESSAGE);
        myAlertDialog.setIcon(R.mipmap.alerticon);
        myAlertDialog.setCancelable(false);
        myAlertDialog.setButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.finish();
                        if(context.getIntent().getStringExtra("bill").equalsIgnoreCase("generate")){
                            Intent mIntent =   new Intent(context,SearchActivity.class);
                            context.startActivity(mIntent);
                        }else if(context.getIntent().getStringExtra("bill").equalsIgnoreCase("duplicate")){
                            Intent mIntent =   new Intent(context,DuplicateActivity.class);
                            context.startActivity(mIntent);
                        }
                    }
                });
        myAlertDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print);

        dialog = new ProgressDialog(this);
        context = this;
        txtStatus = findViewById(R.id.txtStatus);
        doneImgVw = findViewById(R.id.doneImgVw);

        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without a Bluetooth adapter the screen closes at once, and nothing is registered for
        // onDestroy to undo.
        if (mBluetoothAdapter == null) {
            finish();
            return;
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                // From Android 12, without BLUETOOTH_CONNECT this finishes and returns before the
                // callback, receiver and handler are set up.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    finish();
                    return;
                }
                // enable() only starts the switch-on. The loop that follows blocks until the
                // adapter reports enabled, because discovery needs an enabled adapter.
                if (!mBluetoothAdapter.enable()) {
                    finish();
                    return;
                } else {
                    while (!mBluetoothAdapter.isEnabled()) ;
                    Log.v("", "Enable BluetoothAdapter");
                }
            }

            // An existing work thread may still hold a connection from an earlier print, so it is
            // disconnected before a new device is chosen.
            if (WorkService.workThread != null) {
                WorkService.workThread.disconnectBt();
                TimeUtils.WaitMs(10);
            }

            // Cancelling first restarts a discovery that is already running, so fresh ACTION_FOUND
            // broadcasts reach the receiver registered below.
            mBluetoothAdapter.cancelDiscovery();
            TimeUtils.WaitMs(10);
            mBluetoothAdapter.startDiscovery();

            // Forwards the port's open and close events to the current mHandler as messages 100034
            // and 100035. The callback is shared through the static WorkService.cb, so the latest
            // activity's callback replaces earlier ones.
            WorkService.cb = new IOCallBack() {

                @Override
                public void OnOpen() {
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage(100034);
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void OnClose() {
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage(100035);
                        mHandler.sendMessage(msg);
                    }
                }
            };
            initBroadcast();

            // Registering with WorkService is what routes MSG_CONNECT_RESULT and the 100111 write
            // results to this handler. onDestroy removes it again.
            mHandler = new MHandler(this);
            WorkService.addHandler(mHandler);
            // The service is started only when no work thread exists. Otherwise the existing
            // thread is reused for connectBt.
            if (null == WorkService.workThread) {
                Intent intent = new Intent(this, WorkService.class);
                startService(intent);
            }

            txtStatus.setText("Please connect BT printer...");

            // Gives a manual way to open the device list. It sets the same flag, so a later
            // ACTION_FOUND does not open a second list.
            doneImgVw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent serverIntent = new Intent(getBaseContext(), DeviceListActivity.class);
                    startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE_SECURE);
                    deviceListShown = true;
                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WorkService.delHandler(mHandler);
        mHandler = null;
        deviceListShown = false;
        uninitBroadcast();
    }

    private void uninitBroadcast() {
        // This check covers the early returns in onCreate, where initBroadcast never ran and no
        // receiver was registered.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    private void initBroadcast() {
        // Only ACTION_FOUND with a non-null device does anything: on the first such broadcast it
        // opens the device list. The discovery started and finished branches are empty.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    if (device != null) {
                        String str = device.getAddress();
                        String name = device.getName();
                        if (name != null) {
                            if (name.equals(str))
                                ;
                        }
                        if (!deviceListShown) {
                            Intent serverIntent = new Intent(getBaseContext(), DeviceListActivity.class);
                            startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE_SECURE);
                            deviceListShown = true;
                        }
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {

                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {

                }
            }
        };

        intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE_SECURE:
                if (resultCode == Activity.RESULT_OK) {
                    dialog.setMessage(Global.toast_connecting + " " + data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
                    dialog.setIndeterminate(true);
                    dialog.setCancelable(false);
                    dialog.show();
                    WorkService.workThread.connectBt(data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
                } else {
                    finish();
                }
                break;
            case REQUEST_CONNECT_DEVICE_INSECURE:
                if (resultCode == Activity.RESULT_OK) {
                    WorkService.workThread.disconnectBt();
                    dialog.setMessage(Global.toast_connecting + " " + data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
                    dialog.setIndeterminate(true);
                    dialog.setCancelable(false);
                    dialog.show();
                    WorkService.workThread.connectBt(data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS));
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        DialogUtil.showToast("Please Wait for printing completion.",context);
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        DialogUtil.showToast("Please Wait for printing completion.",context);
        return false;
    }

    /**
     * Static, and holds the activity only weakly, so the handler that stays registered in
     * WorkService does not keep a destroyed activity alive.
     */
    static class MHandler extends Handler {
        WeakReference<ConnectBluetoothActivity> mActivity;

        MHandler(ConnectBluetoothActivity activity) {
            mActivity = new WeakReference<ConnectBluetoothActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            final ConnectBluetoothActivity theActivity = mActivity.get();
            switch (msg.what) {
                // Bluetooth connect result
                case WorkService.MSG_CONNECT_RESULT:
                    // arg1 equal to 1 means the connection succeeded. Any other value takes the
                    // failure branch and offers a retry.
                    int result = msg.arg1;
                    Toast.makeText(theActivity, result == 1 ? Global.toast_success : Global.toast_fail,
                            Toast.LENGTH_SHORT).show();
                    Log.v("Printing", "Connect Result: " + result);

                    if (result == 1) {
                        txtStatus.setText("Printer Connected and Printing starts Successfully...");

                        // The dialog is touched through runOnUiThread on the static context. If
                        // the connecting dialog is still up, only its message changes.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Show a Progress Dialog box for Printing
                                if (!theActivity.dialog.isShowing()) {
                                    theActivity.dialog.setMessage("Printing in Progress...");
                                    theActivity.dialog.setCancelable(false);
                                    theActivity.dialog.show();
                                } else {
                                    theActivity.dialog.setMessage("Printing in Progress...");
                                }
                            }
                        });


                        PrintModel printModel = GenerateBillActivity.printModel;

                        // The picture is queued first and the text command with End set to true
                        // second, so the final blank line goes out last. "Printing Completed." and
                        // the dismiss happen right after queuing, while the completion alert waits
                        // for the 100111 write result.
                        printImage(textToBitmap(hindiRollFormat()));
                        printData("  "+"\n", true);

                        txtStatus.setText("Printing Completed.");
                        theActivity.dialog.dismiss();
                    } else {
                        txtStatus.setText("Printing Error.");
                        theActivity.dialog.dismiss();
                        // showRetry gets the static context, so the retry's device choice returns
                        // to the current activity.
                        showRetry("Alert!", "Connect Failed. Try again", context);
                    }
                    break;

                // Write result
                case 100111:
                    // Only a value equal to END_WRITTEN ends the job with the alert. Other write
                    // results are ignored.
                    int datasent = msg.arg1;

                    if (datasent == WorkService.END_WRITTEN) {
                        txtStatus.setText("Printing Completed.");
                        theActivity.dialog.dismiss();
                        String heading = "Info";
                        String message = "Printing is Completed !";
                        showAlert(heading, message, context);
                    }

                    break;
            }
        }

        /**
         * Every line gets the same height, ascent plus descent at text size 60, and the bitmap is
         * as wide as the widest line. For example, with ascent -55.7 and descent 14.6, the height
         * is 70, and three lines give a bitmap 210 pixels tall with baselines at 55, 125 and 195.
         * String.split drops trailing empty strings, so final newlines add no rows, while leading
         * ones become blank rows at the top.
         */
        Bitmap textToBitmap(String text) {

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            paint.setTextSize(60);
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.LEFT);

            // Split the text into lines
            String[] lines = text.split("\n");

            // Calculate the width and height of the bitmap
            final float baseline = -paint.ascent(); // ascent() is negative
            int height = (int) (baseline + paint.descent());
            int width = 0;

            for (String line : lines) {
                int lineWidth = (int) paint.measureText(line);
                if (lineWidth > width) {
                    width = lineWidth;
                }
            }

            // Create the bitmap
            Bitmap bitmap = Bitmap.createBitmap(width, height * lines.length, Bitmap.Config.ARGB_8888);

            // Create the canvas
            Canvas canvas = new Canvas(bitmap);

            // Draw white background
            canvas.drawColor(Color.WHITE);

            // Draw each line of text on the canvas
            int y = (int) baseline;
            for (String line : lines) {
                canvas.drawText(line, 0, y, paint);
                y += height;
            }

            return bitmap;

        }

        /**
         * Reads the static GenerateBillActivity.printModel, which must already be set, and builds
         * one string in which each "\n" becomes a bitmap row in textToBitmap. The padding spaces
         * line up the colons only as rendered by this Paint, not by character count.
         */
        String hindiRollFormat() {
            String str = "";
            PrintModel printModel = GenerateBillActivity.printModel;
            str += "\n\n\n\n                       उपभोक्ता विवरण        \n";
            String billno = "  बिल संख्या              : " + printModel.getBillNo() + "\n";
            str += billno;
            str += "  खाता संख्या            : " + printModel.getAccountNumber() + "\n";
            str += "  कनेक्शन संख्या       : " + printModel.getSCNo() + "\n";
            str += "  श्रेणी /सप्लाई प्रकार : " + printModel.getTariffCode() + "/" + printModel.getSubTariffCode() + "\n";
            str += "  स्वीकृत भार            : " + printModel.getSanctionedLoad() + "\n";
            str += "  मीटर संख्या            : " + printModel.getMeterNo() + "\n";
            // For bill basis NA the start date is the previous bill date. For any other basis it
            // is the previous reading date.
            if (printModel.getBillBasis().equalsIgnoreCase("NA")) {
                str += "  दिनांक से                : " + printModel.getPreviousBillDate() + "\n";
            } else {
                str += "  दिनांक से                : " + printModel.getPreviousReadingDate() + "\n";
            }
            str += "  दिनांक तक             : " + printModel.getBillDate() + "\n";
            str += "  अवधि                     : " + printModel.getNetBillPeriod() + " दिन\n";
            // Takes the second and third parts of the bill date split on "/": a value a/b/c prints
            // as b/c. A date with fewer than two slashes throws ArrayIndexOutOfBoundsException.
            String[] splitStr = printModel.getBillDate().split("/");

            str += "  बिल माह                 : "+splitStr[1]+"/"+splitStr[2]+"\n";

            str += "  देय तिथि                 : " + printModel.getDueDate() + "\n";
            str += "  खंड                       : " + printModel.getDivisionName() + "\n";
            str += "  उपखंड                  : " + printModel.getSubDivisionName() + "\n";
            str += "  नाम: " + printModel.getConsumerName() + "\n";

            // The four address parts are joined with single spaces and cut to 90 characters if
            // longer than 90. A 75-character address stays whole, and a 100-character one
            // becomes 90.
            String address = printModel.getAddress1() + " " + printModel.getAddress2() + " " + printModel.getAddress3() + " " + printModel.getAddress4();
            if (address.length() > 90) {
                address = address.substring(0, 90);
            }

            // Wraps the address into up to three rows: 24 characters after the label, then
            // characters 24 to 56, then the rest, which is at most 34. A 100-character address,
            // already cut to 90, prints as 24 + 32 + 34, a 40-character one as 24 + 16, and a
            // 20-character one as a single row.
            if (address.length() < 24) {
                str += "  पता: " + address + "\n";
            } else {
                str += "  पता: " + address.substring(0, 24) + "\n";
                if (address.length() > 56) {
                    str += address.substring(24, 56) + "\n";
                    if (address.length() <= 90) {
                        str += address.substring(56) + "\n";
                    }
                } else {
                    str += address.substring(24) + "\n";
                }
            }
            str += "  गुणांक  : " + printModel.getMeterMultiplier() + "            पीएफ  : " + printModel.getPowerFactor() + "\n";
            str += " -------------------------------------------------- \n";
            str += "                       बिल रीडिंग विवरण       \n";
            str += " -------------------------------------------------- \n";
            // For bases NA, NR, IDF and UDC the basis code itself is printed in place of the
            // current reading. The KVAH row below uses the same rule.
            if(printModel.getBillBasis().equalsIgnoreCase("NA") || printModel.getBillBasis().equalsIgnoreCase("NR") || printModel.getBillBasis().equalsIgnoreCase("IDF") || printModel.getBillBasis().equalsIgnoreCase("UDC")){
                str += "  वर्तमान रिडिंग(KWH)     : "+printModel.getBillBasis() + "\n";
            }else{
                str += "  वर्तमान रिडिंग(KWH)     : "+printModel.getReadingKWH() + "\n";
            }

            str += "  पिछली रिडिंग(KWH)     : "+printModel.getPreviousReadingKWH() + "\n";

            // Both consumption values are parsed whichever one is printed, so both must be numeric
            // strings. They are printed through float concatenation, so a rounded whole number
            // still shows as, for example, 124.0.
            String WHourString = printModel.getTotalConsumptionKWH();
            float WUnit = Float.parseFloat(WHourString);
            float roundedWUnit = Constants.round(WUnit, 0);

            String VHourString = printModel.getTotalConsumptionKVAH();
            float VUnit = Float.parseFloat(VHourString);
            float roundedVUnit = Constants.round(VUnit, 0);

            // The KWH figure is used when the load unit contains "KW". A unit such as "KVA" does
            // not contain it and selects the KVAH figure.
            if(printModel.getLoadUnit().contains("KW")){
                str += "  उपभोग यूनिट(KWH)     : "+roundedWUnit + "\n";
            }else {
                str+= "  उपभोग यूनिट(KVAH)   : "+roundedVUnit + "\n";
            }

            if(printModel.getBillBasis().equalsIgnoreCase("NA") || printModel.getBillBasis().equalsIgnoreCase("NR") || printModel.getBillBasis().equalsIgnoreCase("IDF") || printModel.getBillBasis().equalsIgnoreCase("UDC")){
                str += "  वर्तमान रिडिंग(KVAH)   : "+printModel.getBillBasis() + "\n";
            }else {
                str += "  वर्तमान रिडिंग(KVAH)   : "+printModel.getReadingKVAH() + "\n";
            }

            str += "  पिछली रिडिंग(KVAH)   : "+printModel.getPreviousReadingKVAH() + "\n";

            str += "  दर्ज मांग      : " + printModel.getMdi() + "    बिल आधार : " + printModel.getBillBasis() + "\n";
            str += " -------------------------------------------------- \n";
            str += "   बिल विवरण                      राशि   \n";
            str += " -------------------------------------------------- \n";
            str += "  विद्युत मूल्य (+)                 : "+printModel.getCurrentEC()+"\n";
            // The test uses the trimmed length, but the split uses the raw string. A 45-character
            // rate prints as 32 characters and then 13.
            if(printModel.getECRate().trim().length()>32){
                String str32 = printModel.getECRate().substring(0,32);
                String str2 = printModel.getECRate().substring(32);
                str += "  "+str32+"\n";
                str += "  "+str2+"\n";
            }else{
                str += "  "+printModel.getECRate()+"\n";
            }

            str += "  फिक्सड चार्ज (+)              : "+printModel.getCurrentFC()+"\n";
            str += "  डिमांड चार्ज (+)                : "+printModel.getCurrentDP()+"\n";
            str += "  विद्युत कर (+)                   : "+printModel.getCurrentED()+"\n";
            str += "  अतिरिक्त अधिभार (+)       : "+printModel.getCurrentDPS()+"\n";
            str += "  हरित ऊर्जा उपकर (+)       : "+printModel.getCurrentGC()+"\n";

            // All six provisional fields are parsed even when the bill basis is NA, so each must
            // be a parseable number. A null throws NullPointerException and any other non-number
            // throws NumberFormatException. The sum is rounded to 2 places and printed with
            // Float.toString, so zero shows as "0.0" here but as the fixed "0.00" on the NA line.
            float provisionalAmount = Float.parseFloat(printModel.getProvisionalEC()) + Float.parseFloat(printModel.getProvisionalED()) + Float.parseFloat(printModel.getProvisionalFC()) + Float.parseFloat(printModel.getProvisionalFSA()) + Float.parseFloat(printModel.getProvisionalGC()) + Float.parseFloat(printModel.getProvisionalAEC());
            provisionalAmount = Constants.round(provisionalAmount, 2);
            if(printModel.getBillBasis().equalsIgnoreCase("NA")){
                str += "  अस्थाई जमा समायोजन(+) : 0.00\n";
            }else{
                str += "  अस्थाई जमा समायोजन(+) : " + provisionalAmount + "\n";
            }

            str += "  एफपीपीसीए अधिभार (+)  : " + printModel.getCurrentFPPCACharge() + "\n";
            str += "  एफपीपीसीए छूट (-)           : " + printModel.getCurrentFPPCARefund() + "\n";
            str += "  वोल्टेज आपूर्ति छूट (-)        : " + printModel.getCurrentVS() + "\n";
            str += "  सोलर वाटर हीटर छूट(-)      : " + printModel.getCurrentSR() + "\n";
            str += "  अन्य देय (+/-)                   : " + printModel.getAssessedAmount() + "\n";

            str += "  उत्तराखंड सरकार सब्सिडी(-): " + printModel.getSubsidy() + "\n";

            str += "  वर्तमान योग                       : " + printModel.getCurrentBill() + "\n";

            str += "  विलंब भुगतान अधिभार       : " + printModel.getCurrentSurcharge() + "\n";

            str += "  पिछला बकाया                   : " + printModel.getPreviousBalance() + "\n";

            str += "  अतिरिक्त प्रतिभूति किस्त      : " + printModel.getAsdInstallment() + "\n\n";

            // The employee amount row appears only for a non-null employee code that is not blank
            // after trimming.
            if (printModel.getEmployeeCode() != null && !printModel.getEmployeeCode().trim().equalsIgnoreCase("")) {
                str += "  कुल देय कर्मचारी           Rs." + printModel.getNetEAmount() + "\n";
            }
            str += "  कुल देय राशि                     : " + printModel.getNetAmount() + "\n\n";
            str += "  पिछली भुगतान राशि          : "+printModel.getPreviousReceiptAmount()+"\n";
            str += "  भुगतान तिथि                     : "+printModel.getPreviousReceiptDate()+"\n";
            str += "  प्रतिभूति पर ब्याज               : "+printModel.getInterestonACD()+"\n";
            str += " -------------------------------------------------- \n";
            str += " मासिक बिल पर शीघ्र भुगतान छूट@1.50% \n" +
                    " (ऑनलाइन) और 1% (ऑफ़लाइन) की दर से \n" +
                    " बिल तिथि के 10 दिनों के अंतर्गत भुगतान करने \n" +
                    " पर दी जाएगी  \n";
            str += " -------------------------------------------------- \n";
            str += " कनेक्शन संख्या : "+printModel.getSCNo()+"\n";
            str += " अपेक्षित प्रतिभूति : "+printModel.getACDDepositable()+"\n";
            str += " जमा प्रतिभूति : "+printModel.getConsumptionDeposit()+"\n";
            str += " पीएम सूर्यघर योजना के अंतर्गत सोलर रूफटॉप \n" +
                    " लगवाए,बिजली बिल में बचत पाए। \n";
            str += " -------------------------------------------------- \n";
            // The flag must be non-null. Only "H", in any case, adds the English court-order
            // notice and another rule.
            if(printModel.getDMDVoilationFlag().equalsIgnoreCase("H")){
                str += "Bill is issued in terms of interim order of Hon'ble High Court and is subject to modification as per further Court orders.\n";
                str += " -------------------------------------------------- \n";
            }

            return str;
        }



        /**
         * The bitmap travels as a Parcelable in the bundle together with the fixed values 384 and
         * 0. Nothing is queued when the work thread is not connected, and only a toast appears.
         */
        private void printImage(Bitmap bm) {
            if (WorkService.workThread.isConnected()) {

                Bundle data = new Bundle();
                data.putParcelable("parce1", bm);
                data.putInt("intpara1", 384);
                data.putInt("intpara2", 0);

                WorkService.workThread.handleCmd(WorkService.CMD_PRINT_PICTURE, data);

            } else {
                Toast.makeText(context, Global.toast_notconnect,
                        Toast.LENGTH_SHORT).show();
            }
        }


    }


}
