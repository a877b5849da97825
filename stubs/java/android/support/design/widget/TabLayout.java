/*
 * Stand-in for android.support.design.widget.TabLayout (design support library): a horizontal
 * row of text tabs. setupWithViewPager makes one tab per page title of the pager's adapter;
 * clicking a tab shows its page and a page change selects its tab (the selected tab's view is
 * setSelected(true) and drawn bold).
 */
package android.support.design.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Extends LinearLayout, so the tabs split the width evenly and never scroll; the library's
 * TabLayout is a HorizontalScrollView.
 */
public class TabLayout extends LinearLayout {

    private final ArrayList<Tab> mTabs = new ArrayList<>();
    private ViewPager mViewPager;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public Tab newTab() {
        return new Tab(this);
    }

    public void addTab(Tab tab) {
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        addView(tab.mView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        if (mTabs.size() == 1) {
            selectTab(0);
        }
    }

    /** 按 ViewPager 的页标题重建标签，并与翻页互相联动 */
    public void setupWithViewPager(ViewPager viewPager) {
        mTabs.clear();
        removeAllViews();
        mViewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            addTab(newTab().setText(adapter.getPageTitle(i)));
        }
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (Tab tab : mTabs) {
            boolean selected = tab.mPosition == position;
            tab.mView.setSelected(selected);
            // Bolding the selected tab's text is this stub's own; the library's tab only changes
            // its selected state, which drives its colour.
            tab.mView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    public static final class Tab {
        final TextView mView;
        int mPosition = -1;

        Tab(final TabLayout parent) {
            mView = new TextView(parent.getContext());
            mView.setGravity(Gravity.CENTER);
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            mView.setPadding(pad, pad, pad, pad);
            mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (parent.mViewPager != null) {
                        parent.mViewPager.setCurrentItem(mPosition);
                    } else {
                        parent.selectTab(mPosition);
                    }
                }
            });
        }

        public Tab setText(CharSequence text) {
            mView.setText(text);
            return this;
        }
    }
}
