/*
 * Finds Bluetooth printers, connects to the one the user taps, and prints the current bill on it
 * as a single ESC/POS bitmap. onCreate registers the connection listener and a discovery receiver,
 * then openBle either starts a scan or asks for Bluetooth to be turned on, with the answer
 * arriving in onActivityResult. startScan first lists bonded devices, and the receiver then adds
 * classic or dual-mode devices as discovery finds them. Both write into the activity's lists, and
 * the adapter's setData copies that list for display. A tap connects, waits, and calls
 * sendEscposData. That method builds the text in hindiRollFormat from the static
 * GenerateBillActivity.printModel, renders it with textToBitmap, and sends it. The success alert's
 * OK button then tears everything down and moves on to the next screen according to the "bill"
 * extra.
 */
package com.alroro.upclspotbilling.mNiyama;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mActivity.DuplicateActivity;
import com.alroro.upclspotbilling.mActivity.GenerateBillActivity;
import com.alroro.upclspotbilling.mActivity.SearchActivity;
import com.alroro.upclspotbilling.mModel.PrintModel;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import site.haoyin.lib.CXComm;
import site.haoyin.lib.CXCommArgeement;
import site.haoyin.lib.bluetooth.CXBlueTooth;
import site.haoyin.lib.bluetooth.listener.IBlueToothListener;
import site.haoyin.lib.bluetooth.listener.IReceiveDataListener;
import site.haoyin.lib.escpos.CXEscpos;

/**
 * Implements IReceiveDataListener only so that it can be passed to BT.recv; onReceiveData does
 * nothing with the data.
 */
public class Bluetooth extends AppCompatActivity implements IReceiveDataListener {

    /**
     * Request code for OpenBleActivity. onActivityResult expects its result RESULT_OPEN to mean
     * "ask to enable Bluetooth" and RESULT_QUIT to mean "give up".
     */
    public static final int REQUESTCODE_OPEN_BLE = 0x22;
    RecyclerView recyclerview;
    private ConnectDeviceRecyleViewAdapter mAdapter;
    /**
     * BT and cxcomm hold the same CXBlueTooth singleton. cxcomm is typed as CXComm because that is
     * what CXEscpos.getInstance takes.
     */
    private CXBlueTooth BT;
    private CXComm cxcomm;
    /**
     * The device from the last tapped row, set in the adapter's click listener.
     */
    private DeviceScanBean deviceScanBean;
    /**
     * Holds bonded and discovered devices together, kept unique by MAC address. It is only ever
     * appended to, so a rescan keeps earlier entries.
     */
    private final ArrayList<DeviceScanBean> lists = new ArrayList<>();
    /**
     * Created on each tap. It is dismissed when the connection check fails or after the print
     * delay in sendEscposData.
     */
    private Dialog progressDialog;

    /**
     * What codes handled by mHandler. The Bluetooth listener callbacks post them with a delay.
     */
    private static final int MSG_START_SCAN = 0x03E9;
    private static final int MSG_STOP_SCAN = 0x03EA;
    private static final int MSG_CONNECTED = 0x03EE;
    private static final int MSG_DISCONNECTED = 0x03EF;


    /**
     * MSG_CONNECTED sets the connected flag, MSG_DISCONNECTED clears it and MSG_STOP_SCAN stops
     * discovery.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        // The Handler was built without a Looper argument while the activity was being
        // constructed, so these cases run on the thread that created the activity. An onError
        // callback is handled exactly like a disconnect.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CONNECTED:
                    setConnected();
                    break;
                case MSG_DISCONNECTED:
                    CXBlueTooth.getInstance().setConnected(false);
                    break;
                case MSG_STOP_SCAN:
                    CXBlueTooth.getInstance().stopScan();
                    break;
            }

        }
    };

    private void setConnected() {
        CXBlueTooth.getInstance().setConnected(true);
    }

    /**
     * Stops the receiver from being unregistered twice. Both the OK button in showAlert and
     * onDestroy unregister it, and unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered.
     */
    private boolean receiverRegistered = false;

