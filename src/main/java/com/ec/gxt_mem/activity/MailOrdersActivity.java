/*
 * Shows the mail-order pages as tabs, opens the tab named by the "fragmentCode" intent extra, and
 * refreshes a tab when a launched screen returns. init wires the back button, the blue scroll bar
 * with blue/black tab text, and a MailOrdersAdapter that also gets the title view;
 * onActivityResult later switches tabs and calls refsh on that adapter.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.MailOrdersAdapter;
import com.ec.gxt_mem.view.viewpagerindicator.ColorBar;
import com.ec.gxt_mem.view.viewpagerindicator.IndicatorViewPager;
import com.ec.gxt_mem.view.viewpagerindicator.OnTransitionTextListener;
import com.ec.gxt_mem.view.viewpagerindicator.ScrollIndicatorView;

public class MailOrdersActivity extends IjActivity implements View.OnClickListener{

	private IndicatorViewPager indicatorViewPager;
	private ScrollIndicatorView pageIndicator;
	private ViewPager viewPager;
	private String fragmentCode;
	private Button btn_title_left;
	private TextView tv_title;
	private MailOrdersAdapter mailAdapter;
	
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		init();
	}

	private void init() {
		fragmentCode = getIntent().getStringExtra("fragmentCode");
		btn_title_left = (Button) findViewById(R.id.btn_title_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_title_left.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pageIndicator = (ScrollIndicatorView) findViewById(R.id.titles);
		pageIndicator.setScrollBar(new ColorBar(this, getResources().getColor(R.color.blue), 3)); 
		int selectColorId = R.color.blue;
		int unSelectColorId = R.color.black;
		pageIndicator.setOnTransitionListener(new OnTransitionTextListener().setColorId(this, selectColorId,
				unSelectColorId));
		// Keeps up to four pages on each side of the current one alive, so switching tabs does not
		// rebuild their fragments.
		viewPager.setOffscreenPageLimit(4);
		indicatorViewPager=new IndicatorViewPager(pageIndicator, viewPager);
		mailAdapter=new MailOrdersAdapter(this, getSupportFragmentManager(),tv_title);
		// The adapter must be set before setCurrentItem below, or there are no pages to select.
		indicatorViewPager.setAdapter(mailAdapter);
		type=Integer.parseInt(fragmentCode);
		indicatorViewPager.setCurrentItem(type,true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK){
			try {
				// Any exception here, such as a null data intent, is caught and ignored, so the
				// tab stays unchanged.
				boolean issucess = data.getBooleanExtra("sucesss", false);
				if(issucess){
					indicatorViewPager.setCurrentItem(1,true);
					if(mailAdapter!=null){
						mailAdapter.refsh(1);
					}
				}else{
					indicatorViewPager.setCurrentItem(0,true);
				}
			} catch (Exception e) {
			}
		} else if (resultCode == 1) {
			// Result code 1 refreshes whichever tab is showing, without switching tabs.
			if(mailAdapter!=null){
				mailAdapter.refsh(indicatorViewPager.getCurrentItem());
			}
		}
	}
}
