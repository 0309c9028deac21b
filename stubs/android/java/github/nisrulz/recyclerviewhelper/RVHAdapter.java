// Stand-in for the RecyclerViewHelper library's RVHAdapter: an adapter that can move a row
// (drag) and dismiss one (swipe), as RVHItemTouchHelperCallback asks it to.
package github.nisrulz.recyclerviewhelper;

public interface RVHAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position, int direction);
}
