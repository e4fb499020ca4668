/*
 * Shows one action button that first gets a content pack and then moves on to installation. A
 * click first asks for storage permission. It then picks an action from the mode number in
 * PackConfig: run a ProgressTask when the assets already hold files, run a DownloadTask with the
 * configured choice entries, or show a no-content toast. The task reports back through the
 * TaskListener callbacks, which drive the progress bar and the percentage text. When the task
 * finishes, the button's tag changes from "download" to "install", so the next click opens
 * InstallationActivity.
 */
package com.lorrevan.trains.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrevan.trains.DownloadTask;
import com.lorrevan.trains.ProgressTask;
import com.lorrevan.trains.R;
import com.lorrevan.trains.TaskListener;
import com.lorrevan.trains.data.PackConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class DownloadActivity extends AppCompatActivity implements View.OnClickListener, TaskListener {

    private ProgressBar progressBar;
    private TextView progressText;
    private Button actionButton;
    private PackConfig packConfig;
    private AdView adView;
    private InterstitialAd interstitialAd;

    /**
     * Both storage permissions are requested together. checkStoragePermission tests only the write
     * permission, so only that grant decides whether a click goes ahead.
     */
    private static String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // PackConfig reads the mode and the choices from resources once, and this one instance
        // serves every click.
        packConfig = new PackConfig(this);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        // Shows the interstitial as soon as its load finishes.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });

        interstitialAd.show();
        initViews();
    }

    private void initViews() {
        progressBar = findViewById(R.id.progressbar);
        progressText = findViewById(R.id.progressText);
        actionButton = findViewById(R.id.actionButton);
        // onClick picks its branch by this tag, not by the label. The tag starts as "download" and
        // onTaskFinished changes it to "install".
        actionButton.setTag("download");
        actionButton.setOnClickListener(this);
    }

    /**
     * ActivityCompat.requestPermissions returns before the user answers. On a first click, the
     * check that follows in onClick still sees the permission as not granted, so the user has to
     * click again after granting it.
     */
    private void requestStoragePermission() {
        if (checkStoragePermission() != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    private int checkStoragePermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onClick(View view) {
        requestStoragePermission();
        if (checkStoragePermission() == PackageManager.PERMISSION_GRANTED) {
            if (view.getId() == R.id.actionButton) {
                // Switching on a String needs a non-null tag, and initViews sets one before the
                // listener is attached.
                String tag = (String)view.getTag();
                switch (tag) {
                    case "download":
                        // Mode 6 never downloads. It runs ProgressTask when its asset folder has
                        // files and otherwise reports that there is no content.
                        if (packConfig.getMode() == 6) {
                            if (packConfig.hasContent()) {
                                new ProgressTask(this).execute();
                            } else {
                                Toast.makeText(this, getResources().getString(R.string.info_no_content), Toast.LENGTH_SHORT).show();
                            }
                        } else if (packConfig.getMode() == 4) {
                            // In mode 4, content counts only when both pack folders have files.
                            // Otherwise the first two choices go to DownloadTask on the thread
                            // pool executor, so the choices array must then hold at least two
                            // entries.
                            if (packConfig.hasContent()) {
                                new ProgressTask(this).execute();
                            } else if (!packConfig.getChoices().isEmpty()) {
                                new DownloadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                        packConfig.getChoices().get(0),
                                        packConfig.getChoices().get(1));
                            } else {
                                Toast.makeText(this, getResources().getString(R.string.info_no_content), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Every other mode runs ProgressTask on bundled assets, or else
                            // downloads only the first choice.
                            if (packConfig.hasContent()) {
                                new ProgressTask(this).execute();
                            } else if (!packConfig.getChoices().isEmpty()) {
                                new DownloadTask(this).execute(packConfig.getChoices().get(0));
                            } else {
                                Toast.makeText(this, getResources().getString(R.string.info_no_content), Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case "install":
                        // This branch is reached only after onTaskFinished has retagged the
                        // button.
                        Intent installIntent = new Intent(this, InstallationActivity.class);
                        startActivity(installIntent);
                        break;
                }
            }
        }
    }

    @Override
    public void onTaskStarted() {
        // Disabling the button stops a second task from starting while one is running.
        actionButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText("0%");
    }

    /**
     * Ignored here, because onProgress treats each value it receives as a percentage.
     */
    @Override
    public void onMaxProgress(int maxProgress) {}

    @Override
    public void onProgress(int value) {
        progressBar.setProgress(value);
        progressText.setText(value + "%");
    }

    @Override
    public void onTaskFinished() {
        // Retagging and relabelling the same button turns it into the step that opens
        // InstallationActivity.
        progressBar.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.INVISIBLE);
        actionButton.setTag("install");
        actionButton.setText(R.string.action_install);
        actionButton.setEnabled(true);
    }

    /**
     * The tag stays "download", so the next click tries again.
     */
    @Override
    public void onTaskFailed() {
        progressBar.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.INVISIBLE);
        actionButton.setEnabled(true);
        Toast.makeText(this, getResources().getString(R.string.info_download_failed), Toast.LENGTH_SHORT).show();
    }
}
