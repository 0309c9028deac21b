/*
 * Binds one news item as a popular row: title, relative date, category, visit count, comment count
 * and an image. A tap on the card passes the item and its position at click time to the listener.
 * It extends RecyclerView.ViewHolder directly, and bind both fills the views and wires the click.
 */
package com.aj.currentadda.holders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.aj.currentadda.R;
import com.aj.currentadda.interfaces.OnItemClickListener;
import com.aj.currentadda.models.NewsModel;
import com.aj.currentadda.utils.MyUtils;
import com.bumptech.glide.Glide;

public class NewsPopularVH extends RecyclerView.ViewHolder {
    private CardView cardView;
    private TextView txtNewsTitle, txtNewsDate, txtNewsCatName, txtNewsVisited, txtNewsComments;
    private ImageView imgNews;
    private View parentLayout;
    private Context context;

    private int lastPosition = -1;

    public NewsPopularVH(View view) {
        super(view);
        parentLayout = view;
        cardView = view.findViewById(R.id.cardView);
        txtNewsTitle = view.findViewById(R.id.txtNewsTitle);
        txtNewsDate = view.findViewById(R.id.txtNewsDate);
        txtNewsCatName = view.findViewById(R.id.txtNewsCatName);
        imgNews = view.findViewById(R.id.imgNews);
        // The visit count text view is looked up under the id txtNewsViewed, unlike the other
        // holders, which use txtNewsVisited.
        txtNewsVisited = view.findViewById(R.id.txtNewsViewed);
        txtNewsComments = view.findViewById(R.id.txtNewsComments);
        context = view.getContext();
    }

    public void bind(final NewsModel newsModel, final OnItemClickListener listener) {
        txtNewsTitle.setText(newsModel.getNewsTitle());
        txtNewsDate.setText(MyUtils.timestampToJavaDate(newsModel.getNewsDate(), "ago"));
        txtNewsCatName.setText(newsModel.getNewsCatName());
        // String.format fills the str_news_visited pattern with the visit count as formatted by
        // MyUtils.
        txtNewsVisited.setText(String.format(context.getString(R.string.str_news_visited), MyUtils.formatNumber(newsModel.getNewsVisited())));
        txtNewsComments.setText(newsModel.getNewsCommentsCnt());

        // The image file name is appended to the fixed uploads URL; a placeholder shows until
        // Glide finishes loading.
        String imageUrl = "https://admin.newsapp.example/public/uploads/images/" + newsModel.getNewsImage();
        Glide.with(context)
                .load(imageUrl)
                .placeholder(R.drawable.placeholder)
                .into(imgNews);

        // The listener may be null, and a tap is then ignored; getAdapterPosition is read at the
        // moment of the click.
        cardView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, newsModel, getAdapterPosition());
            }
        });
    }


}
