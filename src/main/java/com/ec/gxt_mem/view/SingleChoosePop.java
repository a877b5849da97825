/*
 * Drops down a list of labelled ids from which exactly one is picked. Each StringAndId has an
 * isSelected flag, and the binding callback colors that row blue on white and the others gray on
 * dark. A tap moves the flag to the tapped row, stores its id, sets choosed, notifies an optional
 * listener, then dismisses. The flags live on the list items, so the last pick is still
 * highlighted the next time the popup is shown.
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

import java.util.List;

public class SingleChoosePop extends PopupWindow {
	Activity activity;
	ListView listView;
	List<StringAndId> list;
	boolean choosed;
	CommonAdapter adapter;
	public String id;
	private onItemClick itemClick;

	CommonAdapter.HandleCallBack callBack = new CommonAdapter.HandleCallBack() {

		@Override
		public void handle(int position, View convertView, ViewGroup parent,
				Object holder, List list) {
			StringAndId model = (StringAndId) list.get(position);
			ViewHolder h = (ViewHolder) holder;
			AppUtil.setViewText(h.text, model.str);
			if (model.isSelected) {
				h.text.setTextColor(activity.getResources().getColor(
						R.color.text_blue));
				h.text.setBackgroundColor(activity.getResources().getColor(
						R.color.white));
			} else {
				h.text.setTextColor(activity.getResources().getColor(
						R.color.gray_text_six));
				h.text.setBackgroundColor(activity.getResources().getColor(
						R.color.darkbg));
			}
		}

	};

	public SingleChoosePop(Activity activity, List<StringAndId> list) {
		this.activity = activity;
		this.list = list;
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_single,null);
		setContentView(view);
		setAnimationStyle(R.style.popwin_anim_style);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		listView = (ListView) view.findViewById(R.id.single_list);
		adapter = new CommonAdapter(activity, list, R.layout.item_sigle_string,
				ViewHolder.class, callBack);
		listView.setAdapter(adapter);
		// The popup height is fixed here from whatever height the helper left in the list's layout
		// params; updateList does not resize it.
		AppUtil.setListViewHeightBasedOnChildren(listView);
		int height = listView.getLayoutParams().height;
		this.setHeight(height);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				id = SingleChoosePop.this.list.get(arg2).id;
				choosed = true;
				// Clearing every flag before setting one keeps a single row selected even when
				// several items share an id.
				for (int i = 0; i < SingleChoosePop.this.list.size(); i++) {
					StringAndId s = SingleChoosePop.this.list.get(i);
					s.isSelected = false;
				}
				SingleChoosePop.this.list.get(arg2).isSelected = true;
				// The listener runs before dismiss, so during the callback the popup is still
				// showing and getSelectedId already returns the new id.
				if (itemClick != null) {
					itemClick.onItemClick(arg0, arg1, arg2, arg3);
				}
				SingleChoosePop.this.dismiss();
			}
		});
		setFocusable(true);
		setOutsideTouchable(true);
		// A background drawable is set together with outside touchable so that taps outside the
		// popup close it.
		setBackgroundDrawable(new PaintDrawable());
	}

	public void setItemClick(onItemClick itemClick) {
		this.itemClick = itemClick;
	}

	public String getSelectedId() {
		return id;
	}

	public boolean getHasChoosed() {
		return choosed;
	}

	/**
	 * choosed is reset before showing while id keeps its last value, so check getHasChoosed before
	 * trusting getSelectedId.
	 */
	public void showPop(View anchor, int xoff) {
		if (!this.isShowing()) {
			choosed = false;
			showAsDropDown(anchor, 0, 0);
		} else {
			this.dismiss();
		}
	}

	/**
	 * Replaces the contents in place in the list given to the constructor, which the caller also
	 * holds; the highlight comes from the new items' flags.
	 */
	public void updateList(List<StringAndId> list) {
		this.list.clear();
		this.list.addAll(list);
		adapter.notifyDataSetChanged();
	}

	public static class ViewHolder {
		TextView text;
	}

	public interface onItemClick {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3);
	}

	public static class StringAndId {
		public StringAndId(String str, String id) {
			this.str = str;
			this.id = id;
		}

		public String str;
		public String id;
		boolean isSelected;

		@Override
		public boolean equals(Object o) {
			if (o != null) {
				if (this == o)
					return true;
				if (o instanceof StringAndId) {
					StringAndId s = (StringAndId) o;
					if (s.id != null)
						return s.id.equals(id);
				}
			}
			return false;
		}
	}
}
