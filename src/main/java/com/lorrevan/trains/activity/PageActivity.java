/*
 * Steps through the content pages built from the title and description arrays, one page at a time.
 * A PageIterator holds the pages and the current index. The next button moves it forward and the
 * toolbar's up arrow moves it back, each time updating the image, title and description. After the
 * last page, the next button opens InstallationActivity when the mode resource is "6" and
 * DownloadActivity otherwise. Before the first page, the up arrow returns to MainActivity. Every
 * click on next also shows the interstitial, which reloads after it is closed.
 */
package com.lorrevan.trains.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrevan.trains.R;
import com.lorrevan.trains.data.PageEntry;
import com.lorrevan.trains.data.PageIterator;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class PageActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView pageImage;
    private TextView titleView;
    private TextView descriptionView;
    private Button nextButton;
    private PageIterator pageIterator;
    private InterstitialAd interstitialAd;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_activity);
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloading after each close keeps an ad ready for the next click on next.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Custom navigation listener
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pageIterator is assigned later in onCreate. This listener runs only on a click,
                // which comes after onCreate has returned.
                if (pageIterator.hasPrevious()) {
                    PageEntry page = pageIterator.previousPage();
                    pageImage.setImageURI(page.getImage());
                    titleView.setText(page.getTitle());
                    descriptionView.setText(page.getDescription());
                } else {
                    Intent intent = new Intent(PageActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The iterator has to exist before bindViews, which reads its first page.
        pageIterator = new PageIterator.Builder(this).build();
        bindViews();
    }

    private void bindViews() {
        pageImage = findViewById(R.id.pageImage);
        titleView = findViewById(R.id.titleView);
        descriptionView = findViewById(R.id.descriptionView);
        nextButton = findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);
        // With an empty titles array, the views keep the content they were given in the layout.
        if (pageIterator.getSize() > 0) {
            // Page 0 is shown straight from the list because the iterator's index already starts
            // at 0. The first nextPage call then moves to index 1.
            pageImage.setImageURI(pageIterator.getPages().get(0).getImage());
            titleView.setText(pageIterator.getPages().get(0).getTitle());
            descriptionView.setText(pageIterator.getPages().get(0).getDescription());
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.nextButton) {
            // With five pages, clicks one to four show pages 1 to 4. On the fifth click hasNext is
            // false, so the next screen opens.
            if (pageIterator.hasNext()) {
                PageEntry page = pageIterator.nextPage();
                pageImage.setImageURI(page.getImage());
                titleView.setText(page.getTitle());
                descriptionView.setText(page.getDescription());
            } else {
                Intent intent;
                // Here the mode is compared as a string, while PackConfig parses the same resource
                // as an integer.
                String mode = getResources().getString(R.string.mode);
                if (mode.equals("6")) {
                    intent = new Intent(this, InstallationActivity.class);
                } else {
                    intent = new Intent(this, DownloadActivity.class);
                }
                startActivity(intent);
            }
        }
        // Runs on every click of the next button, including the one that leaves the page flow.
        showInterstitialAd();
    }

    public void showInterstitialAd() {
        interstitialAd.show();
    }
}
