/*
 * Shared helpers that drive the program through its real sign-in screen under Robolectric and wait
 * on the main looper for the server's replies and the dialogs they raise. grantAll resets the
 * cached PreferenceUtil instance and grants every requested permission. typeCredentials then
 * builds SignInActivity, clears recorded dialogs and taps done. signIn waits for the welcome
 * alert, presses OK and returns the intent that was started, which startAs builds into the next
 * screen. idleUntil is the polling loop behind awaitAlert, and tests that need to flush the queue
 * call it directly.
 */
package com.alroro.upclspotbilling;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.alroro.upclspotbilling.mActivity.SignInActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

/** Drives the program as a user would: permissions granted, the stand-in server answering. */
public final class FlowSupport {
    /**
     * Mobile number and password pairs for two roles, passed by the tests to startAs or signIn.
     */
    public static final String READER = "9000000002", READER_PASSWORD = "reader123";
    public static final String SUPERVISOR = "9000000010", SUPERVISOR_PASSWORD = "super123";

    private FlowSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Must run before any activity is built: it gives each test a fresh preferences instance and a
     * permission set in which every runtime check passes.
     */
    public static void grantAll() throws Exception {
        // PreferenceUtil keeps its first Context in a static field, which outlives the test that made it.
        java.lang.reflect.Field instance = com.alroro.upclspotbilling.mPreferences.PreferenceUtil.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, so the receiver argument is null; clearing it drops the Context
        // kept from an earlier test.
        instance.set(null, null);
        Application app = app();
        // GET_PERMISSIONS is what fills requestedPermissions from the manifest; without the flag
        // that array is null.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    /** Runs the main looper until the condition holds (server replies arrive as main-looper messages). */
    public static void idleUntil(String what, BooleanSupplier condition) {
        // This is a wall-clock deadline: idle() only runs messages already due without advancing
        // the clock, so the 50 ms sleeps give work on other threads time to post its replies.
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after each idle, so one that already holds returns after a
            // single pass; idleUntil(..., () -> true) uses this just to flush the queue.
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Rethrown as an AssertionError so an interrupt fails the test instead of being
                // swallowed.
                throw new AssertionError(e);
            }
        }
        // On timeout the failure text carries the latest dialog's message, which often shows the
        // error the app reported; it is null when there is no dialog or no message view.
        Dialog latest = ShadowDialog.getLatestDialog();
        fail("timed out waiting for " + what + "; latest dialog: " + (latest == null ? null : dialogMessage(latest)));
    }

    public static String dialogMessage(Dialog dialog) {
        // android.R.id.message is the body view of both platform and AppCompat alerts; dialogs
        // with a custom layout lacking it give null.
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Waits for a shown message dialog (of either AlertDialog kind, not the progress dialog) and returns it. */
    public static Dialog awaitAlert() {
        // ProgressDialog extends android.app.AlertDialog, so it has to be excluded explicitly or
        // the loading spinner would match as the alert.
        idleUntil("an alert", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && !(d instanceof ProgressDialog)
                    && (d instanceof AlertDialog || d instanceof android.app.AlertDialog);
        });
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The which argument is a Dialog.BUTTON_* constant, and the cast picks whichever AlertDialog
     * class the dialog is. The idle afterwards runs the click's handlers and any screen they
     * start.
     */
    public static void press(Dialog dialog, int which) {
        if (dialog instanceof AlertDialog) ((AlertDialog) dialog).getButton(which).performClick();
        else ((android.app.AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent nextStarted(Activity activity) {
        // getNextStartedActivity consumes the recorded intent, so a second call returns the
        // following one or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen was opened", next);
        return next;
    }

    /** Signs in from the sign-in screen and returns the screen it opens, after the welcome message's OK. */
    public static SignInActivity typeCredentials(String mobile, String password) throws Exception {
        // Called first so the screen's setup already sees a fresh preferences instance and granted
        // permissions.
        grantAll();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Forgets dialogs shown during setup, so awaitAlert matches only one raised by signing in.
        ShadowDialog.reset();
        ((EditText) signIn.findViewById(R.id.login_txtUserName)).setText(mobile);
        ((EditText) signIn.findViewById(R.id.login_txtPassword)).setText(password);
        // Returns right after the tap; the sign-in reply arrives later on the main looper, so
        // callers must wait for it, as signIn does with awaitAlert.
        signIn.findViewById(R.id.doneImgVw).performClick();
        return signIn;
    }

    public static Intent signIn(String mobile, String password) throws Exception {
        SignInActivity signIn = typeCredentials(mobile, password);
        // Pressing OK on the welcome alert is what leads to the next screen; without it
        // nextStarted finds nothing and fails.
        press(awaitAlert(), Dialog.BUTTON_POSITIVE);
        return nextStarted(signIn);
    }

    /** Signs in and opens the screen that sign-in leads to. */
    public static <T extends Activity> T startAs(String mobile, String password, Class<T> home) throws Exception {
        Intent next = signIn(mobile, password);
        // The started intent's extras reach the new screen only because the screen is built on
        // that intent; the caller must name the class the intent targets.
        return Robolectric.buildActivity(home, next).setup().get();
    }
}
