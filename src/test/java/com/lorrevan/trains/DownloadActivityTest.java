/*
 * Robolectric tests of the download screen and of DownloadTask. The action button first asks for
 * storage permission; once the permission is granted, the same button starts a download, and its
 * tag turns to "install" when the download ends. DownloadTask is fed URLs from a local HTTP
 * server: the first URL's body goes to resource_packs/temp.zip and the second to
 * behavior_packs/temp.zip. A failed URL re-enables the button with its "download" tag and shows a
 * toast. Tasks.await idles the main looper while the background work runs.
 */
package com.lorrevan.trains;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.lorrevan.trains.activity.DownloadActivity;
import com.lorrevan.trains.activity.InstallationActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

    @Test
    public void grantedTapRunsTheProgressThenTheButtonInstalls() throws Exception {
        DownloadActivity activity = Robolectric.setupActivity(DownloadActivity.class);
        Button button = activity.findViewById(R.id.actionButton);

        button.performClick();
        // Robolectric records a permission request as a started activity carrying this action, and
        // the progress text stays invisible, so the first tap only asked for permission.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressText).getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        button.performClick();
        // The button's tag changes to "install" only when the task has finished, so waiting on the
        // tag also covers the final progress update.
        Tasks.await(() -> "install".equals(button.getTag()));
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressbar)).getProgress());
        assertEquals(activity.getString(R.string.action_install), button.getText().toString());
        // Reaching the install state opens no screen by itself; only the next tap starts
        // InstallationActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        button.performClick();
        assertEquals(InstallationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachUrlIsDownloadedIntoItsOwnPackFolder() throws Exception {
        byte[] resources = "resource pack bytes".getBytes(StandardCharsets.UTF_8);
        byte[] behavior = "behaviour pack, other bytes".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free port, and the backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        for (byte[] body : new byte[][] {resources, behavior}) {
            // Each body is served at a path named by its length ("/19" and "/27"), so the two
            // bodies must keep different lengths or the second createContext would clash with the
            // first.
            server.createContext("/" + body.length, exchange -> {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
        }
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            DownloadActivity activity = Robolectric.setupActivity(DownloadActivity.class);
            // The URLs' order decides their folders: the first goes to resource_packs and the
            // second to behavior_packs, as the asserts below check.
            new DownloadTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    base + resources.length, base + behavior.length);
            Tasks.await(() -> "install".equals(activity.findViewById(R.id.actionButton).getTag()));

            File games = new File(Environment.getExternalStorageDirectory(), "games/com.mojang");
            assertArrayEquals(resources, Files.readAllBytes(new File(games, "resource_packs/temp.zip").toPath()));
            assertArrayEquals(behavior, Files.readAllBytes(new File(games, "behavior_packs/temp.zip").toPath()));
            assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressbar)).getProgress());

            DownloadActivity failing = Robolectric.setupActivity(DownloadActivity.class);
            Button button = failing.findViewById(R.id.actionButton);
            // No context matches "/missing", so the server answers 404 and the task takes its
            // failure path.
            new DownloadTask(failing).execute(base + "missing");
            Tasks.await(button::isEnabled);
            assertEquals("download", button.getTag());
            assertEquals(failing.getString(R.string.info_download_failed), ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopping the server in finally frees it even when an assert fails.
            server.stop(0);
        }
    }
}
