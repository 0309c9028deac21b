/*
 * Shows one category's news as an endlessly scrolling, pull-to-refresh list. The category id comes
 * from the arguments that newInstance sets. onCreateView builds the views, an empty newsList and
 * its adapter. onResume then requests the page at the current row offset, loadMore steps that
 * offset by PER_PAGE as scrolling nears the end, and a swipe calls refresh to cancel, clear and
 * start again from offset 0. Every request goes through getNews, whose callback appends rows,
 * reads the server totals from the first row and switches between the loading, content and error
 * states.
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
import com.aj.currentadda.R;
import com.aj.currentadda.activities.NewsDetailActivity;
import com.aj.currentadda.adapters.NewsTopAdapter;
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
 * A simple fragment to display the posts by category
 */
public class NewsFragment extends Fragment {


    /**
     * Taken from getContext in onCreateView and used for the adapter, the layout manager, the
     * network check and the detail intent.
     */
    private Context context;
    /**
     * Anchor for snackbars; it ends up as the fragment's inflated root view.
     */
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

    /**
     * Read once from the arguments and reused by loadMore and refresh, while onResume reads the
     * arguments again.
     */
    private String catId;


    /**
     * Calls loadMore when scrolling nears the end; refresh resets it along with the list.
     */
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * The same list instance is held by newsAdapter; getNews only appends to it and refresh only
     * clears it.
     */
    private List<NewsModel> newsList;
    private NewsTopAdapter newsAdapter;

    /**
     * True between onResume and onPause.
     */
    private boolean isVisible = false;
    /**
     * Set when an empty page arrives and cleared again by initDatas for a new view.
     */
    private boolean dataLoaded = false;

    /**
     * Only the latest request is kept, so cancelRequests can reach only that one.
     */
    private Call<List<NewsModel>> callNews = null;

    /**
     * Total row count reported in the first item of each non-empty page; it is 100 until a page
     * arrives.
     */
    private int TOTAL_ROWS = 100;
    /**
     * Rows asked for per request, and also the step by which PAGE advances.
     */
    private int PER_PAGE = 10;
    /**
     * A row offset rather than a page number: 0, 10, 20 with PER_PAGE at 10.
     */
    private int PAGE = 0;
    /**
     * Page count reported by the server; getNews drops any non-empty pages beyond it.
     */
    private int PAGES = 0;
    /**
     * Counts non-empty successful responses since the list last started over.
     */
    private int REQS = 0;

    /**
     * Reset to 1 for each new view and raised on every resume. Failures are therefore shown to the
     * user only once the fragment has resumed.
     */
    private int count = 0;


