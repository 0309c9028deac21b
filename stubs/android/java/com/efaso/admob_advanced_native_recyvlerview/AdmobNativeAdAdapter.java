// Stand-in for the native-ad RecyclerView adapter wrapper: no ads. The built adapter shows the
// wrapped adapter's rows as they are (same count, view types and holders) and passes the wrapped
// adapter's change notices on, so the list fills when its data arrive.
package com.efaso.admob_advanced_native_recyvlerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class AdmobNativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped;

    @SuppressWarnings("unchecked")
    private AdmobNativeAdAdapter(RecyclerView.Adapter<?> adapter) {
        wrapped = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
        wrapped.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // RecyclerView only reports single-item moves.
                notifyItemMoved(fromPosition, toPosition);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        wrapped.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount();
    }

    public static class Builder {

        private final RecyclerView.Adapter<?> adapter;

        private Builder(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
        }

        /** unitId and layout name the ad unit and the ad row style; no ads are shown. */
        public static Builder with(String unitId, RecyclerView.Adapter<?> adapter, String layout) {
            return new Builder(adapter);
        }

        /** The interval at which ads would be placed; no ads are shown. */
        public Builder adItemIterval(int interval) {
            return this;
        }

        public AdmobNativeAdAdapter build() {
            return new AdmobNativeAdAdapter(adapter);
        }
    }
}
