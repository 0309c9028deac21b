/*
 * Shows bookmarked news read from DBHandler in a RecyclerView backed by BookmarkAdapter, which is
 * given the fragment's own list object. onResume refills that list from getBookmarks and redraws
 * it, and showState switches the StatefulLayout between the content and an empty message. An
 * ItemTouchHelper routes drags and swipes to the adapter, and a data observer re-runs showState
 * after each removal. Tapping a row starts NewsDetailActivity with the news fields as extras.
 */
package com.aj.currentadda.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aj.currentadda.DBHandler;
import com.aj.currentadda.R;
import com.aj.currentadda.activities.NewsDetailActivity;
import com.aj.currentadda.adapters.BookmarkAdapter;
import com.aj.currentadda.models.NewsModel;
import com.gturedi.views.StatefulLayout;

import github.nisrulz.recyclerviewhelper.RVHItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmarked news from the local DB. A swipe removes the bookmark, a long press drags a row,
 * a tap opens the news.
 */
public class BookmarksFragment extends Fragment {

    private Context context;
    private StatefulLayout mStateful;
    private RecyclerView rvBookmarks;
    private BookmarkAdapter adapter;
    private List<NewsModel> newsList;
    private DBHandler db;

    public BookmarksFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookmarks, container, false);
        context = view.getContext();
        // context must be set before this line, because both DBHandler and initViews use it.
        db = new DBHandler(context);
        initViews(view);
        initListeners();
        return view;
    }

    private void initViews(View view) {
        mStateful = view.findViewById(R.id.stateful);
        mStateful.setAnimationEnabled(false);
        rvBookmarks = view.findViewById(R.id.rvBookmarks);
        rvBookmarks.setLayoutManager(new LinearLayoutManager(context));

        // This one list instance goes to the adapter and is later cleared and refilled in place;
        // reassigning it would leave the adapter showing the old list.
        newsList = new ArrayList<>();
        adapter = new BookmarkAdapter(context, newsList);
        rvBookmarks.setAdapter(adapter);

        // drag -> adapter.onItemMove, swipe (both ways) -> adapter.onItemDismiss
        new ItemTouchHelper(new RVHItemTouchHelperCallback(adapter, true, true, true))
                .attachToRecyclerView(rvBookmarks);
    }

    private void initListeners() {
        adapter.setOnItemClickListener((view, item, position) -> {
            NewsModel model = (NewsModel) item;
            Intent intent = new Intent(context, NewsDetailActivity.class);
            // Each field travels as its own string-keyed extra; the comment count uses the key
            // "newsComments".
            intent.putExtra("newsId", model.getNewsId());
            intent.putExtra("newsType", model.getNewsType());
            intent.putExtra("newsTitle", model.getNewsTitle());
            intent.putExtra("newsDate", model.getNewsDate());
            intent.putExtra("newsCatName", model.getNewsCatName());
            intent.putExtra("newsComments", model.getNewsCommentsCnt());
            startActivity(intent);
        });

        // Shows the empty state once the last bookmark is swiped away.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                // Only removals reach this callback; after a full reload, loadBookmarks calls
                // showState itself.
                showState();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded here so bookmarks changed in the news screen show on return.
        loadBookmarks();
    }

    private void loadBookmarks() {
        // Clearing and refilling keeps the adapter's list reference valid, and
        // notifyDataSetChanged redraws every row because no positions are tracked.
        newsList.clear();
        newsList.addAll(db.getBookmarks());
        adapter.notifyDataSetChanged();
        showState();
    }

    private void showState() {
        // Reads the shared list, so the state always follows the list's current size.
        if (newsList.isEmpty()) {
            mStateful.showEmpty(getString(R.string.str_bookmarks_empty));
        } else {
            mStateful.showContent();
        }
    }
}