    @Override
    public void onResume() {
        super.onResume();

        isVisible = true;
        count++;

        // dataLoaded turns true only on an empty page. Until then a resume requests the current
        // offset again while its rows have not arrived (first load, or a failed page).
        if (!dataLoaded && newsList.size() <= PAGE) {
            // The full-screen loader is shown only for an empty list, so a retried later page
            // keeps the existing rows visible.
            if (newsList.size() == 0) mStateful.showLoading();
            if (getArguments() != null) {
                // When offline, no request is made and the offline screen is shown, even over
                // loaded rows; the next resume tries again.
                if (MyUtils.isNetworkAvailable(getActivity())) {
                    // Example: after a failed loadMore, PAGE is 10 while the list holds 10 rows,
                    // so 10 <= 10 and offset 10 is requested again. Had that page arrived, 20 > 10
                    // and nothing would be requested.
                    getNews(getArguments().getString("catId"), PAGE);
                }else mStateful.showCustom(new CustomStateOptions()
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


    public NewsFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments survive the framework re-creating the fragment, unlike constructor parameters, so
     * the category id travels in the Bundle.
     */
    public static NewsFragment newInstance(String catId) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();

        args.putString("catId", catId);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        context = getContext();
        // A new view starts the counter over, so the error screen waits until the resume that
        // follows.
        count = 1;

        // Without arguments, no views are bound and no list is created.
        if (getArguments() != null) {
            catId = getArguments().getString("catId");

            // Order matters here: initDatas needs rvNews from initViews, and initListeners needs
            // the adapter that initDatas builds.
            initViews(view);
            initDatas();
            initListeners();
        }
        return view;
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
        // The adapter shares newsList, so rows appear by appending to the list and then notifying
        // the adapter.
        newsAdapter = new NewsTopAdapter(context, newsList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rvNews.setLayoutManager(layoutManager);
        rvNews.setHasFixedSize(true);
        // Padding is given in pixels; 140 at the bottom leaves space below the last row.
        rvNews.setPadding(0,0,0,140);
        // The page argument from the listener is ignored, because loadMore keeps its own offset in
        // PAGE.
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager, PER_PAGE) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadMore();
            }
        };

        // Removing earlier scroll listeners leaves this one as the only caller of loadMore.
        rvNews.clearOnScrollListeners();
        rvNews.addOnScrollListener(scrollListener);

        // The RecyclerView shows this wrapper around newsAdapter, built with an ad interval of 5.
        // The row data still comes from newsList through newsAdapter.
        AdmobNativeAdAdapter admobNativeAdAdapter = AdmobNativeAdAdapter.Builder.with(
                getString(R.string.admob_native_advanced),
                newsAdapter,
                "custom")
                .adItemIterval(5)
                .build();

        rvNews.setAdapter(admobNativeAdAdapter);

    }


    /**
     * Mengambil berita dari API
     * @param catId id category
     * @param offset posisi offset
     */
    private void getNews(String catId, int offset) {

        // The call is stored before it is enqueued so that refresh and onDestroy can cancel it.
        callNews = App.API().getNews(catId, offset, PER_PAGE);
        callNews.enqueue(new Callback<List<NewsModel>>() {
            @Override
            public void onResponse(Call<List<NewsModel>> call, Response<List<NewsModel>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        if (response.body().size() != 0) {
                            // Each non-empty page refreshes both totals from its first item.
                            TOTAL_ROWS = response.body().get(0).getTotalRows();
                            PAGES = response.body().get(0).getPages();

                            REQS = REQS+1;

                            // Example: with PAGES at 3, a fourth non-empty response makes REQS 4,
                            // so its rows are dropped, though the loaders below still close.
                            if (REQS <= PAGES) {
                                newsList.addAll(response.body());
                                newsAdapter.notifyDataSetChanged();
                            }
                        }else {
                            // An empty page marks the end, so the check in onResume stops
                            // re-requesting.
                            dataLoaded = true;
                        }

                        // Reached on both empty and non-empty success; a non-2xx response or null
                        // body is handled as a failed request.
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
                // Both loaders close on any failure that was not cancelled, including one routed
                // here from onResponse.
                mSwipeRefresh.setRefreshing(false);
                MyUtils.hideLoading(layoutLoading);

                // The error screen and snackbar appear only when nothing is listed. A failed later
                // page just closes the loaders and keeps its rows, and onResume retries it.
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


    /**
     * load more posts
     */
    private void loadMore() {
        // Example: with TOTAL_ROWS at 35 and 40 rows listed, 40 <= 35 fails and no request is
        // made. The second check stops paging once more than 100 rows are listed.
        if ((newsList.size() <= TOTAL_ROWS) && (newsList.size() <= 100)) {
            MyUtils.showLoading(layoutLoading);
            // Steps 0 to 10 to 20. If this request fails, newsList.size() <= PAGE holds and
            // onResume asks for the same offset again.
            PAGE = PAGE + PER_PAGE;
            getNews(catId, PAGE);
        }
    }

    /**
     * inisialisasi semua komponen UI disini
     * @param parentLayout layout parent fragment ini
     */
    private void initViews(View parentLayout) {
        this.parentLayout = parentLayout.findViewById(android.R.id.content);
        rvNews = parentLayout.findViewById(R.id.rvNews);
        mSwipeRefresh = parentLayout.findViewById(R.id.swipeRefresh);
        layoutLoading = parentLayout.findViewById(R.id.layoutLoading);
        mStateful = parentLayout.findViewById(R.id.stateful);
        // The root view replaces the lookup above and is what snackbars are anchored to.
        this.parentLayout = parentLayout;
    }

    private void initListeners() {

        // When offline, refresh stops the spinner itself; otherwise the request callbacks stop it.
        mSwipeRefresh.setOnRefreshListener(this::refresh);

        newsAdapter.setOnItemClickListener((view, item, position) -> {
            // The cast assumes every clicked item is a NewsModel.
            NewsModel model = (NewsModel) item;
            Intent intent = new Intent(context, NewsDetailActivity.class);
            // These extra keys are what the detail screen receives, so renaming one means changing
            // its reader as well.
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
     * melakukan proses refresh (ambil data ulang dari API)
     */
    private void refresh() {
        // When offline, the list and the paging state stay untouched.
        if (!MyUtils.isNetworkAvailable(context)) {
            MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_network_connection));
            mSwipeRefresh.setRefreshing(false);
        } else {
            // A page still on its way would land in the cleared list.
            cancelRequests();
            // dataLoaded keeps its value, so after an empty page onResume still makes no request.
            REQS = 0;
            PAGE = 0;
            newsList.clear();
            newsAdapter.notifyDataSetChanged();
            scrollListener.resetState();
            getNews(catId, PAGE);
        }
    }


    /**
     * Membatalkan semua request
     */
    private void cancelRequests() {
        // Cancelling the stored call makes its callback return early through the isCanceled check.
        if (callNews != null) {
            callNews.cancel();
        }
    }



    @Override
    public void onDestroy() {
        // Once the call is cancelled, a late callback returns before it touches this fragment's
        // views.
        cancelRequests();
        super.onDestroy();
    }
}
