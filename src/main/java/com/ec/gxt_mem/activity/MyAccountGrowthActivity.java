/*
 * Shows a member's growth screen. It fetches the user's account info, fills in the name, avatar,
 * level digit and growth numbers, and draws a progress bar in which each grade takes sever units
 * out of 70000. UserInfoTask drives the flow: its success callback stores growth, level cap, day
 * count and level name in fields, then calls vipGrade to derive frontIntegral and grade, then
 * setMessage to compute the bar and the remaining-value text. Those two must run in that order.
 * The same request runs on create, on pull-to-refresh, after the mail screen returns OK, and when
 * DialogAvatarWait calls back. Avatar selection goes from camera or gallery to a 1:1 crop and then
 * to DialogAvatarWait, chained through request codes handled in onActivityResult.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.common.HttpParms;
import com.ec.gxt_mem.dataclass.AccountMessageDataClass;
import com.ec.gxt_mem.util.ImageUtils;
import com.ec.gxt_mem.util.SPreferences;
import com.ec.gxt_mem.view.DialogAvatarWait;
import com.ec.gxt_mem.view.DialogPhotoSelect;
import com.ec.gxt_mem.view.MaskedImage;
import com.ec.gxt_mem.view.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Listens to clicks on its two buttons and the close icon. The growth content is placed as the
 * list header, so the XListView pull-to-refresh covers the whole page.
 */
public class MyAccountGrowthActivity extends IjActivity implements View.OnClickListener {
    @ID("tv_vip")
    private TextView tv_vip;
    @ID("button_one")
    private Button button_one;
    @ID("button_two")
    private Button button_two;
    @ID("tv_growth")
    private TextView tv_growth;
    @ID("MaskedImage")
    private MaskedImage mMaskedImage;
    @ID("tv_lack")
    private TextView tv_lack;
    @ID("iv_finish")
    private ImageView iv_finish;
    @ID("homeListViewMain")
    private XListView mLvAccount;
    @ID("tv_upgrade")
    private TextView tv_upgrade;
    @ID("tv_current")
    private TextView tv_current;
    @ID("tv_user_name")
    private TextView tv_user_name;
    @ID("progressBar_growth")
    private ProgressBar progressBar_growth;

    /**
     * Read by onRefresh; a pull refresh reloads data only while this is false.
     */
    private boolean mIsLoadingMore = false;

    private DisplayImageOptions mOptions;

    private ImageLoader mImageLoader;

    /**
     * Grade index set by vipGrade. setMessage multiplies it by sever to find where the current
     * grade's segment starts on the bar. It is 2 until a level has been loaded.
     */
    private int grade = 2;
    /**
     * Growth value at which the current level begins, set by vipGrade. setMessage subtracts it
     * from both the cap and the user's growth to measure progress within the level.
     */
    private double frontIntegral;

    /**
     * Part of one segment reached, in bar units, computed in setMessage.
     */
    private double progressBar;
    /**
     * Bar units per grade, set to 10000 in init. With a bar maximum of 70000 this leaves room for
     * seven segments.
     */
    private double sever;
    private double userGrowthValue = 0;
    /**
     * Growth value at which the current level ends, taken from the response and truncated to int.
     */
    private int userLevelMax =0;
    /**
     * Remaining purchase days from the response. A value of 0 or below drops the days part from
     * the remaining text.
     */
    private int userLevelDayNum =0;
    /**
     * Level name from the response, matched against fixed names in vipGrade and setMessage.
     */
    private String userLevel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        // Inflated on its own and later added as the list's header view.
        View vContent = LayoutInflater.from(this).inflate(R.layout.activity_my_account_growth, null);
        initComponents(this, vContent, this);


