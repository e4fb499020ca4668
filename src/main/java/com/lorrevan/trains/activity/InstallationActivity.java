/*
 * Installs the prepared content and then moves on to the rating screen. A click on the install
 * button builds a fresh PackConfig and, depending on the mode, either copies the first asset
 * folder with AssetCopyTask or runs UnzipTask. The task reports progress through the TaskListener
 * callbacks. When it finishes, the progress views are hidden, a saved message appears in mode 6,
 * and RateActivity starts. Banner and interstitial ads are requested in onCreate, and the
 * interstitial is shown once it has loaded.
 */
package com.lorrevan.trains.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrevan.trains.AssetCopyTask;
import com.lorrevan.trains.R;
import com.lorrevan.trains.TaskListener;
import com.lorrevan.trains.UnzipTask;
import com.lorrevan.trains.data.PackConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class InstallationActivity extends AppCompatActivity implements View.OnClickListener, TaskListener {

    private ProgressBar progressBar;
    private TextView progressText;
    private Button actionButton;
    private AdView adView;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.installation_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.show();
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        initViews();
    }

    private void initViews() {
        progressBar = findViewById(R.id.progressbar);
        progressText = findViewById(R.id.progressText);
        actionButton = findViewById(R.id.installButton);
        actionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.installButton) {
            // A new PackConfig is built on every click, so the mode and the choices are read from
            // resources again each time.
            PackConfig packConfig = new PackConfig(this);
            // Mode 5 copies only when its compiled asset folder has files. Mode 6 copies its
            // download folder without that check, and every other mode unzips.
            if (packConfig.getMode() == 5) {
                if (packConfig.hasContent()) {
                    new AssetCopyTask(this).execute(packConfig.getFolders().get(0));
                } else {
                    Toast.makeText(this, getResources().getString(R.string.info_no_content), Toast.LENGTH_SHORT).show();
                }
            } else if (packConfig.getMode() == 6) {
                new AssetCopyTask(this).execute(packConfig.getFolders().get(0));
            } else {
                new UnzipTask(this).execute();
            }
        }
    }

    @Override
    public void onTaskStarted() {
        // Disabling the button blocks a second install while the task is running.
        actionButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText("0%");
    }

    /**
     * Unused here, because progress values are shown directly as percentages.
     */
    @Override
    public void onMaxProgress(int maxProgress) {}

    /**
     * Only DownloadTask reports a failure, and it never runs here.
     */
    @Override
    public void onTaskFailed() {}

    @Override
    public void onProgress(int value) {
        progressBar.setProgress(value);
        progressText.setText(value + "%");
    }

    @Override
    public void onTaskFinished() {
        progressBar.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.INVISIBLE);
        actionButton.setTag("install");
        actionButton.setText(R.string.action_install);
        // The button is enabled again, so an install can be repeated after returning from
        // RateActivity.
        actionButton.setEnabled(true);
        // The mode is read from resources again to decide whether the saved message applies.
        PackConfig packConfig = new PackConfig(this);
        if (packConfig.getMode() == 6) {
            Toast.makeText(this, getResources().getString(R.string.action_saved), Toast.LENGTH_LONG).show();
        }
        // Every finished task leads to RateActivity, whatever the mode.
        Intent rateIntent = new Intent(this, RateActivity.class);
        startActivity(rateIntent);
    }
}
