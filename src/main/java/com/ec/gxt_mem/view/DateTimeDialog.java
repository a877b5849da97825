/*
 * Shows a dialog with five wheels that pick a date and time no earlier than a start time given as
 * text. The start text is cut at fixed character offsets, so it must have the shape yyyy-MM-dd
 * HH:mm. A wheel starts its range at the start value only while every wheel to its left sits on
 * its first item, and otherwise from 1 (months, days) or 0 (hours, minutes). Selecting on the
 * year, month, day or hour wheel rebuilds the lists to its right through the Scroll methods.
 * Confirming joins the selected entries into yyyy-MM-dd HH:mm, passes it to OnButtonSure and
 * closes; onCreate depends on the start time given to the four-argument constructor.
 */
package com.ec.gxt_mem.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ec.gxt.wheelpicker.WheelPicker;
import com.ec.gxt_mem.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DateTimeDialog extends Dialog implements
        View.OnClickListener {
    WheelPicker year;
    WheelPicker month;
    WheelPicker day;
    WheelPicker hour;
    WheelPicker minute;
    Context mContext;
    String ServiceTime;
    /**
     * Parts of the start time, kept as text so the lists can be rebuilt whenever the wheels return
     * to their first items.
     */
    String y;
    String m;
    String d;
    String h;
    String min;
    public interface OnButtonSure
    {
    	public void sure(String ymd);
    }
    OnButtonSure mOnButtonSure;
    /**
     * Backing lists; onClick reads the answer from these by wheel position, so each must stay in
     * step with the data its wheel shows.
     */
    List<String> listyear = new ArrayList<String>();
    List<String> listmonth = new ArrayList<String>();
    List<String> listday = new ArrayList<String>();
    List<String> listhour = new ArrayList<String>();
    List<String> listminute = new ArrayList<String>();
    public DateTimeDialog(Context context) {
        super(context);
    }

    public DateTimeDialog(Context context, String StrServiceTime, int theme,OnButtonSure onbuttonsure) {
        super(context, theme);
        mContext = context;
        ServiceTime = StrServiceTime;
        mOnButtonSure = onbuttonsure;
    }

    /**
     * 设置年和日的数据源
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.datetimedialog);
        year = (WheelPicker) findViewById(R.id.year);
        month = (WheelPicker) findViewById(R.id.month);
        day = (WheelPicker) findViewById(R.id.day);
        hour = (WheelPicker) findViewById(R.id.hour);
        minute = (WheelPicker) findViewById(R.id.minutes);
        Button btncancle = (Button)findViewById(R.id.repair_date_sel_cancel);
        Button btnsure = (Button)findViewById(R.id.repair_date_sel_ok);
        btncancle.setOnClickListener(this);
        btnsure.setOnClickListener(this);
        //指定 是否循环
        year.setCyclic(false);
        month.setCyclic(false);
        day.setCyclic(false);
        hour.setCyclic(false);
        minute.setCyclic(false);
        y = ServiceTime.substring(0, 4);
        m = ServiceTime.substring(5, 7);
        d = ServiceTime.substring(8, 10);
        h = ServiceTime.substring(11, 13);
        min = ServiceTime.substring(14, 16);
        int miny = Integer.parseInt(y);
        // Ten years from the start year onward, e.g. start year 2020 gives 2020 to 2029.
        for (int i = miny; i < miny+10; i++) {
            listyear.add("" + i);
        }
        //设置数据源
        year.setData(listyear);
        //默认选中
        setDate(y, m, d);
        // With every wheel on its first item, the initial selection equals the start time.
        setHour(h, min);

        //设置监听
        year.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
			@Override
			public void onWheelSelected(int position) {
				ScrollYear();
			}
			
			@Override
			public void onWheelScrolled(int offset) {
				
			}
			@Override
			public void onWheelScrollStateChanged(int state) {
				
			}
		});
        month.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
			
			@Override
			public void onWheelSelected(int position) {
				ScrollMonth();
			}

			@Override
			public void onWheelScrolled(int offset) {
				
			}

			@Override
			public void onWheelScrollStateChanged(int state) {
				
			}
		});
        day.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
			
			@Override
			public void onWheelSelected(int position) {
				ScrollDay();
			}
			
			@Override
			public void onWheelScrolled(int offset) {
			
			}
			
			@Override
			public void onWheelScrollStateChanged(int state) {
				
			}
		});
        hour.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
			
			@Override
			public void onWheelSelected(int position) {
				ScrollHour();
			}
			
			@Override
			public void onWheelScrolled(int offset) {
				
			}
			
			@Override
			public void onWheelScrollStateChanged(int state) {
				
			}
		});
    }
  
    public void setMin(String min)
    {
    	 listminute.clear();
    	 // Minutes from the given value up to 59, zero-padded, e.g. "07" gives 07 to 59.
    	 int mm = Integer.parseInt(min);
    	 for(int j = mm; j < 60; j++)
		 {
			  if(j < 10)
			  {
				  listminute.add("0" + j);
			  }else
			  {
				  listminute.add("" + j);
			  }
		 }
		 minute.setData(listminute);
    }
    /**
     * Rebuilds hours and minutes together, e.g. h "22" and min "30" give hours 22 and 23 and
     * minutes 30 to 59.
     */
    public void setHour(String h ,String min)
    {
    	listhour.clear();
    	 listminute.clear();
		 int hh = Integer.parseInt(h);
		 for (int i = hh; i < 24; i++) {
			 if(i < 10)
	    	  {
	    		 listhour.add("0" + i);
	    	  }else
	    	  {
	    		  listhour.add("" + i);
	    	  }
		}
		 hour.setData(listhour);
		 int mm = Integer.parseInt(min);
		 for(int j = mm; j < 60; j++)
		 {
			  if(j < 10)
			  {
				  listminute.add("0" + j);
			  }else
			  {
				  listminute.add("" + j);
			  }
		 }
		 minute.setData(listminute);
    }
    /**
     * Months run from m to 12; days run from d to the last day of month m in year y.
     */
    private void setDate(String y ,String m ,String d)
    {
    	 listmonth.clear();
         listday.clear();
        //初始化月
    	 int minmonth = Integer.parseInt(m);
        for (int i = minmonth; i < 13; i++) {
        	 if(i < 10)
       	     {
           		 listmonth.add("0" + i);
           	 }else
           	 {
           		 listmonth.add("" + i);
           	 }
           
        }
        month.setData(listmonth);
        //初始化日
        int mind = Integer.parseInt(d);
        int maxd = getDaysByYearMonth(Integer.parseInt(y),minmonth);
        // maxd + 1 makes the last day of the month inclusive.
        for (int i = mind; i < maxd+1; i++) {
        	if(i < 10)
    		 {
    			  listday.add("0" + i);
    		 }else
    		 {
    			  listday.add("" + i);
    		 }
        }
        day.setData(listday);
    }
    private void setDay(String y ,String m ,String d)
    {
    	 listday.clear();
    	 int mind = Integer.parseInt(d);
		 int maxd = getDaysByYearMonth(Integer.parseInt(y),Integer.parseInt(m));
		 for (int i = mind; i < maxd+1; i++) {
		 	if(i < 10)
			 {
				  listday.add("0" + i);
			 }else
			 {
				  listday.add("" + i);
			 }
		 }
		 day.setData(listday);
    }
    /**
     * Sets day 1 of the month and rolls the day back by one; roll wraps within the month without
     * changing it, so the result is its last day, e.g. year 2024, month 2 gives 29.
     */
    public static int getDaysByYearMonth(int year, int month) {

    Calendar calendar = Calendar.getInstance();

    calendar.set(Calendar.YEAR, year);
    calendar.set(Calendar.MONTH, month - 1);
    calendar.set(Calendar.DATE, 1);

    calendar.roll(Calendar.DATE, -1);

    int maxDate = calendar.get(Calendar.DATE);

    return maxDate;

    }
    //当年份选择的不是初始时间 月份从每年的1月开始，日也从每月的1号开始
    public void ScrollYear()
    {
    	String seletedyear = listyear.get(year.getCurrentItemPosition());
    	 // On the start year, months and days are limited to the start values, and hours only if
    	 // the month wheel is also on its first item; any other year offers the full ranges.
    	 if(year.getCurrentItemPosition() == 0 )
		 { 	
			 setDate(seletedyear, m, d);
			 if(year.getCurrentItemPosition() == 0 && month.getCurrentItemPosition() == 0)
			 {
				 setHour(h, min);
			 }
		 }else
		 {
			 setDate(seletedyear,"1", "1");
			 setHour("0","0");
		 }
    }
    //点击月时，如果其中某个月不是初始情况默认从1号开始
    public void ScrollMonth()
    {
    	String seletedyear = listyear.get(year.getCurrentItemPosition());
		String seletedmonth = listmonth.get(month.getCurrentItemPosition());
		 // Days stay limited to the start day only when both year and month are on their first
		 // items; otherwise they begin at 1 and hours and minutes at 0.
		 if(year.getCurrentItemPosition() == 0 && month.getCurrentItemPosition() == 0)
		 { 	
			     setDay(seletedyear, seletedmonth, d);
			     if(year.getCurrentItemPosition() == 0)
				 {
					 setHour(h, min);
				 }
		 }else
		 {
			 setDay(seletedyear, seletedmonth, "1");
			 setHour("0", "0");
		 }
    }
    public void ScrollDay()
    {
    	 // Hours start at the start hour only when year, month and day are all on their first
    	 // items.
    	 if(year.getCurrentItemPosition() == 0 && month.getCurrentItemPosition() == 0 && day.getCurrentItemPosition()==0)
	     { 	
    		 setHour(h, min);
	     }else
	     {
	    	 setHour("0", "0");
	     }
    }
    public void ScrollHour()
    {
    	 // Minutes are limited to the start minute only when every wheel to the left is on its
    	 // first item.
    	 if(year.getCurrentItemPosition() == 0 && month.getCurrentItemPosition() == 0 && day.getCurrentItemPosition()==0 && hour.getCurrentItemPosition() == 0)
	     { 	
    		 setMin(min);
	     }else
	     {
	    	 setMin("0");
	     }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.repair_date_sel_cancel:
                dismiss();
                break;

            case R.id.repair_date_sel_ok:
               // Without a callback the confirm button does nothing and the dialog stays open.
               if(mOnButtonSure != null)
               {  
            	   // Months, days, hours and minutes are zero-padded in their lists, so the joined
            	   // text keeps fixed widths.
            	   String StrYmd = listyear.get(year.getCurrentItemPosition());
            	   StrYmd += "-" + listmonth.get(month.getCurrentItemPosition());
            	   StrYmd += "-" + listday.get(day.getCurrentItemPosition());
            	   StrYmd += " " + listhour.get(hour.getCurrentItemPosition());
            	   StrYmd += ":" + listminute.get(minute.getCurrentItemPosition());
            	   mOnButtonSure.sure(StrYmd);
                   dismiss();
               }
                break;
        }
    }
   
}
