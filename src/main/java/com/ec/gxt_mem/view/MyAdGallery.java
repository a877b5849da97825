/*
 * Auto-advancing ViewPager banner. start() stores the image source, interval and dot container,
 * installs a fresh adapter, rebuilds the dots and arms the timer. The timer is a Runnable posted
 * on the view itself; each run moves one page forward, wrapping to the first, and posts itself
 * again. Touch down, detach and a new start() remove the pending run, while touch up, cancel and
 * attach post it again. Page changes repaint the dots, and each page reports its position to the
 * click listener.
 */
package com.ec.gxt_mem.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 广告轮播图：显示一组网络图片（或本地图片资源），每隔 switchTime 毫秒自动切到下一张（按住时暂停），
 * 在 ovalLayout 里用小圆点标出当前是第几张，点击图片回调 MyOnItemClickListener.onItemClick(第几张)
 */
public class MyAdGallery extends ViewPager {

    /**
     * ARGB colours: opaque white for the current page's dot, 50% black for the others.
     */
    private static final int OVAL_FOCUSED = 0xFFFFFFFF;
    private static final int OVAL_NORMAL = 0x80000000;

    private Context mContext;
    private String[] mUris;
    private int[] mAdsId;
    private int mSwitchTime;
    private LinearLayout mOvalLayout;
    private MyOnItemClickListener mMyOnItemClickListener;

    private final Runnable mSwitchTask = new Runnable() {
        @Override
        public void run() {
            int count = getImageCount();
            if (count > 1) {
                // The page index wraps with modulo, so 3 images go 0, 1, 2, 0. The jump back to 0
                // is not animated, so it does not slide back across every page.
                int next = (getCurrentItem() + 1) % count;
                setCurrentItem(next, next != 0);
            }
            // Posting again from inside run keeps the loop going. startTimer first removes any
            // pending copy, so at most one run is queued.
            startTimer();
        }
    };

    public MyAdGallery(Context context) {
        this(context, null);
    }

    public MyAdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Dots follow both swipes and timer moves, because both arrive through onPageSelected.
        setOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateOvals(position);
            }
        });
    }

    /**
     * @param uris       图片网址，为 null 时用 adsId
     * @param adsId      本地图片资源 id
     * @param switchTime 自动切换间隔（毫秒），不大于 0 时不自动切换
     * @param ovalLayout 放圆点的布局，可为 null
     */
    public void start(Context context, String[] uris, int[] adsId, int switchTime, LinearLayout ovalLayout) {
        // Cancels any pending switch before the fields change, so an old run cannot act on the new
        // data.
        stopTimer();
        if (context != null) {
            mContext = context;
        }
        mUris = uris;
        mAdsId = adsId;
        mSwitchTime = switchTime;
        mOvalLayout = ovalLayout;
        // A new adapter on each call makes the pager rebuild its pages from the new arrays.
        setAdapter(new AdAdapter());
        initOvalLayout();
        // Posts nothing if the view is not attached yet; onAttachedToWindow starts the timer
        // later.
        startTimer();
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        mMyOnItemClickListener = listener;
    }

    /**
     * uris take priority over adsId when both are set. With neither, the count is 0 and the pager
     * is empty.
     */
    private int getImageCount() {
        if (mUris != null) {
            return mUris.length;
        }
        return mAdsId != null ? mAdsId.length : 0;
    }

    private void initOvalLayout() {
        if (mOvalLayout == null) {
            return;
        }
        mOvalLayout.removeAllViews();
        int count = getImageCount();
        // A single image gets no dots; any old dots were already removed above.
        if (count < 2) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // Dots are 6dp with 3dp side margins, rounded to pixels. At density 2.0 that is 12px dots
        // and 6px margins, so neighbouring dots are 12px apart.
        int size = (int) (6 * density + 0.5f);
        int margin = (int) (3 * density + 0.5f);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(margin, 0, margin, 0);
            mOvalLayout.addView(new View(mContext), lp);
        }
        // Paints the dots for the pager's current item.
        updateOvals(getCurrentItem());
    }

    private void updateOvals(int current) {
        if (mOvalLayout == null) {
            return;
        }
        for (int i = 0; i < mOvalLayout.getChildCount(); i++) {
            // Each dot gets its own new drawable, so colours are set per view without shared
            // drawable state.
            GradientDrawable oval = new GradientDrawable();
            oval.setShape(GradientDrawable.OVAL);
            oval.setColor(i == current ? OVAL_FOCUSED : OVAL_NORMAL);
            View dot = mOvalLayout.getChildAt(i);
            dot.setBackground(oval);
            dot.setSelected(i == current);
        }
    }

    private void startTimer() {
        removeCallbacks(mSwitchTask);
        // Posts only when the interval is positive, there is more than one image and the view has
        // a window token, so nothing is queued while detached.
        if (mSwitchTime > 0 && getImageCount() > 1 && getWindowToken() != null) {
            postDelayed(mSwitchTask, mSwitchTime);
        }
    }

    private void stopTimer() {
        removeCallbacks(mSwitchTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Holding a finger on the banner stops auto-switching. On lift or cancel it resumes and
        // waits a full interval from then.
        if (action == MotionEvent.ACTION_DOWN) {
            stopTimer();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startTimer();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending run before detaching, so the Runnable stops firing for a view that
        // left its window.
        stopTimer();
        super.onDetachedFromWindow();
    }

    private class AdAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getImageCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Pages are created on demand. With uris the shared ImageLoader loads the URL;
            // otherwise the resource id at the same index is used.
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (mUris != null) {
                ImageLoader.getInstance().displayImage(mUris[position], imageView);
            } else {
                imageView.setImageResource(mAdsId[position]);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after start() still receives
                    // clicks.
                    if (mMyOnItemClickListener != null) {
                        mMyOnItemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public interface MyOnItemClickListener {
        /** @param curIndex 被点击的是第几张图（从 0 起） */
        void onItemClick(int curIndex);
    }
}
