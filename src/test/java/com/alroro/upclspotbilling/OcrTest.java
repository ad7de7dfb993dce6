package com.alroro.upclspotbilling;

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
import android.util.Size;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alroro.meterdigitocr.R;
import com.alroro.meterdigitocr.mActivity.CustomCameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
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
 * The meter-digit OCR screen. The phone's back camera is a Robolectric shadow camera: CameraX binds to it, but
 * it delivers no frames, so the photo reaches the screen the other way the screen takes one, its gallery picker,
 * answered with a real JPEG. Everything after that (encoding, method 85, the dialogs, method 86, the result) is
 * the program's own code against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class OcrTest {
    /** The "data" extra as MeterMakeFragment builds it for seed consumer 9001 (previous reading 1520). */
    static final String DATA = "{\"consumerid\":\"9001\",\"tdc\":\"0\",\"prevReading\":\"1520\","
            + "\"serialNo\":\"OM9001\",\"AcNo\":\"OCR0009001\"}";

    @Test
    public void aPickedOptionIsConfirmedAndReturnedAsTheReading() throws Exception {
        CustomCameraActivity camera = openCamera(DATA);
        File photo = pickPhoto(camera, new Color(128, 128, 128));
        Dialog options = awaitAlert();
        RadioButton first = options.findViewById(R.id.radioOption1);
        assertEquals("1648.0", first.getText().toString());
        assertTrue(first.isChecked());
        options.findViewById(R.id.okTxVw).performClick();
        idleUntil("the result", camera::isFinishing);
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals("1648.0", result.getStringExtra("readingFinal"));
        assertEquals("OM9001", result.getStringExtra("meterSerial"));
        assertEquals(photo.getPath(), result.getStringExtra("imagePath"));
    }

    @Test
    public void aTypedReadingNeedsAReasonAndIsConfirmedUnderTheFetchedReadingId() throws Exception {
        CustomCameraActivity camera = openCamera(DATA);
        pickPhoto(camera, new Color(200, 200, 200));
        Dialog options = awaitAlert();
        ((RadioButton) options.findViewById(R.id.radioOption4)).setChecked(true);
        ((EditText) options.findViewById(R.id.readEdVw)).setText("1800");
        options.findViewById(R.id.okTxVw).performClick();
        assertEquals("Please Select Reason For Manual Entry", ShadowToast.getTextOfLatestToast());
        ((Spinner) options.findViewById(R.id.reasonSpn)).setSelection(1);
        idleUntil("the reason", () -> true);
        ((EditText) options.findViewById(R.id.readEdVw)).setText("1800");
        options.findViewById(R.id.okTxVw).performClick();
        Dialog saved = awaitAlert();
        assertEquals("Reading saved.", dialogMessage(saved));
        press(saved, Dialog.BUTTON_POSITIVE);
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals("2", result.getStringExtra("Status"));
        assertEquals("1800", result.getStringExtra("actualReading"));
        assertEquals("Edited-Incorrect Fetch by AI", result.getStringExtra("actionTaken"));
    }

    @Test
    public void aPhotoThatIsNoImageIsRefusedAndTheCameraStaysOpen() throws Exception {
        CustomCameraActivity camera = openCamera(DATA);
        File text = new File(camera.getCacheDir(), "note.jpg");
        Files.writeString(text.toPath(), "not a photo");
        pick(camera, text);
        Dialog alert = awaitAlert();
        assertTrue(((TextView) alert.findViewById(R.id.msgTxVw)).getText().toString()
                .startsWith("Kindly provide correct Json"));
        alert.findViewById(R.id.manualBtn).performClick();
        assertFalse(alert.isShowing());
        assertFalse(camera.isFinishing());
    }

    /** The phone's back camera, as a Robolectric shadow: enough for CameraX to bind its preview and capture. */
    static void backCamera() {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        StreamConfigurationMapBuilder sizes = StreamConfigurationMapBuilder.newBuilder();
        for (int format : new int[] {0x21, 0x22, 0x23}) { // BLOB (JPEG), IMPLEMENTATION_DEFINED, YUV_420_888
            sizes.addOutputSize(format, new Size(1280, 720)).addOutputSize(format, new Size(640, 480));
        }
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, sizes.build());
        shadowOf((CameraManager) app().getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
    }

    /** Opens the camera screen with the given "data" extra and waits until CameraX has bound it. */
    static CustomCameraActivity openCamera(String data) throws Exception {
        grantAll();
        backCamera();
        Intent intent = new Intent(app(), CustomCameraActivity.class).putExtra("data", data);
        return startCamera(intent);
    }

    static CustomCameraActivity startCamera(Intent intent) {
        CustomCameraActivity camera = Robolectric.buildActivity(CustomCameraActivity.class, intent).setup().get();
        ShadowDialog.reset();
        idleUntil("the camera", () -> {
            try {
                return camera.getCameraProvider() != null;
            } catch (RuntimeException notYet) {
                return false;
            }
        });
        return camera;
    }

    /** A real JPEG of one colour, picked in the screen's gallery picker. */
    static File pickPhoto(Activity camera, Color colour) throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, colour.getRGB());
            }
        }
        File photo = new File(camera.getExternalFilesDir(null), "meter.jpg");
        ImageIO.write(image, "jpg", photo);
        pick(camera, photo);
        return photo;
    }

    static void pick(Activity camera, File file) {
        camera.findViewById(R.id.galleryBtn).performClick();
        Intent picker = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(camera).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }
}
