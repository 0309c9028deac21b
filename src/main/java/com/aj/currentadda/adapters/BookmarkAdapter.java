/*
 * Lists bookmarked news as cards and supports dragging and swiping through the RVHAdapter
 * interface. Rows are bound from newsList, which the adapter holds by reference, and taps go to
 * the OnItemClickListener set by the caller. Moving a row swaps two list entries. Dismissing a row
 * clears its bookmark flag in the DBHandler table and then removes it from the list.
 */
package com.aj.currentadda.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.aj.currentadda.DBHandler;
import com.aj.currentadda.R;
import com.aj.currentadda.interfaces.OnItemClickListener;
import com.aj.currentadda.models.NewsModel;
import com.aj.currentadda.utils.MyUtils;
import com.bumptech.glide.Glide;

import github.nisrulz.recyclerviewhelper.RVHAdapter;
import github.nisrulz.recyclerviewhelper.RVHViewHolder;

import java.util.Collections;
import java.util.List;

public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.BookmarkViewHolder> implements RVHAdapter {

    private List<NewsModel> newsList;
    private OnItemClickListener mOnItemClickListener;
    Context context;
    /**
     * Database handle created for each adapter; it is used only when a row is dismissed.
     */
    DBHandler db;

    public class BookmarkViewHolder extends RecyclerView.ViewHolder implements RVHViewHolder {

        private View parentLayout;
        private Context context;

        private CardView cardView;
        private TextView txtNewsTitle;
        private TextView txtNewsDate;
        private TextView txtNewsCatName;
        private ImageView imgNews;
        private TextView txtNewsVisited;
        private ImageView imgComments;

        public BookmarkViewHolder(View view) {
            super(view);
            parentLayout = view;
            context = parentLayout.getContext();
            cardView = view.findViewById(R.id.cardView);
            txtNewsTitle = view.findViewById(R.id.txtNewsTitle);
            txtNewsDate = view.findViewById(R.id.txtNewsDate);
            txtNewsCatName = view.findViewById(R.id.txtNewsCatName);
            imgNews = view.findViewById(R.id.imgNews);
            txtNewsVisited = view.findViewById(R.id.txtNewsViewed);
            imgComments = view.findViewById(R.id.imgComments);
            // The comments icon is hidden on every bookmark row.
            imgComments.setVisibility(View.GONE);
        }

        public void bind(final NewsModel n, final OnItemClickListener mOnItemClickListener) {

            txtNewsTitle.setText(n.getNewsTitle());
            txtNewsDate.setText(MyUtils.timestampToJavaDate(n.getNewsDate(), "ago"));
            txtNewsCatName.setText(n.getNewsCatName());
            // The visit count is formatted by MyUtils.formatNumber and placed into the
            // str_news_visited format string.
            txtNewsVisited.setText(String.format(context.getString(R.string.str_news_visited), MyUtils.formatNumber(n.getNewsVisited())));

            // The image address is a fixed uploads path with the item's image file name appended.
            Glide.with(context).load("https://media.example/public/uploads/images/"+n.getNewsImage()).into(imgNews);
            //on item list clicked
            cardView.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    // getAdapterPosition is read at click time, so the position stays correct
                    // after rows have been moved or removed since binding.
                    mOnItemClickListener.onItemClick(view, n, getAdapterPosition());
                }
            });
        }


        @Override
        public void onItemSelected(int actionstate) {

        }

        @Override
        public void onItemClear() {

        }
    }

    public BookmarkAdapter(Context context, List<NewsModel> newsList) {
        this.newsList = newsList;
        this.context = context;
        db = new DBHandler(context);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    @Override
    public BookmarkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_news_card, parent, false);
        return new BookmarkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BookmarkViewHolder holder, final int position) {
        holder.bind(newsList.get(position), mOnItemClickListener);
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Each move swaps the two entries in newsList and reports the move, so the list order
        // keeps matching what is shown.
        swap(fromPosition, toPosition);
        return false;
    }

    @Override
    public void onItemDismiss(int position, int direction) {
        remove(position);
        // After the last row is removed, no row is left at this position.
        if (position < newsList.size()) notifyItemChanged(position);
    }

    private void remove(int position) {
        // Any exception from the lookup or the update is swallowed, so the row still leaves the
        // list when the database step fails.
        try {
            //remove bookmark from table
            NewsModel singleNews = db.getSingleNews(newsList.get(position).getNewsId());
            // "0" clears the bookmark flag on the stored copy, which is then written back in
            // place.
            singleNews.setIsBookmark("0");
            db.updateNewsSingle(singleNews);
        }catch (Exception e){}
        newsList.remove(position);
        notifyItemRemoved(position);
    }

    private void swap(int firstPosition, int secondPosition) {
        Collections.swap(newsList, firstPosition, secondPosition);
        notifyItemMoved(firstPosition, secondPosition);
    }
}
