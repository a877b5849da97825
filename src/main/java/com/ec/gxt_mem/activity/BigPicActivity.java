/*
 * Full-screen image pager fed from intent extras: the picUrls list of network images, loaded
 * through Universal Image Loader, or the picIds list of drawable resources. getCount picks the
 * source in use and is shared by the adapter and the "n/total" counter. showIndex refreshes that
 * counter on each page change, and tapping any image closes the screen.
 */
package com.ec.gxt_mem.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览：picUrls（网络图片）从第 index 张开始，或 picIds（本地图片资源）；
 * 左右滑动翻页，点图片关闭。
 */
public class BigPicActivity extends IjActivity {

    @ID("vp_big_pic")
    private ViewPager mVpPic;
    @ID("tv_big_pic_index")
    private TextView mTvIndex;

    private List<String> mPicUrls = new ArrayList<String>();   // 网络图片地址
    private List<Integer> mPicIds = new ArrayList<Integer>();  // 本地图片资源id
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_pic);
        init();
    }

    private void init() {
        ArrayList<String> urls = getIntent().getStringArrayListExtra("picUrls");
        ArrayList<Integer> ids = getIntent().getIntegerArrayListExtra("picIds");
        if (urls != null) {
            mPicUrls.addAll(urls);
        }
        if (ids != null) {
            mPicIds.addAll(ids);
        }

        mImageLoader = ImageLoader.getInstance();
        if (!mImageLoader.isInited()) {
            // Initialises the shared ImageLoader with defaults only if nothing has done so yet;
            // init must precede displayImage.
            mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        }
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .showImageOnLoading(R.drawable.pic_loading_default_rec)
                .showImageOnFail(R.drawable.pic_loading_default_rec)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        mVpPic.setAdapter(new BigPicAdapter());
        mVpPic.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int index = getIntent().getIntExtra("index", 0);
        // An index outside the image count, or any index when there are no images, falls back to
        // 0.
        if (index < 0 || index >= getCount()) {
            index = 0;
        }
        mVpPic.setCurrentItem(index);
        // setCurrentItem does not report a page the pager is already on, so the counter for the
        // first page is filled here.
        showIndex(index);
    }

    private int getCount() {
        // URLs win whenever any are given; ids are used only when picUrls is empty.
        return mPicUrls.isEmpty() ? mPicIds.size() : mPicUrls.size();
    }

    /** 显示"第几张/共几张" */
    private void showIndex(int position) {
        // The counter shows only for two or more images, e.g. position 0 of 3 reads "1/3".
        if (getCount() > 1) {
            mTvIndex.setText((position + 1) + "/" + getCount());
            mTvIndex.setVisibility(View.VISIBLE);
        } else {
            mTvIndex.setVisibility(View.GONE);
        }
    }

    class BigPicAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return BigPicActivity.this.getCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so identity comparison
            // is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (mPicUrls.isEmpty()) {
                // position stays below mPicIds.size() because getCount returned that size in this
                // case.
                iv.setImageResource(mPicIds.get(position));
            } else {
                mImageLoader.displayImage(mPicUrls.get(position), iv, mOptions);
            }
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
