/*
 * Hosts two recharge pages, cash (Recharge_1) and promotional (Recharge_2), in a ViewPager tied to
 * a TabLayout. Results come back under request codes chongzhi1 and chongzhi2. When the returned
 * Intent's "sucesss" extra is true, it sends to its own caller the amount from the matching
 * fragment, the returned "type" and a gift amount. It then finishes with RESULT_OK.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.Button;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.MyViewPagerAdapter;
import com.ec.gxt_mem.fragment.Recharge_1;
import com.ec.gxt_mem.fragment.Recharge_2;

public class Recharge extends IjActivity {

    private ViewPager viewPager;
    Recharge_1 mRecharge_1;
    Recharge_2 mRecharge_2;

    private Button btn_title_left;
    /**
     * Request codes that tell onActivityResult which page's flow returned, and so which fragment
     * to read the amounts from.
     */
    public static final int chongzhi1 = 10000;
    public static final int chongzhi2 = 10001;
    private int type;
    private String fragmentCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        init();
    }

    private void init() {
        setLeftBtnClick();
        setTitleStr("充值");

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        mRecharge_1 = new Recharge_1();
        mRecharge_2 = new Recharge_2();

        MyViewPagerAdapter viewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());

        viewPagerAdapter.addFragment(mRecharge_1, "现金充值");
        viewPagerAdapter.addFragment(mRecharge_2, "活动充值");
        viewPager.setAdapter(viewPagerAdapter);

        TabLayout mTabLayout = (TabLayout) findViewById(R.id.tabLayout);
        mTabLayout.addTab(mTabLayout.newTab().setText("现金充值"));
        mTabLayout.addTab(mTabLayout.newTab().setText("活动充值"));

        // Links tab selection and page swipes in both directions.
        mTabLayout.setupWithViewPager(viewPager);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case chongzhi1:
                // data is null when the finished activity set no result Intent; a missing
                // "sucesss" extra defaults to false, and in both cases the screen stays open.
                if (data != null && data.getBooleanExtra("sucesss", false)) {
                    Intent intent = new Intent();
                    intent.putExtra("money", mRecharge_1.getMoney());
                    intent.putExtra("type", data.getStringExtra("type"));
                    // Cash recharge carries no bonus, so "addmoney" is the string "0".
                    intent.putExtra("addmoney", "0");
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;

            case chongzhi2:
                if (data != null && data.getBooleanExtra("sucesss", false)) {
                    Intent intent = new Intent();
                    intent.putExtra("money", mRecharge_2.getMoney());
                    intent.putExtra("type", data.getStringExtra("type"));
                    // Promotional recharge also passes back the gift amount that Recharge_2
                    // reports.
                    intent.putExtra("addmoney", mRecharge_2.getGiftMoney());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }
}
