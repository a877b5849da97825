/*
 * Pops up a full-width grid of ScenicInfo names and records the one tapped. A tap stores the item,
 * sets success and dismisses, so callers read success and getSelectedScenicInfo once the popup is
 * gone. showPop toggles between showing and dismissing.
 */
package com.ec.gxt_mem.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.dataclass.ScenicDataClass.ScenicInfo;
import com.ec.gxt_mem.util.AppUtil;

import java.util.List;

public class ScenicPop extends PopupWindow {
	GridView grid;
	List<ScenicInfo> senList;
	Activity activity;
	CommonAdapter adapter;
	public boolean success;
	ScenicInfo scenicInfo;
	/**
	 * Binds each cell's label; holder is cast to ViewHolder, the class handed to the adapter.
	 */
	CommonAdapter.HandleCallBack callback=new CommonAdapter.HandleCallBack() {
		
		@SuppressWarnings("unchecked")
		@Override
		public void handle(int position, View convertView, ViewGroup parent,
				Object holder, List list) {
			ViewHolder h=(ViewHolder)holder;
			ScenicInfo info=(ScenicInfo)list.get(position);
			AppUtil.setViewText(h.text, info.name);
		}
	};
	
	public static class ViewHolder{
		TextView text;
	}
	
	public ScenicPop(Activity activity,List<ScenicInfo> senList) {
		this.activity=activity;
		this.senList=senList;
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_scenic, null);
		setContentView(view);
		WindowManager manager = activity.getWindowManager();
		int width = manager.getDefaultDisplay().getWidth();
		manager.getDefaultDisplay().getHeight();
		this.setWidth(width);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		grid = (GridView) view.findViewById(R.id.grid_scenic);
		adapter=new CommonAdapter(activity, senList, R.layout.item_sigle_string_scenic, ViewHolder.class, callback);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position indexes senList, the same list the adapter was built on, so grid
				// positions and list positions line up.
				scenicInfo=ScenicPop.this.senList.get(arg2);
				success=true;
				ScenicPop.this.dismiss();
			}
		});
		
		setFocusable(true);
		setOutsideTouchable(true);
		// Focusable and outside-touchable with a background set, so a touch outside closes it; the
		// translucent black dims the screen behind.
		setBackgroundDrawable(new ColorDrawable(0x88000000));
	}
	/**
	 * success is reset only when showing. scenicInfo keeps the previous pick, so
	 * getSelectedScenicInfo can return an older choice while success is false.
	 */
	public void showPop(View anchor,int xoff,int yoff){
		if (!this.isShowing()) {
			showAsDropDown(anchor, xoff, yoff);
			success=false;
		}else{
			this.dismiss();
		}
	}
	
	public ScenicInfo getSelectedScenicInfo(){
		return scenicInfo;
	}
	
	/**
	 * Redraws the grid after the list behind the adapter has changed.
	 */
	public void updata(){
		adapter.notifyDataSetChanged();
	}
}
