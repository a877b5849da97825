/*
 * A full-width drop-down with two linked lists. Picking a parent entry fills the child list with
 * that entry's children, and picking a child records its id, notifies an optional onChildItemClick
 * listener and closes the window. Selection lives in the isSelected flags of the NameAndId and
 * NameAndIdChild objects themselves, which the two adapter callbacks read to colour each row.
 * mDataChild is one list reused for every parent pick. The parent list is the same list object
 * handed to the constructor, so updateList changes the caller's list too.
 */
package com.ec.gxt_mem.view;

import android.app.Activity;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class DoubleChoosePopWindow extends PopupWindow {

    ListView mLvParent;
    ListView mLvChild;
    CommonAdapter mAdapterParent;
    List<NameAndId> mDataParent;
    /**
     * Holds the same child objects as the chosen parent's childList, so a child's selected flag
     * survives switching to another parent and back.
     */
    List<NameAndId.NameAndIdChild> mDataChild = new ArrayList<>();

    public DoubleChoosePopWindow(Activity activity, List<NameAndId> list) {
        mActivity = activity;
        mDataParent = list;
        View content = LayoutInflater.from(mActivity).inflate(R.layout.pop_double, null);
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mLvParent = (ListView) content.findViewById(R.id.lvParent);
        mLvChild = (ListView) content.findViewById(R.id.lvChild);
        // Rows of both lists use item_sigle_string with the ViewHolder class; the callbacks fill
        // the holder's text.
        mAdapterParent = new CommonAdapter<NameAndId>(mActivity, mDataParent, R.layout.item_sigle_string, ViewHolder.class, callBackParent);
        mLvParent.setAdapter(mAdapterParent);
        // The popup height is read from the parent list's layout params after this call, so the
        // window is sized from the parent list, not from the children.
        AppUtil.setListViewHeightBasedOnChildren(mLvParent);
        int height = mLvParent.getLayoutParams().height;
        setHeight(height);
        mLvParent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every flag first so only one parent is highlighted; for example, tapping
                // index 2 after index 0 leaves only index 2 selected.
                for (int i = 0; i < mDataParent.size(); i++) {
                    mDataParent.get(i).isSelected = false;
                }
                mDataParent.get(position).isSelected = true;
                mAdapterParent.notifyDataSetChanged();

                // Clearing before addAll replaces the previous parent's children, and a fresh
                // adapter is then bound to the child list.
                mDataChild.clear();
                mDataChild.addAll(mDataParent.get(position).childList);
                CommonAdapter adapterChild = new CommonAdapter<NameAndId.NameAndIdChild>(mActivity, mDataChild, R.layout.item_sigle_string, ViewHolder.class, callBackChild);
                mLvChild.setAdapter(adapterChild);
            }
        });

        mLvChild.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < mDataChild.size(); i++) {
                    mDataChild.get(i).isSelected = false;
                }
                mDataChild.get(position).isSelected = true;
                // selectedId is set before the listener runs, so the listener can read it through
                // getSelectedId.
                selectedId = mDataChild.get(position).id;
                if (mChildItemClick != null) {
                    mChildItemClick.onChildItemClick(parent, view, position, id);
                }
                dismiss();
            }
        });
        // Focusable and outside-touchable, together with a non-null background, let a touch
        // outside the window close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new PaintDrawable());

    }

    private onChildItemClick mChildItemClick;

    public void setChildItemClick(onChildItemClick childItemClick) {
        mChildItemClick = childItemClick;
    }

    public interface onChildItemClick {
        void onChildItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * Stays empty until a child is clicked, and keeps the last chosen id after the window closes.
     */
    private String selectedId = "";

    public String getSelectedId() {
        return selectedId;
    }

    Activity mActivity;

    /**
     * Toggles the window: shows it under parent at zero offset when hidden, and dismisses it when
     * showing.
     */
    public void showPopWindow(View parent, int y) {
        if (!this.isShowing()) {
            this.showAsDropDown(parent, 0, 0);
        } else {
            this.dismiss();
        }
    }

    /**
     * Replaces the contents of the list passed to the constructor and redraws the parent list.
     */
    public void updateList(List<NameAndId> newList) {
        mDataParent.clear();
        mDataParent.addAll(newList);
        mAdapterParent.notifyDataSetChanged();
    }

    CommonAdapter.HandleCallBack callBackParent = new CommonAdapter.HandleCallBack() {
        @Override
        public void handle(int position, View convertView, ViewGroup parent, Object holder, List list) {
            NameAndId item = (NameAndId) list.get(position);
            ViewHolder h = (ViewHolder) holder;
            AppUtil.setViewText(h.text, item.name);
            // Selected rows show blue text on white and the others show gray text on the dark
            // background; the child callback uses the same colours.
            if (item.isSelected) {
                h.text.setTextColor(mActivity.getResources().getColor(R.color.text_blue));
                h.text.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
            } else {
                h.text.setTextColor(mActivity.getResources().getColor(R.color.gray_text_six));
                h.text.setBackgroundColor(mActivity.getResources().getColor(R.color.darkbg));
            }
        }
    };

    CommonAdapter.HandleCallBack callBackChild = new CommonAdapter.HandleCallBack() {
        @Override
        public void handle(int position, View convertView, ViewGroup parent, Object holder, List list) {
            NameAndId.NameAndIdChild item = (NameAndId.NameAndIdChild) list.get(position);
            ViewHolder h = (ViewHolder) holder;
            AppUtil.setViewText(h.text, item.name);
            if (item.isSelected) {
                h.text.setTextColor(mActivity.getResources().getColor(R.color.text_blue));
                h.text.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
            } else {
                h.text.setTextColor(mActivity.getResources().getColor(R.color.gray_text_six));
                h.text.setBackgroundColor(mActivity.getResources().getColor(R.color.darkbg));
            }
        }
    };

    public static class ViewHolder {
        TextView text;
    }

    public static class NameAndId {
        public NameAndId(String name, String id, List<NameAndIdChild> childList) {
            this.name = name;
            this.id = id;
            this.childList = childList;
        }

        /**
         * Package-private flag that the click listeners write and the row callbacks read; new
         * entries start unselected.
         */
        boolean isSelected = false;
        public String name;
        public String id;
        public List<NameAndIdChild> childList;

        public static class NameAndIdChild {
            public NameAndIdChild(String name, String id) {
                this.name = name;
                this.id = id;
            }

            boolean isSelected = false;
            public String name;
            public String id;
        }
    }
}
