/*
 * Robolectric tests of installing the packs. Tapping install unpacks the bundled packs under
 * games/com.mojang, deletes each temp.zip and opens RateActivity. UnzipTask unpacks each pack
 * folder's temp.zip into that folder; it skips entries that would land outside the folder, keeps
 * files that already exist and carries on when one folder has no zip. AssetCopyTask copies an
 * asset tree to external storage and drops ".jpg" from file names. The tasks report to Host, which
 * serves a chosen AssetManager and ignores screen starts. The zip helper writes each entry's own
 * name as its content, so copied bytes can be checked.
 */
package com.lorrevan.trains;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.os.Environment;
import android.widget.ProgressBar;

import com.lorrevan.trains.activity.InstallationActivity;
import com.lorrevan.trains.activity.RateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class InstallationActivityTest {

    /**
     * Folder holding both resource_packs and behavior_packs under Robolectric's external storage;
     * every test reads and writes here.
     */
    private final File games = new File(Environment.getExternalStorageDirectory(), "games/com.mojang");

    @Test
    public void installUnpacksTheBundledPacksAndOpensTheRating() throws Exception {
        InstallationActivity activity = Robolectric.setupActivity(InstallationActivity.class);
        activity.findViewById(R.id.installButton).performClick();
        // peek leaves the intent queued, so the later getNextStartedActivity can still take and
        // check it.
        Tasks.await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertTrue(new File(games, "resource_packs/trains_resources/manifest.json").isFile());
        assertTrue(new File(games, "behavior_packs/trains_behavior/manifest.json").isFile());
        assertFalse(new File(games, "resource_packs/temp.zip").exists());
        assertFalse(new File(games, "behavior_packs/temp.zip").exists());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressbar)).getProgress());
        assertEquals(RateActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unzipSkipsEntriesOutsideItsFolderAndKeepsExistingFiles() throws Exception {
        for (String folder : new String[] {"resource_packs", "behavior_packs"}) {
            File dir = new File(games, folder);
            dir.mkdirs();
            Files.write(new File(dir, "kept.txt").toPath(), "old".getBytes(StandardCharsets.UTF_8));
            // "../escaped.txt" would resolve to games/escaped.txt, and "kept.txt" collides with
            // the file holding "old". "new.txt" and "sub/nested.txt" check that new files and
            // subfolders are created.
            zip(new File(dir, "temp.zip"), "../escaped.txt", "kept.txt", "new.txt", "sub/nested.txt");
        }
        // The Host gets an AssetManager with no apk assets, so only the zips written above can be
        // unpacked.
        Host host = new Host(new AssetManager.Builder().build());
        new UnzipTask(host).execute();
        Tasks.await(() -> host.finished);

        assertFalse(new File(games, "escaped.txt").exists());
        // If the entry had overwritten the file, it would hold "kept.txt", its own name, instead
        // of "old".
        assertEquals("old", new String(Files.readAllBytes(new File(games, "behavior_packs/kept.txt").toPath()),
                StandardCharsets.UTF_8));
        assertTrue(new File(games, "resource_packs/new.txt").isFile());
        assertTrue(new File(games, "resource_packs/sub/nested.txt").isFile());
        assertFalse(new File(games, "resource_packs/temp.zip").exists());
    }

    @Test
    public void unzipGoesOnWhenTheFirstPackIsMissing() throws Exception {
        // Only behavior_packs gets a zip, so resource_packs, which is unpacked first in the order
        // the first test names, has nothing to unpack.
        File dir = new File(games, "behavior_packs");
        dir.mkdirs();
        zip(new File(dir, "temp.zip"), "manifest.json");
        Host host = new Host(new AssetManager.Builder().build());
        new UnzipTask(host).execute();
        Tasks.await(() -> host.finished);

        assertTrue(new File(dir, "manifest.json").isFile());
    }

    @Test
    public void assetCopyCopiesTheTreeAndDropsJpgFromNames() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "assets.zip");
        // Names ending in "/" become directory entries. The files' contents are their names, so
        // a.jpg holds "assets/compiled/pics/a.jpg". Loaded as an apk, the "assets/" prefix is what
        // the AssetManager serves, and "compiled" is the subtree handed to the task.
        zip(apk, "assets/compiled/", "assets/compiled/pics/", "assets/compiled/pics/a.jpg", "assets/compiled/pics/more/", "assets/compiled/pics/more/b.txt");
        Host host = new Host(new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build());
        new AssetCopyTask(host).execute("compiled");
        Tasks.await(() -> host.finished);

        File root = Environment.getExternalStorageDirectory();
        // The copy is kept byte for byte, but its name loses ".jpg": a.jpg becomes
        // compiled/pics/a. b.txt keeps its name.
        assertArrayEquals("assets/compiled/pics/a.jpg".getBytes(StandardCharsets.UTF_8),
                Files.readAllBytes(new File(root, "compiled/pics/a").toPath()));
        assertTrue(new File(root, "compiled/pics/more/b.txt").isFile());
        assertFalse(new File(root, "compiled/pics/a.jpg").exists());
    }

    /** Writes a zip whose file entries hold their own names. */
    private static void zip(File file, String... names) throws IOException {
        // Directory entries, whose names end in "/", get no data. Every other entry's content is
        // its own name in UTF-8.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    out.write(name.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
    }

    /** A task's host with the given assets. */
    static class Host extends ContextWrapper implements TaskListener {

        private final AssetManager assets;
        /**
         * Set by onTaskFinished and polled through Tasks.await, which is how these tests know a
         * task has ended.
         */
        boolean finished;

        Host(AssetManager assets) {
            super(RuntimeEnvironment.getApplication());
            this.assets = assets;
        }

        /**
         * Tasks that read assets through this host see the AssetManager the test built, not the
         * app's own.
         */
        @Override
        public AssetManager getAssets() {
            return assets;
        }

        /**
         * Left empty so that any screen a task opens at its end is dropped, and the tasks can run
         * without an activity.
         */
        @Override
        public void startActivity(Intent intent) {
        }

        /**
         * Progress, start and failure callbacks are ignored; the tests only wait for the end.
         */
        @Override
        public void onProgress(int progress) {
        }

        @Override
        public void onMaxProgress(int maxProgress) {
        }

        @Override
        public void onTaskFinished() {
            finished = true;
        }

        @Override
        public void onTaskStarted() {
        }

        @Override
        public void onTaskFailed() {
        }
    }
}
