/*
 * Asynchronous form-style HTTP GET and POST. asyncConnect starts one new thread per request, and
 * connect builds a URL-encoded query from params. For GET the query is appended to the URL and for
 * POST it is written as the body; headers are applied, and the UTF-8 body is read through
 * IjConnect.read. Any exception becomes an empty string, and the result always reaches the
 * callback on the main looper through the shared Handler.
 */
package com.ec.gxt_mem.connection;

import android.os.Handler;
import android.os.Looper;

import com.ec.gxt_mem.common.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 异步请求：后台线程访问网络，在主线程回调结果
 */
public class NwConnect {

    public enum HttpMethod {
        GET, POST
    }

    private static final int TIMEOUT = 15000;

    /**
     * Bound to the main looper so callbacks run on the UI thread, whichever thread created this
     * object.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void asyncConnect(final String url, final Map<String, String> params, final Map<String, String> headers,
                             final HttpMethod method, final HttpConnCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays empty if connect throws, so the callback still fires exactly once, with
                // "", on failure.
                String response = "";
                try {
                    response = connect(url, params, headers, method);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String result = response;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.execute(result);
                    }
                });
            }
        }).start();
    }

    private String connect(String url, Map<String, String> params, Map<String, String> headers,
                           HttpMethod method) throws Exception {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Ampersands go only between pairs: {a=1, b=x y} gives "a=1&b=x+y". Keys are not
                // encoded, values are, and null values become empty.
                if (query.length() > 0) {
                    query.append("&");
                }
                query.append(e.getKey()).append("=")
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        if (method == HttpMethod.GET && query.length() > 0) {
            // Uses & when the URL already carries a query, e.g. "/list?page=1" plus "id=5" gives
            // "/list?page=1&id=5".
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        Logger.e("requesturl", url + " " + query);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        if (headers != null) {
            for (Map.Entry<String, String> e : headers.entrySet()) {
                // Applied before the POST branch below sets Content-Type, which replaces any
                // header of that name passed in here.
                conn.setRequestProperty(e.getKey(), e.getValue());
            }
        }
        try {
            if (method == HttpMethod.POST) {
                conn.setRequestMethod("POST");
                // Output must be enabled before getOutputStream; the body is the same form-encoded
                // query, sent as UTF-8 to match the declared Content-Type.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            // getInputStream throws for error statuses, and asyncConnect turns that into an empty
            // response.
            return new String(IjConnect.read(conn.getInputStream()), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
