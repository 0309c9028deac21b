/*
 * Binds a header row to a looping image carousel of banners. A tap on a slide either opens the
 * banner's post value as a URI or opens the news detail screen for the banner's news item. Each
 * call to bind sets up the whole carousel again, with a new slide adapter, a new indicator and a
 * new tap listener.
 */
package com.aj.currentadda.holders;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.aj.currentadda.R;
import com.aj.currentadda.activities.NewsDetailActivity;
import com.aj.currentadda.adapters.BannerSlideAdapter;
import com.aj.currentadda.interfaces.OnItemClickListener;
import com.aj.currentadda.models.BannerModel;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;

import java.util.List;

public class BannerVH extends BaseViewHolder {
    public Banner banner;
    public Context ctx;

    public BannerVH(View view) {
        super(view);
        banner = view.findViewById(R.id.banner);
        ctx = view.getContext();
    }

    public void bind(int pos, final List<BannerModel> bannerModelList, final OnItemClickListener mListener) {
        super.bind(pos);
        // initialize banner
        banner.setLoopTime(5000);
        banner.isAutoLoop(true);
        banner.setAdapter(new BannerSlideAdapter(bannerModelList, ctx));
        banner.setIndicator(new CircleIndicator(ctx));
        banner.setOnBannerListener((data, position) -> {
            BannerModel bannerModel = (BannerModel) data;
            String bannerType = bannerModel.getBannerType();
            // The match uses contains, so any type string holding "link" takes this branch, even
            // one that also holds "news". A null type throws NullPointerException.
            if (bannerType.contains("link")) {
                // The post value is parsed as a URI and handed to whatever app can view it; a link
                // that no installed app can view is ignored.
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(bannerModel.getBannerPostValue()));
                try {
                    ctx.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            } else if (bannerType.contains("news") && bannerModel.getNewsId() != null) {
                Intent intent = new Intent(ctx, NewsDetailActivity.class);
                intent.putExtra("newsId", bannerModel.getNewsId());
                intent.putExtra("newsType", bannerModel.getNewsType());
                intent.putExtra("newsTitle", bannerModel.getNewsTitle());
                intent.putExtra("newsDate", bannerModel.getNewsDate());
                intent.putExtra("newsCatName", bannerModel.getNewsCatName());
                ctx.startActivity(intent);
            }
        });
        banner.setIndicatorGravity(IndicatorConfig.Direction.RIGHT);
    }

    /**
     * No per-row state needs resetting, because bind replaces the adapter, the indicator and the
     * listener every time.
     */
    @Override
    protected void clear() {

    }
}
