/*
 * Shows one news item identified by the "newsId" extra. The other extras fill the title, category
 * and date at once; then, when the network is up, the item and the first 50 comments are requested
 * in parallel from the news server. The loaded item chooses the media area, the description and
 * the related list, while the comment box, the like item and the bookmark item all act on the same
 * news id. Bookmarks live in the local DBHandler table; likes and comments live on the server, and
 * a missing user token sends either server action to AuthActivity. Each pending request is kept in
 * a field so onDestroy can cancel it.
 */
package com.aj.currentadda.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.aj.currentadda.App;
import com.aj.currentadda.DBHandler;
import com.aj.currentadda.R;
import com.aj.currentadda.adapters.CommentsAdapter;
import com.aj.currentadda.adapters.RelatedNewsAdapter;
import com.aj.currentadda.models.CommentsModel;
import com.aj.currentadda.models.NewsModel;
import com.aj.currentadda.models.RespModel;
import com.aj.currentadda.utils.MyUtils;
import com.aj.currentadda.utils.SharedPreferencesHelper;
import com.bumptech.glide.Glide;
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
import retrofit2.Response;

/**
 * One news item: title, category and date from the extras at once, then the item fetched by id
 * with its image or media, text and related news, its comments with a comment box, and the
 * bookmark and like actions in the toolbar.
 */
public class NewsDetailActivity extends AppCompatActivity {

    // The same uploads prefix the list holders put before news_image.
    private static final String IMAGE_URL = "https://admin.newsportal.example/public/uploads/images/";

    /**
     * Found once in initViews; the request callbacks write to them later on the main thread.
     */
    private TextView txtToolbarTitle, txtNewsTitle, txtNewsCatName, txtNewsDate, txtNewsVisited;
    private TextView txtNewsDescription, txtRelatedLabel;
    private ImageView imgNews;
    private JzvdStd jzvdStd;
    private WebView webView;
    private RecyclerView rvRelated, rvComments;
    private EditText etComment;
    private ImageButton btnSendComment;
    private LinearLayout layoutLoading;
    private StatefulLayout mStateful;
    private View parentLayout;

