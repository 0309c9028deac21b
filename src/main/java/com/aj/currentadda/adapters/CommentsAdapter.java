/*
 * Binds a list of CommentsModel items into comment rows. Each row shows the author's name, the
 * comment text, a date formatted by MyUtils.timestampToJavaDate in its "ago" mode, and the
 * author's photo loaded with Glide. The adapter reads the list it was given by reference, so the
 * caller must notify it after changing that list.
 */
package com.aj.currentadda.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aj.currentadda.R;
import com.aj.currentadda.models.CommentsModel;
import com.aj.currentadda.utils.MyUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {

    private List<CommentsModel> commentList;
    Context context;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtUsername;
        private TextView txtCommentText;
        private TextView txtCommentDate;
        private ImageView imgUserPhoto;

        public ViewHolder(View view) {
            super(view);
            txtUsername = view.findViewById(R.id.txtUsername);
            txtCommentText = view.findViewById(R.id.txtCommentText);
            txtCommentDate = view.findViewById(R.id.txtCommentDate);
            imgUserPhoto = view.findViewById(R.id.imgUserPhoto);

        }
    }

    public CommentsAdapter(Context context, List<CommentsModel> commentList) {
        this.commentList = commentList;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        CommentsModel cm = commentList.get(position);
        holder.txtCommentText.setText(cm.getCommentText());
        holder.txtUsername.setText(cm.getFullname());
        // Uses the same "ago" date format as the news rows.
        holder.txtCommentDate.setText(MyUtils.timestampToJavaDate(cm.getCommentDate(), "ago"));

        //userPhoto
        Glide.with(context)
                .load(cm.getUserPhotoUrl())
                .error(R.drawable.avatar)
                .into(holder.imgUserPhoto);
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }
}
