/*
 * Fetches a "summary" record from the server on a background task and shows its title in a
 * TextView and its HTML content in a WebView; init opens a progress dialog and starts SummaryTask,
 * whose onPostExecute updates the views and closes the dialog.
 */
package com.ec.gxt_mem.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.dataclass.HelpDetailDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;

public class SummaryActivity extends IjActivity {
	@ID("tv_help_title")
	private TextView mTvTitle;
	@ID("tv_help_content")
	private TextView mTvContent;
	@ID("wv_help_content")
	private WebView wv_help_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_detail);

		init();
	}

	private void init() {
		setLeftBtnClick();
		setTitleStr("关于广行通");
		// This dialog is dismissed in onPostExecute whatever the response code.
		showProgressDialog();
		new SummaryTask().execute();
	}

	class SummaryTask extends AsyncTask<Void, Void, String> {
		private HelpDetailDataClass dc = new HelpDetailDataClass();
		private String mFailStr;

		@Override
		protected String doInBackground(Void... param) {
			RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
			requestObject.method = "summary";
			// Only the method name "summary" is sent; the parsed reply lands in dc, which
			// onPostExecute reads.
			return requestDataAndGetErrorMsg(requestObject, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			// A null code skips every view update, yet the dialog is still dismissed below.
			if (dc.code != null) {
				if (dc.code.equals("0")) {
					mFailStr = dc.msg;
				}
				// Only code "1" shows content; any other code, "0" included, ends with mFailStr
				// holding the generic load-error string.
				if (dc.code.equals("1")) {
					mTvTitle.setText(dc.info.title);
					wv_help_content.getSettings().setJavaScriptEnabled(true);
					wv_help_content.getSettings().setBlockNetworkImage(false);
					wv_help_content.loadDataWithBaseURL(null, dc.info.content,
							"text/html", "utf-8", null);
				} else {
					mFailStr = getResources().getString(R.string.loaddata_exception);
				}
			}
			SummaryActivity.this.dismissProgressDialog();
		}
	}
}
