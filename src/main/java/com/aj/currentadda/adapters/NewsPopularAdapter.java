/*
 * Feeds a RecyclerView with news cards. onCreateViewHolder inflates row_news_card into a
 * NewsPopularVH, and onBindViewHolder hands that holder the NewsModel at its position together
 * with the click listener. The list is kept by reference, so a caller that changes it must notify
 * the adapter itself.
 */
package com.aj.currentadda.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.aj.currentadda.R;
import com.aj.currentadda.holders.NewsPopularVH;
import com.aj.currentadda.interfaces.OnItemClickListener;
import com.aj.currentadda.models.NewsModel;

import java.util.List;

/**
 * News cards (row_news_card) for the popular tab, liked news and search results.
 */
public class NewsPopularAdapter extends RecyclerView.Adapter<NewsPopularVH> {
    private List<NewsModel> newsList;
    private Context context;
    /**
     * May stay null when setOnItemClickListener is never called; it is passed to bind as it
     * stands.
     */
    private OnItemClickListener mOnItemClickListener;

    public NewsPopularAdapter(Context context, List<NewsModel> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    /**
     * The listener is read at bind time, so only rows bound after this call get the new one.
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public NewsPopularVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsPopularVH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_news_card, parent, false));
    }

    @Override
    public void onBindViewHolder(NewsPopularVH holder, int position) {
        holder.bind(newsList.get(position), mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built before its data exists.
        return newsList == null ? 0 : newsList.size();
    }
}
