package com.ec.gxt_mem.application;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.xutils.x;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：初始化xUtils与图片加载，管理打开的Activity
 */
public class MyApplication extends Application {

    private static List<Activity> activityList = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * 金额保留两位小数
     */
    public static String getDouble(double value) {
        return new DecimalFormat("0.00").format(value);
    }
}