    /**
     * The id used by every request and by the bookmark lookups; it is read from the intent before
     * any of them run.
     */
    private String newsId;
    /**
     * Null until getNews succeeds, and toggleBookmark can add a bookmark only after that.
     */
    private NewsModel newsModel;
    /**
     * Both lists are shared with their adapters, so they are cleared and refilled in place and
     * then notified, never replaced.
     */
    private List<NewsModel> relatedList;
    private List<CommentsModel> commentList;
    private RelatedNewsAdapter relatedAdapter;
    private CommentsAdapter commentsAdapter;
    /**
     * Kept only so cancelRequests can cancel whichever calls have been started.
     */
    private Call<NewsModel> callNews;
    private Call<List<CommentsModel>> callComments;
    private Call<RespModel> callPostComment, callPostLike;
    private DBHandler db;
    /**
     * Created by loadInterstitialAd only when the counter is 5 or more; otherwise it stays null.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        db = new DBHandler(this);
        // Every visit counts toward the interstitial, shown once "inter_total" reaches 5.
        MyUtils.incrementInterstitialInterval();

        Intent intent = getIntent();
        newsId = intent.getStringExtra("newsId");
        initViews();
        initDatas();
        initListeners();
        mStateful.setAnimationEnabled(false);

        // What the caller already knows is shown before the request. A caller that has no date
        // or category (an own comment) leaves them empty until the item arrives.
        txtNewsTitle.setText(intent.getStringExtra("newsTitle"));
        txtToolbarTitle.setText(intent.getStringExtra("newsCatName"));
        txtNewsCatName.setText(intent.getStringExtra("newsCatName"));
        txtNewsDate.setText(MyUtils.timestampToJavaDate(intent.getStringExtra("newsDate"), "ago"));

        // Offline, neither request is made and newsModel stays null: removing an existing bookmark
        // still works, but adding one does nothing.
        if (MyUtils.isNetworkAvailable(this)) {
            // getNews hides the loading view on both success and failure; getComments never
            // touches it.
            MyUtils.showLoading(layoutLoading);
            getNews();
            getComments();
        } else {
            mStateful.showCustom(new CustomStateOptions()
                    .message(getString(R.string.stfOfflineMessage))
                    .image(R.drawable.stf_ic_offline));
        }

        // The order matters: showIntersititalAd calls methods on the object that
        // loadInterstitialAd creates. Both read the counter after this visit's increment, so the
        // visit that brings it to 5 is the one that shows an ad.
        loadInterstitialAd();
        showIntersititalAd();
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Blanks the default title so that only the custom toolbar_title view, filled with the
        // category name, shows in the bar.
        setTitle("");
        txtToolbarTitle = findViewById(R.id.toolbar_title);

        mStateful = findViewById(R.id.stateful);
        txtNewsTitle = findViewById(R.id.txtNewsTitle);
        txtNewsCatName = findViewById(R.id.txtNewsCatName);
        txtNewsDate = findViewById(R.id.txtNewsDate);
        txtNewsVisited = findViewById(R.id.txtNewsVisited);
        txtNewsDescription = findViewById(R.id.txtNewsDescription);
        txtRelatedLabel = findViewById(R.id.txtRelatedLabel);
        imgNews = findViewById(R.id.imgNews);
        jzvdStd = findViewById(R.id.jzvdStd);
        webView = findViewById(R.id.webView);
        rvRelated = findViewById(R.id.rvRelated);
        rvComments = findViewById(R.id.rvComments);
        etComment = findViewById(R.id.etComment);
        btnSendComment = findViewById(R.id.btnSendComment);
        layoutLoading = findViewById(R.id.layoutLoading);
        parentLayout = findViewById(android.R.id.content);

        // Youtube and embed pages need javascript; the client keeps their loads in this view.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        // The completion listener is empty; the banner request below is sent without waiting for
        // initialization.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    private void initDatas() {
        relatedList = new ArrayList<>();
        relatedAdapter = new RelatedNewsAdapter(this, relatedList);
        rvRelated.setLayoutManager(new LinearLayoutManager(this));
        rvRelated.setAdapter(relatedAdapter);

        commentList = new ArrayList<>();
        commentsAdapter = new CommentsAdapter(this, commentList);
        rvComments.setLayoutManager(new LinearLayoutManager(this));
        rvComments.setAdapter(commentsAdapter);
    }

    private void initListeners() {
        // A related row opens its own detail screen with the extras every news list passes.
        relatedAdapter.setOnItemClickListener((view, obj, position) -> {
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

        btnSendComment.setOnClickListener(v -> {
            // Signed-out users sign in first. AuthActivity finishes back to this screen, where
            // send is tapped again.
            if (MyUtils.getUserToken() == null) {
                openAuth();
                return;
            }
            // Trimming makes a comment of only spaces count as empty, so it is never sent.
            String text = etComment.getText().toString().trim();
            if (text.isEmpty()) {
                etComment.setError(getString(R.string.str_detail_err_empty_comment));
                return;
            }
            // Clears an error left by an earlier empty attempt.
            etComment.setError(null);
            postComment(text);
        });
    }

    /**
     * Shared by the comment box and the like item whenever MyUtils.getUserToken() returns null.
     */
    private void openAuth() {
        startActivity(new Intent(this, AuthActivity.class)
                .putExtra("fromComments", true)
                .putExtra("fromNewsDetail", true));
    }

    private void getNews() {
        // App.API() rebuilds the client if the api_url setting changed, so the request goes to the
        // current server.
        callNews = App.API().getNewsSingle(newsId);
        callNews.enqueue(new Callback<NewsModel>() {
            @Override
            public void onResponse(Call<NewsModel> call, Response<NewsModel> response) {
                MyUtils.hideLoading(layoutLoading);
                // A non-2xx answer or an empty body shows the empty state; the extras already
                // shown stay on screen.
                if (response.isSuccessful() && response.body() != null) {
                    newsModel = response.body();
                    showNews();
                    mStateful.showContent();
                } else {
                    mStateful.showEmpty();
                }
            }

            @Override
            public void onFailure(Call<NewsModel> call, Throwable t) {
                MyUtils.hideLoading(layoutLoading);
                // Network failure replaces the content with the server-error state and also shows
                // a snackbar.
                mStateful.showCustom(new CustomStateOptions()
                        .message(getString(R.string.str_err_server_connection))
                        .image(R.drawable.sad));
                MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
            }
        });
    }

    /**
     * Fills the screen from the loaded item. Video and audio play in the Jzvd player, youtube and
     * embed in the web view; the image shows only when neither does.
     */
    private void showNews() {
        // The server's values overwrite the ones shown from the extras, which fills in a date or
        // category the caller did not have.
        txtNewsTitle.setText(newsModel.getNewsTitle());
        txtToolbarTitle.setText(newsModel.getNewsCatName());
        txtNewsCatName.setText(newsModel.getNewsCatName());
        txtNewsDate.setText(MyUtils.timestampToJavaDate(newsModel.getNewsDate(), "ago"));
        txtNewsVisited.setText(getString(R.string.str_news_visited,
                MyUtils.formatNumber(newsModel.getNewsVisited())));
        String description = newsModel.getNewsDescription();
        // A null description leaves the text empty; legacy mode renders HTML block elements with
        // blank lines between them.
        txtNewsDescription.setText(description == null ? ""
                : HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY));

