package com.ec.gxt_mem.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ec.gxt_mem.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 入住/离店日期选择弹窗：按月显示日历，今天以前的日期不可选；先点入住日，再点离店日，
 * 选满两天后 success 为 true 并关闭，getCalendars() 为所选两天（按点选顺序，均为当天零点）
 */
public class CalenderPop extends PopupWindow implements View.OnClickListener {
	/** 可往后翻的月数 */
	private static final int MAX_MONTHS = 6;

	Activity activity;
	GridView grid;
	TextView tvMonth;
	TextView tvHint;
	TextView tvPrev;
	TextView tvNext;
	public boolean success;
	/** 已选日期 */
	List<Calendar> calendars = new ArrayList<Calendar>();
	/** 当前显示月的格子：月初前的空格为 null */
	List<Calendar> days = new ArrayList<Calendar>();
	Calendar today;
	int monthIndex;
	DayAdapter adapter = new DayAdapter();

	public CalenderPop(Activity activity) {
		this.activity = activity;
		View view = LayoutInflater.from(activity).inflate(R.layout.pop_calender, null);
		setContentView(view);
		setWidth(activity.getWindowManager().getDefaultDisplay().getWidth());
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		grid = (GridView) view.findViewById(R.id.grid_calender);
		tvMonth = (TextView) view.findViewById(R.id.tv_month);
		tvHint = (TextView) view.findViewById(R.id.tv_calender_hint);
		tvPrev = (TextView) view.findViewById(R.id.tv_prev_month);
		tvNext = (TextView) view.findViewById(R.id.tv_next_month);
		tvPrev.setOnClickListener(this);
		tvNext.setOnClickListener(this);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Calendar day = days.get(position);
				if (day == null || day.before(today)) {
					return;
				}
				if (calendars.size() == 1) {
					if (day.equals(calendars.get(0))) {
						return;
					}
					calendars.add(day);
					success = true;
					dismiss();
				} else {
					calendars.clear();
					calendars.add(day);
					tvHint.setText("请选择离店日期");
					adapter.notifyDataSetChanged();
				}
			}
		});
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x88000000));
	}

	public void showPop(View anchor) {
		if (!this.isShowing()) {
			success = false;
			calendars.clear();
			today = Calendar.getInstance();
			clearTime(today);
			monthIndex = 0;
			tvHint.setText("请选择入住日期");
			fillMonth();
			showAsDropDown(anchor, 0, 0);
		} else {
			this.dismiss();
		}
	}

	public List<Calendar> getCalendars() {
		return calendars;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_prev_month && monthIndex > 0) {
			monthIndex--;
			fillMonth();
		} else if (v.getId() == R.id.tv_next_month && monthIndex < MAX_MONTHS - 1) {
			monthIndex++;
			fillMonth();
		}
	}

	/** 按 monthIndex 生成当前显示月的格子 */
	private void fillMonth() {
		Calendar first = (Calendar) today.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		first.add(Calendar.MONTH, monthIndex);
		tvMonth.setText(first.get(Calendar.YEAR) + "年" + (first.get(Calendar.MONTH) + 1) + "月");
		tvPrev.setEnabled(monthIndex > 0);
		tvNext.setEnabled(monthIndex < MAX_MONTHS - 1);
		days.clear();
		for (int i = Calendar.SUNDAY; i < first.get(Calendar.DAY_OF_WEEK); i++) {
			days.add(null);
		}
		int count = first.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < count; i++) {
			Calendar day = (Calendar) first.clone();
			day.add(Calendar.DAY_OF_MONTH, i);
			days.add(day);
		}
		adapter.notifyDataSetChanged();
	}

	private static void clearTime(Calendar c) {
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	class DayAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return days.size();
		}

		@Override
		public Object getItem(int position) {
			return days.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = (TextView) convertView;
			if (tv == null) {
				tv = new TextView(activity);
				int h = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
						activity.getResources().getDisplayMetrics());
				tv.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
				tv.setGravity(Gravity.CENTER);
			}
			Calendar day = days.get(position);
			if (day == null) {
				tv.setText("");
				tv.setBackgroundColor(Color.TRANSPARENT);
				return tv;
			}
			tv.setText(day.equals(today) ? "今天" : String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
			if (calendars.contains(day)) {
				tv.setTextColor(Color.WHITE);
				tv.setBackgroundColor(activity.getResources().getColor(R.color.text_blue));
			} else {
				tv.setTextColor(day.before(today) ? 0xffcccccc : 0xff333333);
				tv.setBackgroundColor(Color.TRANSPARENT);
			}
			return tv;
		}
	}
}
