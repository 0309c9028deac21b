/*
 * Shows the signed-in user's liked news as a paged list, fetched through App.API().getLikedNews
 * with the user token, an item offset and PER_PAGE. A StatefulLayout switches between loading,
 * content, empty, offline and error views. Scrolling near the end calls loadMore, which moves the
 * offset forward and appends the next page. Pull-to-refresh cancels the pending call, resets the
 * counters and the list, and reloads from offset 0. Tapping an item opens NewsDetailActivity, and
 * a banner ad and the shared interstitial threshold run alongside the list.
 */
package com.aj.currentadda.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aj.currentadda.App;
import com.aj.currentadda.R;
import com.aj.currentadda.adapters.NewsPopularAdapter;
import com.aj.currentadda.models.NewsModel;
import com.aj.currentadda.utils.EndlessRecyclerViewScrollListener;
import com.aj.currentadda.utils.MyUtils;
import com.aj.currentadda.utils.SharedPreferencesHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.gturedi.views.CustomStateOptions;
import com.gturedi.views.StatefulLayout;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class LikedNewsActivity extends AppCompatActivity {


    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView rvLikedNews;
    private LinearLayout layoutLoading;
    private View parentLayout;
    private Toolbar toolbar;
    private TextView txtToolbarTitle;
    private StatefulLayout mStateful;


    private EndlessRecyclerViewScrollListener scrollListener;
    private List<NewsModel> newsList;
    private NewsPopularAdapter newsAdapter;
    /**
     * Only the most recent request is kept here, and it is the one cancelRequests can cancel on
     * refresh or destroy.
     */
    private Call<List<NewsModel>> callLikedNews = null;
    /**
     * PAGE is an item offset that steps by PER_PAGE (0, 10, 20 …), not a page index. TOTAL_ROWS
     * and PAGES are overwritten from each non-empty response. REQS counts non-empty responses
     * since the last refresh. TOTAL_ROWS starts at 100 so loadMore is allowed before any answer
     * arrives.
     */
    private int TOTAL_ROWS = 100, PER_PAGE = 10, PAGE = 0, PAGES = 0, REQS = 0;
    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liked_news);



        MyUtils.incrementInterstitialInterval();



        initViews();
        initDatas();
        initListeners();


        mStateful.setAnimationEnabled(false);
        mStateful.showLoading();


        // Without a token no request is made and the empty state is shown.
        if (MyUtils.getUserToken() != null) {
            if (MyUtils.isNetworkAvailable(this))
                getLikedNews(PAGE);
            else
                mStateful.showCustom(new CustomStateOptions()
                        .message(getString(R.string.stfOfflineMessage))
                        .image(R.drawable.stf_ic_offline));
        } else
            mStateful.showEmpty();


        loadInterstitialAd();
        showIntersititalAd();
    }


    private void getLikedNews(int page) {

        // The call is stored before it is enqueued so a later refresh or onDestroy can cancel it.
        callLikedNews = App.API().getLikedNews(MyUtils.getUserToken(), page, PER_PAGE);
        callLikedNews.enqueue(new Callback<List<NewsModel>>() {
            @Override
            public void onResponse(Call<List<NewsModel>> call, Response<List<NewsModel>> response) {
                // A non-2xx response is sent to onFailure wrapped in an HttpException, so all
                // errors share one display path.
                if (response.isSuccessful()) {

                    // A null body shows the empty state, and the spinners are not stopped on this
                    // path.
                    if (response.body() != null) {

                        // An empty page adds nothing, but the content view is still shown, with
                        // whatever list already exists.
                        if (response.body().size() != 0) {
                            // Paging totals come with every item, and the first item's values are
                            // used.
                            TOTAL_ROWS = response.body().get(0).getTotalRows();
                            PAGES = response.body().get(0).getPages();
                            REQS++;
                            // Pages are appended only while REQS ≤ PAGES. For example, with PAGES
                            // = 3, a fourth non-empty response is counted but dropped.
                            if (REQS <= PAGES) {
                                newsList.addAll(response.body());
                                newsAdapter.notifyDataSetChanged();
                            }
                        }

                        mSwipeRefresh.setRefreshing(false);
                        mStateful.showContent();
                        MyUtils.hideLoading(layoutLoading);
                    } else
                        mStateful.showEmpty();
                } else
                    onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<List<NewsModel>> call, Throwable t) {
                // A cancelled call was replaced by a refresh or left behind by a destroyed screen.
                if (call.isCanceled()) return;

                // Stops both the pull-to-refresh spinner and the footer loader started by
                // loadMore.
                mSwipeRefresh.setRefreshing(false);
                MyUtils.hideLoading(layoutLoading);
                mStateful.showCustom(new CustomStateOptions()
                        .message(getString(R.string.str_err_server_connection))
                        .image(R.drawable.sad)
                );

                MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
            }
        });

    }


    private void refresh() {

        // When offline, the current list is kept and only the spinner is stopped.
        if (!MyUtils.isNetworkAvailable(this)) {

            MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_network_connection));
            mSwipeRefresh.setRefreshing(false);
        } else {
            // Counters, list and scroll state are reset before the request so fresh results do not
            // append to old ones or get cut off by the old REQS. A page still on its way is
            // cancelled for the same reason.
            cancelRequests();
            REQS = 0;
            PAGE = 0;
            newsList.clear();
            newsAdapter.notifyDataSetChanged();

            // Resets the endless listener's own counters so it fires loadMore again from the top
            // of the new list.
            scrollListener.resetState();
            getLikedNews(PAGE);
        }

    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");

        txtToolbarTitle = findViewById(R.id.toolbar_title);
        txtToolbarTitle.setText(getString(R.string.activity_liked_news));

        rvLikedNews = findViewById(R.id.rvLikedNews);
        mStateful = findViewById(R.id.stateful);
        mSwipeRefresh = findViewById(R.id.swipeRefresh);
        layoutLoading = findViewById(R.id.layoutLoading);

        parentLayout = findViewById(android.R.id.content);

        mSwipeRefresh.setOnRefreshListener(() -> refresh());



        // The completion callback is empty; the banner request right after does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());



    }


    private void initDatas() {
        newsList = new ArrayList<>();
        newsAdapter = new NewsPopularAdapter(LikedNewsActivity.this, newsList);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        rvLikedNews.setLayoutManager(layoutManager);
        rvLikedNews.setHasFixedSize(true);
        rvLikedNews.setPadding(0, 0, 0, 140);


        // The page and count arguments are ignored, because loadMore keeps its own offset in PAGE.
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager, PER_PAGE) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadMore();
            }
        };


        // Clearing first leaves this listener as the only one attached to the list.
        rvLikedNews.clearOnScrollListeners();
        rvLikedNews.addOnScrollListener(scrollListener);
        rvLikedNews.setAdapter(newsAdapter);

    }


    private void initListeners() {
        newsAdapter.setOnItemClickListener((view, obj, pos) -> {

            // The adapter supplies the clicked item as an Object, which is then cast back to
            // NewsModel.
            NewsModel data = (NewsModel) obj;
            Intent intent = new Intent(LikedNewsActivity.this, NewsDetailActivity.class);
            // The item's fields are passed as extras under these keys; NewsDetailActivity is
            // started with no result expected.
            intent.putExtra("newsId", data.getNewsId());
            intent.putExtra("newsType", data.getNewsType());
            intent.putExtra("newsTitle", data.getNewsTitle());
            intent.putExtra("newsDate", data.getNewsDate());
            intent.putExtra("newsCatName", data.getNewsCatName());
            intent.putExtra("newsComments", data.getNewsCommentsCnt());
            startActivity(intent);


        });
    }


    private void loadMore() {


        // Loads another page only while the list holds fewer than TOTAL_ROWS and fewer than 100
        // items. With 10 per page, 100 items is reached after the offset has advanced to 90.
        if (newsList.size() < TOTAL_ROWS && newsList.size() < 100) {
            MyUtils.showLoading(layoutLoading);
            // Offset and page size are kept in step: the third call after a refresh requests
            // offset 20 with 10 rows.
            PAGE += PER_PAGE;
            getLikedNews(PAGE);
        }

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {

            // The up arrow counts toward the interstitial interval before the activity finishes.
            MyUtils.incrementInterstitialInterval();
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Only the call held in callLikedNews can be cancelled; earlier ones are no longer referenced.
     */
    private void cancelRequests() {
        if (callLikedNews != null) {
            callLikedNews.cancel();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private void loadInterstitialAd() {

        // Same threshold of 5 as showIntersititalAd, so the ad object exists whenever that method
        // uses it.
        if (SharedPreferencesHelper.getInt("inter_total", 0) >= 5) {

            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        }

    }


    private void showIntersititalAd() {
        if (SharedPreferencesHelper.getInt("inter_total", 0) >= 5) {

            mInterstitialAd.loadAd(new AdRequest.Builder().build());


            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                    // Checked again when the ad arrives; showing it resets the stored value to 0,
                    // so the ad reloaded on close is not shown.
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
        // Cancelling makes a late callback reach onFailure as cancelled, where it returns before
        // touching this screen's views.
        cancelRequests();
        super.onDestroy();
    }


}
