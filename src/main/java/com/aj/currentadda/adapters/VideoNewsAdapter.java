/*
 * Turns a list of news items into RecyclerView rows, using one of two row layouts and holders per
 * item. getItemViewType picks the type from the item's news type: exactly "video" gives the video
 * row, anything else the YouTube row. onCreateViewHolder inflates the matching layout.
 * onBindViewHolder works out the type again to cast the holder, then passes the position, the item
 * and the click listener to its bind method.
 */
package com.aj.currentadda.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.aj.currentadda.R;
import com.aj.currentadda.holders.BaseViewHolder;
import com.aj.currentadda.holders.NewsAnyVideoVH;
import com.aj.currentadda.holders.NewsYoutubeVH;
import com.aj.currentadda.interfaces.OnItemClickListener;
import com.aj.currentadda.models.NewsModel;

import java.util.List;

public class VideoNewsAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private List<NewsModel> newsList;
    private Context context;

    /**
     * Stays null until setOnItemClickListener is called, so rows bound before that receive null.
     */
    private OnItemClickListener mOnItemClickListener;
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_YOUTUBE = 1;
    public VideoNewsAdapter(Context context, List<NewsModel> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        BaseViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Every type other than TYPE_VIDEO falls through to the YouTube layout, matching the two
        // values getItemViewType returns.
        if (viewType == TYPE_VIDEO) {
            View view = inflater.inflate(R.layout.row_video, parent, false);
            holder = new NewsAnyVideoVH(view);
        } else {
            View view = inflater.inflate(R.layout.row_youtube, parent, false);
            holder = new NewsYoutubeVH(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        final NewsModel model = newsList.get(position);
        if(getItemViewType(position) == TYPE_VIDEO) {
            ((NewsAnyVideoVH)holder).bind(position, model, mOnItemClickListener);
        } else {
            ((NewsYoutubeVH) holder).bind(position, model, mOnItemClickListener);
        }
    }
    @Override
    public int getItemViewType(int position) {
        // The match is exact, so "youtube", "embed", "Video" or any other value maps to
        // TYPE_YOUTUBE.
        if(newsList.get(position).getNewsType().equals("video")) {
            return TYPE_VIDEO;
        } else {
            return  TYPE_YOUTUBE;
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows, so nothing is bound.
        return newsList ==null ? 0 : newsList.size();
    }
}