    @Override
    protected void onDestroy() {
        // Drops pending scan messages so that a queued MSG_STOP_SCAN cannot reach the singleton
        // after this activity is gone.
        mHandler.removeMessages(MSG_START_SCAN);
        mHandler.removeMessages(MSG_STOP_SCAN);
        // Skipped when the OK handler in showAlert has already stopped the scan and unregistered
        // the receiver.
        if (receiverRegistered) {
            CXBlueTooth.getInstance().stopScan();
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        super.onDestroy();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        recyclerview = findViewById(R.id.recyclerview);
        // Must run before openBle, because startScan calls mAdapter.setData and mAdapter is only
        // created here.
        initRecyleView();

        BT = CXBlueTooth.getInstance();
        cxcomm = BT;
        // Registers this activity as the data listener on the shared singleton.
        BT.recv(this);
        BT
                .setBlueToothListener(new IBlueToothListener() {
                    @Override
                    public void onConnected() {
                        // The connected flag is only set 1 second after the callback. The 4-second
                        // check after a tap therefore sees a connection only if it completes
                        // within about 3 seconds of conn.
                        mHandler.sendEmptyMessageDelayed(MSG_CONNECTED, 1000);

                    }

                    @Override
                    public void onDisConnected() {
                        mHandler.sendEmptyMessageDelayed(MSG_DISCONNECTED, 1000);

                    }

                    @Override
                    public void onError() {
                        mHandler.sendEmptyMessageDelayed(MSG_DISCONNECTED, 1000);

                    }
                });
        // This receiver is unregistered in the OK handler of showAlert, or in onDestroy.
        registerReceiver(receiver, getIntentFilter());
        receiverRegistered = true;
        openBle();
    }

    /**
     * If the adapter is already on, scanning starts at once. Otherwise OpenBleActivity runs, and
     * the rest of the flow continues in onActivityResult with REQUESTCODE_OPEN_BLE.
     */
    private void openBle() {
        if (CXBlueTooth.getInstance().isBlueToothOpen()) {
            startScan();
        } else {
            Log.e("openBle", "false");

            Intent intent = new Intent(this, OpenBleActivity.class);
            startActivityForResult(intent, REQUESTCODE_OPEN_BLE);
        }
    }

    @SuppressLint("MissingPermission")
    public void startScan() {
        // 扫描蓝牙设备
        CXBlueTooth.getInstance().scanDevices();

        /* 将已经配对的蓝牙设备加入到设备列表中 */
        Set<BluetoothDevice> bondedDevices = CXBlueTooth.getInstance()
                .getBondedDevices();
        // Bonded devices go into the activity's list, which is then handed to the adapter's own copy.
        if (!bondedDevices.isEmpty()) {
            for (BluetoothDevice bondedDevice : bondedDevices) {
                boolean isHad = false;
                for (DeviceScanBean result : lists) {
                    String address = result.getBluetoothDevice().getAddress();
                    if (address.equals(bondedDevice.getAddress())) {
                        isHad = true;
                        break;
                    }
                }
                // Stops adding bonded devices at the first one already listed
                if (isHad) {
                    break;
                }
                // Bonded devices with a null or empty name are left out of the list.
                if (!TextUtils.isEmpty(bondedDevice.getName())) {
                    lists.add(new DeviceScanBean(bondedDevice, 0, new byte[]{}));
                }
            }
            // Called only when at least one device is bonded. Discovered devices reach the adapter
            // through the receiver instead.
            mAdapter.setData(lists);
        }

        // Discovery is stopped 5 seconds after it starts, so a device that answers later never
        // appears in the list.
        mHandler.sendEmptyMessageDelayed(MSG_STOP_SCAN, 5000);
    }

    private void initRecyleView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Fixed size tells the RecyclerView that changes in its content do not resize it, so it
        // skips re-measuring itself on updates.
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(manager);
        mAdapter = new ConnectDeviceRecyleViewAdapter(this);
        recyclerview.setAdapter(mAdapter);

    }

    /**
     * An inner, non-static class, so its click handler can set the activity's deviceScanBean and
     * progressDialog and call sendEscposData. It shows its own copy of the devices, which setData
     * replaces.
     */
    public class ConnectDeviceRecyleViewAdapter extends RecyclerView.Adapter<ConnectDeviceRecyleViewAdapter.ViewHolder> {

