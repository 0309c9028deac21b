/*
 * Shows a paged list of video news in a RecyclerView, with native ads placed among the rows, and
 * fetches each page from the API with Retrofit by row offset. onCreateView builds the views, a
 * fresh list and adapter, and the listeners. onResume asks for the current offset. Scrolling near
 * the end advances the offset through loadMore, and swipe-to-refresh cancels the pending call and
 * starts again from offset 0. Every response goes through the callback in getVideoNews, which
 * appends rows, reads the totals and switches the stateful layout between loading, content and
 * error. All these paths share newsList, PAGE, REQS, dataLoaded and the latest call.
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
import com.aj.currentadda.adapters.VideoNewsAdapter;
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

public class VideoNewsFragment extends Fragment {

    //Set Custom Variables
    private boolean isVisible = false;
    /**
     * Becomes true only when the server answers with an empty page, and after that onResume stops
     * requesting; initDatas clears it.
     */
    private boolean dataLoaded = false;
    /**
     * Starts at 100 and is replaced by the total carried in the first row of each non-empty
     * response.
     */
    private int TOTAL_ROWS = 100;
    private int PER_PAGE = 10;
    /**
     * This is a row offset, not a page index: it goes 0, 10, 20 and so on, in steps of PER_PAGE.
     */
    private int PAGE = 0;
    private int PAGES = 0;
    /**
     * Counts non-empty responses since the last reset and is compared with PAGES to decide whether
     * rows are appended.
     */
    private int REQS = 0;
    List<NewsModel> newsList;
    /**
     * Only the most recent call is held, so cancelRequests can cancel just that one.
     */
    private Call<List<NewsModel>> callNews = null;

    //End Custom Variables
    Context context;
    View parentLayout;
    private VideoNewsAdapter newsAdapter;
    private SwipeRefreshLayout mSwipeRefresh;
    private StatefulLayout mStateful;
    private RecyclerView rvNews;
    private LinearLayout layoutLoading;
    private EndlessRecyclerViewScrollListener scrollListener;

    //DB
    private DBHandler db;

    /**
     * Set to 1 for each new view and incremented on each resume; the server-error state needs it
     * above 1. Because onResume increments it before its request, even the first request already
     * sees 2.
     */
    private int count = 0;


    @Override
    public void onResume() {
        super.onResume();
        isVisible = true;
        count++;
        // Only an empty page sets dataLoaded. Until then, a resume requests the current offset
        // again while its rows have not arrived (first load, or a failed page).
        if (!dataLoaded && newsList.size() <= PAGE) {
            if (newsList.size() == 0) {
                mStateful.showLoading();
            }
            // When offline, nothing is requested and dataLoaded stays false, so the next resume
            // tries again.
            if (MyUtils.isNetworkAvailable(getActivity())) {
                getVideoNews(PAGE);
            } else {
                mStateful.showCustom(new CustomStateOptions().message(getString(R.string.stfOfflineMessage)).image(R.drawable.stf_ic_offline));
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        isVisible = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_video, container, false);
        context = view.getContext();
        db = new DBHandler(context);
        count = 1;
        // The order matters: initDatas uses rvNews from initViews, and initListeners needs the
        // newsAdapter that initDatas creates.
        initViews(view);
        initDatas();
        initListeners();
        return view;
    }


    private void initViews(View parentLayout) {
        this.parentLayout = parentLayout;
        mSwipeRefresh = parentLayout.findViewById(R.id.swipeRefresh);
        mStateful = parentLayout.findViewById(R.id.stateful);
        rvNews = parentLayout.findViewById(R.id.rvNews);
        layoutLoading = parentLayout.findViewById(R.id.layoutLoading);
    }

    private void initDatas() {
        newsList = new ArrayList<>();
        // A new view starts a new list, so paging starts over with it.
        PAGE = 0;
        REQS = 0;
        dataLoaded = false;
        // The adapter gets newsList, and the fragment then changes that same list in place
        // (addAll, clear) and calls notifyDataSetChanged instead of replacing it.
        newsAdapter = new VideoNewsAdapter(context, newsList); //Set Adapter
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);

        rvNews.setHasFixedSize(true);
        // The 140 of bottom padding is in pixels and leaves room below the last row.
        rvNews.setPadding(0, 0, 0, 140);
        rvNews.setLayoutManager(layoutManager);

        // Retain an instance so that you can call `resetState()` for fresh searches
        scrollListener = new EndlessRecyclerViewScrollListener(layoutManager, PER_PAGE) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Triggered only when new data needs to be appended to the list
                loadMore();
            }
        };
        // Existing scroll listeners are cleared first, so this listener is the only one that calls
        // loadMore.
        rvNews.clearOnScrollListeners();
        rvNews.addOnScrollListener(scrollListener);

        // The RecyclerView gets the ad wrapper, with an ad slot every 5 items, while clicks and
        // data changes still go through newsAdapter.
        AdmobNativeAdAdapter admobNativeAdAdapter = AdmobNativeAdAdapter.Builder.with(getString(R.string.admob_native_advanced), newsAdapter, "custom").adItemIterval(5).build();
        rvNews.setAdapter(admobNativeAdAdapter);
    }


    //LOAD MORE
    private void loadMore() {
        // Both limits are checked before the offset moves. With 10 rows per page, 100 rows still
        // pass and request offset 100. Once that page arrives the list holds 110 rows and no
        // further page is asked for.
        if (newsList.size() <= TOTAL_ROWS && newsList.size() <= 100) {
            MyUtils.showLoading(layoutLoading);

            // The offset advances before the request. If the request fails, newsList.size() stays
            // at or below PAGE, so onResume asks for that same offset again.
            PAGE += PER_PAGE;
            getVideoNews(PAGE);
        }
    }


    private void refresh() {
        if (!MyUtils.isNetworkAvailable(context)) {
            MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_network_connection));
            mSwipeRefresh.setRefreshing(false);
        } else {
            // The counters, the list and the scroll state are all reset before the request, so the
            // response fills an empty list starting from offset 0. A page still on its way is
            // cancelled, as it would land in the cleared list.
            cancelRequests();
            REQS = 0;
            PAGE = 0;
            newsList.clear();
            newsAdapter.notifyDataSetChanged();
            scrollListener.resetState();
            getVideoNews(PAGE);
        }
    }

    private void initListeners() {
        mSwipeRefresh.setOnRefreshListener(() -> {
            refresh();
        });

        //Post On Item Click
        newsAdapter.setOnItemClickListener((view1, obj, position) -> {
            NewsModel newsModel = (NewsModel) obj;
            Intent intent = new Intent(context, NewsDetailActivity.class);
            intent.putExtra("newsId", newsModel.getNewsId());
            intent.putExtra("newsType", newsModel.getNewsType());
            intent.putExtra("newsTitle", newsModel.getNewsTitle());
            intent.putExtra("newsDate", newsModel.getNewsDate());
            intent.putExtra("newsCatName", newsModel.getNewsCatName());
            intent.putExtra("newsComments", newsModel.getNewsCommentsCnt());
            startActivity(intent);
        });
    }


    //RETROFIT CANCEL
    private void cancelRequests() {
        if (callNews != null) {
            callNews.cancel();
        }
    }

    //Get News by Type
    private void getVideoNews(int offset) {
        // Requests PER_PAGE rows of type "video" starting at offset, and overwrites callNews so
        // that a refresh can cancel this call.
        callNews = App.API().getNewsByType("video", offset, PER_PAGE);
        callNews.enqueue(new Callback<List<NewsModel>>() {
            @Override
            public void onResponse(Call<List<NewsModel>> call, Response<List<NewsModel>> response) {
                // A non-2xx status or a null body is sent to onFailure wrapped in an
                // HttpException.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().size() != 0) {
                        // Only the first row is read for the totals, so every page is expected to
                        // carry them in its first element.
                        TOTAL_ROWS = response.body().get(0).getTotalRows();
                        PAGES = response.body().get(0).getPages();
                        REQS++;
                        //Set All Datas to Array
                        if (REQS <= PAGES) {
                            newsList.addAll(response.body());
                            newsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        dataLoaded = true;
                    }
                    // Both empty and non-empty successes stop the refresh spinner, show the
                    // content and hide the load-more indicator.
                    mSwipeRefresh.setRefreshing(false);
                    mStateful.showContent();
                    MyUtils.hideLoading(layoutLoading);
                } else onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<List<NewsModel>> call, Throwable t) {
                // A cancelled call was replaced by a refresh or left behind by a destroyed view.
                if (call.isCanceled()) return;
                mSwipeRefresh.setRefreshing(false);
                MyUtils.hideLoading(layoutLoading);
                // The error state appears only while no rows are shown; a failed load-more after
                // rows exist only hides the spinners.
                if (count > 1 && newsList.size() == 0) {
                    // getActivity is checked first, because getResources and getString need an
                    // attached fragment.
                    if (getActivity() != null) {
                        if (mStateful != null) {
                            mStateful.showCustom(new CustomStateOptions().message(getResources().getString(R.string.str_err_server_connection)).image(R.drawable.sad));
                        }
                        MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
                    }
                }

            }
        });
    }


    @Override
    public void onDestroy() {
        // Cancelling here makes the callback's onFailure return early on isCanceled, so nothing
        // touches views after destroy.
        cancelRequests();
        super.onDestroy();
    }

}
