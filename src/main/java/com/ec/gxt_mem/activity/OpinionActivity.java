/*
 * Submits the trimmed feedback text to the "saveOpinion" method through SaveOpinionTask and closes
 * after a success toast; errors are toasted and the screen stays open with the text kept.
 */
package com.ec.gxt_mem.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.dataclass.BaseDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;

import java.net.URLEncoder;

/**
 * 意见反馈：填写内容后提交，成功即关闭
 */
public class OpinionActivity extends IjActivity implements View.OnClickListener {

    @ID("et_opinion")
    private EditText mEtOpinion;
    @ID("button_opinion_submit")
    private Button mBtnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion);
        setLeftBtnClick();
        setTitleStr("意见反馈");
        mBtnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_opinion_submit) {
            String content = mEtOpinion.getText().toString().trim();
            // Whitespace-only input is rejected before any request.
            if (TextUtils.isEmpty(content)) {
                showToast("请输入您的意见或建议");
                return;
            }
            // Dismissed in onPostExecute on both outcomes.
            showProgressDialog();
            new SaveOpinionTask(content).execute();
        }
    }

    class SaveOpinionTask extends AsyncTask<Void, Void, String> {
        private BaseDataClass dc = new BaseDataClass();
        private String content;

        public SaveOpinionTask(String content) {
            this.content = content;
        }

        @Override
        protected String doInBackground(Void... param) {
            RequestBuilder.RequestObject requestobj = new RequestBuilder.RequestObject();
            requestobj.method = "saveOpinion";
            // The one-argument URLEncoder.encode uses the platform default charset.
            requestobj.map.put("content", URLEncoder.encode(content));
            // An empty return means the server accepted the feedback; otherwise it is the message
            // to show.
            return requestDataAndGetErrorMsg(requestobj, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else {
                showToast("提交成功，感谢您的反馈");
                finish();
            }
        }
    }
}
