/*
 * Hosts a web payment page in a WebView and reports the outcome back to the calling activity. The
 * page address comes from the "payUrl" intent extra, and a relative path gets a fixed host prefix.
 * Every finished page, failed load and intercepted link goes through result(), which watches for
 * two exact notify URLs and answers the caller with a boolean "sucesss" extra before finishing.
 * The back key and the title back button always report failure. GoPay can fetch a payment URL for
 * an order and load it into the same WebView.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.dataclass.OrderConfirmDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;

public class PayActivity extends IjActivity {
    private WebView mWvPay;

    public static final  int REQUEST_CODE_PAG = 2000;
    private String payUrl;
    /**
     * Stays true until result() has answered the caller, so a notify URL seen by several callbacks
     * (link interception, then page finish) finishes the activity only once.
     */
    private boolean isfinish = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        init();
    }

    private void init() {
        Button btnleft = (Button) findViewById(R.id.btn_title_left);
        btnleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onkeydown();
            }
        });
        setTitleStr("支付");
        mWvPay = (WebView) findViewById(R.id.webview_pay);
        payUrl = getIntent().getStringExtra("payUrl");
        mWvPay.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                result(url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The failing URL is checked too, so a notify URL that cannot load as a page still
                // reaches result().
                result(failingUrl);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this WebView and still reported to result(); returning
                // true marks the navigation as handled here.
                view.loadUrl(url);

                result(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so that page never shows.
                handler.cancel();
            }


        });


        mWvPay.getSettings().setDefaultTextEncodingName("gb2312");
        WebSettings webSettings = mWvPay.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true); //support zoom
        webSettings.setSupportZoom(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        mWvPay.requestFocusFromTouch();
        if (payUrl.startsWith("http")){
            mWvPay.loadUrl(payUrl);
        }else{
            mWvPay.loadUrl("http://api.example:8080" + payUrl);
        }


    }


    /**
     * Only the two exact notify strings act; every other URL is ignored. Both outcomes use result
     * code -1 (RESULT_OK), so the caller must read "sucesss" to tell them apart.
     */
    public void result(String url) {
        Log.e("zzzzzzzzzzzzzz",url);
        if (url.equals("applianliansignnotify:SUCCESS")) {
            if (isfinish){
                isfinish = false;
                Intent in = new Intent();
                in.putExtra("sucesss", true);
                setResult(-1, in);
                finish();
            }
        } else if (url.equals("applianliansignnotify:FAIL")) {
            if (isfinish){
                isfinish = false;
                Intent in = new Intent();
                in.putExtra("sucesss", false);
                setResult(-1, in);
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page with a failure result instead of stepping back through WebView
        // history.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onkeydown();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Unlike result(), this is not guarded by isfinish and always reports "sucesss" as false.
     */
    public void onkeydown() {
        Intent in = new Intent();
        in.putExtra("sucesss",false);
        setResult(-1,in);
        finish();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing true also removes the WebView's disk cache.
        mWvPay.clearCache(true);
    }

    /**
     * Posts a "gotoPay" request with the order id as "ids"; when no error message comes back and
     * the server code is "1", loads the returned url into the payment WebView, otherwise shows the
     * error as a toast.
     */
    class GoPay extends AsyncTask<Void, Void, String> {

        String orderId;
        private OrderConfirmDataClass dc = new OrderConfirmDataClass();
        public GoPay(String orderId) {
            this.orderId = orderId;
        }


        @Override
        protected String doInBackground(Void... params) {
            RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
            requestObject.method = "gotoPay";
            requestObject.map.put("ids",orderId);
            return requestDataAndGetErrorMsg(requestObject,dc);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            if (!TextUtils.isEmpty(result)){
                showToast(result);
            }else {
                if ("1".equals(dc.code)){
                   mWvPay.loadUrl(dc.url);
                }
            }
        }
    }

}
