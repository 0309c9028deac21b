/*
 * Lays out a top-stories list in which the first item gets a large top layout and each later item
 * gets either an inline video row or a standard news card. getItemViewType picks the kind from the
 * item's position and news type. onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder casts to that holder and binds it with the shared click listener.
 */
package com.aj.currentadda.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.aj.currentadda.R;
import com.aj.currentadda.holders.NewsPopularVH;
import com.aj.currentadda.holders.NewsTopVH;
import com.aj.currentadda.holders.NewsVideoInlineVH;
import com.aj.currentadda.interfaces.OnItemClickListener;
import com.aj.currentadda.models.NewsModel;

import java.util.List;

public class NewsTopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and compared in the create and bind methods.
     */
    private static int TYPE_TOP = 0;
    private static int TYPE_LIST = 1;
    private static int TYPE_VIDEO = 2;
    private static int TYPE_YOUTUBE = 3;
    private static int TYPE_EMBED = 4;

    private List<NewsModel> topStoriesList;
    private OnItemClickListener mOnItemClickListener;
    private Context ctx;

    public NewsTopAdapter(Context context, List<NewsModel> topStoriesList) {
        this.topStoriesList = topStoriesList;
        this.ctx = context;
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == TYPE_TOP) {
            View topView = inflater.inflate(R.layout.row_news_topstories, parent, false);
            return new NewsTopVH(topView);
        } else if (viewType == TYPE_VIDEO || viewType == TYPE_YOUTUBE) {
            View videoView = inflater.inflate(R.layout.row_type_video, parent, false);
            return new NewsVideoInlineVH(videoView);
        } else {
            View newsView = inflater.inflate(R.layout.row_news_card, parent, false);
            return new NewsPopularVH(newsView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The type is derived again from the position, so the cast below matches the holder class
        // chosen when the row was created.
        int type = getItemViewType(position);
        if (type == TYPE_TOP) {
            ((NewsTopVH) holder).bind(topStoriesList.get(position), mOnItemClickListener);
        } else if (type == TYPE_LIST) {
            ((NewsPopularVH) holder).bind(topStoriesList.get(position), mOnItemClickListener);
        } else if (type == TYPE_VIDEO || type == TYPE_YOUTUBE || type == TYPE_EMBED) {
            ((NewsVideoInlineVH) holder).bind(topStoriesList.get(position), mOnItemClickListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        NewsModel n = topStoriesList.get(position);
        String newsType = n.getNewsType();
        // Position 0 becomes TYPE_TOP whatever its type; after that, "video", "youtube" and
        // "embed" items all map to TYPE_VIDEO. For example, a "youtube" item at position 3 gets a
        // video row, while the same item at position 0 gets the top layout. newsType must be
        // non-null, since equals is called on it.
        if((newsType.equals("video") && position != 0) || (newsType.equals("youtube") && position != 0) || (newsType.equals("embed") && position != 0)){
            return TYPE_VIDEO;
        }else if ( position == 0) {
            return TYPE_TOP;
        }
        return TYPE_LIST;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return ((topStoriesList == null) ? 0 : topStoriesList.size());
    }
}
