/*
 * Drives one bill print over Bluetooth, from permission and adapter checks through device choice
 * and connection to the printed receipt. onCreate or onStart starts either the device picker
 * (request code 1) or the enable prompt (request code 2), and onActivityResult chains them until a
 * MAC address comes back and connect is called. The BluetoothConnectionListener callbacks then
 * take over: onDeviceConnected builds the receipt from the static GenerateBillActivity.printModel
 * and sends it, and failures go through showRetry back to the picker. The bluetoothPrinter field
 * and the txtStatus text are shared state, and the status text also acts as a flag that the
 * connection callbacks read. After a 2000 ms delay showAlert closes the screen and opens the next
 * one.
 */
package com.alroro.upclspotbilling.mPrinter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.balajihandheld.android.bluetoothprinter.BluetoothPrinter;
import com.balajihandheld.android.bluetoothprinter.BluetoothPrinterCommand;
import com.alroro.upclspotbilling.R;
import com.alroro.upclspotbilling.mActivity.DuplicateActivity;
import com.alroro.upclspotbilling.mActivity.GenerateBillActivity;
import com.alroro.upclspotbilling.mActivity.SearchActivity;
import com.alroro.upclspotbilling.mModel.PrintModel;
import com.alroro.upclspotbilling.mPreferences.PreferenceUtil;
import com.alroro.upclspotbilling.mUtil.Constants;
import com.alroro.upclspotbilling.mUtil.DialogUtil;

/**
 * The printer library reports connection outcomes to this class through the listener methods
 * onDeviceConnected, onDeviceDisconnected and onDeviceConnectionFailed, which are registered at
 * the end of onCreate.
 */
public class BluetoothPrePrintedActivity extends AppCompatActivity implements BluetoothPrinter.BluetoothConnectionListener {
	
	/**
	 * Created in onCreate and set back to null in onDestroy and in showAlert's OK handler.
	 * Callbacks that may arrive after teardown check for null before using it.
	 */
	private BluetoothPrinter bluetoothPrinter = null;
	/**
	 * Builds raw printer byte sequences, such as line feeds and font-wrapped text. Created once in
	 * onCreate and used only from onDeviceConnected.
	 */
	private BluetoothPrinterCommand commands;
	/**
	 * Besides showing progress, its text is read back by onDeviceDisconnected and
	 * onDeviceConnectionFailed, so the exact wording "Connecting..." matters.
	 */
	TextView txtStatus;
	/**
	 * Permission request code, kept apart from the activity result codes 1 (device picker) and 2
	 * (Bluetooth enable prompt) handled in onActivityResult.
	 */
	private static final int REQUEST_CODE_PERMISSION = 500;
	/**
	 * Set to this in onCreate, and used by dialogs, toasts, intents and lambdas that cannot refer
	 * to the activity directly.
	 */
	public Activity context;
	ProgressDialog dialog;
	/**
	 * Runtime Bluetooth permissions that Android 12 and later require. onCreate checks index 0
	 * (connect) and index 1 (scan) separately.
	 */
	String[] permissions = new String[]{ Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN };

