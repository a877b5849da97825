/*
 * Base activity for the app's screens, handling window setup, permissions, header views, loading
 * dialog and blocking network helpers. onCreate sets up the window, registers the activity with
 * MyApplication and creates the PermissionsChecker. onResume then checks permissions again on
 * every resume. The overridden setContentView inflates the layout and fills the subclass's View
 * fields by reflection through initComponents, so those fields can be used as soon as
 * setContentView returns. The request helpers build a URL with RequestBuilder, fill a DataClass
 * and return an error message, which is empty on success; the subclass shown calls one from an
 * AsyncTask's doInBackground. The mIsDestroy flag lets the loading dialog helpers run only between
 * onCreate and onDestroy.
 */
package com.ec.gxt_mem.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.application.MyApplication;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.connection.IjConnect;
import com.ec.gxt_mem.parser.DataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.parser.RequestBuilder.RequestObject;
import com.ec.gxt_mem.util.PermissionsChecker;
import com.ec.gxt_mem.util.UploadImage;
import com.ec.gxt_mem.view.LoadingDialog;
import com.jaeger.library.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class IjActivity extends FragmentActivity implements PermissionsChecker.ICallbk {

    /**
     * Uses IjActivity.class rather than getClass(), so every subclass reports the same page name
     * to the analytics start/end calls.
     */
    private final String mPageName = IjActivity.class.getSimpleName();
    protected PermissionsChecker permissionsChecker;
    public LoadingDialog mLoadingDialog;
    protected ProgressDialog mProgressDialog;
    /**
     * Set to null in onDestroy, so code posting to it after destruction has to check for null
     * first.
     */
    public Handler mHandler = new Handler();
    /**
     * 判断是否退出销毁
     */
    private boolean mIsDestroy = true;
    String deliveryTimeRangeBegin;// 送餐时间段开始
    String deliveryTimeRangeEnd;//送餐时间段结束
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before any content is set; subclasses call setContentView
        // only after super.onCreate returns, which keeps this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Log.e("activity", "-----------------------------------" + this.getClass().getSimpleName());
        // mContext stays null until here; the loading dialog and analytics calls depend on it, so
        // they must not run before onCreate.
        mContext = this;
        // Clearing the flag enables showProgressDialog and dismissProgressDialog for this
        // activity's lifetime.
        mIsDestroy = false;
        MyApplication.addActivity(this);

        permissionsChecker = new PermissionsChecker(this, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
        // While the checker reports its dialog open and permissions are missing, neither branch
        // runs. With everything granted, permissionSuccess fires on every resume, not just the
        // first one.
        if (!permissionsChecker.isDialogOpening() && permissionsChecker.lacksPermissions()) {
            permissionsChecker.requestPermissions();
        } else if (!permissionsChecker.lacksPermissions()) {
            permissionSuccess();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // CommonData.USERID is static state, so it is saved here to be put back in
        // onRestoreInstanceState after the process has been recreated.
        outState.putString("userid", CommonData.USERID);// 保存userid
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Bundle.getString returns null when the key is absent, which would clear USERID.
        CommonData.USERID = savedInstanceState.getString("userid");
    }

    @Override
    protected void onDestroy() {
        // 取消进度对话框
        dismissProgressDialog();
        // Must follow the dismiss call above, because dismissProgressDialog returns early once
        // mIsDestroy is true and would leave the loading dialog on screen.
        mIsDestroy = true;
        mHandler = null;
        MyApplication.removeActivity(this);
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 显示加载对话框
     */
    public void showProgressDialog() {
        showProgressDialog(null);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Fields are bound before super.setContentView. Since this is the holder, getClass()
        // yields the concrete subclass, and only fields declared on that class are filled.
        View v = LayoutInflater.from(this).inflate(layoutResID, null);
        initComponents(this, v, this);
        super.setContentView(v);
    }

    /**
     * 显示加载对话框
     *
     * @param strShow 加载信息
     */
    @SuppressLint({"InflateParams", "InflateParams"})
    public void showProgressDialog(String strShow) {
        // Returns before onCreate has run and after onDestroy, so no dialog is attached to a dead
        // window.
        if (mIsDestroy)
            return;
        // The dialog is created once and reused afterwards; any exception while creating or
        // showing it is ignored, and then nothing is shown.
        if (mLoadingDialog == null) {
            try {
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingDialog(mContext,
                            R.style.dialogProgress);
                }
                mLoadingDialog.show();
            } catch (Exception e) {
            }
        } else if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    protected IjActivity mContext;

    /**
     * 取消加载对话框
     */
    public void dismissProgressDialog() {
        if (mIsDestroy)
            return;
        try {
            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 如果header里左有按钮
     */
    public void setLeftBtnClick() {
        // Every header helper looks up its view by id and does nothing if the current layout lacks
        // that id.
        Button btnLeft = (Button) findViewById(R.id.btn_title_left);
        if (btnLeft != null) {
            btnLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IjActivity.this.finish();
                }
            });
        }
    }

    /**
     * 设置主标题
     *
     * @param title 显示内容
     */
    public void setTitleStr(String title) {
        if (title != null) {
            // Setting a non-null title also makes the left header button finish this activity.
            setLeftBtnClick();
            TextView tv = (TextView) findViewById(R.id.tv_title);
            if (tv != null) {
                tv.setText(title);
                tv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置右标题
     *
     * @param str 显示内容
     */
    public void setRightStrClick(String str, View.OnClickListener click) {
        if (str != null) {
            TextView tv = (TextView) findViewById(R.id.tv_title_right);
            if (tv != null) {
                tv.setText(str);
                tv.setVisibility(View.VISIBLE);
                tv.setOnClickListener(click);
            }
        }
    }

    /**
     * 设置右标题
     *
     * @param str 显示内容
     */
    public void setRightStr(String str) {
        if (str != null) {
            TextView tv = (TextView) findViewById(R.id.tv_title_right);
            if (tv != null) {
                tv.setText(str);
                tv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置右图片
     */
    public void setRightImgId(int id) {
        // A resource id of 0 counts as no image, and the view is left unchanged.
        if (id != 0) {
            TextView tv = (TextView) findViewById(R.id.tv_title_right);
            if (tv != null) {
                tv.setBackgroundResource(id);
                tv.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 设置右侧视图
     */
    public void setRightView(View view) {
        if (view == null) {
            return;
        }
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.btn_title_right);
        if (layout != null) {
            // Anything already inside the right container is removed, so only the latest view
            // stays.
            layout.removeAllViews();
            layout.addView(view);
        }
    }

    /**
     * 显示短暂提示
     */
    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 请求数据
     */
    protected String requestDataAndGetErrorMsg(RequestObject reqObj,
                                               DataClass dc) {
        // Returns "" when the server code is "1". Any other non-null code returns the server's
        // msg, whether it is "-1" or something else. A null code or any exception returns the
        // localized loaddata_exception text instead. Example: code "0" with msg "expired" gives
        // "expired".
        String requestUrl = RequestBuilder.build(reqObj);
        String failStr = "";
        try {
            IjConnect.doRequest(requestUrl, dc);
            if (dc.code == null) {
                failStr = this.getResources().getString(R.string.loaddata_exception);
            } else if (!dc.code.equals("1")) {
                if ("-1".equals(dc.code)) {
                    failStr = dc.msg;
                } else {
                    failStr = dc.msg;
                }
            }
        } catch (Exception e) {
            failStr = this.getResources().getString(R.string.loaddata_exception);
            e.printStackTrace();
        }
        return failStr;
    }

    /**
     * 上传图片获取错误
     */
    protected String uploadFileAndGetErrorMsg(RequestObject reqObj, String filePath, DataClass dc) {
        // Delegates with a fixed default base URL for the upload endpoint.
        return uploadFileAndGetErrorMsg(reqObj, filePath, dc, "http://api.example:8080/app/");
    }

    /**
     * 上传图片获取错误
     */
    protected String uploadFileAndGetErrorMsg(RequestObject reqObj, String filePath, DataClass dc, String url) {
        String requestUrl = RequestBuilder.build(reqObj, url);
        String failStr = "";
        try {
            // Uploads the file, then parses the response string into dc. The result uses the same
            // code-to-message mapping as requestDataAndGetErrorMsg.
            String strResult = UploadImage.uploadFile(new File(filePath), requestUrl);
            dc.getDataClassFromStr(strResult);
            if (dc.code == null) {
                failStr = this.getResources().getString(R.string.loaddata_exception);
            } else if (!dc.code.equals("1")) {
                failStr = dc.msg;
            }
        } catch (Exception e) {
            failStr = this.getResources().getString(R.string.loaddata_exception);
            e.printStackTrace();
        }
        return failStr;
    }

    /**
     * Reads each declared field of the holder's class whose type is a View or subclass, including
     * private ones via setAccessible. The resource name is the field name, or the ID annotation
     * value if one is present. Example: a field annotated with ID("tv_name") resolves to
     * R.id.tv_name in ctx's package. When no view is found, the field keeps its current value.
     */
    public static void initComponents(Context ctx, View v, Object holder) {
        Class clazz = holder.getClass();
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            if (View.class.isAssignableFrom(field.getType())) {

                String idName = field.getName();

                ID idAnnotation = field.getAnnotation(ID.class);

                if (idAnnotation != null) {
                    idName = idAnnotation.value();
                }

                View view = v.findViewById(ctx.getResources().getIdentifier(
                        idName, "id", ctx.getPackageName()));

                if (view != null) {
                    try {
                        field.set(holder, view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * RUNTIME retention is required, or field.getAnnotation in initComponents would never see it.
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ID {
        String value();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The results are handed to the checker, which owns the permission flow.
        permissionsChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Empty hook for subclasses to override; onResume also calls it whenever no permissions are
     * missing.
     */
    @Override
    public void permissionSuccess() {
        //权限请求通过

    }

    @Override
    public void permissionFail() {

    }

    public void login() {
        // Clears the login flag before opening LoginActivity; the result comes back to
        // onActivityResult with request code 1000.
        CommonData.FLAG_LOGIN_SERVER = false;
        dismissProgressDialog();
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivityForResult(intent, 1000);
    }

    /**
     * 请求图片
     */
    protected Bitmap downloadImgAndGetErrorMsg(RequestObject reqObj) {
        String requestUrl = RequestBuilder.build(reqObj);
        Bitmap bitmap = null;
        try {
            // Returns null if the request throws, so callers must handle a null bitmap.
            bitmap = IjConnect.getImgRequestResult(requestUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 4.4以上 通知栏修改为透明
     */
    public void initStatus(LinearLayout layouttitle) {
        // KITKAT is API 19. The status bar is made transparent, and the title bar is pushed down
        // by the status bar height so it does not sit under it. The title layout's parent must be
        // a LinearLayout, or the cast to LinearLayout.LayoutParams fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setTransparentForImageView(mContext, null);
            int statusBarHeight = getStatusBarHeight(mContext);
            LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) layouttitle.getLayoutParams();
            lp2.topMargin = statusBarHeight;
            layouttitle.setLayoutParams(lp2);
        }
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight(Context context) {

        int result = 0;
        // Reads the platform's own status_bar_height dimension. If that name is missing,
        // getIdentifier returns 0 and getDimensionPixelSize throws.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        result = context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * 判断当前时间是否在时间段内
     * 如果传过来的时间为空，则默认为现在时间
     *
     * @param btime   开始时间
     * @param etime   结束时间
     * @param nowtime 要判断的时间（HH:mm）
     */
    public boolean getTime(String btime, String etime, String nowtime) {
        // Only hours and minutes are parsed, so every Date falls on the same base day and
        // comparing getTime() compares time of day only. Both bounds are inclusive: with bounds
        // 10:00 and 14:00, "14:00" returns true and "14:01" returns false.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");// 设置日期格式
        Date long1 = null;
        Date time1, time2;
        boolean flag = false;
        if (nowtime == null) {// 传过来的时间为空，取当前系统时间
            Calendar ncalendar = Calendar.getInstance();
            int hour = ncalendar.get(Calendar.HOUR_OF_DAY);// 小时
            int minute = ncalendar.get(Calendar.MINUTE);
            try {
                // The concatenation drops leading zeros, e.g. 9:05 becomes "9:5". Parsing still
                // reads it as 09:05, because "HH:mm" parsing does not need two digits when the
                // fields are separated by ':'.
                long1 = df.parse(hour + ":" + minute);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {// 传过来的时间不为空
            try {
                long1 = df.parse(nowtime);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
        }
        // 没有配送时间段时返回true
        if (btime == null || etime == null || "null".equals(btime) || "null".equals(etime) || TextUtils.isEmpty(btime) || TextUtils.isEmpty(etime)) {
            flag = true;
        } else {
            try {
                time1 = df.parse(btime);
                time2 = df.parse(etime);
                if (long1.getTime() >= time1.getTime() && long1.getTime() <= time2.getTime()) {
                    flag = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /*
    * 根据商家的免配送费或者配送费获取TIPS
    */
    public String getTips(String postFee, String totalDeliveryFee) {
        String tips = "";
        // 获取订单的配送费
        if (!"0.00".equals(totalDeliveryFee)) {
            tips = "(含配送费" + totalDeliveryFee + "元)";
        }
        // 商家免配送费
        if ("0.00".equals(totalDeliveryFee)) {
            tips = "(免配送费)";
        }
        return tips;
    }

    /*
    * 保留两位小数
    */
    public String Remain(float str) {
        // Always prints two decimals; e.g. 1f becomes "1.00" and 3.5f becomes "3.50".
        DecimalFormat df = new DecimalFormat("0.00");
        String x = df.format(str);
        return x;
    }

    /**
     * 根据商家不同的类型添加不同的textview属性
     */

    public void setStatus(TextView t1, TextView t2, String type) {
        // The match is exact and case-sensitive; null or any other value gets the dine-in labels.
        if ("YES".equals(type)) {
            t1.setText("送餐时间");
            t2.setText("立即送出");
        } else {
            t1.setText("就餐时间");
            t2.setText("立即就餐");
        }
    }
}
