/*
 * Robolectric tests of the rating screen. The open button stays hidden until a rating is set. A
 * rating of 3 shows it labelled for the store, while a rating of 4 at once opens this app's own
 * store page. Open leads to the partner package's market page when that package is not installed.
 * When the partner has a launcher activity, open launches it instead and the label reads as a
 * plain open.
 */
package com.lorrevan.trains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;

import com.lorrevan.trains.activity.RateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class RateActivityTest {

    /**
     * Package whose presence on the device decides what the open button does.
     */
    private static final String PARTNER = "com.mojang.minecraftpe";

    /** Started as the installation screen starts it. */
    private RateActivity start() {
        // A plain explicit intent with no extras, matching how the installation screen starts this
        // one.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RateActivity.class);
        return Robolectric.buildActivity(RateActivity.class, intent).setup().get();
    }

    @Test
    public void highRatingOpensTheStorePageAndOpenFallsBackToTheMarket() {
        RateActivity activity = start();
        Button open = activity.findViewById(R.id.openButton);
        RatingBar ratingBar = activity.findViewById(R.id.ratingBar);
        assertEquals(View.GONE, open.getVisibility());

        ratingBar.setRating(3);
        assertEquals(View.VISIBLE, open.getVisibility());
        assertEquals(activity.getString(R.string.action_open_store), open.getText().toString());
        // A rating of 3 only shows the button; no screen starts yet.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ratingBar.setRating(4);
        // A rating of 4 immediately opens this app's store page, without any tap.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.trains.mod.for.mcpe",
                shadowOf(activity).getNextStartedActivity().getDataString());

        open.performClick();
        assertEquals("market://details?id=" + PARTNER, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void openLaunchesThePartnerAppWhenInstalled() {
        ComponentName partner = new ComponentName(PARTNER, PARTNER + ".MainActivity");
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Registering an activity with a MAIN/LAUNCHER filter makes the package manager report the
        // partner as installed and launchable.
        packageManager.addActivityIfNotPresent(partner);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(partner, launcher);

        RateActivity activity = start();
        Button open = activity.findViewById(R.id.openButton);
        ((RatingBar) activity.findViewById(R.id.ratingBar)).setRating(2);
        // With the partner installed, a rating of 2 gives the plain open label instead of the
        // store one.
        assertEquals(activity.getString(R.string.action_open), open.getText().toString());

        open.performClick();
        assertEquals(partner, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
