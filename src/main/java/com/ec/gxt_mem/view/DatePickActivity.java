/*
 * Activity for picking a date and time. onCreate reads the last choice and the last allowed day
 * from the intent, limits the DatePicker from now to that day and preselects a starting value. The
 * confirm button rebuilds the chosen moment, rejects one more than a minute in the past and
 * returns it as the "date" extra with RESULT_OK. The title's left button finishes without setting
 * a result.
 */
package com.ec.gxt_mem.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ec.gxt_mem.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 选择到店时间：可选从现在到 "date2"（离店日期 yyyy-MM-dd）当天；"date" 为上次所选（yyyy-MM-dd HH:mm），
 * 用它做初值。确定后以 RESULT_OK 返回，"date" 为所选时间 yyyy-MM-dd HH:mm。
 */
public class DatePickActivity extends Activity implements View.OnClickListener {
	private static final String FORMAT = "yyyy-MM-dd HH:mm";

	private DatePicker dp_date;
	private TimePicker tp_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date_pick);
		((TextView) findViewById(R.id.tv_title)).setText("选择到店时间");
		findViewById(R.id.btn_title_left).setOnClickListener(this);
		findViewById(R.id.button_sure).setOnClickListener(this);
		dp_date = (DatePicker) findViewById(R.id.dp_date);
		tp_time = (TimePicker) findViewById(R.id.tp_time);
		tp_time.setIs24HourView(true);

		Calendar now = Calendar.getInstance();
		Calendar init = Calendar.getInstance();
		Date last = parse(getIntent().getStringExtra("date"), FORMAT);
		// The last choice is reused only if it is not in the past; otherwise init stays at the
		// current time.
		if (last != null && !last.before(now.getTime())) {
			init.setTime(last);
		}
		// 可选范围：今天 ~ 离店日当天
		dp_date.setMinDate(now.getTimeInMillis() - 1000);
		Date end = parse(getIntent().getStringExtra("date2"), "yyyy-MM-dd");
		if (end != null) {
			Calendar max = Calendar.getInstance();
			max.setTime(end);
			// Moves the limit to the last minute of the end day, so that whole day can still be
			// picked.
			max.set(Calendar.HOUR_OF_DAY, 23);
			max.set(Calendar.MINUTE, 59);
			// If the end day is already over, no maximum is set; only otherwise is init pulled
			// back to now when it lies beyond the end.
			if (!max.before(now)) {
				dp_date.setMaxDate(max.getTimeInMillis());
				if (init.after(max)) {
					init = now;
				}
			}
		}
		dp_date.updateDate(init.get(Calendar.YEAR), init.get(Calendar.MONTH), init.get(Calendar.DAY_OF_MONTH));
		tp_time.setCurrentHour(init.get(Calendar.HOUR_OF_DAY));
		tp_time.setCurrentMinute(init.get(Calendar.MINUTE));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_title_left) {
			finish();
		} else if (v.getId() == R.id.button_sure) {
			Calendar c = Calendar.getInstance();
			// Seconds are set to 0, while milliseconds keep the current time's value.
			c.set(dp_date.getYear(), dp_date.getMonth(), dp_date.getDayOfMonth(),
					tp_time.getCurrentHour(), tp_time.getCurrentMinute(), 0);
			// One minute of grace lets the current minute pass: at 10:30:45 a choice of 10:30 is
			// 45 s early and accepted.
			if (c.getTimeInMillis() < System.currentTimeMillis() - 60 * 1000) {
				Toast.makeText(this, "到店时间不能早于现在", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent data = new Intent();
			// Same pattern as the incoming "date" extra, so the result can be passed back in as
			// the next starting value.
			data.putExtra("date", new SimpleDateFormat(FORMAT).format(c.getTime()));
			setResult(RESULT_OK, data);
			finish();
		}
	}

	private static Date parse(String text, String format) {
		// Null, empty or unparseable text gives null, which the callers treat as no value.
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		try {
			return new SimpleDateFormat(format).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}
}
