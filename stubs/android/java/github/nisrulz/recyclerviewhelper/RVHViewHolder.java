// Stand-in for the RecyclerViewHelper library's RVHViewHolder: a row holder told when it is
// picked up for a drag or swipe and when it is let go.
package github.nisrulz.recyclerviewhelper;

public interface RVHViewHolder {

    void onItemSelected(int actionstate);

    void onItemClear();
}
