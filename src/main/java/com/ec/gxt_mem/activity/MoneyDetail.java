/*
 * Shows three balance-detail fragments in a swipeable ViewPager with a linked TabLayout, covering
 * cash balance, shopping-credit balance and withdrawal records.
 */
package com.ec.gxt_mem.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.MyViewPagerAdapter;
import com.ec.gxt_mem.fragment.Money1;
import com.ec.gxt_mem.fragment.Money2;
import com.ec.gxt_mem.fragment.Money3;

public class MoneyDetail extends IjActivity {
	private ViewPager viewPager;
	private int type;
	Money1 mMoney1 ;
	Money2 mMoney2;
	Money3 mMoney3;
	
	private String fragmentCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		init();
	}

	
	private void init() {
		setLeftBtnClick();
		setTitleStr("余额明细");
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		mMoney1 = new Money1();
		mMoney2 = new Money2();
		mMoney3 = new Money3();
		// The adapter holds each fragment with its title, and the order of the addFragment calls
		// fixes the page order from 0 to 2.
		MyViewPagerAdapter viewPagerAdapter = new MyViewPagerAdapter(
				getSupportFragmentManager());
		viewPagerAdapter.addFragment(mMoney1, "现金余额");
		viewPagerAdapter.addFragment(mMoney2, "购物金余额");
		viewPagerAdapter.addFragment(mMoney3, "提现明细");
		
		viewPager.setAdapter(viewPagerAdapter);
		// 获取TabLayout对象
		TabLayout mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
		// 添加标题
		mTabLayout.addTab(mTabLayout.newTab().setText("现金余额"));
		mTabLayout.addTab(mTabLayout.newTab().setText("购物金余额"));
		// setupWithViewPager ties the tabs to the pager so that selecting a tab changes the page
		// and swiping changes the tab.
		mTabLayout.addTab(mTabLayout.newTab().setText("提现明细"));
		// 绑定ViewPager
		mTabLayout.setupWithViewPager(viewPager);

	}

}