        private final ArrayList<DeviceScanBean> lists = new ArrayList<>();
        private final Context mContext;

        public ConnectDeviceRecyleViewAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @NonNull
        @Override
        public ConnectDeviceRecyleViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.connectdevice_recycleview_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        }

        @SuppressLint("ResourceAsColor")
        @Override
        public void onBindViewHolder(@NonNull ConnectDeviceRecyleViewAdapter.ViewHolder holder, int position) {

            // Each row shows the device name and its MAC address on two lines.
            holder.mTv_content.setText(lists.get(position).getDeviceName() + "\r\n" + lists.get(position).getMacAddress());
            // The last row shows the long divider and every other row shows the short one. Because
            // of this, a new last row needs the full notifyDataSetChanged that setData performs.
            if (position == lists.size() - 1) {
                holder.view_short.setVisibility(View.GONE);
                holder.view_long.setVisibility(View.VISIBLE);
            } else {
                holder.view_short.setVisibility(View.VISIBLE);
                holder.view_long.setVisibility(View.GONE);
            }
            // The listener keeps the position from bind time and looks the device up in the
            // adapter's list when the row is tapped.
            holder.mRl_recycleview_item.setOnClickListener(v -> {

                if (!lists.isEmpty()) {


                    deviceScanBean = lists.get(position);
                    progressDialog = DialogUtil.progressDialog(mContext);
                    if (deviceScanBean != null && deviceScanBean.getBluetoothDevice() != null) {

                        // 停止扫描
                        CXBlueTooth.getInstance().stopScan();
                        // 连接蓝牙
                        CXBlueTooth.getInstance().disconnect();
                        CXBlueTooth.getInstance().conn(deviceScanBean.getBluetoothDevice());
                        // 更新列表
                        mAdapter.notifyDataSetChanged();
                        Handler handler = new Handler();
                        // Waits a fixed 4 seconds and then reads the flag that mHandler sets.
                        // Printing starts only when that flag is true; otherwise the dialog closes
                        // and a toast asks the user to retry.
                        handler.postDelayed(() -> {

                            if (CXBlueTooth.getInstance().isConnected()) {
                                sendEscposData();
                            } else {
                                progressDialog.dismiss();
                                DialogUtil.showToast("Printer not connected, please try again", mContext);
                            }
                        }, 4000);
                    }

                }
            });
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            View view_short;
            View view_long;
            RelativeLayout mRl_recycleview_item;
            ImageView mImg_loading;
            TextView mTv_content;

            ViewHolder(View itemView) {
                super(itemView);
                mRl_recycleview_item = itemView.findViewById(R.id.rl_recycleview_item);
                mTv_content = itemView.findViewById(R.id.tv_content);
                view_short = itemView.findViewById(R.id.view_short);
                view_long = itemView.findViewById(R.id.view_long);
                mImg_loading = itemView.findViewById(R.id.img_loading);
            }
        }

        @Override
        public int getItemCount() {
            return lists.size();
        }

