/*
 * Feeds BannerModel items into a banner carousel. Each slide is inflated from the
 * banner_image_title layout, and Glide loads its image from the item's file name appended to a
 * fixed uploads address. The title is shown only when one is present.
 */
package com.aj.currentadda.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aj.currentadda.R;
import com.aj.currentadda.models.BannerModel;
import com.bumptech.glide.Glide;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class BannerSlideAdapter extends BannerAdapter<BannerModel, BannerSlideAdapter.ImageTitleHolder> {
    /**
     * Kept from the constructor and passed to Glide for each slide's image.
     */
    Context context;

    public static class ImageTitleHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView title;

        public ImageTitleHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            title = view.findViewById(R.id.bannerTitle);
        }
    }

    public BannerSlideAdapter(List<BannerModel> mData, Context c) {
        super(mData);
        context = c;
    }

    @Override
    public ImageTitleHolder onCreateHolder(ViewGroup parent, int viewType) {
        final View view = BannerUtils.getView(parent, R.layout.banner_image_title);
        return new ImageTitleHolder(view);
    }

    @Override
    public void onBindView(ImageTitleHolder holder, BannerModel data, int position, int size) {
        Glide.with(context).load("https://media.example/public/uploads/images/" + data.getBannerImage()).into(holder.imageView);
        // Null and empty titles both hide the text view. The else branch is needed because slide
        // views are reused and may still show an earlier title.
        if (data.getBannerTitle() != null && data.getBannerTitle().length() > 0) {
            holder.title.setText(data.getBannerTitle());
            holder.title.setVisibility(View.VISIBLE);
        } else
            holder.title.setVisibility(View.GONE);
    }
}
