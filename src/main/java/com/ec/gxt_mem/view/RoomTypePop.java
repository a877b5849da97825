/*
 * Popup as wide as the screen, showing a grid of room types bound through CommonAdapter. showPop
 * toggles it and clears success when showing. Tapping a cell stores that room type, sets success
 * and dismisses, so code run on dismiss can read success and getSelectedTypeInfo. Closing by an
 * outside touch leaves success false.
 */
package com.ec.gxt_mem.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.dataclass.RoomTypeDataClass.RoomTypeInfo;
import com.ec.gxt_mem.util.AppUtil;

import java.util.List;

/**
 * 房型选择弹窗：点一个房型即选中并关闭，success 为 true 时 getSelectedTypeInfo() 为所选房型
 */
public class RoomTypePop extends PopupWindow {
	GridView grid;
	List<RoomTypeInfo> typeList;
	CommonAdapter adapter;
	/**
	 * Cleared each time the popup is shown, so it only reflects a pick made during the current
	 * showing.
	 */
	public boolean success;
	/**
	 * Not cleared on show. After a dismiss without a pick it still holds the earlier choice, which
	 * is what success tells apart.
	 */
	RoomTypeInfo typeInfo;
	/**
	 * Binds each grid cell: CommonAdapter passes the ViewHolder and list, and the cell shows the
	 * room type's name.
	 */
	CommonAdapter.HandleCallBack callback = new CommonAdapter.HandleCallBack() {

		@Override
		public void handle(int position, View convertView, ViewGroup parent,
				Object holder, List list) {
			ViewHolder h = (ViewHolder) holder;
			RoomTypeInfo info = (RoomTypeInfo) list.get(position);
			AppUtil.setViewText(h.text, info.name);
		}
	};

	public static class ViewHolder {
		TextView text;
	}

	public RoomTypePop(Activity activity, List<RoomTypeInfo> typeList) {
		this.typeList = typeList;
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_room_type, null);
		setContentView(view);
		this.setWidth(activity.getWindowManager().getDefaultDisplay().getWidth());
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		grid = (GridView) view.findViewById(R.id.grid_type);
		adapter = new CommonAdapter(activity, typeList, R.layout.item_sigle_string_scenic, ViewHolder.class, callback);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The position indexes the list given to the constructor, the same list handed to
				// the adapter.
				typeInfo = RoomTypePop.this.typeList.get(arg2);
				success = true;
				RoomTypePop.this.dismiss();
			}
		});

		// A background drawable is set together with focusable and outside-touchable so outside
		// touches and back close the popup. Its colour is semi-transparent black.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x88000000));
	}

	public void showPop(View anchor, int xoff, int yoff) {
		if (!this.isShowing()) {
			// Calling showPop while the popup is open closes it instead.
			showAsDropDown(anchor, xoff, yoff);
			success = false;
		} else {
			this.dismiss();
		}
	}

	public RoomTypeInfo getSelectedTypeInfo() {
		return typeInfo;
	}

	public void updata() {
		// Redraws the grid after the list passed to the constructor has changed.
		adapter.notifyDataSetChanged();
	}
}