	/**
	 * Shows a dialog that cannot be cancelled, so the user must press OK. OK stops and drops the
	 * printer connection, finishes act, and then chooses the next screen from the launching
	 * intent's "bill" extra: "generate" opens SearchActivity, "duplicate" opens DuplicateActivity,
	 * and any other value just closes. equalsIgnoreCase is called on the extra directly, so the
	 * launching intent must carry "bill".
	 */
	public void showAlert(String title, String msg, final Activity act) {
		AlertDialog alert = new AlertDialog.Builder(act).create();
		alert.setTitle(title);
		alert.setMessage(msg);
		alert.setIcon(R.mipmap.alerticon);
		alert.setCancelable(false);
		alert.setButton("OK", (dialog, which) -> {
			// Stopping before nulling releases the connection while the reference still exists.
			// The null assignment then makes any late onDeviceConnected call skip its work.
			if(bluetoothPrinter != null) bluetoothPrinter.stop();
			bluetoothPrinter = null;
			act.finish();
			// The match ignores case, so "Generate" and "GENERATE" both route to SearchActivity.
			if(act.getIntent().getStringExtra("bill").equalsIgnoreCase("generate"))
				act.startActivity(new Intent(act, SearchActivity.class));
			else if(act.getIntent().getStringExtra("bill").equalsIgnoreCase("duplicate"))
				act.startActivity(new Intent(act, DuplicateActivity.class));
		});
		alert.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The print layout must contain a TextView with id txtStatus, because every status step
		// writes into it.
		setContentView(R.layout.print);

		dialog = new ProgressDialog(this);
		context = this;
		txtStatus = findViewById(R.id.txtStatus);

		// Only API 31 and above need runtime Bluetooth permissions. The request is asynchronous,
		// and the grant arrives later in onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			if(ActivityCompat.checkSelfPermission(context, permissions[0]) != PackageManager.PERMISSION_GRANTED ||
					ActivityCompat.checkSelfPermission(context, permissions[1]) != PackageManager.PERMISSION_GRANTED) {
				// If either permission is missing, both are requested together under
				// REQUEST_CODE_PERMISSION.
				ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSION);
			}
		}
		// The printer object is created whether or not the permission request has been answered
		// yet.
		bluetoothPrinter = new BluetoothPrinter(context);
		// isAvailable reports whether the device has Bluetooth at all. Without it the user gets a
		// toast and the activity is asked to finish.
		if (!bluetoothPrinter.isAvailable()) {
			Toast.makeText(context, "Bluetooth is Not Available", Toast.LENGTH_SHORT).show();
			finish();
		}

		commands = new BluetoothPrinterCommand();
		// When Bluetooth is already on, the picker opens straight away. When it is off, onStart
		// raises the enable prompt instead, and request code 2 later opens the picker.
		if (bluetoothPrinter.isBTOpen()) {
			txtStatus.setText("Pair Bluetooth Printer");
			Intent i = new Intent(context, DevicesActivity.class);
			BluetoothPrePrintedActivity.this.startActivityForResult(i, 1);
		}
		// Registering the listener after startActivityForResult is enough, because connect is only
		// called once the picker returns in onActivityResult.
		bluetoothPrinter.setBluetoothConnectionListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart also runs each time the picker or the enable prompt returns. The prompt is
		// raised only while Bluetooth is still off and, from Android 12, BLUETOOTH_CONNECT is granted.
		if (!bluetoothPrinter.isBTOpen()) {
			txtStatus.setText("Enable Bluetooth");
			Intent btIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
				// The result of this prompt comes back to onActivityResult under request code 2.
				BluetoothPrePrintedActivity.this.startActivityForResult(btIntent, 2);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Covers the case where onStart skipped the enable prompt because BLUETOOTH_CONNECT was
		// not yet granted. Once it is granted and Bluetooth is still off, the prompt is raised
		// here. The null check guards against a result arriving after onDestroy cleared the
		// printer.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CODE_PERMISSION && bluetoothPrinter != null && !bluetoothPrinter.isBTOpen()
				&& ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
			txtStatus.setText("Enable Bluetooth");
			startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 2);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the connection when the screen goes away by any route. Nulling the field makes
		// pending callbacks skip their printing work.
		if(bluetoothPrinter != null) bluetoothPrinter.stop();
		bluetoothPrinter = null;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the device picker and request code 2 is the Bluetooth enable prompt.
		// Any other code is ignored.
		switch (requestCode) {
			case 1:
				if (resultCode == RESULT_OK) {
					txtStatus.setText("Connecting to Bluetooth Printer");
					// The picker returns the chosen printer's MAC address under
					// DevicesActivity.EXTRA_DEVICE_ADDRESS. getDevByMac resolves it to a device,
					// and the outcome of connect comes back through the listener callbacks. The
					// status text is set to "Connecting..." first, which lets a failure callback
					// offer a retry.
					String deviceAddress = data.getExtras()
							.getString(DevicesActivity.EXTRA_DEVICE_ADDRESS);
					BluetoothDevice mDevice = bluetoothPrinter.getDevByMac(deviceAddress);
					bluetoothPrinter.connect(mDevice);
				} else {
					// Backing out of the picker closes this screen without printing.
					finish();
				}
				break;
			
			case 2:
				if (resultCode == RESULT_OK) {
					// Once Bluetooth has been switched on, the flow continues to device selection
					// exactly as onCreate does when Bluetooth is already on.
					txtStatus.setText("Pair Bluetooth Printer");
					Intent i = new Intent(context, DevicesActivity.class);
					BluetoothPrePrintedActivity.this.startActivityForResult(i, 1);
				} else {
					// If the user declines to turn Bluetooth on, nothing can be printed and the
					// screen closes.
					finish();
				}
				break;
		}
	}
	
	@Override
	public void onDeviceConnected(String name, String address) {
		// Skips printing if the activity has already been torn down or showAlert has released the
		// printer.
		if (bluetoothPrinter != null) {
			// Replacing the "Connecting" text means a later disconnect or failure callback no
			// longer opens the retry dialog.
			txtStatus.setText("Printing In Progress");

			// The language preference picks the layout. "Hin", in any case, selects the Hindi
			// image receipt, and any other value selects the English text receipt.
			String langauage = PreferenceUtil.getInstance(this).getLangauage();

			if(langauage.equalsIgnoreCase("Hin")) {
				// Devanagari text is drawn by Android's own text renderer into a bitmap and sent
				// as an image, rather than as printer text commands.
				Bitmap bitmap = textToBitmap(hindiRollFormat());
				try {
					bluetoothPrinter.imagePrint(bitmap, true);
					// Completion is detected from the printer's reply text. When a message
					// contains "SERIAL IMAGE PRINTING COMPLETED", 15 line feeds are sent and the
					// success dialog follows 2000 ms later. If that message never arrives, the
					// status stays "Printing In Progress" and no dialog appears.
					bluetoothPrinter.setOnDataReceivedListener((data, msg) -> {
						if (msg.contains("SERIAL IMAGE PRINTING COMPLETED")) {
							byte[] cmd = commands.printNLineFeeds(15);
							bluetoothPrinter.sendDataToPrinter(cmd);

							Handler handler = new Handler();
							// Because showAlert's OK finishes the activity, this delayed callback
							// is the normal way out after a Hindi print.
							handler.postDelayed(() -> {
								txtStatus.setText("Printing Completed.");
								showAlert("Success", "Printing Completed.", context);
							}, 2000);
						}
					});
				} catch (Exception e) {
					// The failure is only logged. The status text and the screen stay as they are,
					// and the user is not prompted.
					e.printStackTrace();
					Log.e("Error", "Present");
				}
			} else {
				// The English path waits for no reply from the printer. It sends the whole text
				// wrapped with font byte 50, then 3 line feeds, and shows success after a fixed
				// 2000 ms.
				String str = stringFormatForNewRolls();
				byte[] buffer = commands.printDataWithFont((byte) 50, str);
				bluetoothPrinter.sendDataToPrinter(buffer);
				byte[] cmd = commands.printNLineFeeds(3);
				bluetoothPrinter.sendDataToPrinter(cmd);

				Handler handler = new Handler();
				handler.postDelayed(() -> {
					txtStatus.setText("Printing Completed.");
					showAlert("Success", "Printing Completed.", context);
				}, 2000);
			}
		}
	}

	/**
	 * Renders multi-line text, left-aligned in black at text size 60, onto a bitmap sized to fit
	 * exactly. The width is the widest measured line and the height is the line count times one
	 * line height. Example: if ascent were -45 and descent 12, the baseline would be 45 and
	 * lineHeight 57, so three lines give a height of 171 with baselines at y=45, 102 and 159.
	 */
	Bitmap textToBitmap(String text) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(60);
		paint.setColor(Color.BLACK);
		paint.setTextAlign(Paint.Align.LEFT);

		// String.split drops trailing empty strings. A final "\n" therefore adds no blank row,
		// while the three leading "\n" from hindiRollFormat become three empty rows at the top.
		String[] lines = text.split("\n");

		// ascent is negative (it is measured above the baseline), so negating it gives the
		// distance from the top of a row to its baseline.
		float baseline = -paint.ascent();
		int lineHeight = (int) (paint.descent() + baseline);

		int totalWidth = 0;
		for (String line : lines) {
			// Widths are truncated to int. If every line is empty the width stays 0, and
			// Bitmap.createBitmap rejects a zero width with IllegalArgumentException.
			totalWidth = Math.max(totalWidth, (int) paint.measureText(line));
		}

		// The canvas is never filled, so every pixel that is not text stays transparent in the
		// ARGB_8888 bitmap.
		Bitmap image = Bitmap.createBitmap(totalWidth, lines.length * lineHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);

		int yPosition = (int) baseline;
		for (String line : lines) {
			// Each line starts at x=0, matching Paint.Align.LEFT, and rows move down by a fixed
			// lineHeight whatever each line contains.
			canvas.drawText(line, 0, yPosition, paint);
			yPosition += lineHeight;
		}

		return image;
	}

	/**
	 * Builds the Hindi receipt as plain text that textToBitmap turns into an image. Each row is a
	 * Devanagari label, padded with spaces before the colon, followed by a value from
	 * GenerateBillActivity.printModel, and sections are separated by dashed rules. printModel must
	 * already be set, and its numeric fields must parse as floats.
	 */
	String hindiRollFormat() {
		PrintModel mModel;
		mModel = GenerateBillActivity.printModel;

		String receipt1 = "";
		receipt1 = receipt1 + "\n\n\n"; //do not add spaces before

		//Consumer Details
		receipt1 = receipt1 + "                       \u0909\u092A\u092D\u094B\u0915\u094D\u0924\u093E \u0935\u093F\u0935\u0930\u0923        " + "\n" +
				"  \u092C\u093F\u0932 \u0938\u0902\u0916\u094D\u092F\u093E              : " + mModel.getBillNo() + "\n" +
				"  \u0916\u093E\u0924\u093E \u0938\u0902\u0916\u094D\u092F\u093E            : " + mModel.getAccountNumber() + "\n" +
				"  \u0915\u0928\u0947\u0915\u094D\u0936\u0928 \u0938\u0902\u0916\u094D\u092F\u093E       : " + mModel.getSCNo() + "\n" +
				"  \u092E\u0940\u091F\u0930 \u0938\u0902\u0916\u094D\u092F\u093E            : " + mModel.getMeterNo() + "\n" +
				"  \u0936\u094D\u0930\u0947\u0923\u0940 /\u0938\u092A\u094D\u0932\u093E\u0908 \u092A\u094D\u0930\u0915\u093E\u0930 : " + mModel.getTariffCode() + "/" + mModel.getSubTariffCode() + "\n" +
				"  \u0938\u094D\u0935\u0940\u0915\u0943\u0924 \u092D\u093E\u0930            : " + mModel.getSanctionedLoad() + "\n";
		// The from-date rule is shared by every layout here: basis "NA" shows the previous bill
		// date, and any other basis shows the previous reading date.
		if (mModel.getBillBasis().equalsIgnoreCase("NA"))
			receipt1 = receipt1 + "  \u0926\u093F\u0928\u093E\u0902\u0915 \u0938\u0947                : " + mModel.getPreviousBillDate() + "\n";
		else
			receipt1 = receipt1 + "  \u0926\u093F\u0928\u093E\u0902\u0915 \u0938\u0947                : " + mModel.getPreviousReadingDate() + "\n";
		receipt1 = receipt1 + "  \u0926\u093F\u0928\u093E\u0902\u0915 \u0924\u0915             : " + mModel.getBillDate() + "\n" +
				"  \u0905\u0935\u0927\u093F                     : " + mModel.getNetBillPeriod() + " \u0926\u093F\u0928" + "\n";
		// The bill month is taken from the second and third "/"-separated fields of the bill date.
		// For a date in the form dd/mm/yyyy it prints mm/yyyy. A date with fewer than three fields
		// throws ArrayIndexOutOfBoundsException.
		String date = mModel.getBillDate(), month = date.split("/")[1], year = date.split("/")[2];
		receipt1 = receipt1 + "  \u092C\u093F\u0932 \u092E\u093E\u0939                 : "
				+ month + "/" + year + "\n" +
				"  \u0926\u0947\u092F \u0924\u093F\u0925\u093F                 : " + mModel.getDueDate() + "\n" +
				"  \u0916\u0902\u0921                       : " + mModel.getDivisionName() + "\n" +
				"  \u0909\u092A\u0916\u0902\u0921                  : " + mModel.getSubDivisionName() + "\n";
		// The consumer name is printed in full on one row. Since the bitmap widens to its longest
		// line, a long name makes the image wider.
		receipt1 = receipt1 + "  \u0928\u093E\u092E: " + mModel.getConsumerName() + "\n";
		// Examples: a 100-char address is cut to 90 and printed as rows of 24, 32 and 34 chars. A
		// 75-char address is printed as 24, 32 and 19. A 50-char address is printed
		// as 24 and 26. Under 24 chars it stays on one row.
		String addr = mModel.getAddress1() + " " + mModel.getAddress2() + " " + mModel.getAddress3() + " " + mModel.getAddress4();
		if (addr.length() > 90)
			addr = addr.substring(0, 90);
		if (addr.length() < 24)
			receipt1 = receipt1 + "  \u092A\u0924\u093E: " + addr + "\n";
		else {
			receipt1 = receipt1 + "  \u092A\u0924\u093E: " + addr.substring(0, 24) + "\n";
			if (addr.length() > 56) {
				receipt1 = receipt1 + addr.substring(24, 56) + "\n";
				if (addr.length() <= 90)
					receipt1 = receipt1 + addr.substring(56) + "\n";
			} else
				receipt1 = receipt1 + addr.substring(24) + "\n";
		}

		// Multiplier and power factor share one row, separated by fixed spaces.
		receipt1 = receipt1 + "  \u0917\u0941\u0923\u093E\u0902\u0915  : " + mModel.getMeterMultiplier() + "            \u092A\u0940\u090F\u092B  : " + mModel.getPowerFactor() + "\n";

		receipt1 = receipt1 + " -------------------------------------------------- " + "\n";

		receipt1 = receipt1 + "                       \u092C\u093F\u0932 \u0930\u0940\u0921\u093F\u0902\u0917 \u0935\u093F\u0935\u0930\u0923       " + "\n";
		receipt1 = receipt1 + " -------------------------------------------------- " + "\n";
		// For bill bases NA, NR, IDF and UDC no actual reading is printed, and the basis code
		// appears in the current-reading cell instead. The same four-code test repeats for KVAH
		// below and in the other layouts.
		if (mModel.getBillBasis().equalsIgnoreCase("NA") || mModel.getBillBasis().equalsIgnoreCase("NR") || mModel.getBillBasis().equalsIgnoreCase("IDF")
				|| mModel.getBillBasis().equalsIgnoreCase("UDC"))
			receipt1 = receipt1 + "  \u0935\u0930\u094D\u0924\u092E\u093E\u0928 \u0930\u093F\u0921\u093F\u0902\u0917(KWH)     : " + mModel.getBillBasis() + "\n";
		else
			receipt1 = receipt1 + "  \u0935\u0930\u094D\u0924\u092E\u093E\u0928 \u0930\u093F\u0921\u093F\u0902\u0917(KWH)     : " + mModel.getReadingKWH() + "\n";
		receipt1 = receipt1 + "  \u092A\u093F\u091B\u0932\u0940 \u0930\u093F\u0921\u093F\u0902\u0917(KWH)     : " + mModel.getPreviousReadingKWH() + "\n";
		// Both totals are parsed before the unit check, so either one being non-numeric throws
		// NumberFormatException, even the one that is not printed. A whole-number float prints
		// with ".0", for example 123.0.
		float kwh = Constants.round(Float.parseFloat(mModel.getTotalConsumptionKWH()), 0);
		float kvah = Constants.round(Float.parseFloat(mModel.getTotalConsumptionKVAH()), 0);
		// The test uses contains, so any unit text holding "KW" selects KWH, and a unit such as
		// "KVA" falls through to KVAH.
		if (mModel.getLoadUnit().contains("KW"))
			receipt1 = receipt1 + "  \u0909\u092A\u092D\u094B\u0917 \u092F\u0942\u0928\u093F\u091F(KWH)     : " + kwh + "\n";
		else
			receipt1 = receipt1 + "  \u0909\u092A\u092D\u094B\u0917 \u092F\u0942\u0928\u093F\u091F(KVAH)   : " + kvah + "\n";
		if (mModel.getBillBasis().equalsIgnoreCase("NA") || mModel.getBillBasis().equalsIgnoreCase("NR") || mModel.getBillBasis().equalsIgnoreCase("IDF")
				|| mModel.getBillBasis().equalsIgnoreCase("UDC"))
			receipt1 = receipt1 + "  \u0935\u0930\u094D\u0924\u092E\u093E\u0928 \u0930\u093F\u0921\u093F\u0902\u0917(KVAH)   : " + mModel.getBillBasis() + "\n";
		else
			receipt1 = receipt1 + "  \u0935\u0930\u094D\u0924\u092E\u093E\u0928 \u0930\u093F\u0921\u093F\u0902\u0917(KVAH)   : " + mModel.getReadingKVAH() + "\n";
		receipt1 = receipt1 + "  \u092A\u093F\u091B\u0932\u0940 \u0930\u093F\u0921\u093F\u0902\u0917(KVAH)   : " + mModel.getPreviousReadingKVAH() + "\n" +
				"  \u0926\u0930\u094D\u091C \u092E\u093E\u0902\u0917      : " + mModel.getMdi() + "    \u092C\u093F\u0932 \u0906\u0927\u093E\u0930 : " + mModel.getBillBasis() + "\n";

		receipt1 = receipt1 + " -------------------------------------------------- " + "\n";

		receipt1 = receipt1 + "   \u092C\u093F\u0932 \u0935\u093F\u0935\u0930\u0923                      \u0930\u093E\u0936\u093F   " + "\n";
		receipt1 = receipt1 + " -------------------------------------------------- " + "\n";
		receipt1 = receipt1 + "  \u0935\u093F\u0926\u094D\u092F\u0941\u0924 \u092E\u0942\u0932\u094D\u092F (+)                 : " + mModel.getCurrentEC() + "\n";
		// An EC rate whose trimmed length exceeds 32 characters is split at index 32 into two
		// rows. For example, a 40-character rate prints 32 characters and then 8. The split
		// indexes the untrimmed string.
		if (mModel.getECRate().trim().length() > 32) {
			String str1 = mModel.getECRate().substring(0, 32);
			String str2 = mModel.getECRate().substring(32);
			receipt1 = receipt1 + "  " + str1 + "\n";
			receipt1 = receipt1 + "  " + str2 + "\n";
		} else
			receipt1 = receipt1 + "  " + mModel.getECRate() + "\n";
		receipt1 = receipt1 + "  \u092B\u093F\u0915\u094D\u0938\u0921 \u091A\u093E\u0930\u094D\u091C (+)              : " + mModel.getCurrentFC() + "\n" +
				"  \u0921\u093F\u092E\u093E\u0902\u0921 \u091A\u093E\u0930\u094D\u091C (+)                : " + mModel.getCurrentDP() + "\n" +
				"  \u0935\u093F\u0926\u094D\u092F\u0941\u0924 \u0915\u0930 (+)                   : " + mModel.getCurrentED() + "\n" +
				"  \u0905\u0924\u093F\u0930\u093F\u0915\u094D\u0924 \u0905\u0927\u093F\u092D\u093E\u0930 (+)       : " + mModel.getCurrentDPS() + "\n" +
				"  \u0939\u0930\u093F\u0924 \u090A\u0930\u094D\u091C\u093E \u0909\u092A\u0915\u0930 (+)       : " + mModel.getCurrentGC() + "\n";
		// Sums six provisional parts. Each must parse as a float, so an empty or non-numeric value
		// throws NumberFormatException. This sum is rounded to 2 places, as in the text
		// layouts.
		float provAdj = Constants.round(Float.parseFloat(mModel.getProvisionalEC()) + Float.parseFloat(mModel.getProvisionalED())
				+ Float.parseFloat(mModel.getProvisionalFC()) + Float.parseFloat(mModel.getProvisionalFSA())
				+ Float.parseFloat(mModel.getProvisionalGC()) + Float.parseFloat(mModel.getProvisionalAEC()), 2);
		// provAdj has already been computed, so a parse failure still throws even for basis NA,
		// which always prints 0.00.
		if (!mModel.getBillBasis().equalsIgnoreCase("NA"))
			receipt1 = receipt1 + "  \u0905\u0938\u094D\u0925\u093E\u0908 \u091C\u092E\u093E \u0938\u092E\u093E\u092F\u094B\u091C\u0928(+) : " + provAdj + "\n";
		else
			receipt1 = receipt1 + "  \u0905\u0938\u094D\u0925\u093E\u0908 \u091C\u092E\u093E \u0938\u092E\u093E\u092F\u094B\u091C\u0928(+) : 0.00\n";
		receipt1 = receipt1 + "  \u090F\u092B\u092A\u0940\u092A\u0940\u0938\u0940\u090F \u0905\u0927\u093F\u092D\u093E\u0930 (+)  : " + mModel.getCurrentFPPCACharge() + "\n" +
				"  \u090F\u092B\u092A\u0940\u092A\u0940\u0938\u0940\u090F \u091B\u0942\u091F (-)           : " + mModel.getCurrentFPPCARefund() + "\n" +
				"  \u0935\u094B\u0932\u094D\u091F\u0947\u091C \u0906\u092A\u0942\u0930\u094D\u0924\u093F \u091B\u0942\u091F (-)        : " + mModel.getCurrentVS() + "\n" +
				"  \u0938\u094B\u0932\u0930 \u0935\u093E\u091F\u0930 \u0939\u0940\u091F\u0930 \u091B\u0942\u091F(-)      : " + mModel.getCurrentSR() + "\n" +
				"  \u0905\u0928\u094D\u092F \u0926\u0947\u092F (+/-)                   : " + mModel.getAssessedAmount() + "\n" +
				"  \u0909\u0924\u094D\u0924\u0930\u093E\u0916\u0902\u0921 \u0938\u0930\u0915\u093E\u0930 \u0938\u092C\u094D\u0938\u093F\u0921\u0940(-): " + mModel.getSubsidy() + "\n" +
				"  \u0935\u0930\u094D\u0924\u092E\u093E\u0928 \u092F\u094B\u0917                       : " + mModel.getCurrentBill() + "\n" +
				"  \u0935\u093F\u0932\u0902\u092C \u092D\u0941\u0917\u0924\u093E\u0928 \u0905\u0927\u093F\u092D\u093E\u0930       : " + mModel.getCurrentSurcharge() + "\n" +
				"  \u092A\u093F\u091B\u0932\u093E \u092C\u0915\u093E\u092F\u093E                   : " + mModel.getPreviousBalance() + "\n" +
				"  \u0905\u0924\u093F\u0930\u093F\u0915\u094D\u0924 \u092A\u094D\u0930\u0924\u093F\u092D\u0942\u0924\u093F \u0915\u093F\u0938\u094D\u0924      : " + mModel.getAsdInstallment() + "\n\n";
		// The employee net amount row appears only when an employee code is present and not blank.
		// Otherwise the section goes straight to the total.
		if (mModel.getEmployeeCode() != null && !mModel.getEmployeeCode().trim().equalsIgnoreCase(""))
			receipt1 = receipt1 + "  \u0915\u0941\u0932 \u0926\u0947\u092F \u0915\u0930\u094D\u092E\u091A\u093E\u0930\u0940           Rs." + mModel.getNetEAmount() + "\n";

		receipt1 = receipt1 + "  \u0915\u0941\u0932 \u0926\u0947\u092F \u0930\u093E\u0936\u093F                     : " + mModel.getNetAmount() + "\n\n";
		receipt1 = receipt1 + "  \u092A\u093F\u091B\u0932\u0940 \u092D\u0941\u0917\u0924\u093E\u0928 \u0930\u093E\u0936\u093F          : " + mModel.getPreviousReceiptAmount() + "\n" +
				"  \u092D\u0941\u0917\u0924\u093E\u0928 \u0924\u093F\u0925\u093F                     : " + mModel.getPreviousReceiptDate() + "\n" +
				"  \u092A\u094D\u0930\u0924\u093F\u092D\u0942\u0924\u093F \u092A\u0930 \u092C\u094D\u092F\u093E\u091C               : " + mModel.getInterestonACD() + "\n";
		receipt1 = receipt1 + " -------------------------------------------------- " + "\n";

		// Fixed notice text of four rows, closed by a dashed rule.
		receipt1 = receipt1 + " \u092E\u093E\u0938\u093F\u0915 \u092C\u093F\u0932 \u092A\u0930 \u0936\u0940\u0918\u094D\u0930 \u092D\u0941\u0917\u0924\u093E\u0928 \u091B\u0942\u091F @1.50% " + "\n";
		receipt1 = receipt1 + " (\u0911\u0928\u0932\u093E\u0907\u0928) \u0914\u0930 1% (\u0911\u092B\u093C\u0932\u093E\u0907\u0928) \u0915\u0940 \u0926\u0930 \u0938\u0947 " + "\n";
		receipt1 = receipt1 + " \u092C\u093F\u0932 \u0924\u093F\u0925\u093F \u0915\u0947 10 \u0926\u093F\u0928\u094B\u0902 \u0915\u0947 \u0905\u0902\u0924\u0930\u094D\u0917\u0924 \u092D\u0941\u0917\u0924\u093E\u0928 \u0915\u0930\u0928\u0947 " + "\n";
		receipt1 = receipt1 + " \u092A\u0930 \u0926\u0940 \u091C\u093E\u090F\u0917\u0940  " + "\n";
		receipt1 = receipt1 + " -------------------------------------------------- " + "\n";
		receipt1 = receipt1 + " \u0915\u0928\u0947\u0915\u094D\u0936\u0928 \u0938\u0902\u0916\u094D\u092F\u093E : " + mModel.getSCNo() + "\n" +
				" \u0905\u092A\u0947\u0915\u094D\u0937\u093F\u0924 \u092A\u094D\u0930\u0924\u093F\u092D\u0942\u0924\u093F : " + mModel.getACDDepositable() + "\n" +
				" \u091C\u092E\u093E \u092A\u094D\u0930\u0924\u093F\u092D\u0942\u0924\u093F : " + mModel.getConsumptionDeposit() + "\n" +
				" \u092A\u0940\u090F\u092E \u0938\u0942\u0930\u094D\u092F\u0918\u0930 \u092F\u094B\u091C\u0928\u093E \u0915\u0947 \u0905\u0902\u0924\u0930\u094D\u0917\u0924 \u0938\u094B\u0932\u0930 \u0930\u0942\u092B\u091F\u0949\u092A " + "\n" +
				" \u0932\u0917\u0935\u093E\u090F,\u092C\u093F\u091C\u0932\u0940 \u092C\u093F\u0932 \u092E\u0947\u0902 \u092C\u091A\u0924 \u092A\u093E\u090F\u0964 " + "\n";
		receipt1 = receipt1 + " -------------------------------------------------- " + "\n";
		// The court notice is added only for flag "H", on its own row above the dashed rule.
		if(mModel.getDMDVoilationFlag().equalsIgnoreCase("H")){
			// This English sentence sits on one long row. Because textToBitmap sizes the image to
			// its widest line, this row alone widens the whole bitmap whenever flag "H" is set.
			receipt1 = receipt1 + "Bill is issued in terms of interim order of Hon'ble High Court and is subject to modification as per further Court orders.\n";
			receipt1 = receipt1 + " -------------------------------------------------- "+ "\n";
		}

		return receipt1;
	}

	/**
	 * Builds a values-only layout for pre-printed stationery. Every field is placed by leading
	 * spaces and by its row, so each "\n" moves the print head to the next field position on the
	 * form. Adding or removing a newline anywhere shifts every later value onto the wrong box.
	 */
	String stringFormatNewRolls50() {
		PrintModel mModel;
		mModel = GenerateBillActivity.printModel;
		// title1 and title2 are seven spaces and space is six. They act as column gaps between
		// values rather than as titles.
		String title1 = "       ";
		String space = "      ";
		String title2 = "       ";
		String print_data = title1 + mModel.getBillNo() + "\n\n";
		print_data += "         " + mModel.getSCNo() + title2 + mModel.getGroupCode() + "\n";
		print_data += space + mModel.getAccountNumber() + "\n";

		String date = mModel.getBillDate(), month = date.split("/")[1], year = date.split("/")[2];
		print_data += "     " + mModel.getBillDate() + title2 + month + "/" + year + "\n";

		if (mModel.getBillBasis().equalsIgnoreCase("NA"))
			print_data += "  " + mModel.getPreviousBillDate() + "    " + mModel.getBillDate() + "\n\n";
		else
			print_data += "  " + mModel.getPreviousReadingDate() + "    " + mModel.getBillDate() + "\n\n";

		// The net bill month is parsed as a float and rounded to 0 places. A non-numeric value
		// throws NumberFormatException.
		float nBPeriod = Constants.round(Float.parseFloat(mModel.getNetBillMonth()), 0);
		print_data += "    " + mModel.getNetBillPeriod() + "               " + nBPeriod + "\n";
		String div = mModel.getDivisionName().trim() + "/" + mModel.getSubDivisionName().trim() + "\n";
		print_data += div;
		print_data += "    " + mModel.getDueDate() + space + mModel.getPostDisconnectionDate() + "   " + "\n";

		// Names shorter than 30 characters end their row here. A name of 30 or more characters
		// gets no newline, so the address text follows it directly in the output string.
		print_data += "  " + mModel.getConsumerName();
		if (mModel.getConsumerName().length() < 30)
			print_data = print_data + "\n";
		String addr = mModel.getAddress1() + " " + mModel.getAddress2() + " " + mModel.getAddress3() + " " + mModel.getAddress4();
		print_data = print_data + "  " + addr.trim() + "\n";
		// Blank rows are padded so that the meter row always lands on the same form line. An
		// address of at most 30 characters gets 3 extra rows, 31–62 gets 2, 63–94 gets 1 and
		// longer gets none. For example, a 50-character address gets two. Length is measured
		// before trim, while the printed text is trimmed.
		if (addr.length() <= 30) {
			print_data = print_data + "\n";
			print_data = print_data + "\n";
			print_data = print_data + "\n";
		} else if (addr.length() > 30 && addr.length() <= 62) {
			print_data = print_data + "\n";
			print_data = print_data + "\n";
		} else if (addr.length() > 62 && addr.length() <= 94) {
			print_data = print_data + "\n";
		} else if (addr.length() > 94) {

		}
		// Meter numbers of 10 or more characters get a 4-space gap before the multiplier, and
		// shorter ones get 8. This keeps the multiplier near the same column.
		if (mModel.getMeterNo().length() >= 10)
			print_data = print_data + title1 + mModel.getMeterNo() + "    " + mModel.getMeterMultiplier() + "\n";
		else
			print_data = print_data + title1 + mModel.getMeterNo() + "        " + mModel.getMeterMultiplier() + "\n";
		print_data = print_data + "\n";
		print_data = print_data + title1 + mModel.getSanctionedLoad() + "             " + mModel.getMdi() + "\n";
		print_data = print_data + "\n";
		print_data = print_data + title1 + mModel.getTariffCode() + "           " + mModel.getSubTariffCode() + "\n";
		print_data = print_data + "\n";
		print_data = print_data + "\n";

		float totalKWH = Constants.round(Float.parseFloat(mModel.getTotalConsumptionKWH()), 0);
		float totalKVAH = Constants.round(Float.parseFloat(mModel.getTotalConsumptionKVAH()), 0);
		if (mModel.getBillBasis().equalsIgnoreCase("NA") || mModel.getBillBasis().equalsIgnoreCase("NR") || mModel.getBillBasis().equalsIgnoreCase("IDF")
				|| mModel.getBillBasis().equalsIgnoreCase("UDC")) {
			// The gap after the previous KWH reading shrinks from six spaces to four once the
			// reading reaches 5 characters, which keeps the next column in place.
			if (mModel.getPreviousReadingKWH().length() < 5)
				print_data = print_data + "     " + mModel.getPreviousReadingKWH() + space + mModel.getBillBasis() + title2 + totalKWH + "\n";
			else
				print_data = print_data + "     " + mModel.getPreviousReadingKWH() + "    " + mModel.getBillBasis() + title2 + totalKWH + "\n";
		} else {
			if (mModel.getPreviousReadingKWH().length() < 5)
				print_data = print_data + "     " + mModel.getPreviousReadingKWH() + space + mModel.getReadingKWH() + title2 + totalKWH + "\n";
			else
				print_data = print_data + "     " + mModel.getPreviousReadingKWH() + "    " + mModel.getReadingKWH() + "    " + totalKWH + "\n";
		}
		print_data = print_data + "\n";
		if (mModel.getBillBasis().equalsIgnoreCase("NA") || mModel.getBillBasis().equalsIgnoreCase("NR") || mModel.getBillBasis().equalsIgnoreCase("IDF")
				|| mModel.getBillBasis().equalsIgnoreCase("UDC")) {
			String prevReading1 = space;

			// For KVAH the threshold is 4 characters: shorter readings are followed by six spaces
			// (or seven after the current reading), and longer ones by four.
			if (mModel.getPreviousReadingKVAH().length() >= 4)
				prevReading1 = "    ";
			print_data = print_data + "     " + mModel.getPreviousReadingKVAH() + prevReading1 + mModel.getBillBasis() + title2 + totalKVAH + "\n";
		} else {
			String prevReading1 = space;

			if (mModel.getPreviousReadingKVAH().length() >= 4)
				prevReading1 = "    ";
			String reading1 = title1;
			if (mModel.getReadingKVAH().length() >= 4)
				reading1 = "    ";
			print_data = print_data + "     " + mModel.getPreviousReadingKVAH() + prevReading1 + mModel.getReadingKVAH() + reading1 + totalKVAH + "\n";
		}
		print_data = print_data + "\n";
		print_data = print_data + "\n";
		print_data = print_data + "     " + mModel.getPowerFactor() + "                " + mModel.getBillBasis() + "\n";
		print_data = print_data + "\n";
		print_data = print_data + "\n";
		print_data = print_data + "                     " + mModel.getCurrentEC() + "\n";
		print_data = print_data + " @" + mModel.getECRate() + "\n";
		print_data = print_data + "\n";
		print_data = print_data + "                     " + mModel.getCurrentFC() + "\n";
		print_data = print_data + " @" + mModel.getFCRate() + "\n";
		print_data = print_data + "                     " + mModel.getCurrentDP() + "\n";

		print_data = print_data + "                     " + mModel.getCurrentFPPCACharge() + "\n";
		print_data = print_data + "FPPCA Refund         " + mModel.getCurrentFPPCARefund() + "\n";

		print_data = print_data + "                     " + mModel.getCurrentED() + "\n";
		print_data = print_data + " @" + mModel.getEDRate() + "               " + mModel.getCurrentGC() + "\n";

		// The GC rate is printed unless it is blank or exactly "0.0". In those cases the fixed
		// text "@0.00" takes its place.
		if (!mModel.getGCRate().trim().equalsIgnoreCase("") && !mModel.getGCRate().equalsIgnoreCase("0.0"))
			print_data = print_data + " @" + mModel.getGCRate() + "\n";
		else
			print_data = print_data + " @0.00\n";
		print_data = print_data + "                     " + mModel.getCurrentPFS() + "\n";

		float provAdj = Constants.round(Float.parseFloat(mModel.getProvisionalEC()) + Float.parseFloat(mModel.getProvisionalED())
				+ Float.parseFloat(mModel.getProvisionalFC()) + Float.parseFloat(mModel.getProvisionalFSA()) + Float.parseFloat(mModel.getProvisionalGC())
				+ Float.parseFloat(mModel.getProvisionalAEC()), 2);

		// Basis NA prints 0.00 in the provisional slot, and an extra blank row follows in either
		// case.
		print_data = print_data + (!mModel.getBillBasis().equalsIgnoreCase("NA") ? "                     " + provAdj + "\n" : "                     0.00\n") + "\n";
		print_data = print_data + "                     " + mModel.getCompensationAmount() + "\n";
		print_data = print_data + "                     " + mModel.getCurrentSR() + "\n";
		print_data = print_data + "\n";
		print_data = print_data + "                     " + mModel.getInterestonACD() + "\n";
		print_data = print_data + "                     " + mModel.getAssessedAmount() + "\n";
		if (mModel.getEmployeeCode() != null && !mModel.getEmployeeCode().trim().equalsIgnoreCase(""))
			print_data = print_data + "DEPARTMENT FC      : " + mModel.getCurrentAFC() + "\n";
		else
			print_data = print_data + "\n";
		print_data = print_data + "\n";
		print_data = print_data + "\n";
		print_data = print_data + "GOVT. SUBSIDY        " + mModel.getSubsidy() + "\n";
		print_data = print_data + "                     " + mModel.getCurrentBill() + "\n";
		print_data = print_data + "                     " + mModel.getPreviousBalance() + "\n";
		print_data = print_data + "                     " + mModel.getCurrentSurcharge() + "\n";
		print_data = print_data + "\n";

		print_data = print_data + "\n";
		if (mModel.getEmployeeCode() != null && !mModel.getEmployeeCode().trim().equalsIgnoreCase(""))
			print_data = print_data + "NET PAYABLE EMP      Rs." + mModel.getNetEAmount() + "\n";
		else
			print_data = print_data + "\n";
		// Net amount minus the ASD installment is computed in float and printed without rounding,
		// using Float's default string form. For example, 1000.5 minus 200.25 prints 800.25.
		print_data = print_data + "                     Rs." + (Float.parseFloat(mModel.getNetAmount()) - Float.parseFloat(mModel.getAsdInstallment())) + "\n";
		print_data = print_data + "                     " + mModel.getAsdInstallment() + "\n";
		print_data = print_data + "\n";

		print_data = print_data + "\n";
		print_data = print_data + "                     Rs." + mModel.getNetAmount().trim() + "\n";
		print_data = print_data + "                     Rs." + mModel.getConsumptionDeposit() + "\n";
		print_data = print_data + "\n";
		print_data = print_data + "                     Rs." + mModel.getPreviousReceiptAmount() + "\n";
		print_data = print_data + "                     " + mModel.getPreviousReceiptDate() + "\n";
		print_data = print_data + "                     Rs." + mModel.getCurrentSurcharge() + "\n";
		// Net amount plus current surcharge is summed in double and printed unrounded.
		print_data = print_data + "                     Rs." + (Double.parseDouble(mModel.getNetAmount()) + Double.parseDouble(mModel.getCurrentSurcharge())) + "\n";

		print_data = print_data + "LATE PAYMENT SURCHARGE @1.25% PER MONTH AFTER DUE DATE" + "\n";

		return print_data;
	}

	/**
	 * Builds the English receipt for plain rolls as label–value rows, with each label padded to 15
	 * characters plus ": ". Long names, father's names and addresses are cut into 15-character
	 * pieces. lineCount records wraps so that padding after the address can keep the readings
	 * block at a steady position. All values come from GenerateBillActivity.printModel.
	 */
	String stringFormatForNewRolls() {
		PrintModel mModel;
		mModel = GenerateBillActivity.printModel;
		String print_data = "BILL NO        : " + mModel.getBillNo() + "\n";
		print_data += "CONNECTION NO  : " + mModel.getSCNo() + "\n";
		print_data += "ACCOUNT NO     : " + mModel.getAccountNumber() + "\n";

		print_data += "METER NO       : " + mModel.getMeterNo() + "\n";

		print_data += "CATEGORY       : " + mModel.getTariffCode() + "\n";
		print_data += "SANCTIONED LOAD: " + mModel.getSanctionedLoad() + "\n";
		print_data += "SUPPLY TYPE    : " + mModel.getSubTariffCode() + "\n";

		if (mModel.getBillBasis().equalsIgnoreCase("NA"))
			print_data += "FROM DATE      : " + mModel.getPreviousBillDate() + "\n";
		else
			print_data += "FROM DATE      : " + mModel.getPreviousReadingDate() + "\n";
		print_data += "TO DATE        : " + mModel.getBillDate() + "\n";
		print_data += "BILLED DAYS    : " + mModel.getNetBillPeriod() + "\n";

		// The month and year are the second and third "/"-separated fields of the bill date, as in
		// the Hindi layout.
		String date = mModel.getBillDate(), month = date.split("/")[1];
		String year = date.split("/")[2];

		print_data += "BILL MONTH     : " + month + "/" + year + "\n";
		print_data += "DUE DATE       : " + mModel.getDueDate() + "\n";
		print_data += "DISC. DATE     : " + mModel.getPostDisconnectionDate() + "\n";

		String name = mModel.getDivisionName().trim();
		print_data += "DIVISION       : " + name + "\n";

		// The label takes 17 characters, so a 15-character value fills exactly 32. In that case no
		// newline is appended; other lengths end the row explicitly.
		if (mModel.getSubDivisionName().trim().length() == 15)
			print_data += "SUB DIVISION   : " + mModel.getSubDivisionName().trim();
		else
			print_data += "SUB DIVISION   : " + mModel.getSubDivisionName().trim() + "\n";
		// lineCount goes up once for a long consumer name and once for a long father's name, so it
		// ends at 0, 1 or 2.
		int lineCount = 0;
		// A name of up to 15 characters stays on one row. A name of 16–30 characters prints
		// characters 0–15 and then the rest after a 16-space indent. A longer name prints three
		// pieces, 0–15, 15–30 and 30 onward. For example, a 40-character name prints pieces of 15,
		// 15 and 10. Pieces are trimmed, the first two carry no newline, and a three-piece name
		// still adds only 1 to lineCount.
		if (mModel.getConsumerName().length() <= 15) {
			if (mModel.getConsumerName().trim().length() == 15)
				print_data += "NAME           : " + mModel.getConsumerName().trim();
			else
				print_data += "NAME           : " + mModel.getConsumerName().trim() + "\n";
		} else {
			print_data += "NAME           : " + mModel.getConsumerName().substring(0, 15).trim();
			lineCount++;
			if (mModel.getConsumerName().length() <= 30)
				print_data += "                " + mModel.getConsumerName().substring(15).trim() + "\n";
			else {
				print_data += "                " + mModel.getConsumerName().substring(15, 30).trim();
				if (mModel.getConsumerName().length() <= 45)
					print_data += "                " + mModel.getConsumerName().substring(30).trim() + "\n";
				else
					print_data += "                 " + mModel.getConsumerName().substring(30).trim() + "\n";
			}
		}

		// Follows the same 15-character piece scheme as the name, but the first piece is not
		// trimmed and the middle piece ends its own row.
		if (mModel.getFatherName().length() <= 15) {
			if (mModel.getFatherName().trim().length() == 15)
				print_data += "S/O,W/O,C/O    : " + mModel.getFatherName();
			else
				print_data += "S/O,W/O,C/O    : " + mModel.getFatherName() + "\n";
		} else {
			print_data += "S/O,W/O,C/O    : " + mModel.getFatherName().substring(0, 15);
			lineCount++;
			if (mModel.getFatherName().length() <= 30)
				print_data += "                " + mModel.getFatherName().substring(15).trim() + "\n";
			else {
				print_data += "                " + mModel.getFatherName().substring(15, 30).trim() + "\n";
				if (mModel.getFatherName().length() <= 45)
					print_data += "                " + mModel.getFatherName().substring(30).trim() + "\n";
				else
					print_data += "                " + mModel.getFatherName().substring(30).trim() + "\n";
			}
		}

		// An address of up to 15 characters prints whole. Up to 30 characters it prints as two
		// trimmed pieces. Beyond 30, only characters 0–30 are printed; for example, a 50-character
		// address loses its last 20.
		String addr = mModel.getAddress1() + " " + mModel.getAddress2() + " " + mModel.getAddress3() + " " + mModel.getAddress4();
		if (addr.length() <= 15) {

			print_data += "ADDRESS        : " + addr.trim() + "\n";
		} else {
			print_data += "ADDRESS        : " + addr.substring(0, 15).trim();
			if (addr.length() <= 30)
				print_data += "                 " + addr.substring(15).trim() + "\n";
			else
				print_data += "                 " + addr.substring(15, 30).trim();
		}
		// Padding balances the wraps: no wraps adds two newlines, one wrap adds one, and two wraps
		// add none.
		if (lineCount == 0)
			print_data += "\n\n";
		else if (lineCount == 1)
			print_data += "\n";

		if (!mModel.getBillBasis().equalsIgnoreCase("NA") && !mModel.getBillBasis().equalsIgnoreCase("NR") && !mModel.getBillBasis().equalsIgnoreCase("IDF")
				&& !mModel.getBillBasis().equalsIgnoreCase("UDC"))
			print_data += "CURRENT KWH        : " + mModel.getReadingKWH() + "\n";
		else
			print_data += "CURRENT KWH        : " + mModel.getBillBasis() + "\n";
		print_data += "PREVIOUS KWH       : " + mModel.getPreviousReadingKWH() + "\n";

		if (!mModel.getBillBasis().equalsIgnoreCase("NA") && !mModel.getBillBasis().equalsIgnoreCase("NR") && !mModel.getBillBasis().equalsIgnoreCase("IDF")
				&& !mModel.getBillBasis().equalsIgnoreCase("UDC"))
			print_data += "CURRENT KVAH       : " + mModel.getReadingKVAH() + "\n";
		else
			print_data += "CURRENT KVAH       : " + mModel.getBillBasis() + "\n";
		print_data += "PREVIOUS KVAH      : " + mModel.getPreviousReadingKVAH() + "\n";
		print_data += "MAXIMUM DEMAND     : " + mModel.getMdi() + "\n";
		print_data += "BILL BASIS         : " + mModel.getBillBasis() + "\n";
		// KW load units show KWH consumption and others show KVAH, each under its own label.
		if (mModel.getLoadUnit().contains("KW"))
			print_data += "CONSUMPTION KWH    : " + mModel.getTotalConsumptionKWH() + "\n";
		else
			print_data += "CONSUMPTION KVAH   : " + mModel.getTotalConsumptionKVAH() + "\n";
		print_data += "\n\n";
		print_data += "ENERGY CHARGE      : " + mModel.getCurrentEC() + "\n";
		print_data += "@" + mModel.getECRate() + "\n";
		print_data += "FIXED CHARGE       : " + mModel.getCurrentFC() + "\n";
		print_data += "@" + mModel.getFCRate() + "\n";
		print_data += "EXCESS FIX. CHARGE : " + mModel.getCurrentDP() + "\n";

		print_data += "FPPCA CHARGES      : " + mModel.getCurrentFPPCACharge() + "\n";
		print_data += "FPPCA REFUND       : " + mModel.getCurrentFPPCARefund() + "\n";
		print_data += "@" + mModel.getFPPCARate() + "\n";


		if (mModel.getEmployeeCode() != null && !mModel.getEmployeeCode().trim().equalsIgnoreCase(""))
			print_data += "DEPARTMENT FC      : " + mModel.getCurrentAFC() + "\n";
		print_data += "E.D.  @" + mModel.getEDRate() + "        : " + mModel.getCurrentED() + "\n";
		print_data += "APPS               : " + mModel.getCurrentAEC() + "\n";
		print_data += "@" + mModel.getAECRate() + "\n";
		print_data += "FUEL CH. @" + mModel.getFSARate() + "     : " + mModel.getCurrentFSA() + "\n";
		// Uses the same GC rate rule as the pre-printed layout: a blank rate or "0.0" prints as
		// "@0.00".
		if (!mModel.getGCRate().trim().equalsIgnoreCase("") && !mModel.getGCRate().equalsIgnoreCase("0.0"))
			print_data += "GREEN CESS @" + mModel.getGCRate() + "   : " + mModel.getCurrentGC() + "\n";
		else
			print_data += "GREEN CESS @0.00   : " + mModel.getCurrentGC() + "\n";

		print_data += "VOLTAGE S/C        : " + mModel.getCurrentVS() + "\n";
		print_data += "LPF SURCHARGE      : " + mModel.getCurrentPFS() + "\n";
		print_data += "OTHER DUES         : " + mModel.getAssessedAmount() + "\n";
		print_data += "SOLAR REBATE       : " + mModel.getCurrentSR() + "\n";
		// The six provisional parts are summed in float, boxed, and rounded to 2 places before
		// being turned into text. A non-numeric part throws NumberFormatException even when basis
		// NA prints 0.00.
		Float f = Float.valueOf(Float.parseFloat(mModel.getProvisionalEC()) + Float.parseFloat(mModel.getProvisionalED()) + Float.parseFloat(mModel.getProvisionalFC()) + Float.parseFloat(mModel.getProvisionalFSA()) + Float.parseFloat(mModel.getProvisionalGC()) + Float.parseFloat(mModel.getProvisionalAEC()));
		f = Float.valueOf(Constants.round(f.floatValue(), 2));
		String prAdj = f + "";
		if (!mModel.getBillBasis().equalsIgnoreCase("NA"))
			print_data += "PROV. AMT ADJ.     : " + prAdj + "\n";
		else
			print_data += "PROV. AMT ADJ.     : 0.00\n";
		print_data += "GOU SUBSIDY        : " + mModel.getSubsidy() + "\n";
		print_data += "CURRENT BILL       : " + mModel.getCurrentBill() + "\n";
		print_data += "INTT. CREDITED     : " + mModel.getInterestonACD() + "\n";
		print_data += "CURRENT LPS        : " + mModel.getCurrentSurcharge() + "\n";

		// Arrear and current surcharge are summed, turned into a string, parsed again and rounded
		// to 2 places. For example, 12.5 + 3.25 gives "15.75" and prints as 15.75.
		String surcharge = Float.parseFloat(mModel.getArrearSurcharge()) + Float.parseFloat(mModel.getCurrentSurcharge()) + "";
		surcharge = Constants.round(Float.parseFloat(surcharge), 2) + "";
		print_data += "TOTAL SURCHARGE    : " + surcharge + "\n";
			print_data += "PREV. BALANCE      : " + mModel.getPreviousBalance() + "\n";
		print_data += "ASD INSTALLMENT    : " + mModel.getAsdInstallment() + "\n";
		if (mModel.getEmployeeCode() != null && !mModel.getEmployeeCode().trim().equalsIgnoreCase(""))
			print_data += "NET PAYABLE EMP: Rs." + mModel.getNetEAmount() + "\n";
		print_data += "TOTAL BILL AMT     : Rs." + mModel.getNetAmount() + "\n";
		print_data += "LAST PAYMENT       : Rs." + mModel.getPreviousReceiptAmount() + "\n";
		print_data += "PAYMENT DATE       : " + mModel.getPreviousReceiptDate() + "\n";

		print_data += "MF                 : " + mModel.getMeterMultiplier() + "\n";
		print_data += "PF                 : " + mModel.getPowerFactor() + "\n";

		print_data += "LATE PAYMENT SURCHARGE @1.25% PER MONTH AFTER DUE DATE" + "\n";

		// A short summary block after a blank row repeats the name, connection, account, amount
		// and dates, each trimmed.
		print_data += "\n";
		print_data += "NAME : " + mModel.getConsumerName().trim() + "\n";
		print_data += "CONNECTION NO : " + mModel.getSCNo().trim() + "\n";
		print_data += "ACCOUNT NO : " + mModel.getAccountNumber().trim() + "\n";
		print_data += "TOTAL BILL AMT : Rs." + mModel.getNetAmount().trim() + "\n";
		print_data += "BILL DATE : " + mModel.getBillDate().trim() + "\n";
		print_data += "DUE DATE : " + mModel.getDueDate().trim() + "\n";
		print_data += "TOTAL AR. SURCHARGE  : " + mModel.getArrearSurcharge().trim() + "\n";
		// Unlike the Hindi layout, the court notice here is framed by a dashed rule both above and
		// below.
		if(mModel.getDMDVoilationFlag().equalsIgnoreCase("H")){
			print_data = print_data + " -------------------------------------------------- "+ "\n";
			print_data = print_data + "Bill is issued in terms of interim order of Hon'ble High Court and is subject to modification as per further Court orders.\n";
			print_data = print_data + " -------------------------------------------------- "+ "\n";
		}
		print_data += "\n";
		return print_data;
	}

	/**
	 * Builds another values-only layout for pre-printed stationery, placed by spaces and blank
	 * rows like stringFormatNewRolls50. It prints readings and consumption without their decimal
	 * part, and puts payment slabs and identifiers near the end.
	 */
	String  getStingFormatOld(){
		PrintModel mModel;
		mModel = GenerateBillActivity.printModel;
		String title = "                        ";
		String space = "     ";
		String print_data = "       "+mModel.getBillNo() + "\n";
		print_data+="\n\n";
		print_data+= " "+mModel.getSCNo()+"      "+mModel.getBillDate()+"\n";
		print_data+= "       "+mModel.getAccountNumber()+"\n";
		if(mModel.getBillBasis().equalsIgnoreCase("NA"))
			print_data+=" "+mModel.getPreviousBillDate()+"       "+mModel.getBillDate()+"\n";
		else
			print_data+=" "+mModel.getPreviousReadingDate()+"       "+ mModel.getBillDate()+"\n";
		// This is the billed period in days, printed beside the bill month taken from the second
		// and third "/"-separated fields of the bill date.
		String monthPeriod = mModel.getNetBillPeriod();
		String date = mModel.getBillDate(),monthz = date.split("/")[1],year = date.split("/")[2];

		// A null group code is replaced by spaces, so the period and month still land in their
		// columns.
		if(mModel.getGroupCode()==null)
			print_data += "             " + monthPeriod + "       " + monthz + "/" + year + "\n\n";
		else
			print_data += "    " + mModel.getGroupCode () + "      "  + monthPeriod + "       " + monthz + "/" +year + "\n\n" ;

		print_data+="    "+mModel.getDivisionName()+"    "+mModel.getSubDivisionName()+"\n";
		print_data+="     "+mModel.getDueDate()+space+mModel.getPostDisconnectionDate()+"\n\n";
		print_data+="   "+mModel.getConsumerName()+"\n";
		String addr1 = mModel.getAddress1()+" "+ mModel.getAddress2()+" "+ mModel.getAddress3()+" "+ mModel.getAddress4();
		// Padding keeps the rows after the address fixed. An address under 28 characters ends with
		// 4 newlines, under 60 with 3, under 92 with 2, and anything longer with 1. For example, a
		// 70-character address is followed by two.
		if(addr1.length()<28)
			print_data+="    "+addr1+"\n\n\n\n";
		else if(addr1.length()<60)
			print_data+="    "+addr1+"\n\n\n";
		else if(addr1.length()<92)
			print_data+="    "+addr1+"\n\n";
		else
			print_data+="    "+addr1+"\n";
		// "KW" is appended to the sanctioned load whatever the load unit is.
		print_data+=title+mModel.getSanctionedLoad()+"KW"+"\n";
		print_data+="      "+mModel.getMeterNo()+"        "+mModel.getMeterMultiplier()+"\n\n";
		print_data+="     "+mModel.getTariffCode()+"            "+mModel.getSubTariffCode()+"\n\n\n\n";
		String previousRead, CurrentRead,totalConsumption;
		// The split pattern is escaped because a bare "." in a regex matches any character.
		// Keeping index 0 drops the fraction, so "1234.56" prints as 1234.
		if(mModel.getPreviousReadingKWH().contains(".")) previousRead = mModel.getPreviousReadingKWH().split("\\.")[0]; else previousRead = mModel.getPreviousReadingKWH();
		if(mModel.getReadingKWH().contains(".")) CurrentRead = mModel.getReadingKWH().split("\\.")[0]; else CurrentRead = mModel.getReadingKWH();
		if(mModel.getTotalConsumptionKWH().contains(".")) totalConsumption = mModel.getTotalConsumptionKWH().split("\\.")[0]; else totalConsumption = mModel.getTotalConsumptionKWH();
		
		if(mModel.getBillBasis().equalsIgnoreCase("NA") || mModel.getBillBasis().equalsIgnoreCase("NR") || mModel.getBillBasis().equalsIgnoreCase("IDF") || mModel.getBillBasis().equalsIgnoreCase("UDC")){
			// Readings of up to 3 characters get a 10-space gap and longer ones get 6, which keeps
			// the next column aligned.
			if(previousRead.length()<=3)
				print_data+="     "+previousRead+"          "+mModel.getBillBasis()+"     "+totalConsumption+"\n\n";
			else
				print_data+="     "+previousRead+"      "+mModel.getBillBasis()+"      "+totalConsumption+"\n\n";
		}
		else{
			if(previousRead.length()<=3)
				print_data+="     "+previousRead+"          "+CurrentRead+"     "+totalConsumption+"\n\n";
			else
				print_data+="     "+previousRead+"      "+CurrentRead+"     "+totalConsumption+"\n\n";
		}

		if(mModel.getPreviousReadingKVAH().contains(".")) previousRead = mModel.getPreviousReadingKVAH().split("\\.")[0]; else previousRead = mModel.getPreviousReadingKVAH();
		if(mModel.getReadingKVAH().contains(".")) CurrentRead = mModel.getReadingKVAH().split("\\.")[0]; else CurrentRead = mModel.getReadingKVAH();
		if(mModel.getTotalConsumptionKVAH().contains(".")) totalConsumption = mModel.getTotalConsumptionKVAH().split("\\.")[0]; else totalConsumption = mModel.getTotalConsumptionKVAH();
		if(mModel.getBillBasis().equalsIgnoreCase("NA") || mModel.getBillBasis().equalsIgnoreCase("NR") || mModel.getBillBasis().equalsIgnoreCase("IDF") || mModel.getBillBasis().equalsIgnoreCase("UDC")){
			if(previousRead.length()<=3)
				print_data+="      "+previousRead+"          "+mModel.getBillBasis()+"      "+totalConsumption+"\n\n";
			else
				print_data+="      "+previousRead+"      "+mModel.getBillBasis()+"      "+totalConsumption+"\n\n";
		}
		else{
			if(previousRead.length()<=3)
				print_data+=space+previousRead+"          "+CurrentRead+space+totalConsumption+"\n\n";
			else
				print_data+=space+previousRead+"      "+CurrentRead+space+totalConsumption+"\n\n";
		}
		print_data+="    "+mModel.getPowerFactor() +"    MDI-"+mModel.getMdi()+"     "+mModel.getBillBasis()+"\n\n\n\n";
		// The amount column is aligned with a probe string built from the rate and amount. This
		// applies only when the rate is over 5 characters and the amount at least 6. A probe under
		// 32 characters keeps wide gaps and adds a blank row. Exactly 32 keeps the gaps but drops
		// the blank row. Longer probes use narrower gaps. Every other case uses fixed wide gaps
		// plus a blank row.
		if(mModel.getECRate().length()>5 && mModel.getCurrentEC().length()>=6){
			String ec = "     "+mModel.getECRate()+"      "+mModel.getCurrentEC();
			if(ec.length()<32) print_data+="EC:  "+mModel.getECRate()+"      "+mModel.getCurrentEC() +"\n\n";
			else if(ec.length()==32)
				print_data+="EC:  "+mModel.getECRate()+"      "+mModel.getCurrentEC() +"\n";
			else
				print_data+="EC: "+mModel.getECRate()+"  "+mModel.getCurrentEC() +"\n";
		}
		else print_data+="EC:     "+mModel.getECRate()+"          "+mModel.getCurrentEC() +"\n\n";
		print_data+="FC:                 "+mModel.getCurrentFC() +"\n";

		print_data+="                    "+mModel.getCurrentDP() +"\n\n";
		print_data+="                    "+mModel.getCurrentPFS() +"\n";
		print_data+="                    "+mModel.getCurrentSR() +"\n";

		// The six provisional parts are summed as float, boxed into f, and then rounded to 2
		// places.
		Float f = Float.parseFloat(mModel.getProvisionalEC())+
				Float.parseFloat(mModel.getProvisionalED())+
				Float.parseFloat(mModel.getProvisionalFC())+
				Float.parseFloat(mModel.getProvisionalFSA())+
				Float.parseFloat(mModel.getProvisionalGC())+
				Float.parseFloat(mModel.getProvisionalAEC());

		f= Constants.round(f,2);
		String prAdj =f +"";
		if(!mModel.getBillBasis().equalsIgnoreCase("NA"))
			print_data+="                    "+prAdj+"\n\n";
		else
			print_data+="                    "+"0.00"+"\n\n";

		print_data+="                    "+mModel.getAssessedAmount()+"\n";
		print_data+="FUEL CHARGES @"+mModel.getFSARate()+"  "+mModel.getCurrentFSA() +"\n\n";
		print_data+="ED:     "+mModel.getEDRate()+"        "+mModel.getCurrentED() +"\n";
		// A blank GC rate gets a wider gap, so the GC amount starts further right than it does
		// after a printed rate.
		if(mModel.getGCRate().trim().length()==0)
			print_data+="GC:          "+mModel.getGCRate()+"        "+mModel.getCurrentGC() +"\n";
		else
			print_data+="GC:     "+mModel.getGCRate()+"        "+mModel.getCurrentGC() +"\n";
		if(mModel.getEmployeeCode()!=null && !mModel.getEmployeeCode().trim().equalsIgnoreCase(""))
			print_data+="DEPARTMENT FC       " + mModel.getCurrentAFC()+"\n";
		else
			print_data+="\n";
		print_data+="                    "+mModel.getCurrentBill() +"\n";
		print_data+="INTT. CREDITED      "+mModel.getInterestonACD()+"\n";
		print_data+="ARR:                "+mModel.getPreviousBalance()+"\n";
		print_data+="LPS:                "+mModel.getCurrentSurcharge()+"\n\n";

		if(mModel.getEmployeeCode()!=null && !mModel.getEmployeeCode().trim().equalsIgnoreCase(""))
			print_data+="NET PAYABLE AMT EMP "+ mModel.getNetEAmount() +"\n";
		else
			print_data+="\n";
		print_data+="NET DUE:            "+mModel.getNetAmount() +"\n";
		// This checks the previous reading date rather than the receipt date. When it contains
		// "NA", a blank placeholder row stands in for the receipt date so the later rows stay in
		// place.
		if(mModel.getPreviousReadingDate().contains("NA"))
			print_data += "                    \n";
		else
			print_data+="   "+mModel.getPreviousReceiptDate() +"\n";

		print_data+="LAST PAID AMOUNT    "+mModel.getPreviousReceiptAmount()+"\n\n\n";

		// Three rows pair a date with an amount; the due date is used for both the gross and the
		// disconnection amounts.
		print_data+="   "+mModel.getDueDate()+"       "+mModel.getGrossAmount() +"\n";
		print_data+="   "+mModel.getDueDate()+"       "+mModel.getDisconnectionAmount() +"\n";
		print_data+="   "+mModel.getDisconnectionDueDate()+"       "+mModel.getPostDisconnectionAmount()+"\n\n\n\n\n\n";
		print_data+="          "+mModel.getSCNo()+"\n";
		print_data+="       "+mModel.getBillNo()+"\n";
		print_data+="     GSTN: 05AAACU6007G1ZP     \n";
		// Total surcharge is arrear plus current, sent through a string and back, then rounded to
		// 2 places, as in stringFormatForNewRolls.
		String surcharge = Float.parseFloat(mModel.getArrearSurcharge())+Float.parseFloat(mModel.getCurrentSurcharge())+"";
		surcharge = Constants.round(Float.parseFloat(surcharge), 2)+"";
		print_data+="TOTAL SURCHARGE     "+surcharge+"\n";
		print_data+="PAY WITHIN 10 DAYS AND GET REBATE 1.25%(ONLINE)/0.75%(OFFLINE)"  + "\n";

		return print_data;
	}

	@Override
	public void onDeviceDisconnected() {
		// A retry is offered only while the status still says "Connecting". Once printing has
		// begun, a disconnect is ignored here.
		if (txtStatus.getText().toString().contains("Connecting")) {
			showRetry();
		}
	}
	
	@Override
	public void onDeviceConnectionFailed() {
		// Follows the same rule as a disconnect: a failed connection attempt leads to the retry
		// dialog only while still connecting.
		if (txtStatus.getText().toString().contains("Connecting")) {
			showRetry();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back is swallowed while this screen is up, and the user sees only a toast.
		DialogUtil.showToast("Please Wait for Printing.", context);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press shows the same toast and returns false, so the event is reported as not
		// handled.
		DialogUtil.showToast("Please Wait for Printing.", context);
		return false;
	}
	
	/**
	 * Reopens the device picker while Bluetooth is on. If it is off, the enable prompt is raised
	 * first, and request code 2 then opens the picker.
	 */
	private void showRetry() {
		// The dialog keeps the builder's default cancelable setting. Dismissing it without OK
		// leaves the status at "Connecting" and opens no picker.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(null);
		builder.setMessage("Unable to Connect Printer. Please retry!");
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Bluetooth is checked again at tap time, since it may have been switched off
				// after the failed attempt.
				if (bluetoothPrinter.isBTOpen()) {
					txtStatus.setText("Pair Bluetooth Printer");
					Intent i = new Intent(context, DevicesActivity.class);
					startActivityForResult(i, 1);
				} else {
					txtStatus.setText("Enable Bluetooth");
					startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 2);
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
