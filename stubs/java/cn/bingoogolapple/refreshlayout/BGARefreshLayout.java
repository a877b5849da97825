/*
 * Stand-in for cn.bingoogolapple.refreshlayout.BGARefreshLayout (BGARefreshLayout-Android): a
 * vertical LinearLayout around one content view. beginRefreshing() shows the view holder's
 * refresh header and asks the delegate to refresh (there is no pull gesture); scrolling a
 * RecyclerView content to its end (or beginLoadingMore()) asks the delegate to load more and
 * shows the loading footer while it does. endRefreshing()/endLoadingMore() hide them again.
 */
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BGARefreshLayout extends LinearLayout {

    private BGARefreshLayoutDelegate mDelegate;
    private BGANormalRefreshViewHolder mViewHolder;
    private View mContentView;
    private boolean mRefreshing;
    private boolean mLoadingMore;

    public BGARefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mContentView = getChildAt(0);
        if (mContentView == null) {
            return;
        }
        // 内容占满刷新头和加载尾之外的高度
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.height = 0;
        lp.weight = 1;
        // Only a RecyclerView content gets this end-of-list hook in this stub, whereas
        // BGARefreshLayout also notices the end of list and scroll view contents; with any other
        // content, loading more starts only from a direct beginLoadingMore() call.
        if (mContentView instanceof RecyclerView) {
            ((RecyclerView) mContentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        beginLoadingMore();
                    }
                }
            });
        }
    }

    public void setDelegate(BGARefreshLayoutDelegate delegate) {
        mDelegate = delegate;
    }

    public void setRefreshViewHolder(BGANormalRefreshViewHolder viewHolder) {
        if (mViewHolder != null) {
            removeView(mViewHolder.getRefreshHeaderView());
            removeView(mViewHolder.getLoadMoreFooterView());
        }
        mViewHolder = viewHolder;
        View header = viewHolder.getRefreshHeaderView();
        header.setVisibility(mRefreshing ? VISIBLE : GONE);
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View footer = viewHolder.getLoadMoreFooterView();
        if (footer != null) {
            footer.setVisibility(mLoadingMore ? VISIBLE : GONE);
            addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** 进入刷新状态并通知代理开始刷新 */
    public void beginRefreshing() {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        showState();
        if (mDelegate != null) {
            mDelegate.onBGARefreshLayoutBeginRefreshing(this);
        }
    }

    public void endRefreshing() {
        mRefreshing = false;
        showState();
    }

    /** 请代理加载更多；代理返回 true 表示已开始加载，显示加载尾直到 endLoadingMore */
    public void beginLoadingMore() {
        if (mRefreshing || mLoadingMore || mDelegate == null
                || mViewHolder == null || mViewHolder.getLoadMoreFooterView() == null) {
            return;
        }
        mLoadingMore = true;
        if (!mDelegate.onBGARefreshLayoutBeginLoadingMore(this)) {
            mLoadingMore = false;
        }
        showState();
    }

    public void endLoadingMore() {
        mLoadingMore = false;
        showState();
    }

    private void showState() {
        if (mViewHolder == null) {
            return;
        }
        mViewHolder.getRefreshHeaderView().setVisibility(mRefreshing ? VISIBLE : GONE);
        if (mViewHolder.getLoadMoreFooterView() != null) {
            mViewHolder.getLoadMoreFooterView().setVisibility(mLoadingMore ? VISIBLE : GONE);
        }
    }

    public interface BGARefreshLayoutDelegate {

        void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout);

        /** @return 是否开始加载更多 */
        boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout);
    }
}
