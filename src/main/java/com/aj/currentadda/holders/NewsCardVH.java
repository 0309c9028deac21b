/*
 * Binds one news item as a card: title, relative date, category, visit count and a center-cropped
 * image from the uploads path. A tap on the card passes the item and its adapter position to the
 * listener. It extends RecyclerView.ViewHolder directly, so it has none of the bind or clear steps
 * of BaseViewHolder.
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

public class NewsCardVH extends RecyclerView.ViewHolder {
    private TextView txtNewsTitle, txtNewsDate, txtNewsCatName, txtNewsVisited;
    private ImageView imgNews;
    private Context context;
    private CardView cardView;
    private FrameLayout frameIcon;

    public NewsCardVH(View view) {
        super(view);
        txtNewsTitle = view.findViewById(R.id.txtNewsTitle);
        txtNewsDate = view.findViewById(R.id.txtNewsDate);
        txtNewsCatName = view.findViewById(R.id.txtNewsCatName);
        txtNewsVisited = view.findViewById(R.id.txtNewsVisited);
        cardView = view.findViewById(R.id.cardView);
        imgNews = view.findViewById(R.id.imgNews);
        frameIcon = view.findViewById(R.id.frameIcon);
        context = view.getContext();
    }

    public void bind(final NewsModel newsModel, final OnItemClickListener listener) {
        txtNewsTitle.setText(newsModel.getNewsTitle());
        txtNewsDate.setText(MyUtils.timestampToJavaDate(newsModel.getNewsDate(), "ago"));
        txtNewsCatName.setText(newsModel.getNewsCatName());
        txtNewsVisited.setText(String.format(context.getString(R.string.str_news_visited), MyUtils.formatNumber(newsModel.getNewsVisited())));

        // getAdapterPosition is read when the click happens, so it reflects the row's position at
        // that moment rather than at bind time.
        cardView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, newsModel, getAdapterPosition());
            }
        });

        // The image file name from the model is appended to a fixed uploads URL. A placeholder
        // shows until the load finishes, and the image is center-cropped to fill the view.
        String imageUrl = "https://admin.newsapp.example/public/uploads/images/" + newsModel.getNewsImage();
        Glide.with(context)
                .load(imageUrl)
                .placeholder(R.drawable.placeholder)
                .centerCrop()
                .into(imgNews);
    }
}
