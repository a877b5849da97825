/*
 * Defers building a page's views until it first becomes visible. onCreateView returns an empty
 * FrameLayout, and createContent calls onCreateViewLazy either right there, if the page is already
 * visible, or later from setUserVisibleHint once that frame exists. isInit makes the content build
 * once per view. onDestroyView clears isInit along with the frame, so a recreated view builds its
 * content again. Subclasses fill the frame through setContentView and look views up with
 * findViewById.
 */
package com.ec.gxt_mem.view.viewpagerindicator;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 懒加载的 Fragment：页面第一次对用户可见时才调 onCreateViewLazy 创建内容
 * （子类在里面 setContentView、findViewById）；创建时已可见则立即创建
 */
public class LazyFragment extends Fragment {

    protected Context context;
    private LayoutInflater inflater;
    private FrameLayout layout;
    private View contentView;
    private Bundle savedInstanceState;
    private boolean isInit;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.savedInstanceState = savedInstanceState;
        layout = new FrameLayout(getActivity());
        if (getUserVisibleHint()) {
            createContent();
        }
        return layout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint can arrive before onCreateView; then layout is still null, and the build waits
        // for onCreateView.
        if (isVisibleToUser && layout != null) {
            createContent();
        }
    }

    private void createContent() {
        if (!isInit) {
            isInit = true;
            onCreateViewLazy(savedInstanceState);
        }
    }

    /** 子类在这里创建页面内容 */
    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    public void setContentView(int layoutId) {
        // Works only while the view exists, since inflater and layout are null outside it.
        // attachToRoot is false with the frame as parent, so the frame supplies the layout params.
        // removeAllViews makes a second call replace the first.
        contentView = inflater.inflate(layoutId, layout, false);
        layout.removeAllViews();
        layout.addView(contentView);
    }

    public View findViewById(int id) {
        return contentView != null ? contentView.findViewById(id) : null;
    }

    public Context getApplicationContext() {
        return context.getApplicationContext();
    }

    /** support-v4 r7 保存未显示过的页面时，这里什么都没存就会空指针，所以总存一项 */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("lazy", true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
        layout = null;
        contentView = null;
        inflater = null;
    }
}
