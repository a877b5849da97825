/*
 * Pull-down header for XListView. The height of its inner container is set directly to show how
 * far the list was pulled, and the outer view wraps it. setState swaps the hint text and shows the
 * progress bar only while refreshing. setTime puts the last-refresh label resource in front of the
 * given time.
 */
package com.ec.gxt_mem.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ec.gxt_mem.R;

/**
 * XListView的下拉刷新头部：可见高度随下拉变化，提示文字随状态变化。
 */
public class XListViewHeader extends LinearLayout {
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;

    private LinearLayout mContainer;
    private TextView mHintTextView;
    private TextView mTimeTextView;
    private ProgressBar mProgressBar;
    /**
     * -1 matches no state, so the constructor's setState(STATE_NORMAL) is not skipped by the
     * equality check.
     */
    private int mState = -1;

    public XListViewHeader(Context context) {
        super(context);
        // The container starts at height 0, so the header is hidden until pulled.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
        addView(mContainer, lp);
        mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        mTimeTextView = (TextView) findViewById(R.id.xlistview_header_time);
        mProgressBar = (ProgressBar) findViewById(R.id.xlistview_header_progressbar);
        setState(STATE_NORMAL);
    }

    public void setState(int state) {
        // Returns early when the state is unchanged, since XListView calls setState on every move
        // event.
        if (state == mState) {
            return;
        }
        mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
        switch (state) {
            case STATE_READY:
                mHintTextView.setText(R.string.xlistview_header_hint_ready);
                break;
            case STATE_REFRESHING:
                mHintTextView.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
                mHintTextView.setText(R.string.xlistview_header_hint_normal);
                break;
        }
        mState = state;
    }

    public void setTime(String time) {
        mTimeTextView.setText(getResources().getString(R.string.xlistview_header_last_time) + time);
    }

    /** 头部完全展开时的高度 */
    public int getContentHeight() {
        // 60dp in pixels, truncated; at density 1.5 that is 90px.
        return (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setVisibleHeight(int height) {
        // Negative heights become 0, so an upward drag cannot take the header below hidden.
        if (height < 0) {
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        // Reads the layout param that setVisibleHeight sets, a value of 0 or more, so it does not
        // wait for a layout pass.
        return mContainer.getLayoutParams().height;
    }
}
