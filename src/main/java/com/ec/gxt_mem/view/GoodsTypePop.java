/*
 * Full-width popup listing goods categories with their item counts. The isSelected flags on the
 * shared list items decide each row's colors. A tap marks exactly one item, stores its ptCode,
 * refreshes the list and closes the popup. showPop opens and closes the window in turn, sizing it
 * from the anchor's bottom edge to the screen bottom. updateList refills the same list object the
 * adapter was built on.
 */
package com.ec.gxt_mem.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.dataclass.GoodsTypeDataClass.GoodsTypeInfo;
import com.ec.gxt_mem.util.AppUtil;

import java.util.List;

/**
 * 商品分类下拉窗口：列出分类（名称和商品数），点一项即选中并关闭；getSelectedId() 为所选分类的 ptCode
 */
public class GoodsTypePop extends PopupWindow {
	Context context;
	ListView listView;
	List<GoodsTypeInfo> list;
	CommonAdapter adapter;
	/**
	 * Null until the user taps a row.
	 */
	String selectedId;

	/**
	 * Binds one row: the name alone when productCount is null or empty, otherwise the name with
	 * the count in full-width parentheses; selected rows are blue on white, others gray on the
	 * dark background.
	 */
	CommonAdapter.HandleCallBack callBack = new CommonAdapter.HandleCallBack() {

		@Override
		public void handle(int position, View convertView, ViewGroup parent,
				Object holder, List list) {
			GoodsTypeInfo info = (GoodsTypeInfo) list.get(position);
			ViewHolder h = (ViewHolder) holder;
			if (info.productCount == null || info.productCount.length() == 0) {
				AppUtil.setViewText(h.text, info.ptTypeName);
			} else {
				AppUtil.setViewText(h.text, info.ptTypeName + "（" + info.productCount + "）");
			}
			if (info.isSelected) {
				h.text.setTextColor(context.getResources().getColor(R.color.text_blue));
				h.text.setBackgroundColor(context.getResources().getColor(R.color.white));
			} else {
				h.text.setTextColor(context.getResources().getColor(R.color.gray_text_six));
				h.text.setBackgroundColor(context.getResources().getColor(R.color.darkbg));
			}
		}
	};

	public GoodsTypePop(Context context, List<GoodsTypeInfo> list) {
		this.context = context;
		this.list = list;
		View view = LayoutInflater.from(context).inflate(R.layout.pop_goods_type, null);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setAnimationStyle(R.style.popwin_anim_style);
		// 点列表下方的空白处关闭
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		listView = (ListView) view.findViewById(R.id.lv_goods_type);
		adapter = new CommonAdapter(context, list, R.layout.item_sigle_string, ViewHolder.class, callBack);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				List<GoodsTypeInfo> types = GoodsTypePop.this.list;
				// Clears every flag first so only one category stays selected; the flags live on
				// the caller's objects and persist between shows.
				for (int i = 0; i < types.size(); i++) {
					types.get(i).isSelected = false;
				}
				// arg2 is the clicked row's position, used as the list index.
				types.get(arg2).isSelected = true;
				selectedId = types.get(arg2).ptCode;
				adapter.notifyDataSetChanged();
				dismiss();
			}
		});
		// Focusable with a non-null transparent background, so outside touches and the back key
		// dismiss the window.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	/**
	 * 在筛选栏 anchor 下方弹出，铺满其下方的屏幕
	 * @param top 页面标题栏和筛选栏的总高度（anchor 尚未布局时用它算窗口高度）
	 */
	public void showPop(View anchor, int top) {
		if (!this.isShowing()) {
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			// Screen y of the anchor's bottom edge: an anchor at y 200 with height 48 gives 248,
			// so the window fills the screen height minus 248.
			int bottom = location[1] + anchor.getHeight();
			// Zero or less means the anchor has not been laid out yet, so the given top height
			// stands in.
			if (bottom <= 0) {
				bottom = top;
			}
			setHeight(context.getResources().getDisplayMetrics().heightPixels - bottom);
			showAsDropDown(anchor, 0, 0);
		} else {
			// Calling again while shown closes the popup, so the same filter button opens and
			// closes it.
			this.dismiss();
		}
	}

	public String getSelectedId() {
		return selectedId;
	}

	public void updateList(List<GoodsTypeInfo> newList) {
		// Skips the clear when given the same instance, because clearing would also empty newList;
		// contents are copied in rather than the reference replaced, since the adapter was built
		// on list.
		if (newList != list) {
			list.clear();
			list.addAll(newList);
		}
		adapter.notifyDataSetChanged();
	}

	public static class ViewHolder {
		TextView text;
	}
}
