/*
 * Shows a waiting dialog that, once created, uploads a bitmap as a JPEG in a multipart POST, reads
 * the stored server path from the JSON reply, and then sends that path with the device id in a
 * second POST that updates the user record. The second request starts only from the first
 * request's success callback and reads the path field set there. Either request can end by writing
 * a message into the dialog's text view, waiting one second and dismissing. A reply code of "1"
 * calls the listener before dismissing.
 */
package com.ec.gxt_mem.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.connection.HttpConnCallback;
import com.ec.gxt_mem.connection.NwConnect;
import com.ec.gxt_mem.dataclass.ImagesUploadDataClass;
import com.ec.gxt_mem.util.AppUtil;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 图片上传对话框
 */
public class DialogAvatarWait extends Dialog {
    Context mContext;
    private PriorityListenerAcatar priorityListener;
    private String imagePath;
    private String imageName;
    private String path;
    private TextView tv_message;
    private boolean isFinish = false;
    Bitmap mBitmap;
    /**
     * Sets only the context; the bitmap, image name and listener stay null.
     */
    public DialogAvatarWait(Context context) {
        super(context, R.style.dialog_hint);
        this.mContext=context;
    }
    public DialogAvatarWait(Context context, Bitmap bitmap,String imagePath, String imageName, PriorityListenerAcatar priorityListener) {
        super(context, R.style.dialog_hint);
        this.mContext=context;
        this.mBitmap=bitmap;
        this.imagePath = imagePath;
        this.imageName = imageName;
        this.priorityListener = priorityListener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, because init finds tv_message with findViewById.
        setContentView(R.layout.dialog_iamge_wait);
        init();
    }

    private void init() {
        tv_message = (TextView) findViewById(R.id.tv_message);
        loadImagesByThread();

    }

    private void loadImagesByThread() {
        // Set back to false for each upload; the success path sets it true, and delay polls it.
        isFinish = false;

        RequestParams params = new RequestParams("http://server.example:8080/app/imagesUpload.htm");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Compresses at quality 100 into memory, then wraps the bytes as a stream for the "file1"
        // part, with imageName as the file name.
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        InputStream is = new ByteArrayInputStream(baos.toByteArray());

        params.setMultipart(true);
        // 1000 * 10 gives a 10 000 ms connect timeout.
        params.setConnectTimeout(1000 * 10);
        params.addBodyParameter("file1", is, "image/jpeg", imageName);

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed upload shows this text, waits one second, dismisses, and never starts
                // the second request.
                tv_message.setText("网络异常，请稍后重试");
                sleep();
                dismiss();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String result) {

                Gson gson = new Gson();
                // Gson maps the reply body onto ImagesUploadDataClass; serverPath becomes the
                // value sent later as userCustomType2.
                ImagesUploadDataClass dc = gson.fromJson(result, ImagesUploadDataClass.class);
                path = dc.serverPath;
                isFinish = true;
                UpdateUserInfoNw();
            }


        });
    }

    /**
     * Sleeps in steps of milliSecond ms until isFinish turns true; an interrupt prints the trace
     * and ends the wait early.
     */
    private void delay(int milliSecond) {
        try {
            while (!isFinish) {
                Thread.currentThread().sleep(milliSecond);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks the calling thread for 1000 ms; each caller then dismisses the dialog.
     */
    private void sleep(){
        try {
            Thread.currentThread().sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    private void UpdateUserInfoNw() {
        NwConnect nw = new NwConnect();
        final String url = "http://server.example:8080/app/updateUserInfo.htm";
        Map<String, String> httpMap = new HashMap();
        httpMap.put("equipmentNo", AppUtil.getImei(mContext, "imei"));
        // path holds the serverPath parsed from the upload reply.
        httpMap.put("userCustomType2", path);
        nw.asyncConnect(url, httpMap, null, NwConnect.HttpMethod.POST, new HttpConnCallback() {
            @Override
            public void execute(String response) {
                // An empty or null response is handled like a network error.
                if (TextUtils.isEmpty(response)) {
                    tv_message.setText("网络异常，请稍后重试");
                    sleep();
                    dismiss();
                } else {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        String code = jsonObject.getString("code");
                        // A code other than "0" or "1" matches neither branch, so the dialog stays
                        // open. A missing "code" key throws a JSONException here.
                        if (code.equals("0")) {//0 上传失败
                            tv_message.setText(jsonObject.getString("message"));
                            sleep();
                            dismiss();
                        } else if (code.equals("1")) {// 1上传成功
                            priorityListener.refreshPriorityUI();
                            sleep();
                            dismiss();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                }
            }

        });
    }

    /**
     * Implemented by the caller; it is invoked only when the update reply has code "1".
     */
    public interface PriorityListenerAcatar {
        public void refreshPriorityUI();
    }

    /**
     * For msg.what 1 it repeats the onSuccess steps on the String in msg.obj. Other codes are
     * ignored. The no-argument Handler binds to the looper of the thread that builds the dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String response = (String) msg.obj;
                    Gson gson = new Gson();
                    ImagesUploadDataClass dc = gson.fromJson(response, ImagesUploadDataClass.class);
                    path = dc.serverPath;
                    isFinish = true;
                    UpdateUserInfoNw();
                    break;
                default:
                    break;
            }
        }
    };
}
