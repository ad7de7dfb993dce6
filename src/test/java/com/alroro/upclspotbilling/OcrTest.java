/*
 * Each test reaches the camera screen through cameraFromMeterMake, which keeps the status screen
 * and its camera request in fields so that readingScreen can later answer that same request.
 * pickPhoto writes a one-colour JPEG and pick delivers it as the gallery picker's result. In these
 * tests mid-grey photos bring up the options dialog, and a near-black one brings up the
 * manual-entry dialog. The tests then drive that dialog's views directly and check either the
 * camera's result intent or the reading screen. Setup reuses BillingTest's device preparation and
 * adds a back camera before any screen is built.
 */
package com.alroro.upclspotbilling;

import static com.alroro.upclspotbilling.BillingTest.*;
import static com.alroro.upclspotbilling.FlowSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Looper;
import android.util.Size;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alroro.meterdigitocr.mActivity.CustomCameraActivity;
import com.alroro.upclspotbilling.mActivity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * The meter-digit OCR reading, started from MeterMakeFragment. The phone's back camera is a Robolectric shadow
 * camera: CameraX binds to it, but it delivers no frames, so the photo reaches the screen the other way the screen
 * takes one, its gallery picker, answered with a real JPEG. Everything after that (encoding, method 85, the
 * dialogs, method 86, the result, the MDI photo and the reading screen) is the program's own code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class OcrTest {
    /** The "data" extra MeterMakeFragment builds for seed consumer 5005 (OCR allowed, previous reading 3100). */
    static final String DATA = "{\"consumerid\":\"5005\",\"tdc\":\"0\",\"prevReading\":\"3100\","
            + "\"serialNo\":\"AV500005\",\"AcNo\":\"11011000005\"}";

    /**
     * Set by cameraFromMeterMake and read by readingScreen; it stays null when a test starts the
     * camera directly, so such a test must not call readingScreen.
     */
    private Activity status;
    /**
     * The exact intent the status screen started for a result; receiveResult uses it to find the
     * request the screen registered.
     */
    private Intent cameraRequest;

    @Before
    public void device() throws Exception {
        // backCamera must follow BillingTest's setup and come before any camera screen is built,
        // since CameraX looks cameras up when it binds.
        new BillingTest().device();
        backCamera();
    }

    @Test
    public void aPickedOptionReachesTheReadingScreen() throws Exception {
        CustomCameraActivity camera = cameraFromMeterMake();
        pickPhoto(camera, new Color(128, 128, 128));
        Dialog options = awaitAlert();
        RadioButton first = options.findViewById(R.id.radioOption1);
        assertTrue(first.isChecked());
        // Checks that the preselected first suggestion lies above consumer 5005's previous reading
        // of 3100.
        assertTrue(Double.parseDouble(first.getText().toString()) > 3100);
        options.findViewById(R.id.okTxVw).performClick();
        // The camera finishes after setting its result, so waiting on isFinishing ensures
        // readingScreen gets a filled result intent.
        idleUntil("the result", camera::isFinishing);
        Activity reading = readingScreen(camera);
        assertEquals(first.getText().toString(), text(reading, R.id.meterKwhEdtVw));
        // A reading taken from a suggested option arrives locked, with the field disabled.
        assertFalse(reading.findViewById(R.id.meterKwhEdtVw).isEnabled());
    }

    @Test
    public void aTypedReadingNeedsAReasonAndIsConfirmedUnderTheFetchedReadingId() throws Exception {
        CustomCameraActivity camera = cameraFromMeterMake();
        pickPhoto(camera, new Color(200, 200, 200));
        Dialog options = awaitAlert();
        ((RadioButton) options.findViewById(R.id.radioOption4)).setChecked(true);
        ((EditText) options.findViewById(R.id.readEdVw)).setText("3300");
        options.findViewById(R.id.okTxVw).performClick();
        assertEquals("Please Select Reason For Manual Entry", ShadowToast.getTextOfLatestToast());
        ((Spinner) options.findViewById(R.id.reasonSpn)).setSelection(2);
        // A condition that already holds makes idleUntil run the looper once, delivering the
        // spinner's selection callback.
        idleUntil("the reason", () -> true);
        assertEquals(dialogText(options, R.id.radioOption1), dialogText(options, R.id.readEdVw));
        ((Spinner) options.findViewById(R.id.reasonSpn)).setSelection(1);
        idleUntil("the reason", () -> true);
        ((EditText) options.findViewById(R.id.readEdVw)).setText("3300");
        options.findViewById(R.id.okTxVw).performClick();
        // The submission is answered by the server, and its reply raises the saved alert only
        // after the looper runs, hence awaitAlert.
        Dialog saved = awaitAlert();
        assertEquals("Reading saved.", dialogMessage(saved));
        press(saved, Dialog.BUTTON_POSITIVE);
        // The result names the reason chosen at spinner position 1.
        assertEquals("Edited-Incorrect Fetch by AI", shadowOf(camera).getResultIntent().getStringExtra("actionTaken"));
        assertEquals("3300", text(readingScreen(camera), R.id.meterKwhEdtVw));
    }

    @Test
    public void aPhotoTooDarkToReadIsTypedWithTheConsumersMeterNo() throws Exception {
        CustomCameraActivity camera = cameraFromMeterMake();
        pickPhoto(camera, new Color(10, 10, 10));
        Dialog manual = awaitAlert();
        // A near-black photo yields this message in the manual-entry dialog instead of options.
        assertEquals("Unable to infer reading. Please retry", dialogText(manual, R.id.msgTxVw));
        ((EditText) manual.findViewById(R.id.readManEdVw)).setText("3150");
        manual.findViewById(R.id.okManTxVw).performClick();
        // No idling happens here, so the OK click must set the result synchronously for this read
        // to see it.
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals("2", result.getStringExtra("Status"));
        assertEquals("3150", result.getStringExtra("actualReading"));
        // The meter serial comes from serialNo in DATA.
        assertEquals("AV500005", result.getStringExtra("meterSerial"));
    }

    @Test
    public void aPhotoThatIsNoImageIsRefusedAndTheCameraStaysOpen() throws Exception {
        // Starts the camera directly with DATA and skips sign-in, so status and cameraRequest stay
        // unset.
        CustomCameraActivity camera = startCamera(new Intent(app(), CustomCameraActivity.class).putExtra("data", DATA));
        // Plain text under a .jpg name, so the rejection has to come from decoding the content,
        // not from the file name.
        File text = new File(camera.getCacheDir(), "note.jpg");
        Files.writeString(text.toPath(), "not a photo");
        pick(camera, text);
        Dialog alert = awaitAlert();
        assertTrue(dialogText(alert, R.id.msgTxVw).startsWith("Kindly provide correct Json"));
        // manualBtn dismisses the alert but leaves the camera open for another try.
        alert.findViewById(R.id.manualBtn).performClick();
        assertFalse(alert.isShowing());
        assertFalse(camera.isFinishing());
    }

    /** Program start, Meter Reading, consumer 5005, status MU, make Avon: the camera screen the fragment opens. */
    private CustomCameraActivity cameraFromMeterMake() throws Exception {
        HomeActivity home = startAs(READER, READER_PASSWORD, HomeActivity.class);
        Activity search = open(menu(home, "Meter Reading"));
        // Account 11011000005 is seed consumer 5005, whose extra is DATA.
        type(search, R.id.accountEdtVw, "11011000005");
        search.findViewById(R.id.doneImgVw).performClick();
        status = open(awaitStarted(search));
        ((GridView) status.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
        // Idling between the two grid taps lets the first choice update the screen before the
        // second grid is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((GridView) status.findViewById(R.id.gridView2)).performItemClick(null, 0, 0);
        // Kept so readingScreen can answer this exact request later.
        cameraRequest = shadowOf(status).getNextStartedActivityForResult().intent;
        return startCamera(cameraRequest);
    }

    /** Hands the camera's result back to MeterMakeFragment, takes the MDI photo and opens the reading screen. */
    private Activity readingScreen(CustomCameraActivity camera) throws Exception {
        // Delivers the camera's own result intent to the status screen as if the camera had
        // returned to it.
        shadowOf(status).receiveResult(cameraRequest, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        Activity mdi = open(nextStarted(status));
        // The MDI photo screen only moves on to the reading screen once its photo is taken.
        takePhoto(mdi);
        return open(nextStarted(mdi));
    }

    /**
     * Casts to TextView, so the id must name a TextView or a subclass such as EditText; an id
     * absent from the dialog throws NullPointerException.
     */
    static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The phone's back camera, as a Robolectric shadow: enough for CameraX to bind its preview and capture. */
    static void backCamera() {
        // newCameraCharacteristics starts empty, so each key that CameraX reads when binding has
        // to be set on the shadow.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        // A 90-degree sensor orientation is the usual portrait back-camera mount, and CameraX uses
        // it to rotate output.
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder();
        for (int format : new int[] {0x21, 0x22, 0x23}) { // BLOB (JPEG), IMPLEMENTATION_DEFINED, YUV_420_888
            // Two sizes for each format let CameraX pick one for preview and one for capture.
            sizes.addOutputSize(format, new Size(1280, 720)).addOutputSize(format, new Size(640, 480));
        }
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
        // Registered as camera "0" in the CameraManager shadow, so the provider finds exactly this
        // one back camera.
        shadowOf((CameraManager) app().getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
    }

    static CustomCameraActivity startCamera(Intent intent) {
        CustomCameraActivity camera = Robolectric.buildActivity(CustomCameraActivity.class, intent).setup().get();
        // Forgets dialogs from earlier screens, so awaitAlert later sees only the camera screen's
        // own.
        ShadowDialog.reset();
        idleUntil("the camera", () -> {
            try {
                // getCameraProvider may throw until CameraX finishes initialising in the
                // background, so a RuntimeException counts as not ready yet.
                return camera.getCameraProvider() != null;
            } catch (RuntimeException notYet) {
                return false;
            }
        });
        return camera;
    }

    /** A real JPEG of one colour, picked in the screen's gallery picker. */
    static File pickPhoto(Activity camera, Color colour) throws Exception {
        // A 64 x 48 image in a single colour, so the shade alone decides what the reading step
        // makes of it.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, colour.getRGB());
            }
        }
        // Written under the app's external files dir, so the file URI handed back points at a file
        // the app can open.
        File photo = new File(camera.getExternalFilesDir(null), "meter.jpg");
        ImageIO.write(image, "jpg", photo);
        pick(camera, photo);
        return photo;
    }

    static void pick(Activity camera, File file) {
        // galleryBtn starts an ACTION_PICK request for a result, which the test then answers
        // itself.
        camera.findViewById(R.id.galleryBtn).performClick();
        Intent picker = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // RESULT_OK with the file URI as data is the shape of a gallery picker's answer;
        // receiveResult hands it straight to the screen's onActivityResult.
        shadowOf(camera).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }
}
