/*
 * Robolectric tests of the main screen. The application class must be Statistika. The settings
 * menu item is handled without opening a screen. The start control opens PageActivity at page 0.
 * The consent dialog appears on each launch until the personalised choice has been picked and
 * stored.
 */
package com.lorrevan.trains;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.lorrevan.trains.activity.MainActivity;
import com.lorrevan.trains.activity.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startOpensThePagesAtPageZero() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof Statistika);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        // The item is consumed (clickMenuItem returned true) but leads to no new screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // The start control is the second child of the layout's root view, so reordering that
        // layout breaks this lookup.
        ViewGroup content = activity.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("current_post_number", -1));
    }

    @Test
    public void consentIsAskedUntilPersonalisedIsPicked() {
        Robolectric.setupActivity(MainActivity.class);
        // The consent status is answered through a main-looper post, and the form is shown only
        // after that post runs.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());

        // Item 0 is the first choice in the form's list; picking it must leave "pref consent pers"
        // true in the default preferences.
        shadowOf(form).clickOnItem(0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("pref consent pers", false));

        // Clearing the recorded dialog lets the null check below see only what the second launch
        // shows.
        ShadowAlertDialog.reset();
        Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
