/*
 * Searches news as the user types and lists the results with native ads mixed in. Once the query
 * is longer than three characters, getSearch sends it through the App API. The answer replaces the
 * contents of newsList, which NewsPopularAdapter shares and AdmobNativeAdAdapter wraps for the
 * RecyclerView. StatefulLayout switches between the search prompt, loading, results, empty and
 * error views. callNews tracks the pending request, which is cancelled on pause, on destroy or by
 * a newer search, and resent on resume; interstitial ads are loaded and shown only when the stored
 * "inter_total" counter is at least 5.
 */
package com.aj.currentadda.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aj.currentadda.App;
import com.aj.currentadda.R;
import com.aj.currentadda.adapters.NewsPopularAdapter;
import com.aj.currentadda.models.NewsModel;
import com.aj.currentadda.utils.MyUtils;
import com.aj.currentadda.utils.SharedPreferencesHelper;
import com.efaso.admob_advanced_native_recyvlerview.AdmobNativeAdAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.gturedi.views.CustomStateOptions;
import com.gturedi.views.StatefulLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity {

    /**
     * Renders newsList; it is created in initDatas, and the RecyclerView reaches it only through
     * the ad-wrapping adapter.
     */
    private NewsPopularAdapter newsAdapter;

    private RecyclerView rvNews;

    private View parentLayout;

    /**
     * Shared by reference with newsAdapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<NewsModel> newsList;

    /**
     * The request in flight or last cancelled; it is set to null once a response has been handled,
     * so onResume and cancelRequests can tell whether anything is pending.
     */
    private Call<List<NewsModel>> callNews = null;

    Toolbar mToolbar;
    EditText etSearch;
    ImageView btnClear;
    StatefulLayout mStateful;
    /**
     * Query parameters for the search call; only the "text" key is set, and it keeps the last
     * query so onResume can resend it.
     */
    Map<String, String> filter;

    //admob
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        MyUtils.incrementInterstitialInterval();

        // The three init steps depend on this order: initDatas sets the adapter on the rvNews
        // found by initViews, and initListeners attaches to the newsAdapter created by initDatas.
        initViews();
        initDatas();
        initListeners();

        loadInterstitialAd();
        // Runs after loadInterstitialAd because it loads the interstitial instance that call may
        // have just created.
        showIntersititalAd();

        // The screen starts on the search prompt until the user types.
        stateEnterText();

        etSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Every edit that leaves more than three characters starts a new search; typing
                // "sport" sends "spor" and then "sport", and getSearch cancels the earlier
                // request.
                if (s.length() > 3) {
                    mStateful.showLoading();
                    getSearch(String.valueOf(s));
                }
                // With three characters or fewer nothing is sent: earlier results stay on screen
                // if there are any, otherwise the prompt is shown again.
                if(s.length() <= 3){
                    if(newsList.size() == 0) {
                        stateEnterText();
                    }else{
                        mStateful.showContent();
                    }
                }
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

    }

    private void initViews() {
        parentLayout = findViewById(android.R.id.content);
        // Toolbar
        mToolbar = findViewById(R.id.toolbar);
        etSearch = findViewById(R.id.et_search);
        btnClear = findViewById(R.id.btnClear);
        // Toolbar
        setSupportActionBar(mToolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar ran first.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);

        rvNews = findViewById(R.id.rvNews);
        rvNews.setLayoutManager(new LinearLayoutManager(this));
        // The bottom padding is given in pixels, not dp.
        rvNews.setPadding(0, 0, 0, 190);

        mStateful = findViewById(R.id.stateful);

        //admob
        AdView adView = findViewById(R.id.adView);
        // Banner ad under the list; the interstitial below is also created and loaded here,
        // whatever the counter checked later holds.
        adView.loadAd(new AdRequest.Builder().build());

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void initListeners() {
        // on item list clicked
        newsAdapter.setOnItemClickListener((view, obj, position) -> {
            NewsModel n = (NewsModel) obj;

            Intent i = new Intent(this, NewsDetailActivity.class);
            i.putExtra("newsId", n.getNewsId());
            i.putExtra("newsType", n.getNewsType());
            i.putExtra("newsTitle", n.getNewsTitle());
            i.putExtra("newsDate", n.getNewsDate());
            i.putExtra("newsCatName", n.getNewsCatName());
            i.putExtra("newsComments", n.getNewsCommentsCnt());
            startActivity(i);
        });

        btnClear.setOnClickListener(view -> clearInput());
    }

    private void initDatas() {
        filter = new HashMap<>();
        newsList = new ArrayList<>();
        newsAdapter = new NewsPopularAdapter(this,newsList);

        //admob adapter
        AdmobNativeAdAdapter admobNativeAdAdapter = AdmobNativeAdAdapter.Builder.with(getString(R.string.admob_native_advanced), newsAdapter, "custom")
                .adItemIterval(5) // repeated placement of ads
                .build();
        rvNews.setAdapter(admobNativeAdAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling here makes the callback's onFailure return early, and it leaves callNews
        // cancelled so onResume knows to resend it.
        cancelRequests();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A search that was still pending when the screen paused is sent again.
        if (callNews != null && callNews.isCanceled()) getSearch(filter.get("text"));
    }

    private void clearInput() {
        // Clearing the text fires afterTextChanged with length 0, which may show the old results;
        // stateEnterText runs after it so the prompt wins. newsList itself is not emptied.
        etSearch.setText("");
        stateEnterText();
        btnClear.setVisibility(View.GONE);
    }

    private void stateEnterText(){
        mStateful.showCustom(new CustomStateOptions().image(R.drawable.ic_action_search).message(getString(R.string.str_input_search_info)));
    }

    private void getSearch(final String searchText) {

        // filter is reused between searches, and only the "text" key is overwritten here. A
        // search still pending is cancelled, so its late answer cannot replace this one's.
        filter.put("text", searchText);
        cancelRequests();

        callNews = App.API().getSearch(filter);
        callNews.enqueue(new Callback<List<NewsModel>>() {
            @Override
            public void onResponse(Call<List<NewsModel>> call, Response<List<NewsModel>> response) {

                // An unsuccessful response or a null body is handled as a failed request.
                if (!response.isSuccessful() || response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Answered: nothing is left to send again on resume.
                callNews = null;

                // Refilled in place because newsAdapter holds this same list.
                newsList.clear();
                newsList.addAll(response.body());
                newsAdapter.notifyDataSetChanged();

                // The clear button appears only after a non-empty result; an empty answer shows
                // the empty view with its message instead.
                if (newsList.size() > 0) {
                    mStateful.showContent();
                    btnClear.setVisibility(View.VISIBLE);
                }else{
                    mStateful.showEmpty(getString(R.string.str_err_search_result));
                }

            }

            @Override
            public void onFailure(Call<List<NewsModel>> call, Throwable t) {
                // A cancelled search was replaced by a newer one or is sent again on resume.
                if (call.isCanceled()) return;
                // Any other failure, including the HttpException built in onResponse, shows the
                // error state and a snackbar.
                mStateful.showCustom(new CustomStateOptions().message(getString(R.string.str_err_server_connection)).image(R.drawable.sad));
                MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation counts toward the interstitial interval, as opening the screen does.
            MyUtils.incrementInterstitialInterval();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void cancelRequests() {
        // Does nothing when no request has been sent yet or the last one was answered.
        if (callNews != null) {
            callNews.cancel();
        }
    }

    private void loadInterstitialAd(){
        //check inter_total from the preference, if it is at least 5 then start loading ad
        if(SharedPreferencesHelper.getInt("inter_total", 0) >= 5) {
            //admob
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        }
    }

    private void showIntersititalAd(){
        if(SharedPreferencesHelper.getInt("inter_total", 0) >= 5) {
            // With the counter below 5, nothing is loaded here and no listener is attached.
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            //listener for our admob interstitial
            mInterstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    // Checked again because onAdClosed reloads the ad and onAdLoaded then fires
                    // once more; by then the counter has been reset to 0, so the reloaded ad is
                    // kept but not shown.
                    if(SharedPreferencesHelper.getInt("inter_total", 0) >= 5) {
                        mInterstitialAd.show(); //show our interstitial ad

                        SharedPreferencesHelper.setInt("inter_total", 0); //set back to 0
                    }
                    super.onAdLoaded();
                }

                @Override
                public void onAdClosed() {
                    // Load the next interstitial.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    super.onAdClosed();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy sends any late callback to onFailure, which returns
        // early for cancelled calls.
        cancelRequests();
        super.onDestroy();
    }
}