        /**
         * Copies the given list instead of keeping a reference to it. Changes to the activity's
         * list show up only on the next setData call.
         */
        public void setData(ArrayList<DeviceScanBean> mDevicesLists) {
            lists.clear();
            lists.addAll(mDevicesLists);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onReceiveData(byte[] bytes, CXCommArgeement.DEVICE_INFO_COMMOND device_info_commond) {

    }

    @SuppressLint("MissingPermission")
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                @SuppressLint("MissingPermission") String name = device.getName();
                boolean isHad = false;
                // A device whose MAC is already listed, whether bonded or found earlier, is not
                // added again.
                for (DeviceScanBean result : lists) {
                    String address = result.getBluetoothDevice().getAddress();
                    if (address.equals(device.getAddress())) {
                        isHad = true;
                        break;
                    }
                }
                if (!isHad) {
                    // Only classic or dual-mode devices are kept, and of those every device whose
                    // class reports a smartphone is dropped. This leaves low-energy-only devices
                    // and phones out of the list.
                    if (device.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC
                            || device.getType() == BluetoothDevice.DEVICE_TYPE_DUAL) {
                        if (device.getBluetoothClass().getDeviceClass() != BluetoothClass.Device.PHONE_SMART) {
                            DeviceScanBean deviceScanBean = new DeviceScanBean(
                                    device, 0, new byte[]{});
                            lists.add(deviceScanBean);
                            // The whole list is copied into the adapter again for each new device.
                            mAdapter.setData(lists);
                        }
                    }
                }
            }
        }
    };

    /**
     * Handles two request codes. REQUESTCODE_OPEN_BLE comes back from OpenBleActivity, and 2 comes
     * back from the system's enable-Bluetooth prompt. Both paths end in startScan on success and
     * in finish on quit or cancel.
     */
    @SuppressLint("MissingPermission")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUESTCODE_OPEN_BLE) {
            if (resultCode == OpenBleActivity.RESULT_OPEN) {

                // Bluetooth may have been turned on while OpenBleActivity was showing. In that
                // case scanning starts without asking the system.
                if (!CXBlueTooth.getInstance().isBlueToothOpen()) {
                    Intent enableBtIntent = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, 2);
                } else {
                    startScan();
                }
            } else if (resultCode == OpenBleActivity.RESULT_QUIT) {
                finish();
            }
        } else if (requestCode == 2) {
            if (requestCode == 2) {
                // Scanning starts once the user enabled Bluetooth.
                if (resultCode == RESULT_OK) {
                    startScan();
                }
                // Declining the system prompt closes this screen.
                if (resultCode == RESULT_CANCELED) {
                    finish();
                }

            } else {
                finish();
            }
        }
    }

    /**
     * 扫描过滤
     */
    private IntentFilter getIntentFilter() {
        // Listens for found devices and for discovery starting and finishing; only the first is
        // acted on in the receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        return filter;
    }

    /**
     * Draws each newline-separated line as black 60-unit text on a white bitmap. The bitmap is as
     * wide as the widest line and as tall as the line height times the number of lines.
     */
    Bitmap textToBitmap(String str) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(60);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        // String.split keeps leading empty strings but drops trailing ones. The bill's three
        // leading newlines therefore become three blank lines, while its final newline adds no
        // line.
        String[] contents = str.split("\n");
        // The line height is ascent plus descent. For example, if ascent() returns -56 and
        // descent() returns 15, each line is 71 pixels tall and 10 lines give a 710-pixel bitmap.
        int height = (int) (baseline + paint.descent());
        int maxWidth = 0;
        for (String content : contents) {
            maxWidth = Math.max(maxWidth, (int) paint.measureText(content));
        }
        Bitmap image = Bitmap.createBitmap(maxWidth, height * contents.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawColor(Color.WHITE);
        // The first baseline sits one ascent down so the top line is not clipped, and every
        // following line moves down by one full line height.
        int startBase = (int) baseline;
        for (String content : contents) {
            canvas.drawText(content, 0, startBase, paint);
            startBase += height;
        }
        return image;
    }


    private void sendEscposData() {
        // Initializes the printer over the shared connection, sends the whole bill as one bitmap,
        // then feeds 7 lines.
        CXEscpos escpos = CXEscpos.getInstance(cxcomm, 0);
        escpos.InitializePrinter();

        Bitmap bitmap = textToBitmap(hindiRollFormat());

        escpos.Bitmap(0, 0, 400, 2200, bitmap, CXEscpos.BITMAP_MODE.MODE0.getValue());
        escpos.PrintAndFeedLines((byte) 7);

        // This local Handler hides the field of the same name. The alert appears after a fixed 5
        // seconds and does not wait for any status from the printer.
        Handler mHandler = new Handler();
        mHandler.postDelayed(() -> {
            progressDialog.dismiss();
            showAlert("Success", "Printing Completed.", Bluetooth.this);
        }, 5000);

    }

    public void showAlert(String title, String message, Activity activity) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setIcon(R.mipmap.alerticon);
        alertDialog.setCancelable(false);
        // The OK button cancels scan messages, stops discovery and unregisters the receiver,
        // setting the flag so onDestroy skips that work. It then finishes and opens the next
        // screen.
        alertDialog.setButton("OK", (dialog, which) -> {
            mHandler.removeMessages(MSG_START_SCAN);
            mHandler.removeMessages(MSG_STOP_SCAN);
            CXBlueTooth.getInstance().stopScan();
            unregisterReceiver(receiver);
            receiverRegistered = false;
            activity.finish();
            // A "bill" extra of "generate" opens SearchActivity and "duplicate" opens
            // DuplicateActivity, ignoring case. Any other value only finishes this screen. finish
            // only schedules the close, so startActivity still runs afterwards.
            if (activity.getIntent().getStringExtra("bill").equalsIgnoreCase("generate")) {
                activity.startActivity(new Intent(activity, SearchActivity.class));
            } else if(activity.getIntent().getStringExtra("bill").equalsIgnoreCase("duplicate")){
                activity.startActivity(new Intent(activity, DuplicateActivity.class));
            }
        });
        alertDialog.show();
    }

    /**
     * Builds the bill as one newline-separated string from the static
     * GenerateBillActivity.printModel, which must be set before printing. The padding spaces line
     * up the colons in the rendered bitmap, so widths matter when labels change.
     */
    String hindiRollFormat() {

        String strBill = "";

        PrintModel printModel = GenerateBillActivity.printModel;

        strBill += "\n\n\n                       उपभोक्ता विवरण        \n";
        strBill += "  बिल संख्या              : " + printModel.getBillNo() + "\n";
        strBill += "  खाता संख्या            : " + printModel.getAccountNumber() + "\n";
        strBill += "  कनेक्शन संख्या       : " + printModel.getSCNo() + "\n";
        strBill += "  श्रेणी /सप्लाई प्रकार : " + printModel.getTariffCode() + "/" + printModel.getSubTariffCode() + "\n";
        strBill += "  स्वीकृत भार            : " + printModel.getSanctionedLoad() + "\n";
        strBill += "  मीटर संख्या            : " + printModel.getMeterNo() + "\n";
        // For bill basis "NA" the period starts at the previous bill date. For any other basis it
        // starts at the previous reading date.
        if (printModel.getBillBasis().equalsIgnoreCase("NA")) {
            strBill += "  दिनांक से                : " + printModel.getPreviousBillDate() + "\n";
        } else {
            strBill += "  दिनांक से                : " + printModel.getPreviousReadingDate() + "\n";
        }
        strBill += "  दिनांक तक             : " + printModel.getBillDate() + "\n";
        strBill += "  अवधि                     : " + printModel.getNetBillPeriod() + " दिन\n";
        // The bill date is split on "/" and parts 1 and 2 are printed. A value such as dd/mm/yyyy
        // prints as mm/yyyy, and a date with fewer than three parts throws
        // ArrayIndexOutOfBoundsException.
        String[] billDate = printModel.getBillDate().split("/");
        strBill += "  बिल माह                 : " + billDate[1] + "/" + billDate[2] + "\n";
        strBill += "  देय तिथि                 : " + printModel.getDueDate() + "\n";
        strBill += "  खंड                       : " + printModel.getDivisionName() + "\n";
        strBill += "  उपखंड                  : " + printModel.getSubDivisionName() + "\n";
        strBill += "  नाम: " + printModel.getConsumerName() + "\n";

        // The four address parts are joined with single spaces. Java string concatenation turns a
        // null part into the text "null".
        String address = printModel.getAddress1() + " " + printModel.getAddress2() + " " + printModel.getAddress3() + " " + printModel.getAddress4();

        // Addresses longer than 90 characters are cut to 90. The result then wraps as 24
        // characters, then up to 32, then the rest. For example, a 75-character address is
        // printed as 24 + 32 + 19. A 100-character address becomes 90, printed as 24 + 32 + 34.
        // Addresses of 24–56 characters use two lines.
        if (address.length() > 90) {
            address = address.substring(0, 90);
        }
        if (address.length() < 24) {
            strBill += "  पता: " + address + "\n";
        } else {
            strBill += "  पता: " + address.substring(0, 24) + "\n";
            if (address.length() > 56) {
                strBill += address.substring(24, 56) + "\n";
                if (address.length() <= 90) {
                    strBill += address.substring(56) + "\n";
                }
            } else {
                strBill += address.substring(24) + "\n";
            }
        }

        strBill += "  गुणांक  : " + printModel.getMeterMultiplier() + "            पीएफ  : " + printModel.getPowerFactor() + "\n";
        strBill += " -------------------------------------------------- \n";
        strBill += "                       बिल रीडिंग विवरण       \n";
        strBill += " -------------------------------------------------- \n";

        // For bases "NA", "NR", "IDF" and "UDC" the basis code is printed in place of the current
        // KWH reading. The same rule is used again for KVAH below.
        if (printModel.getBillBasis().equalsIgnoreCase("NA")
                || printModel.getBillBasis().equalsIgnoreCase("NR")
                || printModel.getBillBasis().equalsIgnoreCase("IDF")
                || printModel.getBillBasis().equalsIgnoreCase("UDC")) {

            strBill += "  वर्तमान रिडिंग(KWH)     : " + printModel.getBillBasis() + "\n";
        } else {
            strBill += "  वर्तमान रिडिंग(KWH)     : " + printModel.getReadingKWH() + "\n";
        }
        strBill += "  पिछली रिडिंग(KWH)     : " + printModel.getPreviousReadingKWH() + "\n";
        // Both consumptions are parsed even though only one is printed. Float.parseFloat throws on
        // null or non-numeric text, and a whole float prints with a trailing ".0", such as
        // "125.0".
        float consumptionKWH = Constants.round(Float.parseFloat(printModel.getTotalConsumptionKWH()), 0);
        float consumptionKVAH = Constants.round(Float.parseFloat(printModel.getTotalConsumptionKVAH()), 0);
        // A load unit containing "KW" prints KWH consumption. Any other unit, such as "KVA",
        // prints KVAH consumption.
        if (printModel.getLoadUnit().contains("KW")) {
            strBill += "  उपभोग यूनिट(KWH)     : " + consumptionKWH + "\n";
        } else {
            strBill += "  उपभोग यूनिट(KVAH)   : " + consumptionKVAH + "\n";
        }
        if (printModel.getBillBasis().equalsIgnoreCase("NA")
                || printModel.getBillBasis().equalsIgnoreCase("NR")
                || printModel.getBillBasis().equalsIgnoreCase("IDF")
                || printModel.getBillBasis().equalsIgnoreCase("UDC")) {

            strBill += "  वर्तमान रिडिंग(KVAH)   : " + printModel.getBillBasis() + "\n";
        } else {
            strBill += "  वर्तमान रिडिंग(KVAH)   : " + printModel.getReadingKVAH() + "\n";
        }
        strBill += "  पिछली रिडिंग(KVAH)   : " + printModel.getPreviousReadingKVAH() + "\n";
        strBill += "  दर्ज मांग      : " + printModel.getMdi() + "    बिल आधार : " + printModel.getBillBasis() + "\n";
        strBill += " -------------------------------------------------- \n";
        strBill += "   बिल विवरण                      राशि   \n";
        strBill += " -------------------------------------------------- \n";
        strBill += "  विद्युत मूल्य (+)                 : " + printModel.getCurrentEC() + "\n";

        // The length is checked on the trimmed rate, but the split is done on the untrimmed one.
        // For example, a 40-character rate prints as 32 characters on one line and 8 on the next.
        if (printModel.getECRate().trim().length() > 32) {
            String firstHalf = printModel.getECRate().substring(0, 32);
            String secondHalf = printModel.getECRate().substring(32);
            strBill += "  " + firstHalf + "\n";
            strBill += "  " + secondHalf + "\n";
        } else {
            strBill += "  " + printModel.getECRate() + "\n";

        }
        strBill += "  फिक्सड चार्ज (+)              : " + printModel.getCurrentFC() + "\n";
        strBill += "  डिमांड चार्ज (+)                : " + printModel.getCurrentDP() + "\n";
        strBill += "  विद्युत कर (+)                   : " + printModel.getCurrentED() + "\n";
        strBill += "  अतिरिक्त अधिभार (+)       : " + printModel.getCurrentDPS() + "\n";
        strBill += "  हरित ऊर्जा उपकर (+)       : " + printModel.getCurrentGC() + "\n";
        // All six provisional fields are parsed even when basis is "NA" and the fixed 0.00 is
        // printed instead. The sum prints with two decimals, for example "12.50".
        double provisionalAssessmentAmount = Double.parseDouble(printModel.getProvisionalEC())
                + Double.parseDouble(printModel.getProvisionalED())
                + Double.parseDouble(printModel.getProvisionalFC())
                + Double.parseDouble(printModel.getProvisionalFSA())
                + Double.parseDouble(printModel.getProvisionalGC())
                + Double.parseDouble(printModel.getProvisionalAEC());
        if (!printModel.getBillBasis().equalsIgnoreCase("NA")) {
            strBill += "  अस्थाई जमा समायोजन(+) : " + String.format(Locale.US, "%.2f", provisionalAssessmentAmount) + "\n";
        } else {
            strBill += "  अस्थाई जमा समायोजन(+) : 0.00\n";
        }
        strBill += "  एफपीपीसीए अधिभार (+)  : " + printModel.getCurrentFPPCACharge() + "\n";
        strBill += "  एफपीपीसीए छूट (-)           : " + printModel.getCurrentFPPCARefund() + "\n";
        strBill += "  वोल्टेज आपूर्ति छूट (-)        : " + printModel.getCurrentVS() + "\n";
        strBill += "  सोलर वाटर हीटर छूट(-)      : " + printModel.getCurrentSR() + "\n";
        strBill += "  अन्य देय (+/-)                   : " + printModel.getAssessedAmount() + "\n";
        strBill += "  उत्तराखंड सरकार सब्सिडी(-): " + printModel.getSubsidy() + "\n";
        strBill += "  वर्तमान योग                       : " + printModel.getCurrentBill() + "\n";
        strBill += "  विलंब भुगतान अधिभार       : " + printModel.getCurrentSurcharge() + "\n";
        strBill += "  पिछला बकाया                   : " + printModel.getPreviousBalance() + "\n";
        strBill += "  अतिरिक्त प्रतिभूति किस्त      : " + printModel.getAsdInstallment() + "\n\n";
        // The employee total is printed only when the employee code is neither null nor blank
        // after trimming.
        if (printModel.getEmployeeCode() != null && !printModel.getEmployeeCode().trim().equalsIgnoreCase("")) {
            strBill += "  कुल देय कर्मचारी           Rs." + printModel.getNetEAmount() + "\n";
        }
        strBill += "  कुल देय राशि                     : " + printModel.getNetAmount() + "\n\n";

        strBill += "  पिछली भुगतान राशि          : " + printModel.getPreviousReceiptAmount() + "\n";
        strBill += "  भुगतान तिथि                     : " + printModel.getPreviousReceiptDate() + "\n";
        strBill += "  प्रतिभूति पर ब्याज               : " + printModel.getInterestonACD() + "\n";
        strBill += " -------------------------------------------------- \n";
        strBill += " मासिक बिल पर शीघ्र भुगतान छूट@1.50% \n";
        strBill += " (ऑनलाइन) और 1% (ऑफ़लाइन) की दर से \n";
        strBill += " बिल तिथि के 10 दिनों के अंतर्गत भुगतान करने \n";
        strBill += " पर दी जाएगी  \n";
        strBill += " -------------------------------------------------- \n";
        strBill += " कनेक्शन संख्या : " + printModel.getSCNo() + "\n";
        strBill += " अपेक्षित प्रतिभूति : " + printModel.getACDDepositable() + "\n";
        strBill += " जमा प्रतिभूति : " + printModel.getConsumptionDeposit() + "\n";
        strBill += " पीएम सूर्यघर योजना के अंतर्गत सोलर रूफटॉप \n";
        strBill += " लगवाए,बिजली बिल में बचत पाए। \n";
        strBill += " -------------------------------------------------- \n";
        // Only flag "H", ignoring case, adds the court-order notice and its closing rule line.
        if (printModel.getDMDVoilationFlag().equalsIgnoreCase("H")) {
            strBill += "Bill is issued in terms of interim order of Hon'ble High Court and is subject to modification as per further Court orders.\n";
            strBill += " -------------------------------------------------- \n";
        }
        return strBill;
    }
}
