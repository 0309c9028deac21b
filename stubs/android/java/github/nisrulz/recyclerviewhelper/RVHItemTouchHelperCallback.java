// Stand-in for the RecyclerViewHelper library's ItemTouchHelper callback: a drag becomes
// adapter.onItemMove(from, to), a swipe becomes adapter.onItemDismiss(position, direction), and
// a holder that is an RVHViewHolder hears when it is picked up and let go.
package github.nisrulz.recyclerviewhelper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class RVHItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final RVHAdapter adapter;
    private final boolean longPressDragEnabled;
    private final boolean itemViewSwipeEnabled;
    private final boolean swipeBothDirections;

    /**
     * @param swipeBothDirections true: rows swipe away to either side; false: towards the end only
     */
    public RVHItemTouchHelperCallback(RVHAdapter adapter, boolean longPressDragEnabled,
            boolean itemViewSwipeEnabled, boolean swipeBothDirections) {
        this.adapter = adapter;
        this.longPressDragEnabled = longPressDragEnabled;
        this.itemViewSwipeEnabled = itemViewSwipeEnabled;
        this.swipeBothDirections = swipeBothDirections;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return itemViewSwipeEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags |= ItemTouchHelper.START | ItemTouchHelper.END;
        }
        int swipeFlags = swipeBothDirections
                ? ItemTouchHelper.START | ItemTouchHelper.END
                : ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
            RecyclerView.ViewHolder target) {
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        adapter.onItemDismiss(viewHolder.getAdapterPosition(), direction);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE
                && viewHolder instanceof RVHViewHolder) {
            ((RVHViewHolder) viewHolder).onItemSelected(actionState);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof RVHViewHolder) {
            ((RVHViewHolder) viewHolder).onItemClear();
        }
    }
}
