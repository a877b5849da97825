/*
 * Shows meal orders as tabbed pages in the same layout as the group-buy screen, paging
 * EatOrderAdapter fragments through IndicatorViewPager with blue/black tab text. The start page
 * comes from the "fragmentCode" extra, unless the "sucesss" extra is true, which opens page 1
 * instead. A later RESULT_OK result switches to page 1 or page 0 on the same flag.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.EatOrderAdapter;
import com.ec.gxt_mem.view.viewpagerindicator.ColorBar;
import com.ec.gxt_mem.view.viewpagerindicator.IndicatorViewPager;
import com.ec.gxt_mem.view.viewpagerindicator.OnTransitionTextListener;
import com.ec.gxt_mem.view.viewpagerindicator.ScrollIndicatorView;

public class ActivityEatOrdersActivity extends IjActivity implements
		View.OnClickListener {

	private TextView tv_title;
	private Button btn_title_left;
	private ViewPager viewPager;
	private IndicatorViewPager indicatorViewPager;
	private EatOrderAdapter eatAdapter;
	private ScrollIndicatorView pageIndicator;

	private String fragmentCode;
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		init();
	}

	private void init() {
		Intent intent = getIntent();
		fragmentCode = intent.getStringExtra("fragmentCode");
		boolean issucess = intent.getBooleanExtra("sucesss",false);
		btn_title_left = (Button) findViewById(R.id.btn_title_left);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("点餐订单");
		btn_title_left.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pageIndicator = (ScrollIndicatorView) findViewById(R.id.titles);
		pageIndicator.setScrollBar(new ColorBar(this, getResources().getColor(
				R.color.blue), 3));
		int selectColorId = R.color.blue;
		int unSelectColorId = R.color.black;
		pageIndicator
				.setOnTransitionListener(new OnTransitionTextListener()
						.setColorId(this, selectColorId, unSelectColorId));
		// Retains up to six pages on either side of the current one, so tab fragments stay alive
		// while switching.
		viewPager.setOffscreenPageLimit(6);
		indicatorViewPager = new IndicatorViewPager(pageIndicator, viewPager);
		eatAdapter = new EatOrderAdapter(this, getSupportFragmentManager());
		indicatorViewPager.setAdapter(eatAdapter);
		// parseInt requires fragmentCode to be a decimal index and throws on a missing or
		// non-numeric extra.
		type = Integer.parseInt(fragmentCode);
		indicatorViewPager.setCurrentItem(type, true);
		
		// For example, fragmentCode "3" with sucesss false stays on page 3, while sucesss true
		// ends on page 1 whatever fragmentCode held.
		if(issucess){
			indicatorViewPager.setCurrentItem(1, true);
		}else{
			indicatorViewPager.setCurrentItem(type, true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (resultCode == RESULT_OK) {
				boolean isucess = false;
				// data can be null when the returning activity set no intent; then isucess stays
				// false and page 0 is chosen.
				if (data != null) {
					isucess = data.getBooleanExtra("sucesss", false);
				}
				if (isucess) {
					indicatorViewPager.setCurrentItem(1, true);
				} else {
					indicatorViewPager.setCurrentItem(0, true);
				}
			}
		} catch (Exception e) {
		}
	}
}
