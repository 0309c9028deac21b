/*
 * Shows the most viewed news as an endlessly scrolling, pull-to-refresh list; it needs no
 * arguments. onCreateView builds the views, an empty newsList and its adapter, and then the
 * listeners. onResume requests the current row offset while that page is missing, loadMore steps
 * the offset by PER_PAGE as scrolling nears the end, and refresh cancels the pending call and
 * starts again from 0. getPopularNews keeps the single pending call in callNews. Its callback
 * appends rows, reads the server totals and switches between the loading, content and error
 * states. Tapping a row opens NewsDetailActivity.
 */
package com.aj.currentadda.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aj.currentadda.App;
import com.aj.currentadda.DBHandler;
import com.aj.currentadda.R;
import com.aj.currentadda.activities.NewsDetailActivity;
import com.aj.currentadda.adapters.NewsPopularAdapter;
import com.aj.currentadda.models.NewsModel;
import com.aj.currentadda.utils.EndlessRecyclerViewScrollListener;
import com.aj.currentadda.utils.MyUtils;
import com.efaso.admob_advanced_native_recyvlerview.AdmobNativeAdAdapter;
import com.gturedi.views.CustomStateOptions;
import com.gturedi.views.StatefulLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * A simple fragment to display the most viewed posts
 */
public class PopularFragment extends Fragment {

    /**
     * Set from the inflated view in onCreateView and used by the adapter, the network checks and
     * the intents.
     */
    Context context;
    private View parentLayout;

    /**
     * Switches between the loading screen, the content and the custom offline or error screens.
     */
    private StatefulLayout mStateful;
    private SwipeRefreshLayout mSwipeRefresh;
    private RecyclerView rvNews;
    /**
     * Footer loader shown by loadMore and hidden when a request ends, unless that request was
     * cancelled.
     */
    private LinearLayout layoutLoading;

    private EndlessRecyclerViewScrollListener scrollListener;

    /**
     * Shared with newsAdapter; getPopularNews appends pages to it and refresh empties it.
     */
    List<NewsModel> newsList;
    private NewsPopularAdapter newsAdapter;

    /**
     * True between onResume and onPause.
     */
    private boolean isVisible = false;
    /**
     * Set by an empty page and cleared again only by initDatas.
     */
    private boolean dataLoaded = false;

    /**
     * Total row count taken from the first item of each non-empty page; it is 100 until one
     * arrives.
     */
    private int TOTAL_ROWS = 100;
    private int PER_PAGE = 10;
    /**
     * Row offset of the latest request, stepping 0, 10, 20 with PER_PAGE at 10.
     */
    private int PAGE = 0;
    /**
     * Page count from the server; non-empty responses beyond it are not added.
     */
    private int PAGES = 0;
    /**
     * Non-empty successful responses since the list last started over.
     */
    private int REQS = 0;

    /**
     * Database helper created for each new view from that view's context.
     */
    private DBHandler db;

    /**
     * Holds only the latest request, which is the one cancelRequests can stop.
     */
    private Call<List<NewsModel>> callNews = null;

    /**
     * Reset to 1 for each new view and raised on every resume; failures are shown to the user only
     * when it is above 1.
     */
    private int count = 0;

    @Override
    public void onResume() {
        super.onResume();

        isVisible = true;
        count++;

        // Until an empty page sets dataLoaded, a resume repeats the request at the current offset
        // while its rows have not arrived (first load, or a failed page).
        if (!dataLoaded && newsList.size() <= PAGE) {
            // The full-screen loader appears only for an empty list, so a retried later page keeps
            // its rows visible.
            if (newsList.size() == 0) mStateful.showLoading();
            if (MyUtils.isNetworkAvailable(getActivity())) {
                // Example: with 10 rows listed and PAGE at 10 after a failed load, 10 <= 10 and
                // offset 10 is requested again. With 20 rows, nothing is requested.
                getPopularNews(PAGE);
            }else{
                mStateful.showCustom(new CustomStateOptions()
                        .message(getString(R.string.stfOfflineMessage))
                        .image(R.drawable.stf_ic_offline));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }

    /**
     * The framework re-creates fragments through this no-argument constructor.
     */
    public PopularFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_popular, container, false);
        context = view.getContext();
        db = new DBHandler(context);
        // A new view starts the counter over, so errors are displayed only after the resume that
        // follows.
        count = 1;

        // Order matters here: initDatas needs rvNews, and initListeners needs the adapter that
        // initDatas builds.
        initViews(view);
        initDatas();
        initListeners();
        return view;
    }

    /**
     * inisialisasi semua komponen UI disini
     * @param parentLayout layout parent fragment ini
     */
    private void initViews(View parentLayout) {
        // The root view serves as the snackbar anchor.
        this.parentLayout = parentLayout;
        mSwipeRefresh = parentLayout.findViewById(R.id.swipeRefresh);
        mStateful = parentLayout.findViewById(R.id.stateful);
        rvNews = parentLayout.findViewById(R.id.rvNews);
        layoutLoading = parentLayout.findViewById(R.id.layoutLoading);
    }

