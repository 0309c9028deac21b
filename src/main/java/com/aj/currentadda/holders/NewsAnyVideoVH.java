/*
 * Binds one news item as a video row: title, category, relative date, visit count and a full-width
 * image. Clicks on the card and on the image frame both report the item, with the position given
 * to bind. The image is sized from the current screen width, which is read from the Activity that
 * hosts the view.
 */
package com.aj.currentadda.holders;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aj.currentadda.R;
import com.aj.currentadda.interfaces.OnItemClickListener;
import com.aj.currentadda.models.NewsModel;
import com.aj.currentadda.utils.MyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class NewsAnyVideoVH extends BaseViewHolder {
    private TextView txtNewsTitle, txtNewsCatName, txtNewsDate, txtNewsVisited;
    private ImageView imgNews;
    private Context context;
    private FrameLayout frameImage;
    private RelativeLayout relCard;

    /**
     * A single metrics object is reused by each bind and refilled from the default display.
     */
    DisplayMetrics displayMetrics = new DisplayMetrics();

    public NewsAnyVideoVH(View view) {
        super(view);
        context = view.getContext();
        imgNews = view.findViewById(R.id.imgNews);
        txtNewsTitle = view.findViewById(R.id.txtNewsTitle);
        txtNewsCatName = view.findViewById(R.id.txtNewsCatName);
        txtNewsDate = view.findViewById(R.id.txtNewsDate);
        txtNewsVisited = view.findViewById(R.id.txtNewsVisited);
        frameImage = view.findViewById(R.id.frameImage);
        relCard = view.findViewById(R.id.relCard);
    }

    public void bind(int pos, final NewsModel newsModel, final OnItemClickListener mListener) {
        super.bind(pos);
        // The reported position is the pos captured at bind time, not one read when the click
        // happens.
        relCard.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onItemClick(view, newsModel, pos);
            }
        });
        txtNewsTitle.setText(newsModel.getNewsTitle());
        txtNewsCatName.setText(newsModel.getNewsCatName());
        txtNewsDate.setText(MyUtils.timestampToJavaDate(newsModel.getNewsDate(), "ago"));
        // The visit count is formatted by MyUtils and then put into the str_news_visited pattern.
        txtNewsVisited.setText(String.format(context.getString(R.string.str_news_visited), MyUtils.formatNumber(newsModel.getNewsVisited())));

        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        String imageUrl = "https://admin.newsapp.example/public/uploads/images/" + newsModel.getNewsImage();
        // Glide resizes the image to the screen width in pixels by a fixed height of 200 pixels.
        Glide.with(context).load(imageUrl).apply(new RequestOptions().override(screenWidth, 200)).into(imgNews);

        // The image frame is made visible on every bind and has the same click action as the card.
        frameImage.setVisibility(View.VISIBLE);
        frameImage.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onItemClick(view, newsModel, pos);
            }
        });
    }


    @Override
    protected void clear() {

    }
}
