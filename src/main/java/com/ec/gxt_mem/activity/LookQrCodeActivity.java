/*
 * Shows a voucher code with its QR image. init reads name, id, qrCode and type from the launching
 * intent and shows the name and code text, then starts MakeQrCodeTask. The task sends a
 * "makeQrCode" request with id and orderType in the background. On success it draws the returned
 * url as a 400×400 QR bitmap in iv_qe_code. The annotated fields are filled by the base
 * setContentView, so init must run after it.
 */
package com.ec.gxt_mem.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.dataclass.CollectListDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.QRCodeUtil;

/**
 * 查看券码二维码
 */
public class LookQrCodeActivity extends IjActivity {
    /**
     * The annotation value is the layout id name that initComponents looks up for this field.
     */
    @ID("tv_qrcode")
    private TextView tv_qrcode;
    @ID("tv_name")
    private TextView tv_name;
    @ID("iv_qe_code")
    private ImageView iv_qe_code;
    private String id;
    private String qrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_qrcode);
        init();
    }

    private void init() {
        setLeftBtnClick();
        setTitleStr("查看券码");

        tv_name.setText(getIntent().getStringExtra("name"));
        id = getIntent().getStringExtra("id");
        qrCode = getIntent().getStringExtra("qrCode");
        tv_qrcode.setText(qrCode);
        // type must be set before execute, because doInBackground reads it as orderType.
        type = getIntent().getStringExtra("type");
        new MakeQrCodeTask().execute();

    }

    String type;

    class MakeQrCodeTask extends AsyncTask<Void, Void, String> {
        /**
         * dc is filled on the background thread and read in onPostExecute, which AsyncTask runs
         * after doInBackground finishes.
         */
        private CollectListDataClass dc = new CollectListDataClass();
        private String mFailStr;

        public MakeQrCodeTask() {

        }

        @Override
        protected String doInBackground(Void... param) {
            RequestBuilder.RequestObject requestobj = new RequestBuilder.RequestObject();
            requestobj.method = "makeQrCode";
            requestobj.map.put("id", id);
            requestobj.map.put("orderType", type);
            return requestDataAndGetErrorMsg(requestobj, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            // A non-empty result is an error message from the base request helper, and it is shown
            // as a toast.
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else {
                if (dc.code != null) {
                    if (dc.code.equals("0")) {
                        mFailStr = dc.msg;
                    }
                    if (dc.code.equals("1")) {
                        QRCodeUtil util = new QRCodeUtil();
                        // Encodes the server-returned url into a 400×400 pixel QR bitmap.
                        Bitmap qr = util.createQRImage(dc.url, 400, 400);
                        Log.i("devlog", dc.url);
                        iv_qe_code.setImageBitmap(qr);
                    }

                } else {
                    mFailStr = LookQrCodeActivity.this.getResources().getString(R.string.loaddata_exception);
                }
            }
            // Runs on every outcome of the task, whether it succeeded or failed.
            dismissProgressDialog();
        }
    }
}
