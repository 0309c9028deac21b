/*
 * Shows top news in a two-column grid, with banners and interleaved native ads, fetching PER_PAGE
 * rows at a time by row offset. onResume starts the load of banners and news, and repeats it while
 * no rows for the current offset have arrived. Scrolling calls loadMore, which advances PAGE and
 * calls getNews. getNews appends rows, takes TOTAL_ROWS and PAGES from each page's first row and
 * counts non-empty replies in REQS. An empty page sets dataLoaded, which ends onResume's requests.
 * The error state depends on count, which onCreateView resets and onResume raises.
 */
package com.aj.currentadda.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aj.currentadda.App;
import com.aj.currentadda.R;
import com.aj.currentadda.activities.NewsDetailActivity;
import com.aj.currentadda.adapters.TopStoriesAdapter;
import com.aj.currentadda.models.BannerModel;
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

public class TopStoriesFragment extends Fragment {

    private List<BannerModel> bannerList;
    private List<NewsModel> newsList;
    private Context context;
    private GridLayoutManager mLayoutManager;
    private LinearLayout layoutLoading;
    private TopStoriesAdapter topStoriesAdapter;
    private RecyclerView rvTopStories;
    private StatefulLayout mStateful;
    /**
     * Set to true only when getNews receives an empty page, and reset to false by initDatas
     * whenever a view is built.
     */
    private boolean dataLoaded = false;
    private boolean isVisible = false;
    private View parentLayout;
    /**
     * Holds 100 until the first non-empty page replaces it with the server's total row count.
     */
    private int TOTAL_ROWS = 100;
    private int PER_PAGE = 10;
    /**
     * A row offset rather than a page number: loadMore moves it 0, 10, 20 and so on in steps of
     * PER_PAGE.
     */
    private int PAGE = 0; // start frm 0th page
    private int PAGES = 0;
    /**
     * Counts non-empty replies; rows are appended only while this count stays at or below PAGES.
     */
    private int REQS = 0; // requests
    private EndlessRecyclerViewScrollListener scrollListener;
    private Call<List<NewsModel>> callNews = null;
    /**
     * Reset to 1 in onCreateView and raised by every onResume, so getNews's error state needs at
     * least one resume after the view was created.
     */
    private int count = 0; // prevents displaying snackbar while activity is loading and data not arrived yet

    public TopStoriesFragment() {

    }

    @Override
    public void onResume() {
        super.onResume();

        isVisible = true;

        count++;

        // Until an empty page sets dataLoaded, a resume requests banners and the page at the
        // current PAGE offset again while its rows have not arrived (first load, or a failed
        // page). The loading state is shown only when no news is held yet.
        if (!dataLoaded && newsList.size() <= PAGE) {
            if (newsList.size() == 0)
                mStateful.showLoading();

            // Example: on the first resume with PAGE 0 and no rows, 0 <= 0 passes and both
            // requests go out; once ten rows arrive, 10 <= 0 fails and later resumes fetch
            // nothing.
            if (MyUtils.isNetworkAvailable(getActivity())) {
                getBanners();
                getNews(PAGE);
            } else
                mStateful.showCustom(new CustomStateOptions().message(getString(R.string.stfOfflineMessage)).image(R.drawable.stf_ic_offline));

        }
    }

    @Override
    public void onPause() {
        super.onPause();

        isVisible = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_top_stories, container, false);
        context = rootView.getContext();

        initViews(rootView);
        // initDatas builds topStoriesAdapter, so it must run before initListeners sets that
        // adapter's click listener.
        initDatas();
        initListeners();

        // Set after the views are built; the onResume that follows raises it to 2 before
        // requesting news.
        count = 1;

