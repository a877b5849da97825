package com.ec.gxt_mem.connection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ec.gxt_mem.common.Logger;
import com.ec.gxt_mem.parser.DataClass;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 同步请求（在后台线程调用）
 */
public class IjConnect {

    private static final int TIMEOUT = 15000;

    /**
     * 请求url，用返回的json填充dc；失败时dc.code保持为null
     */
    public static void doRequest(String url, DataClass dc) {
        try {
            String result = new String(get(url), "UTF-8");
            Logger.e("result", result);
            dc.getDataClassFromStr(result);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求图片（如图形验证码）
     */
    public static Bitmap getImgRequestResult(String url) throws IOException {
        byte[] data = get(url);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    static byte[] get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            return read(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    public static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        in.close();
        return out.toByteArray();
    }
}
