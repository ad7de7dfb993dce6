/*
 * Robolectric tests of the app's start-up path: the splash screen handing off to sign-in, sign-in
 * routing a meter reader and a supervisor to their screens, and a rejected password. The sign-in
 * steps, account constants and readers of started intents and dialogs come from the statically
 * imported FlowSupport. Each test builds its own activities, and the menu helper reads the home
 * screen's labels straight from its adapter.
 */
package com.alroro.upclspotbilling;

import static com.alroro.upclspotbilling.FlowSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import android.app.Dialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alroro.upclspotbilling.mActivity.AttendanceFormActivity;
import com.alroro.upclspotbilling.mActivity.HomeActivity;
import com.alroro.upclspotbilling.mActivity.SignInActivity;
import com.alroro.upclspotbilling.mActivity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensSignInOnceThePermissionsAreGranted() throws Exception {
        grantAll();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Virtual time on the main looper is advanced two seconds, so work the splash posts with a
        // delay inside that window runs before the started intent is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(SignInActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void meterReaderSignsInToTheReaderMenu() throws Exception {
        HomeActivity home = startAs(READER, READER_PASSWORD, HomeActivity.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(home);
        // The reader's sign-in is expected to leave competence id "2" in the default shared
        // preferences.
        assertEquals("2", prefs.getString("competenceid", ""));
        List<String> labels = menu(home);
        // A reader's menu starts with Index Consumer and has no Reports row.
        assertEquals("Index Consumer", labels.get(0));
        assertTrue(labels.contains("View Pending Consumers"));
        assertFalse(labels.contains("Reports"));
    }

    @Test
    public void supervisorWithoutOfficeIsSentToChooseIt() throws Exception {
        // This supervisor account is expected to land on the attendance form rather than home. The
        // intent from the regular supervisor's sign-in is then used to launch home directly.
        Intent next = signIn("9000000011", SUPERVISOR_PASSWORD);
        assertEquals(AttendanceFormActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                signIn(SUPERVISOR, SUPERVISOR_PASSWORD)).setup().get();
        assertTrue(menu(home).contains("Team Management"));
    }

    @Test
    public void wrongPasswordKeepsTheUserOnSignInWithTheServersMessage() throws Exception {
        SignInActivity signIn = typeCredentials(READER, "wrong");
        Dialog alert = awaitAlert();
        assertEquals("Invalid password.", dialogMessage(alert));
        // Together these show that a refused sign-in neither opens another screen nor closes
        // itself.
        assertNull(shadowOf(signIn).getNextStartedActivity());
        assertFalse(signIn.isFinishing());
    }

    private static List<String> menu(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.homeRecycleVw);
        List<String> labels = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row is created and bound through the adapter itself, so the labels do not
            // depend on which rows the RecyclerView has laid out. The raw-type cast on the next
            // line lets bindViewHolder take the wildcard-typed holder.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            ((RecyclerView.Adapter) adapter).bindViewHolder(holder, i);
            // Every row layout must contain a TextView with id txt; otherwise this cast or lookup
            // fails.
            labels.add(((TextView) holder.itemView.findViewById(R.id.txt)).getText().toString());
        }
        return labels;
    }
}
