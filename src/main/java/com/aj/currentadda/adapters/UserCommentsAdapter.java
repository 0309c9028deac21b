package com.aj.currentadda.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aj.currentadda.R;
import com.aj.currentadda.interfaces.OnItemClickListener;
import com.aj.currentadda.models.CommentsModel;
import com.aj.currentadda.utils.MyUtils;

import java.util.List;

/**
 * Lists a user's comments, each with its date and a shortened title of the news item; tapping the
 * title sends that comment's model to the listener.
 */
public class UserCommentsAdapter extends RecyclerView.Adapter<UserCommentsAdapter.ViewHolder> {
    private List<CommentsModel> commentList;
    Context context;
    private OnItemClickListener mOnItemClickListener;


    public UserCommentsAdapter(Context context, List<CommentsModel> commentList) {
        this.commentList = commentList;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Get the context and inflate the custom layout
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Inflate the custom layout
        View v = inflater.inflate(R.layout.row_user_comment, parent, false);
        // Return a new holder instance
        return new ViewHolder(v);
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Get the data model based on position
        final CommentsModel model = commentList.get(position);

        // Set item views based on the data model
        holder.txtCommentText.setText(model.getCommentText());
        holder.txtCommentDate.setText(MyUtils.timestampToJavaDate(model.getCommentDate(), "ago"));
        String newsTitle = model.getNewsTitle();
        // Keeps at most the first 50 characters, e.g. an 80-character title becomes 50.
        // getNewsTitle() must not be null.
        newsTitle = newsTitle.substring(0, (newsTitle.length()<=50) ? newsTitle.length() : 50 );
        // The ellipsis is always added, even to short titles, e.g. "Budget" shows as "Budget...".
        holder.txtNewsTitle.setText(newsTitle+"...");
        // Only the title is tappable; the position sent is the index captured at bind time.
        holder.txtNewsTitle.setOnClickListener((view)->{
            if (mOnItemClickListener != null){
                mOnItemClickListener.onItemClick(view, model, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // commentList must be non-null; there is no null guard here.
        return commentList.size();
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class ViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        private TextView txtCommentText, txtCommentDate, txtNewsTitle;
        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);
            txtCommentText = itemView.findViewById(R.id.txtCommentText);
            txtCommentDate = itemView.findViewById(R.id.txtCommentDate);
            txtNewsTitle = itemView.findViewById(R.id.txtNewsTitle);
        }
    }
}
