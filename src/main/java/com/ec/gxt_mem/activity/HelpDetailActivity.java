/*
 * Shows one help-center article chosen by the "popId" intent extra. onCreate reads the id, and
 * init shows a progress dialog and posts an "infoDetail" request through xUtils. The parsed
 * response's code decides the outcome: "0" toasts the server message, "1" puts the title in the
 * TextView and renders the content as HTML in the WebView. The dialog is dismissed on each success
 * path and on network error. The inner AsyncTask builds the same request through the base class's
 * requestDataAndGetErrorMsg.
 */
package com.ec.gxt_mem.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.common.HttpParms;
import com.ec.gxt_mem.dataclass.HelpDetailDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 帮助中心-详情页
 */

public class HelpDetailActivity extends IjActivity {

    @ID("tv_help_title")
    private TextView mTvTitle;
    @ID("wv_help_content")
    private WebView mWvContent;
    private String content;
    private String popId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_detail);
        // popId is null when the extra is absent and is sent as is.
        popId = getIntent().getStringExtra("popId");
        init();
    }

    private void init() {
        setLeftBtnClick();
        setTitleStr("详情");
        // Shown before the request starts and dismissed in the callbacks.
        showProgressDialog();
        HelpDetailTask();
    }

    public void HelpDetailTask() {
        RequestParams params = HttpParms.getParmas("infoDetail");
        // popId travels as a query-string parameter on the POST.
        params.addQueryStringParameter("popId", popId);
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                HelpDetailDataClass dc = new HelpDetailDataClass();
                dc.getDataClassFromStr(result);
                // A null code means the response gave no code; the dialog closes with no message.
                if (null == dc.code) {
                    dismissProgressDialog();
                } else {
                    if (dc.code.equals("0")) {
                        String mFailStr = dc.msg;
                        Toast.makeText(mContext, mFailStr, Toast.LENGTH_SHORT).show();
                    }

                    if (dc.code.equals("1")) {
                        mTvTitle.setText(dc.info.title);
                        content = dc.info.content;
                        // The null base URL makes the content render as standalone HTML decoded as
                        // UTF-8.
                        mWvContent.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                    }
                    // Runs for any non-null code, including codes other than "0" and "1", which
                    // change nothing on screen.
                    dismissProgressDialog();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Any network failure shows a generic error toast.
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                dismissProgressDialog();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String s) {
                // Returning false means no cached response is accepted in place of the network
                // result.
                return false;
            }
        });
    }

    class HelpDetailTask extends AsyncTask<Void, Void, String> {
        private HelpDetailDataClass dc = new HelpDetailDataClass();
        private String mFailStr;

        @Override
        protected String doInBackground(Void... params) {
            RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
            requestObject.method = "infoDetail";
            requestObject.map.put("popId", popId); //	公告ID
            // The request is sent off the main thread; the parsed response lands in dc for
            // onPostExecute.
            return requestDataAndGetErrorMsg(requestObject, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            // With a null code nothing happens, and the dialog stays open.
            if (null != dc.code) {
                if (dc.code.equals("0")) {
                    mFailStr = dc.msg;
                }

                if (dc.code.equals("1")) {
                    mTvTitle.setText(dc.info.title);
                    content = dc.info.content;
                    mWvContent.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
                } else {
                    mFailStr = getResources().getString(R.string.loaddata_exception);
                }
                dismissProgressDialog();
            }

        }
    }
}