        // The dialog stays up until the request's success or error callback dismisses it.
        showProgressDialog();
        UserInfoTask();
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)  // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)  // 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
                .build();

        mLvAccount.addHeaderView(vContent);
        // With no adapter the list shows only the header, so it serves purely as a pull-to-refresh
        // container.
        mLvAccount.setAdapter(null);
        // 设置XListView的属性：是否可加载更多、是否可下拉刷新
        mLvAccount.setPullLoadEnable(true);
        mLvAccount.setPullRefreshEnable(true);
        // 设置最后刷新时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mLvAccount.setRefreshTime(sdf.format(new Date()));
        // Footer hidden because onLoadMore does nothing.
        mLvAccount.mFooterView.hide();
        mLvAccount.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (!mIsLoadingMore) {
                    // Reloads only when a non-empty value is stored under key_imei. Otherwise both
                    // indicators stop at once so the header does not keep spinning.
                    String imei = (String) SPreferences.getData(mContext, "", "key_imei");
                    if (!TextUtils.isEmpty(imei)) {
                        UserInfoTask();
                    } else {
                        mLvAccount.stopRefresh();
                        mLvAccount.stopLoadMore();
                    }
                }
            }

            @Override
            public void onLoadMore() {
            }
        });
        button_one.setOnClickListener(this);
        button_two.setOnClickListener(this);
        iv_finish.setOnClickListener(this);
//        设置最大刻度
        progressBar_growth.setMax(70000);
