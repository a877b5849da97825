/*
 * Stand-in for android.support.v7.widget.StaggeredGridLayoutManager (recyclerview-v7): tells
 * the stand-in RecyclerView to lay its items out in spanCount lanes along the given orientation,
 * filled line by line (not staggered: each line is as deep as its deepest item).
 */
package android.support.v7.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;

    private final int mSpanCount;
    private final int mOrientation;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        mSpanCount = Math.max(1, spanCount);
        mOrientation = orientation;
    }

    @Override
    int orientation() {
        return mOrientation;
    }

    @Override
    int spanCount() {
        return mSpanCount;
    }
}
