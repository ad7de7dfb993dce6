/*
 * Drives the app from its launcher screen in a Robolectric run and reports what each screen shows.
 * start() builds the splash activity and lets two seconds of main-looper time pass. It then opens
 * the intent the splash started as a new activity and hands each screen to show(). show() lays the
 * window out at 480 by 800, prints its visible views through print() and writes a PNG under
 * target/. Sign-in runs only when both the mobile and password system properties are set.
 */
package com.alroro.upclspotbilling;

import static com.alroro.upclspotbilling.FlowSupport.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alroro.upclspotbilling.mActivity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The program's start (run by run-app.sh, not by the test run): the launcher screen with the permissions a user
 * grants, then the screen it reaches, printed with its visible views and saved as target/screen-*.png.
 * With -Dmobile=... -Dpassword=... it also signs in and shows the screen that sign-in opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        grantAll();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show("splash", splash);
        // Moves the paused main looper's clock forward two seconds, so anything the splash
        // scheduled within that time runs before its started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity screen = open(nextStarted(splash));
        show("start", screen);
        String mobile = System.getProperty("mobile"), password = System.getProperty("password");
        // With either property missing the run ends after the start screen.
        if (mobile == null || password == null) return;
        ((EditText) screen.findViewById(R.id.login_txtUserName)).setText(mobile);
        ((EditText) screen.findViewById(R.id.login_txtPassword)).setText(password);
        screen.findViewById(R.id.doneImgVw).performClick();
        android.app.Dialog alert = awaitAlert();
        System.out.println("Message: " + dialogMessage(alert));
        press(alert, android.app.Dialog.BUTTON_POSITIVE);
        // Read only after the alert's positive button was pressed; null when nothing was started,
        // and then no third screen is shown.
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) show("signed-in", open(next));
    }

    private static Activity open(Intent intent) throws Exception {
        // The intent's component names the class; asSubclass throws ClassCastException if that
        // class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs the work still posted to the main looper after setup, so the screen is printed with
        // it applied.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void show(String name, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out the decor view by hand gives every view a size before it is
        // printed and drawn; the frame matches the 480 by 800 bitmap below.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        System.out.println("=== Screen: " + activity.getClass().getName());
        print(root, "  ");
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality argument has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("=== Picture: " + png.getAbsolutePath());
    }

    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only positive ids whose top byte is 0x7f, the app package's own resources, are named;
        // framework ids and generated or missing ids print without a name.
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
                ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = "";
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText(), hint = ((TextView) view).getHint();
            text = (t != null && t.length() > 0 ? " \"" + t + "\"" : "") + (hint != null ? " (hint: " + hint + ")" : "");
        }
        // A view is listed only when it has an id or text, but its children are visited either
        // way, one indent level deeper.
        if (!id.isEmpty() || !text.isEmpty()) System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
