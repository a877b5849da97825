/*
 * Shows one refund order passed in the launching Intent under "list" and lets the user send the
 * return's logistics company and tracking number. onCreate inflates the layout and calls init,
 * which reads the order, sets up the image loader, fills the views and wires the submit button.
 * Tapping submit checks both fields, shows a progress dialog and sends a GET request with the
 * device IMEI, refund id and logistics details. The callback shows the server message and, for any
 * code other than "0", returns RESULT_OK and closes.
 */
package com.ec.gxt_mem.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.connection.HttpConnCallback;
import com.ec.gxt_mem.connection.NwConnect;
import com.ec.gxt_mem.dataclass.RefundListDataClass;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:确认退货
 */
public class RefundAffirmActivity extends IjActivity implements View.OnClickListener {
    @ID("et_logistics_name")
    private EditText et_logistics_name;     // 物流名字

    @ID("et_logistics_number")
    private EditText et_logistics_number;   // 物流单号

    @ID("tv_order_count")
    private TextView tv_order_count;    // 商品数量

    @ID("tv_order_money")
    private TextView tv_order_money;    // 总金额

    @ID("tv_shop_design")
    private TextView tv_shop_design;    // 退货名称

    @ID("iv_shop_img")
    private ImageView iv_shop_img;  // 商品图片

    @ID("button_submit")
    private Button button_submit;

    private DisplayImageOptions mOptions;

    private ImageLoader mImageLoader;
    /**
     * Refund order read from the Intent; setMessage and the request both read its fields, so it
     * must be set before they run.
     */
    private RefundListDataClass.RefundOrderList list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_affirm_refund);

        init();
    }

    private void init() {
        setLeftBtnClick();
        setTitleStr("确认退货");
        // Must come before setMessage, which dereferences this order.
        list = (RefundListDataClass.RefundOrderList) getIntent().getSerializableExtra("list");

        mImageLoader = ImageLoader.getInstance();
        // The ImageLoader singleton is initialised with default settings before displayImage is
        // used.
        mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        // Downloaded pictures are cached in memory and on disk and decoded as RGB_565, which takes
        // two bytes per pixel instead of four.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                        // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)
                        // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        setMessage();
        button_submit.setOnClickListener(this);
    }

    private void setMessage() {
        tv_shop_design.setText(list.productName);
        // For example, a quantity of 3 shows as "共3件", and a totalAmount of 59.9 shows as "￥59.9".
        tv_order_count.setText("共" + list.quantity + "件");
        tv_order_money.setText("￥" + list.totalAmount);
        // With no picture path, the image view keeps whatever its layout sets.
        if (!TextUtils.isEmpty(list.picPath)) {
            mImageLoader.displayImage(list.picPath, iv_shop_img, mOptions);
        }
    }


    private void RefundGoodsConfirmNw() {
        // Both values are read when the request is sent; onClick has already checked that neither
        // is empty.
        String logistics = et_logistics_name.getText().toString();
        String number = et_logistics_number.getText().toString();

        NwConnect NW = new NwConnect();
        Map<String, String> httpMap = new HashMap<String, String>();
        httpMap.put("equipmentNo", CommonData.IMEI);
        httpMap.put("refundId", list.refundId);
        httpMap.put("logisticsCompanies", logistics);
        httpMap.put("logisticsNo", number);
        NW.asyncConnect("http://shop.example:8080/app/refundGoodsConfirm.htm", httpMap, null, NwConnect.HttpMethod.GET,
                new HttpConnCallback() {

                    @Override
                    public void execute(String response) {
                        // An empty response is shown to the user as a network error.
                        if (TextUtils.isEmpty(response)) {
                            Toast.makeText(mContext, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                        } else if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // With any code other than "0", the caller gets RESULT_OK, the
                                // server message is shown and the screen closes. With "0", only
                                // the message is shown, falling back to the network error text if
                                // it is missing.
                                if (!"0".equals(jsonObject.getString("code"))) {
                                    setResult(RESULT_OK);
                                    Toast.makeText(mContext, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(mContext, jsonObject.optString("message", "网络异常，请稍后重试"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // Malformed JSON is only logged, and the user sees no toast.
                                e.printStackTrace();
                            }
                        }
                    }
                });
        // Runs once asyncConnect returns, not from inside the callback.
        dismissProgressDialog();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_submit:
                // An empty company name stops the submit with a prompt; the tracking number is
                // checked only once a name is filled in.
                if (("".equals(et_logistics_name.getText().toString())) || (null == et_logistics_name)) {
                    showToast("请填写物流公司名称");
                } else {
                    if (("".equals(et_logistics_number.getText().toString())) || (null == et_logistics_number)) {
                        showToast("请填写物流单号");
                    } else {
                        // The dialog is dismissed inside RefundGoodsConfirmNw.
                        showProgressDialog();
                        RefundGoodsConfirmNw();
                    }
                }
                break;
        }
    }
}
