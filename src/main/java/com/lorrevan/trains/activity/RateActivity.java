/*
 * Final screen: it asks for a rating and then offers to open another app or the installed pack.
 * Any change to the rating reveals the action button. In mode 5, a change lists the compiled asset
 * folder and opens a chooser to view the first pack file from external storage. In other modes,
 * the button's label depends on whether the package named by title_partner_app is installed, and a
 * rating of 4 or more opens this app's store page. The button launches that package, or opens its
 * market listing when it is not installed.
 */
package com.lorrevan.trains.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.RatingBar;

import com.lorrevan.trains.R;
import com.lorrevan.trains.data.PackConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;

public class RateActivity extends AppCompatActivity implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    private Button actionButton;
    private RatingBar ratingBar;
    private String targetPackage;
    private AdView adView;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rate_activity);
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
        bindViews();
        // This string is used as a package name by both openApp and onRatingChanged.
        targetPackage = getResources().getString(R.string.title_partner_app);
    }

    private void bindViews() {
        actionButton = findViewById(R.id.openButton);
        actionButton.setOnClickListener(this);
        ratingBar = findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.openButton) {
            openApp(targetPackage);
        }
    }

    @Override
    public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
        // The mode is read again from resources on every rating change.
        PackConfig packConfig = new PackConfig(this);
        if (packConfig.getMode() == 5) {
            actionButton.setText(R.string.action_open);
            AssetManager assetManager = getAssets();
            String[] mcpacks = null;
            try {
                // Only the first file name listed under the compiled asset folder is used. The
                // file is looked for at the same relative path under external storage.
                mcpacks = assetManager.list(packConfig.getFolders().get(0));
            } catch (IOException e) {
                e.printStackTrace();
            }
            File file = new File(Environment.getExternalStorageDirectory() + "/" +
                    packConfig.getFolders().get(0) + "/" + mcpacks[0]);
            // Create the share intent and start the share activity
            Intent share = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(file);
            // setDataAndType further down replaces this type together with the data.
            share.setType(".mcpack");
            share.putExtra(Intent.EXTRA_STREAM, uri);

            // Check the file extension so we can determine the type to further determine which apps can open it
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            // The extension is the text after the last dot in the file URI. An extension the map
            // does not know gives null, which falls back to text/plain.
            String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
            if (mimetype == null) {
                // Let's set the MIME type to plain text since we don't know what it is
                mimetype = "text/plain";
            }

            // Finish preparing the intent, set the data and share it
            share.setDataAndType(uri, mimetype);
            // The chooser lets the user pick which app opens the file.
            startActivity(Intent.createChooser(share, getResources().getString(R.string.share)));
        } else {
            // A null launch intent means the package is not installed, so the label points to the
            // store instead.
            if (getPackageManager().getLaunchIntentForPackage(targetPackage) == null) {
                actionButton.setText(R.string.action_open_store);
            } else {
                actionButton.setText(R.string.action_open);
            }
        }
        actionButton.setVisibility(View.VISIBLE);
        ratingBar.setRating(rating);
        // The cast truncates, so 3.5 stars becomes 3 and does not open the store page, while 4.0
        // or more does.
        int value = (int)rating;
        // Open Play Store if user grades highly
        if (value >= 4 && packConfig.getMode() != 5) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(intent);
        }
    }

    /**
     * Launches the app when a launch intent exists and otherwise opens a market: link for the same
     * id. FLAG_ACTIVITY_NEW_TASK is set only on that market intent.
     */
    public void openApp(String applicationId) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(applicationId);
        if (intent != null) {
            startActivity(intent);
        } else {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            marketIntent.setData(Uri.parse("market://details?id=" + applicationId));
            startActivity(marketIntent);
        }
    }
}
