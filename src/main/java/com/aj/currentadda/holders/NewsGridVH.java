/*
 * Binds one news item as a grid cell: title, visit count, relative date and an image. A video
 * marker is shown only for video, youtube or embed types. A tap on the card passes the item and
 * its position at click time to the listener. It extends RecyclerView.ViewHolder directly, not
 * BaseViewHolder.
 */
package com.aj.currentadda.holders;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.aj.currentadda.R;
import com.aj.currentadda.interfaces.OnItemClickListener;
import com.aj.currentadda.models.NewsModel;
import com.aj.currentadda.utils.MyUtils;
import com.bumptech.glide.Glide;

public class NewsGridVH extends RecyclerView.ViewHolder {
    private TextView txtNewsTitle, txtNewsDate, txtNewsVisited;
    private ImageView imgNews;
    private Context context;
    private CardView cardView;
    private FrameLayout frameIcon;

    public NewsGridVH(View view) {
        super(view);
        txtNewsTitle = view.findViewById(R.id.txtNewsTitle);
        txtNewsDate = view.findViewById(R.id.txtNewsDate);
        txtNewsVisited = view.findViewById(R.id.txtNewsVisited);
        cardView = view.findViewById(R.id.cardView);
        imgNews = view.findViewById(R.id.imgNews);
        frameIcon = view.findViewById(R.id.frameIcon);
        context = view.getContext();
    }

    public void bind(final NewsModel newsModel, final OnItemClickListener listener) {
        txtNewsTitle.setText(newsModel.getNewsTitle());
        // getString with a format argument fills the str_news_visited pattern with the count
        // formatted by MyUtils.
        txtNewsVisited.setText(context.getString(R.string.str_news_visited, MyUtils.formatNumber(newsModel.getNewsVisited())));
        txtNewsDate.setText(MyUtils.timestampToJavaDate(newsModel.getNewsDate(), "ago"));

        // The listener may be null, in which case the tap is ignored; the position is read at
        // click time.
        cardView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, newsModel, getAdapterPosition());
            }
        });

        // equals is called on getNewsType, so a null type throws NullPointerException. Matching is
        // exact and case-sensitive. Hidden first, so a recycled cell does not keep the marker.
        frameIcon.setVisibility(View.GONE);
        if (newsModel.getNewsType().equals("video") || newsModel.getNewsType().equals("youtube") || newsModel.getNewsType().equals("embed")) {
            frameIcon.setVisibility(View.VISIBLE);
        }

        // The image file name is appended to the fixed uploads URL, with a placeholder shown until
        // it loads and no crop applied.
        String imageUrl = "https://admin.newsapp.example/public/uploads/images/" + newsModel.getNewsImage();
        Glide.with(context)
                .load(imageUrl)
                .placeholder(R.drawable.placeholder)
                .into(imgNews);

    }
}
