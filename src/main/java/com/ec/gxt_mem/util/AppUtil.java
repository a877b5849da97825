/*
 * Static UI and device helpers. One group sets TextView text null-safely and sets visibility, and
 * another sizes a ListView to its full content height. Others format a distance in meters, keep a
 * random device id in preferences and read version and channel data from the package manager. The
 * rest draw a view into a bitmap and insert a bitmap into the media store.
 */
package com.ec.gxt_mem.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.UUID;

/**
 * 应用工具类
 */
public class AppUtil {

    public enum TextType {
        TYPE_TEXT, TYPE_HTML
    }

    /**
     * Plain text, always made visible.
     */
    public static void setViewText(TextView tv, String text) {
        setViewText(tv, text, false, TextType.TYPE_TEXT);
    }

    /** 带样式的文字（Spanned、SpannableStringBuilder） */
    public static void setViewText(TextView tv, CharSequence text) {
        if (tv == null) {
            return;
        }
        // Unlike the String overloads, the literal text "null" is shown as it is here.
        tv.setText(text == null ? "" : text);
        tv.setVisibility(View.VISIBLE);
    }

    public static void setViewHtml(TextView tv, String html) {
        setViewText(tv, html, false, TextType.TYPE_HTML);
    }

    /**
     * @param isGone 为true时隐藏该控件
     */
    public static void setViewText(TextView tv, String text, boolean isGone, TextType type) {
        if (tv == null) {
            return;
        }
        // Both a real null and the literal string "null" display as empty.
        if (text == null || "null".equals(text)) {
            text = "";
        }
        if (type == TextType.TYPE_HTML) {
            tv.setText(Html.fromHtml(text));
        } else {
            tv.setText(text);
        }
        // Visibility is always set, so a previously hidden view becomes visible unless isGone is
        // true.
        tv.setVisibility(isGone ? View.GONE : View.VISIBLE);
    }

    /**
     * ScrollView 中的 ListView 按所有子项设置高度
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is inflated fresh, without a convertView, and measure(0, 0) means an
            // UNSPECIFIED spec in both directions, giving each row its natural height.
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: three rows of 50 px with 2 px dividers give 150 + 2 * 2
        // = 154, and an empty adapter gives 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /**
     * 距离（米）转为显示文字
     */
    public static String getRightDistance(String distance) {
        if (TextUtils.isEmpty(distance) || "null".equals(distance)) {
            return "";
        }
        try {
            double meter = Double.parseDouble(distance);
            // Meters are truncated, not rounded: "850.7" gives "850m", while "1234" gives "1.2km".
            if (meter < 1000) {
                return (int) meter + "m";
            }
            return String.format("%.1fkm", meter / 1000);
        } catch (NumberFormatException e) {
            // Input that is not a number is returned unchanged.
            return distance;
        }
    }

    /**
     * 设备标识：首次生成后保存在key下
     */
    public static String getImei(Context context, String key) {
        String imei = (String) SPreferences.getData(context, "", key);
        // An empty or missing stored value triggers a new UUID with its dashes removed, 32 hex
        // digits. It is saved under key, so later calls return the same id.
        if (TextUtils.isEmpty(imei)) {
            imei = UUID.randomUUID().toString().replace("-", "");
            SPreferences.saveData(context, imei, key);
        }
        return imei;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Falls back to 0 when the package lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 渠道号（清单 meta-data UMENG_CHANNEL）
     */
    public static String getChanel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // String.valueOf also accepts non-string meta-data values, such as a channel
                // declared as a number.
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 把控件画成图片
     */
    public static Bitmap createBitmap(View view) {
        // Each side is at least 1 because createBitmap rejects zero sizes, which a view reports
        // before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 保存图片到相册
     */
    public static boolean saveImage(Context context, Bitmap bitmap) {
        // The current time makes each title unique; insertImage returns null when the insert
        // fails, which becomes false.
        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "gxt_" + System.currentTimeMillis(), "");
        return uri != null;
    }
}
