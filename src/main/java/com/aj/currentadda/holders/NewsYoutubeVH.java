/*
 * Fills a news row with a title, category, relative date, visit count and a screen-wide image.
 * Taps on either the card or the image frame go to one OnItemClickListener with the same model and
 * position. The constructor looks up the views once, and bind fills them for each item after first
 * passing the position to the base holder. The screen width is read into the shared DisplayMetrics
 * field on each bind and sizes the image request.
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

public class NewsYoutubeVH extends BaseViewHolder {
    TextView txtNewsTitle, txtNewsCatName, txtNewsDate, txtNewsVisited;
    /**
     * Reused across binds, and getMetrics overwrites its contents each time.
     */
    DisplayMetrics displayMetrics = new DisplayMetrics();
    private ImageView imgNews;
    private FrameLayout frameImage;
    private RelativeLayout relCard;

    private Context context;

    public NewsYoutubeVH(View itemView) {
        super(itemView);
        txtNewsTitle = itemView.findViewById(R.id.txtNewsTitle);
        txtNewsCatName = itemView.findViewById(R.id.txtNewsCatName);
        txtNewsDate = itemView.findViewById(R.id.txtNewsDate);
        txtNewsVisited = itemView.findViewById(R.id.txtNewsVisited);
        imgNews = itemView.findViewById(R.id.imgNews);
        frameImage = itemView.findViewById(R.id.frameImage);
        this.context = itemView.getContext();
        relCard = itemView.findViewById(R.id.relCard);
    }

    @Override
    protected void clear() {
    }

    public void bind(int position, NewsModel model, OnItemClickListener listener) {
        super.bind(position);

        relCard.setOnClickListener(v -> {
            if (listener != null) {
                // Uses the position passed to bind, captured at bind time; both click handlers
                // report this same value.
                listener.onItemClick(v, model, position);
            }
        });

        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The width comes from the call above, which casts the view's context to Activity. The
        // holder must therefore be inflated with an Activity context, or the cast throws
        // ClassCastException.
        int width = displayMetrics.widthPixels;
        txtNewsTitle.setText(model.getNewsTitle());
        txtNewsCatName.setText(model.getNewsCatName());
        txtNewsDate.setText(MyUtils.timestampToJavaDate(model.getNewsDate(), "ago"));
        txtNewsVisited.setText(String.format(context.getString(R.string.str_news_visited), MyUtils.formatNumber(model.getNewsVisited())));

        // Example: on a screen 1080 pixels wide, the image is requested at 1080 by 200 pixels.
        Glide.with(itemView.getContext())
                .load("https://admin.newsapp.example/public/uploads/images/" + model.getNewsImage())
                .apply(new RequestOptions().override(width, 200))
                .into(imgNews);

        // Set visible on every bind, so the frame shows no matter what state the reused view was
        // left in.
        frameImage.setVisibility(View.VISIBLE);
        frameImage.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, model, position);
            }
        });

    }
}
