/*
 * A two-wheel province and city picker dialog. The constructor takes a list of provinces, each
 * carrying its cities, and onCreate fills the left wheel with province names and the right wheel
 * with the first province's cities. Turning the province wheel rebuilds the shared citylist and
 * resets the city wheel, while turning the city wheel reads from that same list. StrPrionce and
 * StrCity hold the current choice, which the OK button hands to the OnButtonSure callback.
 */
package com.ec.gxt_mem.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ec.gxt.wheelpicker.WheelPicker;
import com.ec.gxt_mem.R;
import com.ec.gxt_mem.dataclass.ProinceDataClass;

import java.util.ArrayList;
import java.util.List;

public class CityDialog extends Dialog implements
        View.OnClickListener {
    WheelPicker province;
    WheelPicker city;
    Context mContext;
    /**
     * Callback that receives the chosen province name and city name when OK is pressed.
     */
    public interface OnButtonSure
    {
    	public void sure(String p,String c);
    }
    OnButtonSure mOnButtonSure;
    List<ProinceDataClass.provinceList> mListProince = new ArrayList<ProinceDataClass.provinceList>();
    /**
     * Names currently shown on the city wheel; city wheel positions index into this list, so it
     * must always match the wheel's data.
     */
    List<String> citylist = new ArrayList<String>();
    List<String> proincelist = new ArrayList<String>();
    /**
     * Leaves the callback null and the province list empty, so both wheels start empty and OK does
     * nothing.
     */
    public CityDialog(Context context) {
        super(context);
    }
    String StrPrionce,StrCity;
    public CityDialog(Context context, int theme,List<ProinceDataClass.provinceList> listprovinceList,OnButtonSure onbuttonsure) {
        super(context, theme);
        mContext = context;
        mOnButtonSure = onbuttonsure;
        mListProince = listprovinceList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.citydialog);
        province = (WheelPicker) findViewById(R.id.provience);
        city = (WheelPicker) findViewById(R.id.city);

        Button btncancle = (Button)findViewById(R.id.repair_date_sel_cancel);
        Button btnsure = (Button)findViewById(R.id.repair_date_sel_ok);
        btncancle.setOnClickListener(this);
        btnsure.setOnClickListener(this);
        //指定 是否循环
        province.setCyclic(false);
        city.setCyclic(false);
        for (int i = 0; i < mListProince.size(); i++) {
        	proincelist.add(mListProince.get(i).province);
		}
        // initial cities are those of the first province
        if (!mListProince.isEmpty()) {
        for (int i = 0; i < mListProince.get(0).cityList.size(); i++) {
        	citylist.add(mListProince.get(0).cityList.get(i).cityName);
		}
        StrPrionce = proincelist.get(0);
        StrCity = citylist.get(0);
        }
        //设置数据源
        province.setData(proincelist);
        city.setData(citylist);
        //设置监听
        province.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
			
			@Override
			public void onWheelSelected(int position) {
				StrPrionce = mListProince.get(position).province;
				// The list is cleared and refilled in place, so the city listener keeps reading
				// the same list the wheel shows. StrCity is then reset to the new province's first
				// city.
				citylist.clear();
				for(int i=0;i<mListProince.get(position).cityList.size();i++)
				{
					citylist.add(mListProince.get(position).cityList.get(i).cityName);
				}
				StrCity = citylist.get(0);
				city.setData(citylist);
			}
			
			@Override
			public void onWheelScrolled(int offset) {
				
			}
			
			@Override
			public void onWheelScrollStateChanged(int state) {
				
			}
		});
        city.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
			
			@Override
			public void onWheelSelected(int position) {
				StrCity = citylist.get(position);
			}

			@Override
			public void onWheelScrolled(int offset) {
			
			}
			
			@Override
			public void onWheelScrollStateChanged(int state) {
				
			}
		});
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.repair_date_sel_cancel:
                dismiss();
                break;

            case R.id.repair_date_sel_ok:
            	
               // Without a callback, OK neither reports the choice nor closes the dialog.
               if(mOnButtonSure != null)
               {  
            	   mOnButtonSure.sure(StrPrionce, StrCity);
                   dismiss();
               }
                break;
        }
    }
   
}
