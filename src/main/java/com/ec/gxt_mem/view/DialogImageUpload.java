/*
 * Uploads a bitmap to the server as soon as the dialog is created, showing a waiting message while
 * the request runs. onCreate calls init, which sets the text and starts loadImagesByThread. That
 * method encodes the bitmap in memory and posts it as a multipart request through xUtils. On
 * success the JSON reply is parsed, its serverPath is saved through SPreferences.setUpload, the
 * listener is told and the dialog closes; on error the dialog closes and a toast reports the
 * failure.
 */
package com.ec.gxt_mem.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.dataclass.ImagesUploadDataClass;
import com.ec.gxt_mem.util.SPreferences;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 图片上传对话框
 */
public class DialogImageUpload extends Dialog {
    Context mContext;
    private PriorityListenerUpload priorityListener;
    private String imagePath;
    private String imageName;
    private TextView tv_message;
    private boolean isFinish = false;
    Bitmap mBitmap;

    /**
     * Leaves the bitmap and listener null; the upload started in onCreate reads both, so they come
     * from the five-argument constructor.
     */
    public DialogImageUpload(Context context) {
        super(context, R.style.dialog_hint);
        this.mContext = context;
    }

    public DialogImageUpload(Context context, Bitmap bitmap, String imagePath, String imageName, PriorityListenerUpload priorityListener) {
        super(context, R.style.dialog_hint);
        this.imagePath = imagePath;
        this.imageName = imageName;
        this.priorityListener = priorityListener;
        this.mBitmap = bitmap;
        this.mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_iamge_wait);
        init();
    }

    private void init() {
        tv_message = (TextView) findViewById(R.id.tv_message);
        tv_message.setText("图片上传中...");
        loadImagesByThread();

    }

    private void loadImagesByThread() {
        isFinish = false;

        RequestParams params = new RequestParams("http://server.example:8080/app/imagesUpload.htm");

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100 keeps the most detail; the whole encoded image is held in memory and
        // wrapped in a stream for the request body.
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        InputStream is = new ByteArrayInputStream(baos.toByteArray());

        params.setMultipart(true);
        // The timeout is in milliseconds: 1000 * 10 = 10000, which is ten seconds.
        params.setConnectTimeout(1000 * 10);
        // Sent as form field "file1", with the caller's imageName as the file name and image/jpeg
        // as its type.
        params.addBodyParameter("file1", is, "image/jpeg", imageName);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request closes the dialog without calling the listener, so the caller
                // only hears about successful uploads.
                dismiss();
                Toast.makeText(mContext, "上传失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(String response) {
                System.out.println(response);
                Gson gson = new Gson();
                // The reply must be JSON that maps onto ImagesUploadDataClass and carries a
                // serverPath value.
                ImagesUploadDataClass dc = gson.fromJson(response, ImagesUploadDataClass.class);
                System.out.println(dc.serverPath);
                isFinish = true;
                // The path is stored before refreshPriorityUI runs, so the listener can read it
                // from preferences.
                SPreferences.setUpload(getContext(), dc.serverPath);
                priorityListener.refreshPriorityUI();
                dismiss();
            }


        });
    }


    public interface PriorityListenerUpload {
        public void refreshPriorityUI();
    }
}
