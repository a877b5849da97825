/*
 * Sets up the app's libraries when the process starts and keeps a shared list of open activities.
 * onCreate initializes xUtils, the image loader and the Qiyu customer-service SDK. Activities add
 * and remove themselves through the static methods. getDouble formats amounts for display.
 */
package com.ec.gxt_mem.application;

import android.app.Activity;
import android.app.Application;

import com.ec.gxt_mem.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;

import org.xutils.x;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：初始化xUtils与图片加载，管理打开的Activity
 */
public class MyApplication extends Application {

    /** 七鱼客服的 AppKey */
    public static final String QIYU_APP_KEY = "gxtmem-kefu-appkey";

    /**
     * Static, so entries live as long as the process; an activity stays referenced until
     * removeActivity is called for it.
     */
    private static List<Activity> activityList = new LinkedList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any x.http() call, such as the download in the update page.
        x.Ext.init(this);
        // The loader must be initialized before any image is displayed.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Uses the options built below.
        Unicorn.init(this, QIYU_APP_KEY, qiyuOptions());
    }

    /**
     * 七鱼客服选项：与设置页、商品详情页打开客服时的相同
     */
    private YSFOptions qiyuOptions() {
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.savePowerConfig = new SavePowerConfig();
        UICustomization uc = new UICustomization();
        // These UI options style the chat title bar with the app's blue.
        uc.titleBarStyle = 1;
        uc.titleBackgroundColor = getResources().getColor(R.color.blue);
        options.uiCustomization = uc;
        return options;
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
        // Always two decimals; for example 12 gives "12.00" and 3.456 gives "3.46".
        return new DecimalFormat("0.00").format(value);
    }
}
