/*
 * Shows the news of one category, named by the "catId" and "catName" extras, as an endlessly
 * scrolling list with a native ad every five rows, a banner and an interstitial. Pages are fetched
 * by item offset. PAGE holds the offset and PER_PAGE the page size, while TOTAL_ROWS, PAGES and
 * REQS are read from or count the answers; refresh resets them together. The StatefulLayout moves
 * between loading, content, empty and error states as answers arrive. A menu item toggles the
 * user's push subscription to the category on the server and mirrors it in the local database. A
 * user without a token is sent to AuthActivity first.
 */
package com.aj.currentadda.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aj.currentadda.App;
import com.aj.currentadda.DBHandler;
import com.aj.currentadda.R;
import com.aj.currentadda.adapters.NewsTopAdapter;
import com.aj.currentadda.models.NewsModel;
import com.aj.currentadda.models.RespModel;
import com.aj.currentadda.models.SubscribeModel;
import com.aj.currentadda.utils.EndlessRecyclerViewScrollListener;
import com.aj.currentadda.utils.MyUtils;
import com.aj.currentadda.utils.SharedPreferencesHelper;
import com.efaso.admob_advanced_native_recyvlerview.AdmobNativeAdAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.gturedi.views.CustomStateOptions;
import com.gturedi.views.StatefulLayout;
import com.onesignal.OneSignal;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class CategoryActivity extends AppCompatActivity {

    private NewsTopAdapter newsAdapter;
    private List<NewsModel> newsList;
    private EndlessRecyclerViewScrollListener scrollListener;
    private RecyclerView rvNews;
    private SwipeRefreshLayout mSwipeRefresh;
    private LinearLayout layoutLoading;
    private StatefulLayout mStateful;
    private Toolbar mToolbar;
    private TextView txtToolbarTitle;
    private View parentLayout;
    private Call<List<NewsModel>> callNews;
    /**
     * TOTAL_ROWS starts at 100 and PAGES at 0 until the first non-empty answer overwrites them.
     * PAGE is an item offset, not a page number, so it goes 0, 10, 20 as pages load. REQS counts
     * non-empty answers since the last refresh.
     */
    private int TOTAL_ROWS = 100, PER_PAGE = 10, PAGE = 0, PAGES = 0, REQS = 0;
    private String mOneSignalPlayerId;
    private String catId, catName;
    /**
     * Kept in a field, but cancelRequests cancels only the news call.
     */
    private Call<RespModel> callPostSubscribe = null;
    private DBHandler db;
    private Intent intent;
    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories);

        db = new DBHandler(this);
        intent = getIntent();
        MyUtils.incrementInterstitialInterval();

        catId = intent.getStringExtra("catId");
        catName = intent.getStringExtra("catName");

        mOneSignalPlayerId = OneSignal.getPermissionSubscriptionState()
                .getSubscriptionStatus().getUserId();

        initViews();
        mStateful.setAnimationEnabled(false);
        txtToolbarTitle.setText(catName);
        // The loading state stays until the first answer switches to content, empty or error.
        mStateful.showLoading();

        newsList = new ArrayList<NewsModel>();
        newsAdapter = new NewsTopAdapter(this, newsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvNews.setLayoutManager(layoutManager);
        rvNews.setHasFixedSize(true);
        rvNews.setPadding(0, 0, 0, 140);

        // The listener is given the page size and calls onLoadMore as the user nears the end. The
        // page number it passes is not used, because loadMore moves PAGE itself.
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager, PER_PAGE) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadMore();
            }
        };
        // Clearing first makes the endless listener the only scroll listener on the list, so
        // onLoadMore is not triggered twice.
        rvNews.clearOnScrollListeners();
        rvNews.addOnScrollListener(scrollListener);

        // The ad adapter wraps newsAdapter and inserts a native ad after every 5 news rows.
        // newsList and newsAdapter still hold the news and are what getNews and refresh update and
        // notify.
        AdmobNativeAdAdapter mAdapter =
                AdmobNativeAdAdapter.Builder.with(getString(R.string.admob_native_advanced),
                        newsAdapter, "custom")
                        .adItemIterval(5)
                        .build();

        rvNews.setAdapter(mAdapter);
        // When offline at launch, no request is made and the offline state replaces the loading
        // view. A swipe refresh with network back is the way to load from here.
        if (MyUtils.isNetworkAvailable(this)) {
            getNews(PAGE);
        } else {
            mStateful.showCustom(new CustomStateOptions()
                    .message(getResources().getString(R.string.stfOfflineMessage))
                    .image(R.drawable.stf_ic_offline));
        }

        initListeners();
        // The interstitial object is created before showIntersititalAd runs, and that method uses
        // it whenever the "inter_total" preference is at 5 or more.
        loadInterstitialAd();
        showIntersititalAd();
    }

    private void initListeners() {
        // Hands NewsDetailActivity the tapped row's id, type, title, date, category name and
        // comment count as extras.
        newsAdapter.setOnItemClickListener((v, obj, position) -> {
            NewsModel news = (NewsModel) obj;
            Intent intent = new Intent(this, NewsDetailActivity.class);
            intent.putExtra("newsId", news.getNewsId());
            intent.putExtra("newsType", news.getNewsType());
            intent.putExtra("newsTitle", news.getNewsTitle());
            intent.putExtra("newsDate", news.getNewsDate());
            intent.putExtra("newsCatName", news.getNewsCatName());
            intent.putExtra("newsComments", news.getNewsCommentsCnt());
            startActivity(intent);
        });
    }

    private void getNews(int page) {
        // page is the item offset and PER_PAGE the number of rows asked for. The call is kept in
        // callNews so cancelRequests can stop it.
        callNews = App.API().getNews(catId, page, PER_PAGE);
        callNews.enqueue(new Callback<List<NewsModel>>() {
            @Override
            public void onResponse(Call<List<NewsModel>> call, Response<List<NewsModel>> response) {
                if (response.isSuccessful()) {
                    // A null body shows the empty state. An empty list keeps the current items on
                    // screen. Both stop the loading indicators.
                    mSwipeRefresh.setRefreshing(false);
                    MyUtils.hideLoading(layoutLoading);
                    if (response.body() != null) {
                        if (response.body().size() != 0) {
                            TOTAL_ROWS = response.body().get(0).getTotalRows();
                            PAGES = response.body().get(0).getPages();
                            REQS++;
                            // The totals come from the first item of each answer, so every page
                            // refreshes them. For example, with PAGES = 3 the first three
                            // non-empty answers raise REQS to 1, 2, 3 and are appended; a fourth
                            // makes REQS 4 and is dropped.
                            if (REQS <= PAGES) {
                                newsList.addAll(response.body());
                                newsAdapter.notifyDataSetChanged();
                            }
                        }
                        mStateful.showContent();
                    } else {
                        mStateful.showEmpty();
                    }
                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<List<NewsModel>> call, Throwable t) {
                // A cancelled call was replaced by a refresh or left behind by a destroyed screen.
                if (call.isCanceled()) return;
                mSwipeRefresh.setRefreshing(false);
                MyUtils.hideLoading(layoutLoading);
                mStateful.showCustom(new CustomStateOptions()
                        .message(getString(R.string.str_err_server_connection))
                        .image(R.drawable.sad));
                MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
            }
        });

    }

    /**
     * Without network, only the refresh spinner is stopped. Otherwise a page still on its way is
     * cancelled, and REQS, PAGE, the list and the scroll listener are reset together before offset
     * 0 is fetched again. Resetting only some of them would throw off the REQS <= PAGES check or
     * the listener's item counting.
     */
    private void refresh() {
        if (!MyUtils.isNetworkAvailable(this)) {
            MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_network_connection));
            mSwipeRefresh.setRefreshing(false);
        } else {
            cancelRequests();
            REQS = 0;
            PAGE = 0;
            newsList.clear();
            newsAdapter.notifyDataSetChanged();
            scrollListener.resetState();
            getNews(PAGE);
        }
    }

    private void initViews() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");
        txtToolbarTitle = findViewById(R.id.toolbar_title);
        rvNews = findViewById(R.id.rvNews);
        mStateful = findViewById(R.id.stateful);
        mSwipeRefresh = findViewById(R.id.swipeRefresh);
        layoutLoading = findViewById(R.id.layoutLoading);
        parentLayout = findViewById(android.R.id.content);
        // Pulling down runs refresh. The spinner is stopped there when offline, otherwise by the
        // news callbacks.
        mSwipeRefresh.setOnRefreshListener(() -> refresh());

        // The init callback is empty, and the banner load below does not wait for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdView mAdView = findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    private void loadMore() {
        // Paging stops once more than TOTAL_ROWS or more than 100 rows are held. For example, with
        // 40 rows and TOTAL_ROWS 45, offset 40 is requested; at 50 rows no request is made.
        if (newsList.size() <= TOTAL_ROWS && newsList.size() <= 100) {
            MyUtils.showLoading(layoutLoading);
            // The offset is advanced by one page before it is requested, e.g. from 30 to 40.
            getNews(PAGE += PER_PAGE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up starts the interstitial if one is due, then closes the screen.
                showIntersititalAd();
                finish();
                break;
            case R.id.action_subscribe:
                // Without a user token the user goes to sign-in instead. CLEAR_TOP brings back an
                // AuthActivity already on the stack rather than stacking a second one.
                if (MyUtils.getUserToken() != null) {
                    postAddToSubscribes(item);
                } else {
                    startActivity(new Intent(this, AuthActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cats, menu);
        MenuItem mSubscribe = menu.findItem(R.id.action_subscribe);
        // The icon and checked state come from the local table, which AuthActivity and
        // postAddToSubscribes write.
        if (db.isSubscribed(catId)) {
            mSubscribe.setIcon(R.drawable.ic_notification);
            mSubscribe.setChecked(true);
        } else {
            mSubscribe.setIcon(R.drawable.ic_notification_empty);
            mSubscribe.setChecked(false);
        }

        return true;
    }

    /**
     * One request toggles the subscription. Status 1 means subscribed: the category is stored
     * locally and the icon is filled. Status 2 means unsubscribed: the category is removed locally
     * and the icon is emptied. The item is disabled while the request runs and enabled again on
     * any response or failure.
     */
    private void postAddToSubscribes(final MenuItem menuItem) {
        menuItem.setEnabled(false);
        // Sends the user token, category and OneSignal id. Whether the call subscribed or
        // unsubscribed is read from the answer's status, not chosen here.
        callPostSubscribe = App.API().postAddToSubscribes(MyUtils.getUserToken(),
                catId, mOneSignalPlayerId);
        callPostSubscribe.enqueue(new Callback<RespModel>() {
            @Override
            public void onResponse(Call<RespModel> call, Response<RespModel> response) {
                menuItem.setEnabled(true);
                // Other statuses and error answers leave the icon and the database unchanged.
                if (response.isSuccessful() && response.body() != null) {
                    int status = response.body().getStatus();
                    if (status == 1) {
                        Toast.makeText(CategoryActivity.this,
                                getString(R.string.str_subscribed, catName),
                                Toast.LENGTH_SHORT).show();
                        db.addToSubscribes(new SubscribeModel(catId, catName));
                        menuItem.setIcon(R.drawable.ic_notification);
                        menuItem.setChecked(true);
                    }
                    if (status == 2) {
                        Toast.makeText(CategoryActivity.this,
                                getString(R.string.str_unsubscribed, catName),
                                Toast.LENGTH_SHORT).show();
                        menuItem.setIcon(R.drawable.ic_notification_empty);
                        menuItem.setChecked(false);
                        db.deleteFromSubscribes(catId);
                    }
                }

            }

            @Override
            public void onFailure(Call<RespModel> call, Throwable t) {
                menuItem.setEnabled(true);
                // The parent view is checked first, because the snackbar needs it.
                if (parentLayout != null) {
                    MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the news call makes its onFailure return early instead of touching views.
        cancelRequests();
        super.onDestroy();
    }

    private void cancelRequests() {
        if (callNews != null) {
            callNews.cancel();
        }
    }

    private void loadInterstitialAd() {
        // The interstitial object is created only once the "inter_total" preference has reached 5.
        if (SharedPreferencesHelper.getInt("inter_total", 0) >= 5) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        }
    }

    private void showIntersititalAd() {
        // The same threshold guards loading. onAdLoaded checks it again, since an earlier show may
        // already have reset it to 0 by the time this ad loads.
        if (SharedPreferencesHelper.getInt("inter_total", 0) >= 5) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener() {
                //When Ad is loaded show
                @Override
                public void onAdLoaded() {
                    if (SharedPreferencesHelper.getInt("inter_total", 0) >= 5) {
                        mInterstitialAd.show();
                        // Showing resets the counter to 0, so the next ad waits until it climbs
                        // back to 5.
                        SharedPreferencesHelper.setInt("inter_total", 0);
                    }
                    super.onAdLoaded();
                }

                //When ad is closed, load the next one
                @Override
                public void onAdClosed() {
                    // The next ad is preloaded after a close. It is shown on load only if the
                    // counter has reached 5 again.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    super.onAdClosed();
                }
            });
        }
    }

}
