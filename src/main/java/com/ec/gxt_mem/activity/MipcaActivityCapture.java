/*
 * Photographs a product QR code with the system camera, decodes it with ZXing, extracts a product
 * id and looks up the product through ProductTask. A found product that is on sale opens
 * CheckstandActivity as order type 3 with its id and price, and this screen closes. Each failure
 * stays here with a toast, so the user can retake the photo with btn_scan.
 */
package com.ec.gxt_mem.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.dataclass.DealProductDataClass;
import com.ec.gxt_mem.parser.RequestBuilder.RequestObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 扫一扫：用相机拍下商品二维码，识别出商品编号，查到价格后进收银台扫码支付（orderType 3）
 */
public class MipcaActivityCapture extends IjActivity implements View.OnClickListener {

    /** 拍照请求码 */
    private static final int SCAN = 1;
    /** 二维码内容里的商品编号：纯数字，或链接里的 productId 参数 */
    private static final Pattern PRODUCT_PARAM = Pattern.compile("[?&]product[Ii][Dd]=([^&#]+)");

    @ID("btn_scan")
    private Button btn_scan;
    @ID("iv_scan_pic")
    private ImageView iv_scan_pic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setTitleStr("扫一扫");
        btn_scan.setOnClickListener(this);
        // Opens the camera only on first creation, not when the activity is recreated with saved
        // state.
        if (savedInstanceState == null) {
            takePicture();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_scan:
                takePicture();
                break;
            default:
                break;
        }
    }

    /**
     * 打开相机拍二维码
     */
    private void takePicture() {
        // Without EXTRA_OUTPUT the camera app returns a small thumbnail Bitmap in the "data"
        // extra, which onActivityResult reads.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            startActivityForResult(intent, SCAN);
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles image capture.
            showToast("未找到相机，无法扫码");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != SCAN || resultCode != RESULT_OK) {
            return;
        }
        Bitmap bm = null;
        // A missing or non-Bitmap extra leaves bm null, which decode turns into the not-recognised
        // message.
        if (data != null && data.getExtras() != null) {
            Object picture = data.getExtras().get("data");
            if (picture instanceof Bitmap) {
                bm = (Bitmap) picture;
            }
        }
        if (bm != null) {
            iv_scan_pic.setImageBitmap(bm);
        }
        String text = decode(bm);
        if (TextUtils.isEmpty(text)) {
            showToast("未识别到二维码，请对准二维码重新拍照");
            return;
        }
        String productId = productIdOf(text);
        if (TextUtils.isEmpty(productId)) {
            showToast("不是本平台的商品二维码");
            return;
        }
        new ProductTask(productId).execute();
    }

    /**
     * 识别图片中的二维码，识别不出时返回 null
     */
    private String decode(Bitmap bm) {
        if (bm == null) {
            return null;
        }
        int width = bm.getWidth();
        int height = bm.getHeight();
        // One ARGB int per pixel, width × height in all, as RGBLuminanceSource expects.
        int[] pixels = new int[width * height];
        bm.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // TRY_HARDER trades speed for accuracy; CHARACTER_SET makes the decoded bytes read as
        // UTF-8.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        try {
            Result result = new QRCodeReader().decode(binaryBitmap, hints);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        }
    }

    /**
     * 二维码内容中的商品编号：内容本身是数字，或是带 productId 参数的链接
     */
    private String productIdOf(String text) {
        String content = text.trim();
        // Content of digits only, e.g. " 20471 " after trimming, is taken as the id itself.
        if (content.matches("\\d+")) {
            return content;
        }
        Matcher m = PRODUCT_PARAM.matcher(content);
        return m.find() ? m.group(1) : null;
    }

    /**
     * 查询商品价格，进入收银台
     */
    class ProductTask extends AsyncTask<Void, Void, String> {
        private final String productId;
        private DealProductDataClass dc = new DealProductDataClass();

        ProductTask(String productId) {
            this.productId = productId;
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            RequestObject reqObj = new RequestObject();
            reqObj.method = "productDetail";
            reqObj.map.put("productId", productId);
            return requestDataAndGetErrorMsg(reqObj, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            // A non-empty result is the request's error message.
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else if (dc.info == null || TextUtils.isEmpty(dc.info.price1)) {
                showToast("未找到该商品");
            } else if (!TextUtils.isEmpty(dc.info.productStatus) && !"ON".equals(dc.info.productStatus)) {
                showToast("该商品已下架");
            } else {
                Intent intent = new Intent(mContext, CheckstandActivity.class);
                intent.putExtra("orderType", 3);
                intent.putExtra("productID", productId);
                // price1 is passed on as the amount to pay.
                intent.putExtra("total", dc.info.price1);
                startActivity(intent);
                // Closes the scanner so going back from the checkout does not return here.
                finish();
            }
        }
    }
}
