/*
 * Lists comments written by the signed-in Firebase user, fetched PER_PAGE rows at a time by row
 * offset, inside a native-ad wrapper adapter. onCreateView builds the list, the scroll listener
 * and the click handling, and requests the first page only when FirebaseAuth has a current user.
 * Scrolling calls loadMore, which advances PAGE and calls getComments. getComments appends rows,
 * takes TOTAL_ROWS and PAGES from the first row and counts non-empty replies in REQS. A tapped
 * comment opens NewsDetailActivity for its news item, and onDestroy cancels the latest request.
 */
package com.aj.currentadda.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aj.currentadda.App;
import com.aj.currentadda.R;
import com.aj.currentadda.activities.NewsDetailActivity;
import com.aj.currentadda.adapters.UserCommentsAdapter;
import com.aj.currentadda.models.CommentsModel;
import com.aj.currentadda.utils.EndlessRecyclerViewScrollListener;
import com.aj.currentadda.utils.MyUtils;
import com.efaso.admob_advanced_native_recyvlerview.AdmobNativeAdAdapter;
import com.google.firebase.auth.FirebaseAuth;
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

public class UserCommentFragment extends Fragment {

    private boolean isLogged = false;
    private FirebaseAuth mAuth;
    private LinearLayout layoutLoading;
    private UserCommentsAdapter adapter;
    private List<CommentsModel> commentList;
    private RecyclerView rvComments;
    private View parentLayout;
    private StatefulLayout mStateful;
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * A row offset, moved by loadMore in steps of PER_PAGE: 0, 10, 20 and so on.
     */
    private int PAGE = 0;
    private int PER_PAGE = 10;
    private int TOTAL_ROWS = 100;
    private int PAGES = 0;
    /**
     * Counts non-empty replies; rows are appended only while this count stays at or below PAGES.
     */
    private int REQS = 0; // requests
    private Call<List<CommentsModel>> callComments;

    public UserCommentFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user_comment, container, false);

        parentLayout = rootView;

        mAuth = FirebaseAuth.getInstance();

        layoutLoading = rootView.findViewById(R.id.layoutLoading);

        mStateful = rootView.findViewById(R.id.stateful);
        rvComments = rootView.findViewById(R.id.rvComments);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        rvComments.setLayoutManager(mLayoutManager);

        commentList = new ArrayList<>();

        // The adapter reads commentList, which getComments fills in place, so the list must not be
        // replaced.
        adapter = new UserCommentsAdapter(getContext(), commentList);

        // infinite scrolling
        scrollListener = new EndlessRecyclerViewScrollListener(mLayoutManager, PER_PAGE) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                loadMore();
            }
        };
        rvComments.clearOnScrollListeners();
        rvComments.addOnScrollListener(scrollListener);

        // Admob Advanced Integration
        AdmobNativeAdAdapter adapterWrapper = AdmobNativeAdAdapter.Builder.with(getString(R.string.admob_native_advanced), adapter, "custom")
                .adItemIterval(5)
                .build();

        // The ad wrapper, not the comments adapter, is what the RecyclerView shows, with an ad
        // slot every five items.
        rvComments.setAdapter(adapterWrapper);

        // With no signed-in user no request is made, so this loading state stays on screen.
        mStateful.showLoading();

        if (mAuth.getCurrentUser() != null) {
            isLogged = true;
            getComments(PAGE);
        }

        adapter.setOnItemClickListener((view, obj, position) -> {
            CommentsModel commentsModel = (CommentsModel) obj;
            Intent i = new Intent(getContext(), NewsDetailActivity.class);
            i.putExtra("newsId", commentsModel.getCommentNewsId());
            i.putExtra("newsType", commentsModel.getNewsType());
            i.putExtra("newsTitle", commentsModel.getNewsTitle());
            // The comment count extra is always sent as 0, since a comment row carries no count.
            i.putExtra("newsComments", 0);
            startActivity(i);
        });

        return rootView;
    }

    private void loadMore() {
        // Loads stop once more than TOTAL_ROWS or more than 100 rows are held; the offset moves
        // before the request is sent.
        if(commentList.size() <= TOTAL_ROWS && commentList.size() <= 100) {
            MyUtils.showLoading(layoutLoading);
            PAGE = PAGE + PER_PAGE;
            getComments(PAGE);
        }
    }

    private void getComments(int offset) {
        // The token goes into the query map only when a user is signed in; otherwise the map is
        // sent empty.
        Map<String, String> map = new HashMap<>();
        if (mAuth.getCurrentUser() != null)
            map.put("user_token", MyUtils.getUserToken());

        callComments = App.API().getUserComments(map, offset, PER_PAGE);

        callComments.enqueue(new Callback<List<CommentsModel>>() {
            @Override
            public void onResponse(Call<List<CommentsModel>> call, Response<List<CommentsModel>> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        if(response.body().size() != 0) {
                            // The totals come from the first row of each non-empty page.
                            TOTAL_ROWS = response.body().get(0).getTotalRows();
                            PAGES = response.body().get(0).getPages();

                            REQS++;
                            // Example: with PAGES 2, the first two non-empty replies are appended
                            // and a third is counted but dropped.
                            if(REQS <= PAGES) {
                                commentList.addAll(response.body());
                                adapter.notifyDataSetChanged();
                            }

                            mStateful.showContent();
                        }

                        // An empty first page, or an empty reply with no rows held, shows the
                        // empty-comments message instead of content.
                        if (commentList.size() == 0)
                            mStateful.showEmpty(getString(R.string.str_empty_user_comment));

                        MyUtils.hideLoading(layoutLoading);

                    } else
                        mStateful.showEmpty(getString(R.string.str_empty_user_comment));
                } else
                    onFailure(call, new HttpException(response));
            }

            @Override
            public void onFailure(Call<List<CommentsModel>> call, Throwable t) {
                // A cancelled call was left behind by a destroyed fragment.
                if (call.isCanceled()) return;
                // The empty state set here is at once replaced by the custom error state below,
                // which is the one left showing.
                mStateful.showEmpty("error = "+t.toString());
                MyUtils.hideLoading(layoutLoading);
                MyUtils.showSnackbar(parentLayout, getString(R.string.str_err_server_connection));
                mStateful.showCustom(new CustomStateOptions().message(getString(R.string.str_err_server_connection)).image(R.drawable.sad));
            }
        });

    }

    @Override
    public void onDestroy() {
        // Cancels the pending request so its callback does not act on a detached fragment.
        if (callComments != null)
            callComments.cancel();
        super.onDestroy();
    }
}
