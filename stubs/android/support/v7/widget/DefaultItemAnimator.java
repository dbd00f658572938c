// Stand-in for recyclerview-v7's android.support.v7.widget.DefaultItemAnimator: the stand-in RecyclerView animates nothing.
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