//        每个刻度所需要的广行值
        sever = 10000;

    }

    /**
     * Computes the bar position and remaining text from fields only. It relies on vipGrade having
     * already run for the current userLevel.
     */
    private void setMessage() {
        //判断是否为满级
        if ("DIAMOND".equals(userLevel)) {
            // DIAMOND fills the whole bar and shows zero remaining, without reading frontIntegral
            // or userLevelMax.
            progressBar_growth.setProgress(70000);
            tv_lack.setText("距离下一等级还需要0广行值,累计购买天数还需0天");
        } else {
            // Example: VIP with frontIntegral 1500, userLevelMax 7500 and growth 4500 gives 10000
            // / 6000 * 3000 = 5000.
            progressBar = (sever / (userLevelMax - frontIntegral)) * (userGrowthValue - frontIntegral);
            if ("".equals(userGrowthValue)) {
                progressBar_growth.setProgress((int) sever * 1 + (int) progressBar);
            } else {
                int lack;
                //判断所取的userGrowthValue是否超过当前等级
                if ((int) (userLevelMax - userGrowthValue) < 0) {
                    // Reached only when growth exceeds the cap by at least one, because the int
                    // cast truncates toward zero. For example, cap 7500 and growth 7500.5 gives
                    // -0.5, which becomes 0 and goes to the other branch with lack 0.
                    lack = 0;
                    //判断是否需要购买天数
                    if (userLevelDayNum <= 0) {
                        tv_lack.setText("距离下一等级还需要" + lack + "广行值");
                    } else {
                        tv_lack.setText("距离下一等级还需要0广行值,累计购买天数还需" + userLevelDayNum + "天");
                    }
                    // Puts the bar at the end of the current grade's segment; grade 2 gives 30000.
                    progressBar_growth.setProgress((grade + 1) * (int) sever);
                } else {
                    // Cap 7500 and growth 4500 gives lack 3000.
                    lack = (int) (userLevelMax - userGrowthValue);
                    //判断是否需要购买天数
                    if (userLevelDayNum <= 0) {
                        tv_lack.setText("距离下一等级还需要" + lack + "广行值");
                    } else {
                        tv_lack.setText("距离下一等级还需要" + lack + "广行值,累计购买天数还需" + userLevelDayNum + "天");
                    }
                    // Continuing the example: 10000 * 2 + 5000 = 25000 out of 70000.
                    progressBar_growth.setProgress((int) sever * grade + (int) progressBar);
                }
            }
        }
    }

    /**
     * 获取用户信息
     */
    public void UserInfoTask() {
        // Uses the "userInfo" params from HttpParms. Both the success and error callbacks stop the
        // list's refresh and load indicators and dismiss the progress dialog, so callers may show
        // the dialog first.
        RequestParams requestParams = HttpParms.getParmas("userInfo");
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // Code "1" fills the screen, code "0" only toasts msg, and a null code toasts the
                // generic load-error string.
                AccountMessageDataClass dc = new AccountMessageDataClass();
                dc.getDataClassFromStr(s);
                String mFailStr = "";
                if (dc.code != null) {
                    if (dc.code.equals("0")) {
                        mFailStr = dc.msg;
                    }
                    if (dc.code.equals("1")) {
                        mFailStr = dc.msg;
                        // A non-empty userCustomType2 is loaded as an image into the masked image,
                        // and button_one is greyed and made unclickable. An empty one shows the
                        // default user_photo and enables the button.
                        if (!"".equals(dc.info.userCustomType2)) {
                            mImageLoader.displayImage(dc.info.userCustomType2, mMaskedImage, mOptions);
                            button_one.setText("已领取");
                            button_one.setTextColor(mContext.getResources().getColor(R.color.gray));
                            //不可点击
                            button_one.setClickable(false);
                        } else {
                            button_one.setText("立即领取");
                            button_one.setTextColor(mContext.getResources().getColor(R.color.black));
                            //可点击
                            button_one.setClickable(true);
                            mMaskedImage.setBackgroundResource(R.drawable.user_photo);
                        }
                        // An empty userName falls back to the mobile number. Only a non-empty name
                        // is saved through SPreferences.setNickName.
                        if ("".equals(dc.info.userName)) {
                            tv_user_name.setText(dc.info.mobile);
                        } else {
                            tv_user_name.setText(dc.info.userName);
                            SPreferences.setNickName(mContext, dc.info.userName);
                        }

                        // "0.0" maps straight to zero. Any other string goes through
                        // Double.parseDouble, which throws NumberFormatException on non-numeric
                        // text.
                        if ("0.0".equals(dc.info.userGrowthValue)) {
                            userGrowthValue = 0;
                        } else {
                            userGrowthValue = Double.parseDouble(dc.info.userGrowthValue);
                        }

                        // Parsed as double, then truncated, so "12.0" and "12.9" both give 12.
                        userLevelDayNum = (int) Double.parseDouble(dc.info.userLevelDayNum);
                        userLevelMax = (int) Double.parseDouble(dc.info.userLevelMax);
                        tv_growth.setText("" + (int) userGrowthValue);
                        tv_current.setText("" + (int) userGrowthValue);
                        userLevel = dc.info.userLevel;
                        // Must come before setMessage, which reads the frontIntegral and grade
                        // this sets.
                        vipGrade();
                        tv_upgrade.setText("/" + userLevelMax);
                        // Only the exact value "NO" enables button_two. Any other value, including
                        // null, marks it as already claimed.
                        if ("NO".equals(dc.info.mailBinding)) {
                            button_two.setText("立即领取");
                            button_two.setTextColor(mContext.getResources().getColor(R.color.black));
                            //可点击
                            button_two.setClickable(true);
                        } else {
                            button_two.setText("已领取");
                            button_two.setTextColor(mContext.getResources().getColor(R.color.gray));
                            //不可点击
                            button_two.setClickable(false);

                        }
                        setMessage();
                    }
                } else {
                    // No code at all is treated as a load failure.
                    mFailStr = getResources().getString(R.string.loaddata_exception);
                }
                // Shows msg for codes "0" and "1", and an empty string for any other code.
                showToast(mFailStr);
                mLvAccount.stopRefresh();
                mLvAccount.stopLoadMore();
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Same cleanup as the success path, so the dialog and list indicators never stay
                // active after a failed request.
                showToast(getResources().getString(R.string.loaddata_exception));
                mLvAccount.stopRefresh();
                mLvAccount.stopLoadMore();
                dismissProgressDialog();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });


    }

    /**
     * 赋值等级  前一级 传入的值  grade
     *
     */
    private void vipGrade() {
        // Each known level sets frontIntegral, grade and the digit shown in tv_vip. Thresholds are
        // 0, 1500, 7500, 15000 and 25000 from GENERAL through PLATINUM. An unknown or null level
        // leaves all three unchanged.
        if ("GENERAL".equals(userLevel)) {
            frontIntegral = 0;
            grade = 1;
            tv_vip.setText("1");
        }
        if ("VIP".equals(userLevel)) {
            frontIntegral = 1500;
            grade = 2;
            tv_vip.setText("2");
        }
        if ("SILVER".equals(userLevel)) {
            frontIntegral = 7500;
            grade = 3;
            tv_vip.setText("3");
        }
        if ("GOLD".equals(userLevel)) {
            frontIntegral = 15000;
            grade = 4;
            tv_vip.setText("4");
        }
        if ("PLATINUM".equals(userLevel)) {
            frontIntegral = 25000;
            grade = 5;
            tv_vip.setText("5");
        }
        // Shows 6 but keeps grade 5 and leaves frontIntegral as it was. setMessage handles DIAMOND
        // on its own path and reads neither.
        if ("DIAMOND".equals(userLevel)) {
            grade = 5;
            tv_vip.setText("6");

        }
    }


    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult: mail screen,
     * camera, gallery pick and crop.
     */
    private static final int MAIL = 1;

    private static final int PHOTOHRAPH = 2;// 拍照

    private static final int ALBUM_SYSTEM = 3; // 相册

    private static final int REQUEST_CODE_CAPTURE_CAMEIA = 4; // 裁剪结果

    /**
     * 从相机拿照片
     */
    protected void getImageFromCamera() {
        // Works only when external storage is mounted; otherwise it shows a toast. The camera
        // writes temp.jpg at the storage root, and onActivityResult rebuilds the same path, so the
        // two names must match.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            String path = "temp.jpg";
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(Environment.getExternalStorageDirectory(), path)));
            startActivityForResult(getImageByCamera, PHOTOHRAPH);
        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Requests a square crop with 200 by 200 output. Because return-data is true, the cropped
     * bitmap comes back in the "data" extra that onActivityResult reads.
     */
    public void startPhotoZoom(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_one:
                // The first listener starts the camera and the second starts a gallery pick.
                new DialogPhotoSelect(mContext, new DialogPhotoSelect.PriorityListener() {
                    @Override
                    public void refreshPriorityUI() {
                        getImageFromCamera();
                    }
                }, new DialogPhotoSelect.PriorityListener1() {
                    @Override
                    public void refreshPriorityUI1() {
                        Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(picture, ALBUM_SYSTEM);
                    }
                }).show();
                break;
            case R.id.button_two:
                // Started with MAIL, so an OK result reloads the user info.
                Intent mail = new Intent(mContext, MailActivity.class);
                startActivityForResult(mail, MAIL);
                break;
            case R.id.iv_finish:
                finish();

                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PHOTOHRAPH:
                    // Camera result: crops the file the camera was told to write.
                    File picture = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
                    startPhotoZoom(Uri.fromFile(picture));
                    break;
                case REQUEST_CODE_CAPTURE_CAMEIA:
                    // Missing extras or a missing bitmap ends the case without any message.
                    Bitmap bm = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                    if (bm == null) {
                        break;
                    }
                    // The bitmap is saved through ImageUtils, then passed to DialogAvatarWait with
                    // the avatar.jpg path. The dialog's callback reloads the user info.
                    ImageUtils.saveMyBitmap(bm);
                    new DialogAvatarWait(mContext, bm, Environment.getExternalStorageDirectory() + "/avatar.jpg", "avatar.jpg", new DialogAvatarWait.PriorityListenerAcatar() {
                        @Override
                        public void refreshPriorityUI() {
                            UserInfoTask();
                        }
                    }).show();
                    break;
                case ALBUM_SYSTEM:
                    Uri uri = data.getData();
                    String imgPath;
                    String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE};
                    // Gallery result: the content Uri is queried for the DATA column to get a file
                    // path, which is then cropped. A null cursor ends the case quietly.
                    Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
                    if (cursor == null) {
                        break;
                    }
                    cursor.moveToFirst();
                    cursor.getString(0);
                    imgPath = cursor.getString(1);   // 文件路径
                    cursor.getString(2);
                    cursor.getString(3);
                    cursor.close();
                    File pictures = new File(imgPath);
                    startPhotoZoom(Uri.fromFile(pictures));
                    break;
                case MAIL:
                    // After the mail screen returns OK, the dialog is shown again because
                    // UserInfoTask's callbacks dismiss it.
                    showProgressDialog();
                    UserInfoTask();
                    break;
                default:
                    break;
            }
        }
    }

}
