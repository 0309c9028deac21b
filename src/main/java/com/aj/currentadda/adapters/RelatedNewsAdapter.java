package com.aj.currentadda.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aj.currentadda.R;
import com.aj.currentadda.interfaces.OnItemClickListener;
import com.aj.currentadda.models.NewsModel;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Binds the related-news rows: a title, a thumbnail and a play badge for video-like items, with
 * taps passed to the optional listener.
 */
public class RelatedNewsAdapter extends RecyclerView.Adapter<RelatedNewsAdapter.ViewHolder> {
    private List<NewsModel> newsList;
    Context context;
    private OnItemClickListener mOnItemClickListener;

    public RelatedNewsAdapter(Context context, List<NewsModel> newsList) {
        this.newsList = newsList;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Get the context and inflate the custom layout
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflate the custom layout
        View v = inflater.inflate(R.layout.row_news_related, parent, false);
        // Return a new holder instance
        return new ViewHolder(v);
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Get the data model based on position
        final NewsModel model = newsList.get(position);

        // Set item views based on the data model
        holder.txtNewsTitle.setText(model.getNewsTitle());
        // The listener field is read at tap time, so one set after binding still applies; the
        // position sent is the index captured when this row was bound.
        holder.relCard.setOnClickListener((view) -> {
          if (mOnItemClickListener != null){
              mOnItemClickListener.onItemClick(view, model, position);
          }
        });


        // This is a substring match, so any type containing "video", "embed" or "youtube" shows
        // the badge. getNewsType() must not be null here.
        if (model.getNewsType().contains("video") ||
                model.getNewsType().contains("embed")
                ||
                model.getNewsType().contains("youtube")
        ) {
            // Both branches set visibility because rows are recycled; without the GONE branch a
            // reused row would keep the badge from an earlier video item.
            holder.frameIcon.setVisibility(View.VISIBLE);
        } else {
            holder.frameIcon.setVisibility(View.GONE);
        }
        // The model holds only the file name, so the URL is this prefix plus that name, e.g.
        // "a.jpg" becomes ".../uploads/images/a.jpg".
        String IMAGE_URL = "https://admin.newsportal.example/public/uploads/images/";
        Glide.with(context)
                .load(IMAGE_URL + model.getNewsImage())
                .into(holder.imgNews);
    }

    @Override
    public int getItemCount() {
        // newsList must be non-null; there is no null guard here.
        return newsList.size();
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class ViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        private TextView txtNewsTitle;
        private ImageView imgNews;
        private FrameLayout frameIcon;
        private RelativeLayout relCard;
        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            txtNewsTitle = itemView.findViewById(R.id.txtNewsTitle);
            imgNews = itemView.findViewById(R.id.imgNews);
            relCard = itemView.findViewById(R.id.relCard);
            frameIcon = itemView.findViewById(R.id.frameIcon);
        }
    }
}