        return rootView;
    }

    private void initViews(View rootView) {
        parentLayout = rootView;
        layoutLoading = rootView.findViewById(R.id.layoutLoading);
        mStateful = rootView.findViewById(R.id.stateful);
        rvTopStories = rootView.findViewById(R.id.rvTopStories);
        rvTopStories.setNestedScrollingEnabled(false);
    }

    private void initDatas() {
        mLayoutManager = new GridLayoutManager(context, 2); // 2 columns
        rvTopStories.setLayoutManager(mLayoutManager);

        // setPadding takes pixels, so this bottom inset is 290 px on every screen density.
        rvTopStories.setPadding(0, 0, 0, 290);

        // view types 1 and 4 take one column, everything else spans both
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions are the list's, so the type comes from the adapter the list shows.
                int viewType = rvTopStories.getAdapter().getItemViewType(position);
                // A span of 1 out of 2 lets two items of type 1 or 4 share a row; every other
                // type, ad rows included, takes a full row.
                if (viewType == 1 || viewType == 4) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });

        // infinite scrolling
        scrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager, PER_PAGE) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // The listener's page and item count are ignored; loadMore works from this
                // fragment's own PAGE offset.
                loadMore();
            }
        };

        newsList = new ArrayList<>();
        bannerList = new ArrayList<>();
        // A new view starts a new list, so paging starts over with it.
        PAGE = 0;
        // REQS starts over as well, so the REQS <= PAGES check counts only replies for this list.
        REQS = 0;
        dataLoaded = false;

        // The adapter reads both lists, which getNews and getBanners fill in place, so neither
        // list may be replaced.
        topStoriesAdapter = new TopStoriesAdapter(context, newsList, bannerList);
        // Clearing first leaves scrollListener as the only scroll listener on this view.
        rvTopStories.clearOnScrollListeners();

        rvTopStories.addOnScrollListener(scrollListener);

        // Admob Advanced Integration
        AdmobNativeAdAdapter adapterWrapper = AdmobNativeAdAdapter.Builder.with(getString(R.string.admob_native_advanced), topStoriesAdapter, "custom")
                .adItemIterval(5)
                .build();

        // The ad wrapper is what the RecyclerView shows, so the span lookup's positions and types
        // are the wrapper's, including an ad slot every five items.
        rvTopStories.setAdapter(adapterWrapper);
    }

    private void initListeners() {
        topStoriesAdapter.setOnItemClickListener((view, obj, position) -> {
            NewsModel p = (NewsModel) obj;
            // NewsDetailActivity receives the news item's fields as extras under these keys.
            Intent i = new Intent(context, NewsDetailActivity.class);
            i.putExtra("newsId", p.getNewsId());
            i.putExtra("newsType", p.getNewsType());
            i.putExtra("newsTitle", p.getNewsTitle());
            i.putExtra("newsDate", p.getNewsDate());
            i.putExtra("newsCatName", p.getNewsCatName());
            i.putExtra("newsComments", p.getNewsCommentsCnt());
            startActivity(i);
        });
    }

    private void loadMore() {
        // The second check caps loading at about 100 rows even when TOTAL_ROWS is larger; with
        // TOTAL_ROWS 35 and 30 rows held, 30 <= 35 passes and PAGE moves on.
        if (newsList.size() <= TOTAL_ROWS && newsList.size() <= 100) {
            MyUtils.showLoading(layoutLoading);
            // PAGE advances before the request; if it fails, newsList.size() stays at or below
            // PAGE, so the next onResume asks for that offset again.
            PAGE = PAGE + PER_PAGE;
            getNews(PAGE);
        }
    }

    private void refresh() {
        if (!MyUtils.isNetworkAvailable(context))
            MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_network_connection));
        else {
            REQS = 0;
            PAGE = 0;
            newsList.clear();
            topStoriesAdapter.notifyDataSetChanged();
            scrollListener.resetState();
            getNews(PAGE);
        }

    }

    /**
     * Replaces bannerList with the server's banners on success; a failure is only logged and the
     * banners stay as they were.
     */
    private void getBanners() {
        Call<List<BannerModel>> call = App.API().getBanners();
        call.enqueue(new Callback<List<BannerModel>>() {
            @Override
            public void onResponse(Call<List<BannerModel>> call, Response<List<BannerModel>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        bannerList.clear();
                        bannerList.addAll(response.body());
                        topStoriesAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<BannerModel>> call, Throwable t) {
                Log.d("MYMY", t.toString());
            }
        });
    }

    private void getNews(int offset) {

        // Asks for the "top" news type, starting at the given row offset and returning up to
        // PER_PAGE rows.
        callNews = App.API().getNewsByType("top", offset, PER_PAGE);
        callNews.enqueue(new Callback<List<NewsModel>>() {
            @Override
            public void onResponse(Call<List<NewsModel>> call, Response<List<NewsModel>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        if (response.body().size() != 0) {
                            // Every page carries the totals on its first row, so each non-empty
                            // reply refreshes TOTAL_ROWS and PAGES.
                            TOTAL_ROWS = response.body().get(0).getTotalRows();
                            PAGES = response.body().get(0).getPages();

                            REQS++;
                            // Example: with PAGES 3, the first three non-empty replies are
                            // appended and a fourth is counted but dropped.
                            if (REQS <= PAGES) {
                                newsList.addAll(response.body());
                                topStoriesAdapter.notifyDataSetChanged();
                            }

                        } else
                            dataLoaded = true;

                        // Content is shown even for an empty page, so the loading state ends once
                        // the data runs out.
                        mStateful.showContent();

                        MyUtils.hideLoading(layoutLoading);
                    } else
                        onFailure(call, new HttpException(response));
                } else
                    onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<List<NewsModel>> call, Throwable t) {
                // A cancelled call was left behind by a destroyed view.
                if (call.isCanceled()) return;
                MyUtils.hideLoading(layoutLoading);

                // The error state and snackbar appear only when no news is held, the fragment is
                // attached and count is above 1.
                if (count > 1 && newsList.size() == 0 && getActivity() != null) {
                    if (mStateful != null) {
                        mStateful.showCustom(new CustomStateOptions()
                                .message(getResources().getString(R.string.str_err_server_connection))
                                .image(R.drawable.sad));
                    }

                    MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
                }


            }
        });

    }

    /**
     * Only the news call is stored; getBanners keeps no reference to its call, so it is not
     * cancelled here.
     */
    private void cancelRequests() {
        if (callNews != null)
            callNews.cancel();
    }

    @Override
    public void onDestroy() {
        cancelRequests();
        super.onDestroy();
    }

}
