/*
 * Resolves the launcher activity from the app's manifest and builds it with the launch intent. It
 * then idles the main looper, so work the screen posts, such as the consent answer that opens a
 * dialog, has run. Finally it prints the application class, the screen class, the toolbar title,
 * every visible non-empty text and the choices of a showing dialog.
 */
package com.lorrevan.trains;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as a device would and prints what its first screen shows. Not one of the tests:
 * run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from the MAIN/LAUNCHER intent filter in the manifest, so this follows whichever
        // activity the manifest marks as the entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        // setup() runs the activity through create, start, resume and becoming visible, as on a
        // device.
        Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
        // Needed before looking for the dialog: the consent status is delivered through a
        // main-looper post, so the dialog only appears after that post runs.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Screen: " + screen.getName());
        if (activity instanceof AppCompatActivity) {
            System.out.println("Toolbar: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        }
        print(activity.getWindow().getDecorView());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle());
            for (CharSequence item : shadowOf(dialog).getItems()) {
                System.out.println("  choice: " + item);
            }
        }
    }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE is skipped together with all its
     * children. Buttons print too, since they are TextViews.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
