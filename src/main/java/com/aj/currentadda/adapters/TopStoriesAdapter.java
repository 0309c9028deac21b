package com.aj.currentadda.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.aj.currentadda.R;
import com.aj.currentadda.holders.BannerVH;
import com.aj.currentadda.holders.NewsGridVH;
import com.aj.currentadda.holders.NewsPopularVH;
import com.aj.currentadda.interfaces.OnItemClickListener;
import com.aj.currentadda.models.BannerModel;
import com.aj.currentadda.models.NewsModel;
import com.aj.currentadda.utils.MyUtils;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Home feed with four row types chosen only by position: a banner or top story first, then grid
 * cells, then list cards.
 */
public class TopStoriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<NewsModel> topStoriesList;
    private List<BannerModel> bannerList;
    private Context ctx;
    /**
     * The four values must stay distinct; getItemViewType, onCreateViewHolder and onBindViewHolder
     * all branch on them.
     */
    private static int TYPE_TOP = 0;
    private static int TYPE_GRID = 1;
    private static int TYPE_LIST = 2;
    private static int TYPE_BANNER = 3;
    private OnItemClickListener mOnItemClickListener;

    public TopStoriesAdapter(Context context, List<NewsModel> topStoriesList, List<BannerModel> bannerList) {
        this.topStoriesList = topStoriesList;
        this.ctx = context;
        this.bannerList = bannerList;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every viewType falls through to the final else, so this stays non-null and unknown types
        // get the card row.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_BANNER) {
            View view = inflater.inflate(R.layout.row_banner, parent, false);
            holder = new BannerVH(view);
        } else {
            if (viewType == TYPE_TOP) {
                View view = inflater.inflate(R.layout.row_news_topstories, parent, false);
                holder = new ViewHolderTop(view);
            } else {
                if (viewType == TYPE_GRID) {
                    View view = inflater.inflate(R.layout.row_news_grid, parent, false);
                    holder = new NewsGridVH(view);
                } else {
                    View view = inflater.inflate(R.layout.row_news_card, parent, false);
                    holder = new NewsPopularVH(view);
                }
            }
        }
        return holder;
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Log.d("MYMY", "im work position = " + position);
        // The type is recomputed from the position rather than read from the holder, so each cast
        // holds only while getItemViewType gives the same answer at create and bind time.
        if (getItemViewType(position) == TYPE_BANNER) {
            ((BannerVH) holder).bind(position, bannerList, mOnItemClickListener);
        } else {
            // When a banner fills position 0, the stories follow it one position later.
            int story = bannerList.size() > 0 ? position - 1 : position;
            if (getItemViewType(position) == TYPE_TOP) {
                ((ViewHolderTop) holder).setTopData(topStoriesList.get(story));
            } else {
                if (getItemViewType(position) == TYPE_GRID) {
                    ((NewsGridVH) holder).bind(topStoriesList.get(story), mOnItemClickListener);
                } else {
                    ((NewsPopularVH) holder).bind(topStoriesList.get(story), mOnItemClickListener);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Layout example with banners and 10 stories: position 0 banner, 1 to 4 grid, 5 to 10 list.
        // With no banners, position 0 is the large top story.
        if (position == 0) {
            // bannerList must be non-null even when empty.
            if (bannerList.size() > 0) {
                return TYPE_BANNER;
            } else {
                return TYPE_TOP;
            }
        } else {
            if (position == 1 || position == 2 || position == 3 || position == 4) {
                return TYPE_GRID;
            } else {
                return TYPE_LIST;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The stories, plus one row for the banner slider when there are banners; a null story
        // list yields 0 rows.
        return topStoriesList == null ? 0 : topStoriesList.size() + (bannerList.size() > 0 ? 1 : 0);
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class ViewHolderTop extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        private TextView txtNewsTitle, txtTopNewsCatName, txtNewsDate, txtNewsVisited;
        private ImageView imgNews;
        private FrameLayout frameVideoIcon;
        private CardView cardView;
        private Context context;

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolderTop(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            txtNewsTitle = itemView.findViewById(R.id.txtNewsTitle);
            cardView = itemView.findViewById(R.id.cardView);
            imgNews = itemView.findViewById(R.id.imgNews);
            frameVideoIcon = itemView.findViewById(R.id.frameVideo);
            txtNewsVisited = itemView.findViewById(R.id.txtNewsVisited);
            txtTopNewsCatName = itemView.findViewById(R.id.txtNewsTopCatName);
            txtNewsDate = itemView.findViewById(R.id.txtNewsDate);
            this.context = itemView.getContext();
        }

        /**
         * Fills the large top-story row; the click listener is attached on every bind, replacing
         * the previous one.
         */
        private void setTopData(final NewsModel model) {
            String IMAGE_URL = "https://admin.newsportal.example/public/uploads/images/";
            txtNewsTitle.setText(model.getNewsTitle());
            // The visited string resource must hold one placeholder for the formatted count.
            txtNewsVisited.setText(String.format(context.getString(R.string.str_news_visited), MyUtils.formatNumber(model.getNewsVisited())));

            txtNewsDate.setText(MyUtils.timestampToJavaDate(model.getNewsDate(), "ago"));
            txtTopNewsCatName.setText(model.getNewsCatName());
            // Reset to GONE first so a recycled row does not keep the icon; here the type must
            // equal the word exactly, unlike the substring test in RelatedNewsAdapter.
            frameVideoIcon.setVisibility(View.GONE);
            if (model.getNewsType().equals("video") ||
                    model.getNewsType().equals("youtube") ||
                    model.getNewsType().equals("embed")
            ) {
                frameVideoIcon.setVisibility(View.VISIBLE);
            }

            cardView.setOnClickListener((view) -> {
                if (mOnItemClickListener != null) {
                    // Read at tap time; this can be RecyclerView.NO_POSITION (-1) if the row is no
                    // longer bound.
                    mOnItemClickListener.onItemClick(view, model, getAdapterPosition());
                }
            });

            // The placeholder shows until the image arrives; centerCrop fills the card and trims
            // the overflow.
            Glide.with(context)
                    .load(IMAGE_URL + model.getNewsImage())
                    .placeholder(R.drawable.placeholder)
                    .centerCrop()
                    .into(imgNews);

        }
    }
}
