/*
 * Blocking HTTP GET helpers meant for background threads. get percent-encodes non-ASCII characters
 * and spaces in the URL, opens a connection with 15-second timeouts and reads the whole body into
 * bytes with read. Callers then turn those bytes either into a UTF-8 string parsed into a
 * DataClass or into a decoded Bitmap. NwConnect also reuses read for its own responses.
 */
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
import java.net.URLEncoder;

/**
 * 同步请求（在后台线程调用）
 */
public class IjConnect {

    /**
     * Milliseconds, applied to both the connect and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    /**
     * 请求url，用返回的json填充dc；失败时dc.code保持为null
     */
    public static void doRequest(String url, DataClass dc) {
        try {
            // On an IOException the parse step is skipped, so dc keeps whatever it held before
            // this call.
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
        // decodeByteArray returns null instead of throwing when the bytes are not a decodable
        // image.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    static byte[] get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(encodeNonAscii(url)).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            return read(conn.getInputStream());
        } finally {
            // Runs even when getInputStream throws, for example on a timeout or an error status.
            conn.disconnect();
        }
    }

    /**
     * 参数未编码的中文等字符按UTF-8编码
     */
    private static String encodeNonAscii(String url) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (char c : url.toCharArray()) {
            // Only chars above 127 and spaces are encoded, one at a time, so reserved ASCII such
            // as & and = keeps an existing query's structure; URLEncoder uses form encoding, so "a
            // b" becomes "a+b".
            if (c > 127 || c == ' ') {
                sb.append(URLEncoder.encode(String.valueOf(c), "UTF-8"));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
        }
        // Closes the stream it was given, so callers need not close it themselves.
        in.close();
        return out.toByteArray();
    }
}
