/*
 * Load-more footer for XListView: inflates the footer layout into a wrapper and switches its inner
 * content between a hint text and a progress bar. hide() collapses the content to zero height and
 * GONE; show() restores wrap-content and VISIBLE. XListView reads isContentShown to decide whether
 * load-more may start.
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
 * XListView的加载更多尾部：show()显示“查看更多”，hide()收起；加载中显示进度。
 */
public class XListViewFooter extends LinearLayout {
    public final static int STATE_NORMAL = 0;
    /**
     * There is no state 1; setState treats any value other than STATE_LOADING as normal.
     */
    public final static int STATE_LOADING = 2;

    private View mContentView;
    private ProgressBar mProgressBar;
    private TextView mHintView;

    public XListViewFooter(Context context) {
        super(context);
        LinearLayout moreView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
        // The layout is inflated with no parent and then added with explicit params, so the
        // wrapper stays full width.
        addView(moreView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mContentView = moreView.findViewById(R.id.xlistview_footer_content);
        mProgressBar = (ProgressBar) moreView.findViewById(R.id.xlistview_footer_progressbar);
        mHintView = (TextView) moreView.findViewById(R.id.xlistview_footer_hint_textview);
    }

    public void setState(int state) {
        if (state == STATE_LOADING) {
            mHintView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.VISIBLE);
        } else {
            mHintView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            // The normal state always resets the hint text.
            mHintView.setText(R.string.xlistview_footer_hint_normal);
        }
    }

    /** 收起尾部（没有更多数据） */
    public void hide() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        // Both height 0 and GONE are set, so the footer row takes no space.
        lp.height = 0;
        mContentView.setLayoutParams(lp);
        mContentView.setVisibility(View.GONE);
    }

    /** 显示尾部（还有更多数据） */
    public void show() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        mContentView.setLayoutParams(lp);
        mContentView.setVisibility(View.VISIBLE);
    }

    /**
     * Package-private: XListView uses it to block load-more while the footer is collapsed.
     */
    boolean isContentShown() {
        return mContentView.getVisibility() == View.VISIBLE;
    }
}
