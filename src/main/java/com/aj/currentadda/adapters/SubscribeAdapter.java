package com.aj.currentadda.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.aj.currentadda.R;
import com.aj.currentadda.interfaces.OnItemClickListener;
import com.aj.currentadda.models.SubscribeModel;

import java.util.List;

/**
 * Lists categories with a subscribe switch; each tap on a switch is reported to the listener with
 * the row's model.
 */
public class SubscribeAdapter extends RecyclerView.Adapter<SubscribeAdapter.ViewHolder> {
    private List<SubscribeModel> catList;
    Context context;
    private OnItemClickListener mOnItemClickListener;


    public SubscribeAdapter(Context context, List<SubscribeModel> catList) {
        this.catList = catList;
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
        View v = inflater.inflate(R.layout.row_subscribe_item, parent, false);
        // Return a new holder instance
        return new ViewHolder(v);
    }

    // Involves populating data into the item through holder
    @Override
    public void onBindViewHolder(SubscribeAdapter.ViewHolder holder, int position) {
        // Get the data model based on position
        final SubscribeModel model = catList.get(position);
        // The listener is passed in at bind time, so one set later reaches only rows bound after
        // that.
        holder.bind(model, mOnItemClickListener);

    }


    @Override
    public int getItemCount() {
        return catList.size();
    }

    // Provide a direct reference to each of the views within a data item
    // Used to cache the views within the item layout for fast access
    public class ViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable
        // for any view that will be set as you render a row
        private TextView txtCatName;
        private SwitchCompat switchSubscribe;
        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);
            txtCatName = itemView.findViewById(R.id.txtCatName);
            switchSubscribe = itemView.findViewById(R.id.switchSubscribe);
        }


        public void bind(final SubscribeModel item, OnItemClickListener mOnItemClickListener) {
            // Set item views based on the data model
            txtCatName.setText(item.getCategoryName());
            // Only 1 counts as subscribed; 0 or any other value leaves the switch off.
            // Both branches call setChecked so a recycled switch never keeps the previous row's
            // state.
            if (item.getSubscribed() == 1) {
                switchSubscribe.setChecked(true);
            } else {
                switchSubscribe.setChecked(false);
            }

            // A click listener is used rather than a checked-change listener, so setChecked during
            // bind does not fire it; only user taps reach the callback.
            switchSubscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // The position is read at tap time and can be RecyclerView.NO_POSITION
                        // (-1) if the row is no longer bound to an item.
                        mOnItemClickListener.onItemClick(view, item, getAdapterPosition());
                    }
                }
            });
        }
    }
}
