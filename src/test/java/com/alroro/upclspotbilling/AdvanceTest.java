/*
 * Exercises the advance reading flow, reusing BillingTest's device setup and screen helpers. One
 * test saves a reading by going from search through the status grids, the photo and the reading
 * form. It then shows that a second search of the same account is refused. The other test checks
 * the back navigation from the status grid. Native graphics mode makes bitmaps really encode and
 * decode.
 */
package com.alroro.upclspotbilling;

import static com.alroro.upclspotbilling.BillingTest.*;
import static com.alroro.upclspotbilling.FlowSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.alroro.upclspotbilling.mActivity.HomeActivity;
import com.alroro.upclspotbilling.mAdvance.MeterStatus;
import com.alroro.upclspotbilling.mAdvance.SearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdvanceTest {

    @Before
    public void device() throws Exception {
        // Runs BillingTest's @Before setup on a fresh instance, because JUnit runs only this
        // class's own @Before methods.
        new BillingTest().device();
    }

    @Test
    public void advanceReadingIsSavedOnceAndLeadsBackToTheAdvanceSearch() throws Exception {
        HomeActivity home = startAs(SUPERVISOR, SUPERVISOR_PASSWORD, HomeActivity.class);
        Activity search = open(menu(home, "Advance Reading"));
        type(search, R.id.accountEdtVw, "11011000101");
        search.findViewById(R.id.doneImgVw).performClick();
        Activity status = open(awaitStarted(search));
        ((GridView) status.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((GridView) status.findViewById(R.id.gridView2)).performItemClick(null, 7, 7);
        takePhoto(status);
        Activity read = open(nextStarted(status));
        fill(read, "1580", "1650", "0.9");
        read.findViewById(R.id.doneImgVw).performClick();
        Dialog saved = awaitAlert();
        assertEquals("Reading Saved Successfully.", dialogMessage(saved));
        press(saved, Dialog.BUTTON_POSITIVE);
        Activity again = open(nextStarted(read));
        assertEquals(SearchActivity.class, again.getClass());
        type(again, R.id.accountEdtVw, "11011000101");
        again.findViewById(R.id.doneImgVw).performClick();
        // The same account is refused on a second search, so the reading is saved only once.
        assertEquals("Reading Already Taken.", dialogMessage(awaitAlert()));
    }

    @Test
    public void backFromTheAdvanceStatusGridReturnsToTheAdvanceSearch() {
        // Starts the status grid directly with a consumer extra built by consumer("MU"), skipping
        // sign-in and search.
        Activity status = Robolectric.buildActivity(MeterStatus.class, new Intent(app(), MeterStatus.class)
                .putExtra("consumerData", consumer("MU"))).setup().get();
        status.onBackPressed();
        assertEquals(SearchActivity.class.getName(), nextStarted(status).getComponent().getClassName());
    }
}
