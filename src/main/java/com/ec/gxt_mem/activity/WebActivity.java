/*
 * Opens the "url" extra in a WebView under a title bar. init finds the WebView, sets the starting
 * title, enables scripts and storage, keeps in-page links inside the view and loads the address.
 * The back button and the back key both go through goBack, which walks the page history before
 * closing. Subclasses change the address, starting title and title behaviour by overriding
 * getPageUrl, getPageTitle and useWebTitle.
 */
package com.ec.gxt_mem.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ec.gxt_mem.R;

/**
 * 网页：打开传入的 url（首页秒杀等），带标题栏与返回；
 * 标题取网页自己的标题。AdvActivity 继承本页，改用广告的链接与标题。
 */
public class WebActivity extends IjActivity {

    // 子类 AdvActivity 也用：不靠按本类字段的注入，在 init 里取
    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        init();
    }

    private void init() {
        mWebView = (WebView) findViewById(R.id.wv_web);
        // Starts with the fixed title; onReceivedTitle may replace it once the page reports its
        // own.
        setTitleStr(getPageTitle());
        findViewById(R.id.btn_title_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage lets pages that use localStorage work; the two settings below fit wide pages
        // to the screen width.
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 页内链接仍在本页打开
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps navigation inside this WebView
                // instead of opening a browser.
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // An empty page title or a subclass returning false keeps the current title.
                if (useWebTitle() && !TextUtils.isEmpty(title)) {
                    setTitleStr(title);
                }
            }
        });

        String url = getPageUrl();
        // With no address, nothing is loaded and the view stays blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    /** 要打开的网址 */
    protected String getPageUrl() {
        return getIntent().getStringExtra("url");
    }

    /** 打开时的标题 */
    protected String getPageTitle() {
        return "广行通";
    }

    /** 是否用网页自己的标题替换 */
    protected boolean useWebTitle() {
        return true;
    }

    /** 网页能后退就后退，否则关闭本页 */
    private void goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so it steps back through page history first.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Stops any page still loading before the activity is torn down.
        mWebView.stopLoading();
        super.onDestroy();
    }
}