        // Switching on a null String would throw, so a missing type becomes "" and falls through
        // every case.
        String type = newsModel.getNewsType() == null ? "" : newsModel.getNewsType();
        String playerUrl = null, webUrl = null;
        // Any other type, a plain article for example, leaves both URLs null and ends in the image
        // branch.
        switch (type) {
            case "video":
                playerUrl = newsModel.getNewsVideoUrl();
                break;
            case "audio":
                playerUrl = newsModel.getNewsAudioUrl();
                break;
            case "youtube":
                webUrl = "https://www.youtube.com/embed/" + newsModel.getNewsVideoYoutube();
                break;
            case "embed":
                webUrl = newsModel.getNewsVideoEmbed();
                break;
        }
        String imageUrl = IMAGE_URL + newsModel.getNewsImage();
        // Only a non-null URL selects the player, so a video or audio item whose URL field is null
        // also falls back to the image.
        if (playerUrl != null) {
            jzvdStd.setUp(playerUrl, newsModel.getNewsTitle());
            // The item's image becomes the player's poster until playback starts.
            Glide.with(this).load(imageUrl).into(jzvdStd.posterImageView);
            jzvdStd.setVisibility(View.VISIBLE);
        } else if (webUrl != null) {
            webView.loadUrl(webUrl);
            webView.setVisibility(View.VISIBLE);
        } else {
            Glide.with(this).load(imageUrl).placeholder(R.drawable.placeholder).into(imgNews);
        }
        // The image is hidden whenever the player or web view took its place. Within this class,
        // those two views are only ever made visible.
        imgNews.setVisibility(playerUrl == null && webUrl == null ? View.VISIBLE : View.GONE);