    /**
     * inisialisasi semua object yang berkaitan dengan data
     */
    private void initDatas() {
        newsList = new ArrayList<>();
        // A new view starts a new list, so paging starts over with it.
        PAGE = 0;
        REQS = 0;
        dataLoaded = false;
        // The adapter and the fragment share newsList, so appending to it and then notifying the
        // adapter updates the rows.
        newsAdapter = new NewsPopularAdapter(context, newsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rvNews.setLayoutManager(layoutManager);
        // Padding is given in pixels, leaving 140 below the last row.
        rvNews.setPadding(0,0,0,140);
        // The page value passed to onLoadMore is unused; PAGE holds the offset instead.
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager, PER_PAGE) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadMore();
            }
        };

        // Removing earlier listeners leaves this one as the only trigger for loadMore.
        rvNews.clearOnScrollListeners();
        rvNews.addOnScrollListener(scrollListener);

        // The RecyclerView displays this wrapper around newsAdapter, built with an ad interval of
        // 5, while the rows still come from newsList.
        AdmobNativeAdAdapter admobNativeAdAdapter = AdmobNativeAdAdapter.Builder.with(
                getString(R.string.admob_native_advanced),
                newsAdapter,
                "custom")
                .adItemIterval(5)
                .build();

        rvNews.setAdapter(admobNativeAdAdapter);
    }



    /**
     * Melakukan load more (berita berikutnya)
     */
    private void loadMore() {
        // Example: with TOTAL_ROWS at 35, a list of 40 rows fails 40 <= 35 and stops paging. Once
        // the list holds more than 100 rows, the second check stops it regardless of the server
        // totals.
        if ((newsList.size() <= TOTAL_ROWS) && (newsList.size() <= 100)) {
            MyUtils.showLoading(layoutLoading);

            // Advanced before the request; a failure leaves it advanced, and the next resume
            // requests that offset again.
            PAGE = PAGE + PER_PAGE;
            getPopularNews(PAGE);
        }
    }


    /**
     * Melakukan proses refresh (ambil data ulang dari API)
     */
    private void refresh() {
        if (!MyUtils.isNetworkAvailable(context)) {
            MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_network_connection));
            mSwipeRefresh.setRefreshing(false);
        } else {
            // Paging state is cleared together with the list; dataLoaded stays as it was.
            // A page still on its way would land in the cleared list.
            cancelRequests();
            REQS = 0;
            PAGE = 0;
            newsList.clear();
            newsAdapter.notifyDataSetChanged();
            // The scroll listener starts over together with the emptied list.
            scrollListener.resetState();

            getPopularNews(PAGE);
        }
    }

    private void initListeners() {

        // When offline, refresh stops the spinner itself; otherwise the request callbacks stop it.
        mSwipeRefresh.setOnRefreshListener(this::refresh);

        newsAdapter.setOnItemClickListener((view, item, position) -> {
            // The cast assumes every clicked item is a NewsModel.
            NewsModel model = (NewsModel) item;
            Intent intent = new Intent(context, NewsDetailActivity.class);
            // These extra keys are what the detail screen receives, so a renamed key must be
            // changed in its reader too.
            intent.putExtra("newsId", model.getNewsId());
            intent.putExtra("newsType", model.getNewsType());
            intent.putExtra("newsTitle", model.getNewsTitle());
            intent.putExtra("newsDate", model.getNewsDate());
            intent.putExtra("newsCatName", model.getNewsCatName());
            intent.putExtra("newsComments", model.getNewsCommentsCnt());
            startActivity(intent);
        });

    }



    /**
     * Membatalkan semua request
     */
    private void cancelRequests() {
        if (callNews != null) {
            // The cancelled call's callback returns at its isCanceled check, so it touches no
            // state.
            callNews.cancel();
        }
    }

    /**
     * request data ke API melalui endpoint getNewsByType (mostviewed)
     * @param offset posisi offset
     */
    private void getPopularNews(int offset) {
        // The call is stored before enqueueing so refresh and onDestroy can cancel it; the offset
        // counts rows, not pages.
        callNews = App.API().getNewsByType("mostviewed", offset, PER_PAGE);
        callNews.enqueue(new Callback<List<NewsModel>>() {
            @Override
            public void onResponse(Call<List<NewsModel>> call, Response<List<NewsModel>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        if (response.body().size() != 0) {
                            // Each non-empty page overwrites both totals from its first item.
                            TOTAL_ROWS = response.body().get(0).getTotalRows();
                            PAGES = response.body().get(0).getPages();

                            REQS = REQS+1;

                            // Example: with PAGES at 2, the third non-empty response makes REQS 3
                            // and its rows are skipped, but the loaders below still close.
                            if (REQS <= PAGES) {
                                newsList.addAll(response.body());
                                newsAdapter.notifyDataSetChanged();
                            }
                        }else {
                            // An empty page ends the re-requests from onResume; loadMore does not
                            // read this flag.
                            dataLoaded = true;
                        }

                        // Runs for empty and non-empty successes; a non-2xx or null body is
                        // handled as a failed request.
                        mSwipeRefresh.setRefreshing(false);
                        mStateful.showContent();
                        MyUtils.hideLoading(layoutLoading);
                    } else onFailure(call, new HttpException(response));
                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<List<NewsModel>> call, Throwable t) {
                // A cancelled call was replaced by a refresh or left behind by a destroyed view.
                if (call.isCanceled()) return;
                // Both loaders close on every failure that was not cancelled, including those
                // forwarded from onResponse.
                mSwipeRefresh.setRefreshing(false);
                MyUtils.hideLoading(layoutLoading);

                // The error screen and snackbar appear only for an empty list. A failed later page
                // keeps its rows and is retried on the next resume.
                if (count > 1) {
                    if (newsList.size() == 0) {
                        // getResources and getString need the fragment to be attached to an
                        // activity.
                        if (getActivity() != null) {
                            if (mStateful != null) {

                                mStateful.showCustom(new CustomStateOptions()
                                        .message(getResources()
                                                .getString(R.string.str_err_server_connection))
                                        .image(R.drawable.sad));
                            }
                            MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // Cancelling here makes any late callback return before it touches this fragment's views.
        cancelRequests();
        super.onDestroy();
    }
}
