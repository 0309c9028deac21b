/*
 * Hosts one of several screens inside a single container, picked by the "fragment" string extra:
 * onCreate adds the matching fragment and sets the toolbar title. Opening the screen and pressing
 * up both call MyUtils.incrementInterstitialInterval. When the stored "inter_total" is at least 5,
 * an interstitial is built, and for subscribes, comments and bookmarks it is requested and shown
 * once loaded, which resets the value to 0. Jzvd video players are released when the activity is
 * destroyed, and they get the first chance to handle back presses.
 */
package com.aj.currentadda.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import cn.jzvd.Jzvd;

import com.aj.currentadda.R;
import com.aj.currentadda.fragments.AboutFragment;
import com.aj.currentadda.fragments.BookmarksFragment;
import com.aj.currentadda.fragments.ContactFragment;
import com.aj.currentadda.fragments.ProfileFragment;
import com.aj.currentadda.fragments.SubscribesFragment;
import com.aj.currentadda.fragments.UserCommentFragment;
import com.aj.currentadda.utils.MyUtils;
import com.aj.currentadda.utils.SharedPreferencesHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class FragmentsActivity extends AppCompatActivity {




    /**
     * Value of the "fragment" extra; it selects which fragment and title onCreate installs.
     */
    private String frag;
    private Intent intent;
    private Toolbar toolbar;
    private TextView txtToolbarTitle;

    private FirebaseAuth mAuth;
    /**
     * Created only when "inter_total" is at least 5 and otherwise left null; showIntersititalAd
     * checks the same condition before touching it.
     */
    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragments);
        mAuth = FirebaseAuth.getInstance();

        MyUtils.incrementInterstitialInterval();

        intent = getIntent();
        frag = intent.getStringExtra("fragment");
        initViews();

        FragmentManager manager = getSupportFragmentManager();

        // Must run before any showIntersititalAd call in the switch so the ad object exists once
        // the threshold is met.
        loadInterstitialAd();
        // A value that matches no case adds no fragment and leaves the toolbar title empty.
        switch (frag) {
            case "subscribes":
                showIntersititalAd();
                mAuth = FirebaseAuth.getInstance();
                // Without a signed-in user, AuthActivity is started instead; this activity is not
                // finished and its container stays empty.
                if (mAuth.getCurrentUser() != null) {
                    txtToolbarTitle.setText(getString(R.string.str_fragment_subscribes));
                    manager.beginTransaction().add(R.id.container, SubscribesFragment.newInstance(), "subscribes").commit();
                } else
                    startActivity(new Intent(FragmentsActivity.this, AuthActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                break;
            case "comments":
                showIntersititalAd();
                manager.beginTransaction().add(R.id.container, new UserCommentFragment(), "comments").commit();
                txtToolbarTitle.setText(getString(R.string.str_fragment_comments));
                break;
            case "profile":
                manager.beginTransaction().add(R.id.container, new ProfileFragment(), "profile").commit();
                txtToolbarTitle.setText(getString(R.string.str_fragment_profile));
                break;
            case "about":
                manager.beginTransaction().add(R.id.container, new AboutFragment(), "about").commit();
                txtToolbarTitle.setText(getString(R.string.str_fragment_about));
                break;
            case "contact":
                manager.beginTransaction().add(R.id.container, new ContactFragment(), "contact").commit();
                txtToolbarTitle.setText(getString(R.string.str_fragment_contact));
                break;
            case "bookmarks":
                 showIntersititalAd();
                manager.beginTransaction().add(R.id.container, new BookmarksFragment(), "bookmarks").commit();
                txtToolbarTitle.setText(getString(R.string.str_fragment_bookmarks));
                break;

        }

    }


    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow's press reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        // Clears the default activity title so only txtToolbarTitle shows a name.
        setTitle("");

        txtToolbarTitle = findViewById(R.id.toolbar_title);

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump's interceptors act on every view inflated by
        // this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {



            // Leaving through the up arrow counts toward the interstitial interval, just as
            // opening the screen does.
            MyUtils.incrementInterstitialInterval();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    private void loadInterstitialAd() {

        // Example: a stored value of 4 skips creation, so mInterstitialAd stays null and no ad is
        // requested on this screen.
        if (SharedPreferencesHelper.getInt("inter_total", 0) >= 5) {

            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        }

    }


    private void showIntersititalAd() {
        if (SharedPreferencesHelper.getInt("inter_total", 0) >= 5) {

            mInterstitialAd.loadAd(new AdRequest.Builder().build());


            // loadAd is asynchronous, so onAdLoaded fires later and finds this listener already
            // attached.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                    // Checked again because the stored value can change during the load; showing
                    // resets it to 0, so the ad reloaded on close is not shown until the threshold
                    // is reached again.
                    if (SharedPreferencesHelper.getInt("inter_total", 0) >= 5) {
                        mInterstitialAd.show();
                        SharedPreferencesHelper.setInt("inter_total", 0);
                    }

                    super.onAdLoaded();
                }

                @Override
                public void onAdClosed() {

                    mInterstitialAd.loadAd(new AdRequest.Builder().build());

                    super.onAdClosed();
                }

            });



        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases every Jzvd player that the hosted fragments created, so playback does not
        // continue after the screen closes.
        Jzvd.releaseAllVideos();
    }


    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player consumed the press, for example by leaving
        // fullscreen; the activity then stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }


}
