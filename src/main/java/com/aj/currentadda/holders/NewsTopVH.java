/*
 * Binds one news item as a top card: title, relative date, category, visit count and a
 * center-cropped image. A play icon overlay is shown only when the type is video, youtube or
 * embed. A tap on the card passes the item and its position at click time to the listener. It
 * extends RecyclerView.ViewHolder directly, so all its views are looked up once in the constructor
 * and reused on every bind.
 */
package com.aj.currentadda.holders;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.aj.currentadda.R;
import com.aj.currentadda.interfaces.OnItemClickListener;
import com.aj.currentadda.models.NewsModel;
import com.aj.currentadda.utils.MyUtils;
import com.bumptech.glide.Glide;

public class NewsTopVH extends RecyclerView.ViewHolder {
    private TextView txtNewsTitle, txtDivider;
    private ImageView imgNews;
    private FrameLayout frameVideoIcon;
    private RelativeLayout relTop;
    private LinearLayout layoutBack;
    private Context context;
    private CardView cardView;

    private TextView txtNewsTopCatName;
    private TextView txtNewsDate;
    private TextView txtNewsVisited;

    public NewsTopVH(View itemView) {
        super(itemView);
        txtNewsTitle = itemView.findViewById(R.id.txtNewsTitle);
        cardView = itemView.findViewById(R.id.cardView);
        imgNews = itemView.findViewById(R.id.imgNews);
        // The icon overlay field is bound to the layout id frameVideo, and bind shows or hides it
        // for each item.
        frameVideoIcon = itemView.findViewById(R.id.frameVideo);
        layoutBack = itemView.findViewById(R.id.layoutBack);
        context= itemView.getContext();
        txtNewsTopCatName = itemView.findViewById(R.id.txtNewsTopCatName);
        txtNewsDate = itemView.findViewById(R.id.txtNewsDate);
        txtNewsVisited = itemView.findViewById(R.id.txtNewsVisited);

    }



    public void bind(final NewsModel newsModel, final OnItemClickListener listener) {
        txtNewsTitle.setText(newsModel.getNewsTitle());
        txtNewsDate.setText(MyUtils.timestampToJavaDate(newsModel.getNewsDate(),"ago"));
        txtNewsTopCatName.setText(newsModel.getNewsCatName());
        // String.format puts the visit count, formatted by MyUtils, into the str_news_visited
        // pattern.
        txtNewsVisited.setText(String.format(context.getString(R.string.str_news_visited), MyUtils.formatNumber(newsModel.getNewsVisited())));

        // An exact, case-sensitive match on three types. A null type throws NullPointerException,
        // because equals is called on it. Hidden first, so a recycled card does not keep the icon.
        frameVideoIcon.setVisibility(View.GONE);
        if(newsModel.getNewsType().equals("video") || newsModel.getNewsType().equals("youtube") || newsModel.getNewsType().equals("embed")){
            frameVideoIcon.setVisibility(View.VISIBLE);
        }
        // The listener may be null, and a tap is then ignored; getAdapterPosition gives the
        // position at click time, not at bind time.
        cardView.setOnClickListener(v -> {
            if(listener != null){
                listener.onItemClick(v, newsModel, getAdapterPosition());
            }
        });

        // The image file name is appended to the fixed uploads URL; a placeholder shows until it
        // loads, and the result is center-cropped.
        String imageUrl = "https://admin.newsapp.example/public/uploads/images/"+newsModel.getNewsImage();
        Glide.with(context)
                .load(imageUrl)
                .placeholder(R.drawable.placeholder)
                .centerCrop()
                .into(imgNews);

    }
}
