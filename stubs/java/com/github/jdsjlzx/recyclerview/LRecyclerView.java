/*
 * Stand-in for com.github.jdsjlzx.recyclerview.LRecyclerView: the stand-in RecyclerView plus a
 * refresh listener (called by refresh(); there is no pull gesture) and a load-more listener
 * (called once when the list is scrolled to its end, until refreshComplete or setNoMore), and an
 * LScrollListener told the scroll direction, the distance scrolled and the scroll state.
 */
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

/**
 * Keeps its own scroll offsets, clamped at zero, and tells the LScrollListener of a change of
 * direction only when the sign of dy flips. Unlike the library, which shows a refresh header and a
 * load-more footer, this stub draws neither, and refresh() jumps to the top and calls the listener
 * at once.
 */
public class LRecyclerView extends RecyclerView {

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private LScrollListener mLScrollListener;
    private boolean mRefreshing;
    private boolean mLoadingData;
    private boolean mNoMore;
    private boolean mScrollingUp;
    private int mScrolledX, mScrolledY;

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                scrolled(dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (mLScrollListener != null) {
                    mLScrollListener.onScrollStateChanged(newState);
                }
            }
        });
    }

    private void scrolled(int dx, int dy) {
        mScrolledX = Math.max(0, mScrolledX + dx);
        mScrolledY = Math.max(0, mScrolledY + dy);
        if (mLScrollListener != null) {
            if (dy > 0 && !mScrollingUp) {
                mScrollingUp = true;
                mLScrollListener.onScrollUp();
            } else if (dy < 0 && mScrollingUp) {
                mScrollingUp = false;
                mLScrollListener.onScrollDown();
            }
            mLScrollListener.onScrolled(mScrolledX, mScrolledY);
        }
        boolean atEnd = !canScrollVertically(1) && !canScrollHorizontally(1);
        if ((dx > 0 || dy > 0) && atEnd && mLoadMoreListener != null
                && !mRefreshing && !mLoadingData && !mNoMore) {
            mLoadingData = true;
            mLoadMoreListener.onLoadMore();
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setLScrollListener(LScrollListener listener) {
        mLScrollListener = listener;
    }

    /** 回到顶部并开始刷新 */
    public void refresh() {
        if (mRefreshing || mRefreshListener == null) {
            return;
        }
        mRefreshing = true;
        scrollTo(0, 0);
        mRefreshListener.onRefresh();
    }

    /** 结束刷新（并允许再加载更多）或结束本次加载更多；pageSize 只用于原库的底部提示 */
    public void refreshComplete(int pageSize) {
        if (mRefreshing) {
            mRefreshing = false;
            mNoMore = false;
        } else {
            mLoadingData = false;
        }
    }

    public void setNoMore(boolean noMore) {
        mLoadingData = false;
        mNoMore = noMore;
    }

    public interface LScrollListener {

        void onScrollUp();

        void onScrollDown();

        void onScrolled(int distanceX, int distanceY);

        void onScrollStateChanged(int state);
    }
}
