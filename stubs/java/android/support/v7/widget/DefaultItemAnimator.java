/*
 * Stand-in for android.support.v7.widget.DefaultItemAnimator (recyclerview-v7): accepted by
 * RecyclerView.setItemAnimator; the stand-in RecyclerView shows changes at once, without animation.
 */
package android.support.v7.widget;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
}
