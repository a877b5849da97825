/*
 * Web page for an advert: the advUrl extra gives the address, and advTitle the title, falling back
 * to WebActivity's title when empty.
 */
package com.ec.gxt_mem.activity;

import android.text.TextUtils;

/**
 * 广告页：首页与旅游页的轮播图点进来，打开广告链接(advUrl)，标题用广告标题(advTitle)。
 */
public class AdvActivity extends WebActivity {

    @Override
    protected String getPageUrl() {
        return getIntent().getStringExtra("advUrl");
    }

    @Override
    protected String getPageTitle() {
        String title = getIntent().getStringExtra("advTitle");
        return TextUtils.isEmpty(title) ? super.getPageTitle() : title;
    }

    @Override
    protected boolean useWebTitle() {
        return false;
    }
}
