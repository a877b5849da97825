/*
 * ListView with a pull-down refresh header added as its first header and a load-more footer as its
 * last footer. onTouchEvent turns downward drags at the top into header growth, damped by 1.8. On
 * release it either starts a refresh, when the header is past its full height, or collapses the
 * header. Load-more starts from a footer tap or when scrolling stops at the last row. The listener
 * gets onRefresh and onLoadMore, and stopRefresh and stopLoadMore clear the flags that block
 * repeat triggers.
 */
package com.ec.gxt_mem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 带下拉刷新头部和加载更多尾部的ListView。
 * 下拉头部超过其高度后松开即刷新；点击尾部或滑动到最后一项时加载更多（尾部显示时）。
 * 刷新头部是列表的第一个头部，所以列表项的位置要减去头部数。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * A 90px finger move grows the header by 50px.
     */
    private final static float OFFSET_RADIO = 1.8f;   // 下拉阻尼

    /**
     * -1 means no previous Y is known; it is reset on release so the next gesture starts fresh.
     */
    private float mLastY = -1;
    private IXListViewListener mListViewListener;

    private XListViewHeader mHeaderView;
    private int mHeaderViewHeight;                     // 头部完全展开的高度
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    public XListViewFooter mFooterView;
    private boolean mEnablePullLoad;
    private boolean mPullLoading;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // super.setOnScrollListener registers the list as its own scroll listener, which load-more
        // on scroll relies on.
        super.setOnScrollListener(this);
        mHeaderView = new XListViewHeader(context);
        // 60dp computed from density, so the full height is known before any layout.
        mHeaderViewHeight = mHeaderView.getContentHeight();
        // Header and footer are added as non-selectable rows.
        addHeaderView(mHeaderView, null, false);

        mFooterView = new XListViewFooter(context);
        addFooterView(mFooterView, null, false);
        // Load-more starts disabled, with the footer collapsed until the host enables it.
        setPullLoadEnable(false);
    }

    /** 是否允许下拉刷新 */
    public void setPullRefreshEnable(boolean enable) {
        // Disabling collapses the header at once but leaves a running refresh flag as it is.
        mEnablePullRefresh = enable;
        if (!enable) {
            mHeaderView.setVisibleHeight(0);
        }
    }

    /** 是否允许加载更多 */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!mEnablePullLoad) {
            mFooterView.hide();
            mFooterView.setOnClickListener(null);
        } else {
            // Enabling clears any in-progress load so a new one can start.
            mPullLoading = false;
            mFooterView.show();
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /** 停止刷新，收起头部 */
    public void stopRefresh() {
        // Does nothing unless a refresh is running. The flag is cleared first, so
        // resetHeaderHeight collapses the header to 0.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            mHeaderView.setState(XListViewHeader.STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    /** 停止加载更多 */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    /** 上次刷新时间 */
    public void setRefreshTime(String time) {
        mHeaderView.setTime(time);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    private void updateHeaderHeight(float delta) {
        // Adds the damped delta to the current height; setVisibleHeight floors the result at 0.
        mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
        if (mEnablePullRefresh && !mPullRefreshing) {
            // Shows "ready" once the header is pulled past its full height. The state is left
            // alone while refreshing.
            mHeaderView.setState(mHeaderView.getVisibleHeight() > mHeaderViewHeight
                    ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
        }
        // Keeps the list pinned to its first row while the header grows.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        // While refreshing the header stays open at full height; otherwise it collapses to 0.
        mHeaderView.setVisibleHeight(mPullRefreshing ? mHeaderViewHeight : 0);
    }

    private void startRefresh() {
        mPullRefreshing = true;
        mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Blocked when disabled, already loading, refreshing or when the footer is collapsed, so
        // only one load runs at a time.
        if (mEnablePullLoad && !mPullLoading && !mPullRefreshing && mFooterView.isContentShown()) {
            mPullLoading = true;
            mFooterView.setState(XListViewFooter.STATE_LOADING);
            if (mListViewListener != null) {
                mListViewListener.onLoadMore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If the DOWN event never reached this view, the first event seen is used as the start.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Only drags at the top move the header. Once it is partly open, upward drags
                // shrink it again.
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // Every other action, such as up or cancel, ends the gesture.
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (mEnablePullRefresh && !mPullRefreshing
                            && mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
                        // After this, resetHeaderHeight leaves the header open at full height;
                        // without a refresh it collapses.
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滑动停在最后一项时加载更多
        if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
                && getLastVisiblePosition() >= getCount() - 1) {
            // getCount includes header and footer, so count − 1 is the footer: 10 items give a
            // count of 12, and loading fires when position 11 is visible.
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /** 下拉刷新和加载更多的回调 */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
