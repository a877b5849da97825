/*
 * Shows the HTML content of one message in a WebView. onCreate reads the message id from the
 * intent, then starts MessageInfoTask, which sends a "messageInfo" request with that id. On a "1"
 * response code the content is loaded and isRead is set. The title back button and the hardware
 * back key both go through Finish, which hands isRead back to the caller so its list can decide
 * whether to refresh.
 */
package com.ec.gxt_mem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.dataclass.MsgDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;

public class MsgDetailAty extends IjActivity implements View.OnClickListener {
    @ID("wvuniversity_schoollife")
    private WebView wvUniversity_schoollife;
    @ID("btn_title_left")
    Button btnLeft;
    private String id;
    private boolean isRead = false;//返回列表是否刷新


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        // initView must run before the task starts because it sets id, which doInBackground reads.
        initView();
        showProgressDialog();
        new MessageInfoTask().execute();
    }


    public void initView() {
        btnLeft.setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.tv_title);
        tv.setText("消息详情");
        tv.setVisibility(View.VISIBLE);
        id = getIntent().getStringExtra("id");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_left:
                Finish();
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Only a back-key press is taken over; every other key event goes to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public void Finish() {
        Intent intent = new Intent();
        intent.putExtra("isRead", isRead);
        // The result code is RESULT_CANCELED on every exit, so the caller tells the cases apart by
        // the isRead extra alone.
        setResult(Activity.RESULT_CANCELED, intent);
        finish();
    }


    class MessageInfoTask extends AsyncTask<Void, Void, String> {
        private MsgDataClass dc = new MsgDataClass();
        private String mFailStr;//接口返回失败信息

        @Override
        protected String doInBackground(Void... param) {
            RequestBuilder.RequestObject requestobj = new RequestBuilder.RequestObject();
            requestobj.method = "messageInfo";
            requestobj.map.put("messageId", id);
            // The base-class call fills dc, and its return value is treated in onPostExecute as an
            // error text, where a non-empty value means the request failed.
            return requestDataAndGetErrorMsg(requestobj, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else {
                // A null dc.code ends the task without a toast or page content, and only the
                // dialog is closed.
                if (dc.code != null) {
                    if (dc.code.equals("0")) {
                        mFailStr = dc.msg;
                    }
                    if (dc.code.equals("1")) {
                        isRead = true;
                        // With a null base URL, the content is rendered as inline UTF-8 HTML.
                        wvUniversity_schoollife.loadDataWithBaseURL(null, dc.info.content, "text/html", "utf-8", null);
                    } else {
                        mFailStr = getResources().getString(R.string.loaddata_exception);
                    }
                }
            }
            // The dialog is dismissed on every path, whether or not the request succeeded.
            dismissProgressDialog();
        }

    }
}