        relatedList.clear();
        // A null related list leaves the list empty, which also hides the "related" label below.
        if (newsModel.getRelatedNews() != null) {
            relatedList.addAll(newsModel.getRelatedNews());
        }
        relatedAdapter.notifyDataSetChanged();
        txtRelatedLabel.setVisibility(relatedList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void getComments() {
        // Always the first page: offset 0 and limit 50 give the newest 50 comments at most, and
        // later pages are never requested here.
        callComments = App.API().getComments(newsId, 0, 50);
        callComments.enqueue(new Callback<List<CommentsModel>>() {
            @Override
            public void onResponse(Call<List<CommentsModel>> call, Response<List<CommentsModel>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // Replacing the whole list means a refetch after posting shows the new comment
                    // without duplicating older ones.
                    commentList.clear();
                    commentList.addAll(response.body());
                    commentsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<CommentsModel>> call, Throwable t) {
                // A failure is only logged; the list keeps whatever it showed before.
                Log.d("MYMY", "getComments failure", t);
            }
        });
    }

    /**
     * Status 1 means the comment was stored: the field is cleared and the list fetched again so
     * the new comment shows. Any other status shows the server's message.
     */
    private void postComment(String text) {
        // Disabled so a second tap cannot post the same text twice; both callbacks enable it
        // again.
        btnSendComment.setEnabled(false);
        callPostComment = App.API().postComment(MyUtils.getUserToken(), newsId, text);
        callPostComment.enqueue(new Callback<RespModel>() {
            @Override
            public void onResponse(Call<RespModel> call, Response<RespModel> response) {
                btnSendComment.setEnabled(true);
                // A non-2xx answer or empty body re-enables the button but shows no message, and
                // the typed text stays in the field.
                if (response.isSuccessful() && response.body() != null) {
                    boolean sent = response.body().getStatus() == 1;
                    if (sent) {
                        etComment.setText("");
                        getComments();
                    }
                    Toast.makeText(NewsDetailActivity.this, sent ? getString(R.string.str_detail_comment_sent)
                            : response.body().getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RespModel> call, Throwable t) {
                btnSendComment.setEnabled(true);
                MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
            }
        });
    }

    /**
     * One request toggles the like: status 1 fills the icon, status 2 empties it. The item is
     * disabled while the request runs.
     */
    private void postLike(final MenuItem menuItem) {
        menuItem.setEnabled(false);
        // With status 0 (unknown token) neither branch below runs, so the icon stays as it was and
        // the server's own message is toasted.
        callPostLike = App.API().postLike(MyUtils.getUserToken(), newsId);
        callPostLike.enqueue(new Callback<RespModel>() {
            @Override
            public void onResponse(Call<RespModel> call, Response<RespModel> response) {
                menuItem.setEnabled(true);
                if (response.isSuccessful() && response.body() != null) {
                    int status = response.body().getStatus();
                    String message = response.body().getMessage();
                    if (status == 1) {
                        menuItem.setIcon(R.drawable.ic_like);
                        message = getString(R.string.str_detail_liked);
                    } else if (status == 2) {
                        menuItem.setIcon(R.drawable.ic_like_empty);
                        message = getString(R.string.str_detail_unliked);
                    }
                    Toast.makeText(NewsDetailActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RespModel> call, Throwable t) {
                menuItem.setEnabled(true);
                MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
            }
        });
    }

    /**
     * A bookmark is the item's row in the local news table with isBookmark "1"; removing it sets
     * the stored row back to "0". Adding needs the loaded item, so it waits for it.
     */
    private void toggleBookmark(MenuItem menuItem) {
        // isBookmarked returned true only because a stored row exists, so the row read next is
        // never null here.
        if (isBookmarked()) {
            NewsModel stored = db.getSingleNews(newsId);
            // The row is kept and only its flag is set back to "0", which takes it out of
            // getBookmarks.
            stored.setIsBookmark("0");
            db.updateNewsSingle(stored);
            menuItem.setIcon(R.drawable.ic_bookmark_empty);
            Toast.makeText(this, getString(R.string.str_detail_unbookmarked), Toast.LENGTH_SHORT).show();
        } else if (newsModel != null) {
            newsModel.setIsBookmark("1");
            // addNews updates the row left by an earlier removal instead of inserting a second
            // one, so the bookmark keeps its old position in the list.
            db.addNews(newsModel);
            menuItem.setIcon(R.drawable.ic_bookmark);
            Toast.makeText(this, getString(R.string.str_detail_bookmarked), Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isBookmarked() {
        NewsModel stored = db.getSingleNews(newsId);
        return stored != null && "1".equals(stored.getIsBookmark());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_news_detail, menu);
        // The bookmark icon follows the local table; the like starts empty, the server tells
        // its state only when it is toggled.
        menu.findItem(R.id.action_bookmark)
                .setIcon(isBookmarked() ? R.drawable.ic_bookmark : R.drawable.ic_bookmark_empty);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes like Back; only the entry counts toward the interstitial.
                finish();
                break;
            case R.id.action_bookmark:
                toggleBookmark(item);
                break;
            case R.id.action_like:
                // A like needs a user token; without one the tap opens sign-in, and the item stays
                // enabled.
                if (MyUtils.getUserToken() != null) {
                    postLike(item);
                } else {
                    openAuth();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so this activity's layout inflation goes through ViewPump, which
        // App.onCreate set up.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops when the screen is left.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // Jzvd gets Back first, for example to leave a fullscreen video.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancels every pending request when the screen is destroyed.
        cancelRequests();
        super.onDestroy();
    }

    private void cancelRequests() {
        // Requests that were never started are still null, hence the check; cancelling one that
        // already finished has no effect.
        for (Call<?> call : new Call<?>[]{callNews, callComments, callPostComment, callPostLike}) {
            if (call != null) {
                call.cancel();
            }
        }
    }

    /**
     * The ad object is created only when "inter_total" is 5 or more; showIntersititalAd uses it
     * under the same check.
     */
    private void loadInterstitialAd() {
        if (SharedPreferencesHelper.getInt("inter_total", 0) >= 5) {
            mInterstitialAd = new InterstitialAd(this);
            // The ad unit id comes from resources; the ad itself is requested later, in
            // showIntersititalAd.
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        }
    }

    /**
     * Loads an ad and shows it once loaded if the count is still 5 or more, then resets the count.
     */
    private void showIntersititalAd() {
        if (SharedPreferencesHelper.getInt("inter_total", 0) >= 5) {
            // Under the same check as loadInterstitialAd, so mInterstitialAd is not null here.
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The count is read again when the ad arrives: another detail screen opened
                    // meanwhile runs the same code, and whichever ad loads first shows and resets
                    // the count, so the other skips its show.
                    if (SharedPreferencesHelper.getInt("inter_total", 0) >= 5) {
                        mInterstitialAd.show();
                        // Resetting right after showing means the counter builds up again from 0
                        // before the next ad.
                        SharedPreferencesHelper.setInt("inter_total", 0);
                    }
                    super.onAdLoaded();
                }

                @Override
                public void onAdClosed() {
                    // Preloads the next one; the reset count keeps it from showing.
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    super.onAdClosed();
                }
            });
        }
    }
}
