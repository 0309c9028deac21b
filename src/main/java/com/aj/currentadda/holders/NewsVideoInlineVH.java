/*
 * Shows a NewsModel as a card with a title and a remote image, and forwards taps on the card to an
 * OnItemClickListener. The constructor looks up the child views once. bind is then called for each
 * item the row shows, and it replaces the click handler and the image request every time.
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
import com.bumptech.glide.Glide;

public class NewsVideoInlineVH extends RecyclerView.ViewHolder {
    private TextView txtNewsTitle;
    private ImageView imgNews;
    private CardView cardView;

    private Context context;

    public NewsVideoInlineVH(View itemView) {
        super(itemView);
        context = itemView.getContext();
        txtNewsTitle = itemView.findViewById(R.id.txtNewsTitle);
        imgNews = itemView.findViewById(R.id.imgNews);
        cardView = itemView.findViewById(R.id.cardView);
    }

    public void bind(NewsModel model, OnItemClickListener listener) {
        txtNewsTitle.setText(model.getNewsTitle());

        cardView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when the tap happens, not at bind time, so it follows later
                // moves of the row. A row that is no longer in the adapter reports
                // RecyclerView.NO_POSITION (-1).
                listener.onItemClick(v, model, getAdapterPosition());
            }
        });

        Glide.with(context)
                .load("https://admin.newsapp.example/public/uploads/images/" + model.getNewsImage())
                .placeholder(R.drawable.placeholder)
                .into(imgNews);
    }
}
