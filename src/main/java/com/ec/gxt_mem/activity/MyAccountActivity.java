package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.common.HttpParms;
import com.ec.gxt_mem.common.PreferencesUtils;
import com.ec.gxt_mem.dataclass.AccountMessageDataClass;
import com.ec.gxt_mem.util.SPreferences;
import com.ec.gxt_mem.view.DialPhoneDialog;
import com.ec.gxt_mem.view.MaskedImage;
import com.ec.gxt_mem.view.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyAccountActivity extends IjActivity implements View.OnClickListener {

    /**
     * Request codes for startActivityForResult. Each gated entry opens login with its own code so
     * onActivityResult can continue to the screen the user tapped once login returns RESULT_OK.
     * Values must stay distinct.
     */
    private static final int LOGIN = 0;
    private static final int ACCOUNT = 1;
    private static final int ENVELOPE = 2;
    private static final int AllORDER = 3;
    private static final int COUPON = 4;
    private static final int Message = 5;
    private static final int SHOPPAY = 6;
    private static final int MAIL = 7;
    private static final int COLLECT = 8;
    private static final int ADDRESS = 9;
    private static final int EAT = 10;
    private static final int INTEGRATION = 11;
    private static final int HOTEL = 12;
    @ID("ll_none")
    private LinearLayout ll_none;          //未登录状态View

    @ID("ib_message")
    private ImageButton mIbMessage;        //未登录消息info

    @ID("ib_login_message")
    private ImageButton mIbLoginMessage;   //登录状态消息info

    @ID("tvLogin")
    private TextView mTvLogin;   //登录/注册

    @ID("llNoLogin")
    private LinearLayout mLlNoLogin; //未登陆信息

    @ID("llLogin")
    private LinearLayout mLlLogin; //登陆信息

    @ID("MaskedImage")
    private MaskedImage mMaskedImage;   //头像

    @ID("tv_user_name")
    private TextView mTvName;       //用户名

    @ID("tv_user_balance")
    private TextView mTvBalance;   //帐户余额

    @ID("RlMyOrderForm")
    private RelativeLayout mRlOrder; //我的订单

    @ID("ll_eat_order")
    private LinearLayout ll_eat_order; //外

    @ID("ll_hotel_order")
    private LinearLayout ll_hotel_order; //住

    @ID("ll_account")
    private LinearLayout mLlAccount;   //账户明细

    @ID("my_ll_groupon")
    private LinearLayout mLlGroupon;   //我的订单

    @ID("ll_visitor_envelope")
    private LinearLayout mLlVisitorEnvelope;   //我的红包

    @ID("ll_coupon")
    private LinearLayout mLlCoupon;     //我的优惠券

    @ID("my_ll_shop_pay")
    private LinearLayout mLlShopPay; //我的掌柜买单

    @ID("my_ll_mailshot")
    private LinearLayout mLlMailShot;   //提货邮单

    @ID("llMyCollect")
    private LinearLayout mLlCollect; //我的收藏

    @ID("llMyAddress")
    private LinearLayout llMyAddress;    //我的地址

    @ID("llRecommend")
    private LinearLayout mLlRecommend; //我的推荐

    @ID("llSetting")
    private LinearLayout mLlSetting; //系统设置

    @ID("homeListViewMain")
    private XListView mLvAccount;      //会员账户列表

    @ID("ll_help_centre")
    private LinearLayout mLlHelp;     //帮助中心

    @ID("ll_service")
    private LinearLayout mLlService;   //客服

    @ID("ll_integral")
    private LinearLayout mLlIntegral; //我的积分

    @ID("cart_count")
    TextView cart_count;

    @ID("tv_vip")
    private TextView tv_vip;
    @ID("tv_gain")
    private TextView tv_gain;
    @ID("tv_gift")
    private TextView tv_gift;
    @ID("tv_integral")
    private TextView tv_integral;

    private DisplayImageOptions mOptions;    //ImageLoader
    private ImageLoader mImageLoader;

    private boolean mIsLoadingMore = false;

    @ID("yuedetail")
    private TextView yuedetail;

    String notRefBalance = "";

    String RefBalance = "";

    String Allamonut = "";
    private Intent intent;
    String customerServicePhone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (CommonData.FLAG_CHANGE_SERVER) {
            CommonData.FLAG_CHANGE_SERVER = false;
        }

        // A non-empty "key_imei" preference is the only logged-in test used on this screen. The
        // same check guards every gated click and the pull-to-refresh.
        if (!TextUtils.isEmpty((String) SPreferences.getData(this, "", "key_imei"))) {
            UserInfoTask();
            PhoneTast();
            getCount();
        } else {
            mLlNoLogin.setVisibility(View.VISIBLE);
            mLlLogin.setVisibility(View.GONE);
            tv_gain.setText("0张");
            tv_gift.setText("0个");
            tv_integral.setText("0");
        }
    }

    public void getCount() {

        RequestParams requestParams = HttpParms.getParmas("unreadMessageCount");
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonobject = new JSONObject(result);
                    String code1 = jsonobject.getString("code");
                    if ("1".equals(code1)) {
                        int cout = jsonobject.getInt("totalCount");
                        // Badge rule: 1 to 99 shows the number, above 99 shows "99+", and 0 or
                        // negative hides the badge. For example, 150 shows "99+". If code is not
                        // "1" the badge keeps whatever it showed before.
                        if (cout > 0 && cout < 100) {
                            cart_count.setText("" + cout);
                            cart_count.setVisibility(View.VISIBLE);
                        } else if (cout > 99) {
                            cart_count.setText("99+");
                            cart_count.setVisibility(View.VISIBLE);
                        } else {
                            cart_count.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                // Returning false means a cached copy is not accepted in place of the network
                // reply.
                return false;
            }
        });
    }

    private void init() {
        //  初始化vContent
        View vContent = LayoutInflater.from(this).inflate(R.layout.acitivity_visitor_center, null);
        // This binds the @ID fields and has to come before loginStatus(), which touches mLlNoLogin
        // and the counters straight away.
        initComponents(MyAccountActivity.this, vContent, this);

        // This sends userInfo before mImageLoader is set. That works only because the reply
        // reaches onSuccess after init() has returned on the main thread. On a first start
        // onResume sends userInfo a second time.
        loginStatus();  //  加载登陆状态
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // The whole account page is the list header over a null adapter, so the page scrolls and
        // can be pulled to refresh without any list rows.
        mLvAccount.addHeaderView(vContent);
        mLvAccount.setAdapter(null);

        //  XListView设置
        mLvAccount.setPullLoadEnable(true);
        mLvAccount.setPullRefreshEnable(true);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mLvAccount.setRefreshTime(sdf.format(new Date()));
        // Load-more is enabled, but the footer is hidden and onLoadMore does nothing, so only
        // pull-to-refresh has an effect.
        mLvAccount.mFooterView.hide();

        yuedetail.setOnClickListener(this);
        mLlShopPay.setOnClickListener(this);  //我的掌柜买单
        mLlMailShot.setOnClickListener(this); //我的特快
        ll_none.setOnClickListener(this);
        mIbMessage.setOnClickListener(this); //消息未登陆可点击
        mIbLoginMessage.setOnClickListener(this);  //消息已经登陆的可点击
        mTvLogin.setOnClickListener(this);

        mRlOrder.setOnClickListener(this);  //我的订单
        mLlCollect.setOnClickListener(this);    //我的收藏
        mLlHelp.setOnClickListener(this);   //帮助中心
        mLlService.setOnClickListener(this);    //客服
        mLlSetting.setOnClickListener(this);  //系统设置
        mLlAccount.setOnClickListener(this);  //账户明细
        mLlGroupon.setOnClickListener(this);
        mLlVisitorEnvelope.setOnClickListener(this);
        mLlCoupon.setOnClickListener(this);
        mLlIntegral.setOnClickListener(this);
        llMyAddress.setOnClickListener(this);

        mMaskedImage.setOnClickListener(this);
        ll_eat_order.setOnClickListener(this);
        mLlRecommend.setOnClickListener(this); //我的推荐
        ll_hotel_order.setOnClickListener(this);
        mLvAccount.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // While mIsLoadingMore is true a pull does nothing at all, and stopRefresh is
                // never called for it.
                if (!mIsLoadingMore) {
                    if (!TextUtils.isEmpty((String) SPreferences.getData(mContext, "", "key_imei"))) {
                        UserInfoTask();
                        PhoneTast();
                    } else {
                        // Logged out, the refresh is stopped at once. Otherwise the spinner would
                        // keep running, because it is normally stopped only by UserInfoTask's
                        // callbacks.
                        mLvAccount.stopRefresh();
                        mLvAccount.stopLoadMore();
                    }
                }
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    //  登陆状态
    private void loginStatus() {
        if (!TextUtils.isEmpty((String) SPreferences.getData(this, "", "key_imei"))) {
            UserInfoTask();
        } else {
            mLlNoLogin.setVisibility(View.VISIBLE); //未登录界面
            mLlLogin.setVisibility(View.GONE);  //登陆界面
            tv_gain.setText("0张");
            tv_gift.setText("0个");
            tv_integral.setText("0");
        }
    }

    public void PhoneTast() {
        // This fills customerServicePhone. Until a reply with that key arrives the field stays
        // empty, and tapping customer service only shows the "please wait" toast. A reply without
        // the key throws JSONException and leaves the field unchanged.
        RequestParams requestParams = HttpParms.getParmas("systemParam");
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    customerServicePhone = jsonObject.getString("customerServicePhone");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public boolean onCache(String result) {
                return false;
            }
        });
    }


    //	会员资料接口
    public void UserInfoTask() {
        RequestParams requestParams = HttpParms.getParmas("userInfo");
        //  显示余额
        requestParams.addQueryStringParameter("seeMoney", "YES");
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                AccountMessageDataClass dc = new AccountMessageDataClass();
                dc.getDataClassFromStr(result);
                // A reply that does not parse to a code is reported as a network error. A code
                // other than "1" shows the server's msg instead, and the page is left as it was.
                if (dc.code != null) {
                    if (dc.code.equals("1")) {
                        mLlNoLogin.setVisibility(View.GONE);
                        mLlLogin.setVisibility(View.VISIBLE);
                        //  用户姓名
                        CommonData.hasPayPassword = dc.info.hasPayPassword;
                        // CommonData.hasPayPassword and the stored realName are overwritten on
                        // every successful fetch, so other screens read the latest values.
                        PreferencesUtils.setStringPreferences(mContext, "realName", dc.info.realName);
                        if (!"".equals(dc.info.userCustomType2)) {
                            mImageLoader.displayImage(dc.info.userCustomType2, mMaskedImage, mOptions);
                        }else{
                            mImageLoader.displayImage("", mMaskedImage, mOptions);
                        }
                        SPreferences.setMobile(mContext, dc.info.mobile);
                        // With an empty userName the mobile number is shown and the stored
                        // nickname is not updated. onActivityResult then finds no nickname and
                        // fetches userInfo again.
                        if ("".equals(dc.info.userName)) {
                            mTvName.setText(dc.info.mobile);
                        } else {
                            mTvName.setText(dc.info.userName);
                            SPreferences.setNickName(mContext, dc.info.userName);
                        }

                        // These three are kept only to pass to YueDetail. Before the first
                        // successful fetch they are empty strings.
                        Allamonut = dc.info.amount;
                        //余额
                        mTvBalance.setText("余额:" + dc.info.amount + "元");
                        if (!"0.00".equals(dc.info.amount)) {
                            yuedetail.setVisibility(View.VISIBLE);
                        } else {
                            yuedetail.setVisibility(View.VISIBLE);
                        }
                        RefBalance = dc.info.refBalance;
                        notRefBalance = dc.info.notRefBalance;
                        tv_gain.setText(dc.info.gainCount + "张");
                        tv_gift.setText(dc.info.giftCount + "个");
                        tv_integral.setText(dc.info.userIntegral);

                        //1GENERAL：普通会员 2VIP：VIP会员 3SILVER：银卡会员 4GOLD：金卡会员 5PLATINUM：白金会员 6DIAMOND:钻石会员
                        if ("GENERAL".equals(dc.info.userLevel)) {
                            tv_vip.setText("1");
                        }
                        if ("VIP".equals(dc.info.userLevel)) {
                            tv_vip.setText("2");
                        }
                        if ("SILVER".equals(dc.info.userLevel)) {
                            tv_vip.setText("3");
                        }
                        if ("GOLD".equals(dc.info.userLevel)) {
                            tv_vip.setText("4");
                        }
                        if ("PLATINUM".equals(dc.info.userLevel)) {
                            tv_vip.setText("5");
                        }
                        if ("DIAMOND".equals(dc.info.userLevel)) {
                            tv_vip.setText("6");
                        }
                    } else {
                        showToast(dc.msg);
                    }
                } else {
                    showToast("网络异常");
                }
                //  XListView
                mLvAccount.stopRefresh();
                mLvAccount.stopLoadMore();
                dismissProgressDialog();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("网络异常");
                mLvAccount.stopRefresh();
                mLvAccount.stopLoadMore();
                dismissProgressDialog();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }

        });
    }


    //	点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_integral: //  我的积分
                // Gated entries all follow one pattern: logged out opens login under this entry's
                // request code, logged in opens the target directly. A new gated entry needs a new
                // code and a matching case in onActivityResult.
                if (TextUtils.isEmpty((String) SPreferences.getData(this, "", "key_imei"))) {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), INTEGRATION);
                } else {
                    startActivity(new Intent(mContext, IntegrationActivity.class));
                }
                break;
            case R.id.ib_message: //  未登陆  消息
                // ib_message is the logged-out message button, so it always goes through login.
                // The Message result then opens the message list.
                showToast("您还没有登录~");
                startActivityForResult(new Intent(mContext, LoginActivity.class), Message);
                break;
            case R.id.tvLogin:    //  登录/注册
                startActivityForResult(new Intent(mContext, LoginActivity.class), LOGIN);
                break;
            // Opens without a login check.
            case R.id.MaskedImage:
                startActivity(new Intent(mContext, MyAccountGrowthActivity.class));
                break;
            case R.id.ib_login_message: //  已登陆  消息
                startActivity(new Intent(mContext, MessageListActivity.class));
                break;
            case R.id.ll_account:     //  账户明细
                startActivityForResult(new Intent(mContext, AccountActivity.class), ACCOUNT);
                break;
            case R.id.yuedetail:     //余额明细
                // The extras are the values kept by the last successful UserInfoTask, or empty
                // strings if none has succeeded yet.
                Intent in = new Intent(mContext, YueDetail.class);
                in.putExtra("notRefBalance", notRefBalance);
                in.putExtra("RefBalance", RefBalance);
                in.putExtra("Allamonut", Allamonut);
                startActivity(in);
                break;
            case R.id.ll_coupon:    //  我的优惠券
                if (TextUtils.isEmpty((String) SPreferences.getData(this, "", "key_imei"))) {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), COUPON);
                } else {
                    startActivity(new Intent(mContext, CouponActivity.class));
                }
                break;
            case R.id.ll_visitor_envelope: //  我的红包
                if (TextUtils.isEmpty((String) SPreferences.getData(this, "", "key_imei"))) {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), ENVELOPE);
                } else {
                    startActivity(new Intent(mContext, RedEnvelopeActivity.class));
                }
                break;
            case R.id.my_ll_groupon:  //  我的订单
                if (TextUtils.isEmpty((String) SPreferences.getData(this, "", "key_imei"))) {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), AllORDER);
                } else {
                    intent = new Intent(mContext, ActivityConsumerOrders.class);
                    // "fragmentCode" "0" is passed the same way to every order list, both here and
                    // after login in onActivityResult.
                    intent.putExtra("fragmentCode", "0");
                    startActivity(intent);
                }

                break;

            case R.id.my_ll_mailshot: // 邮单
                if (TextUtils.isEmpty((String) SPreferences.getData(this, "", "key_imei"))) {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), MAIL);
                } else {
                    intent = new Intent(mContext, MailOrdersActivity.class);
                    intent.putExtra("fragmentCode", "0");
                    startActivity(intent);
                }
                break;
            case R.id.my_ll_shop_pay:  ///  掌柜买单
                if (TextUtils.isEmpty((String) SPreferences.getData(this, "", "key_imei"))) {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), SHOPPAY);
                } else {
                    startActivity(new Intent(mContext, ShopPayListActivity.class));
                }
                break;
            case R.id.ll_eat_order: //外卖订单
                if (TextUtils.isEmpty((String) SPreferences.getData(this, "", "key_imei"))) {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), EAT);
                } else {
                    intent = new Intent(mContext, ActivityEatOrdersActivity.class);
                    intent.putExtra("fragmentCode", "0");
                    startActivity(intent);
                }
                break;
            case R.id.ll_hotel_order: //住宿订单
                if (TextUtils.isEmpty((String) SPreferences.getData(this, "", "key_imei"))) {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), HOTEL);
                } else {
                    intent = new Intent(mContext, HotelOrdersActivity.class);
                    intent.putExtra("fragmentCode", "0");
                    startActivity(intent);
                }
                break;
            case R.id.llMyCollect:   //  我的收藏
                if (TextUtils.isEmpty((String) SPreferences.getData(this, "", "key_imei"))) {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), COLLECT);
                } else {
                    startActivity(new Intent(mContext, CollectActivity.class));
                }
                break;
            case R.id.llMyAddress:
                if (TextUtils.isEmpty((String) SPreferences.getData(this, "", "key_imei"))) {
                    startActivityForResult(new Intent(mContext, LoginActivity.class), ADDRESS);
                } else {
                    startActivity(new Intent(mContext, AddressActivity.class));
                }
                break;

            case R.id.ll_help_centre:   //  帮助中心
                startActivity(new Intent(mContext, HelpActivity.class));
                break;
            case R.id.ll_service:     //  拨打客服
                // customerServicePhone is empty until PhoneTast has succeeded.
                if (TextUtils.isEmpty(customerServicePhone)) {
                    showToast("正在获取客服电话,请稍后...");
                } else {
                    new DialPhoneDialog(mContext, customerServicePhone, "0000-0000000").show();
                }
                break;
            case R.id.llRecommend: //我的推荐
                // Opens without a login check. Unlike the order lists, "type" is passed as the int
                // 2, not a string.
                intent = new Intent(mContext, HotGoodsAty.class);
                intent.putExtra("type",2);
                startActivity(intent);
                break;
            case R.id.llSetting:     //  系统设置
                startActivity(new Intent(mContext, SettingActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Android delivers this before onResume, so onResume then runs its own logged-in check and
        // requests userInfo, the badge count and the service phone again. Any result other than
        // RESULT_OK, such as backing out of login, goes nowhere.
        mIsLoadingMore = false;
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // LOGIN and ACCOUNT only switch to the logged-in layout. The name comes from the
                // stored nickname, and userInfo is fetched only when none is stored. Balance and
                // counters wait for onResume's fetch.
                case LOGIN:
                    mLlNoLogin.setVisibility(View.GONE);
                    mLlLogin.setVisibility(View.VISIBLE);

                    // "".equals(null) is false, so a null nickname still reaches the null check
                    // and triggers the fetch.
                    if ("".equals(SPreferences.getNickName(mContext)) || SPreferences.getNickName(mContext) == null) {
                        UserInfoTask();
                    } else {
                        mTvName.setText(SPreferences.getNickName(mContext));
                    }
                    break;
                case ACCOUNT:   //  账户明细
                    mLlNoLogin.setVisibility(View.GONE);
                    mLlLogin.setVisibility(View.VISIBLE);

                    if ("".equals(SPreferences.getNickName(mContext)) || SPreferences.getNickName(mContext) == null) {
                        UserInfoTask();
                    } else {
                        mTvName.setText(SPreferences.getNickName(mContext));
                    }
                    break;

                case ENVELOPE:   //  我的红包
                    startActivity(new Intent(mContext, RedEnvelopeActivity.class));
                    break;
                case AllORDER:      //  我的订单
                    Intent intent = new Intent(mContext, ActivityConsumerOrders.class);
                    intent.putExtra("fragmentCode", "0");
                    startActivity(intent);
                    break;
                case COUPON:  //  我的优惠券
                    startActivity(new Intent(mContext, CouponActivity.class));
                    break;
                case Message:  //  未登陆  消息
                    startActivity(new Intent(mContext, MessageListActivity.class));
                    break;
                case SHOPPAY:  ///  掌柜买单
                    startActivity(new Intent(mContext, ShopPayListActivity.class));
                    break;
                case MAIL:      //  邮单
                    Intent intent3 = new Intent(mContext, MailOrdersActivity.class);
                    intent3.putExtra("fragmentCode", "0");
                    startActivity(intent3);
                    break;
                case COLLECT:   //  收藏
                    startActivity(new Intent(mContext, CollectActivity.class));
                    break;
                case ADDRESS: //地址
                    startActivity(new Intent(mContext, AddressActivity.class));
                    break;
                case EAT: //外卖订单
                    Intent intent2 = new Intent(mContext, ActivityEatOrdersActivity.class);
                    intent2.putExtra("fragmentCode", "0");
                    startActivity(intent2);
                    break;
                case INTEGRATION: //我的积分
                    startActivity(new Intent(mContext, IntegrationActivity.class));
                    break;
                case HOTEL: //住宿订单
                    Intent intent4 = new Intent(mContext, HotelOrdersActivity.class);
                    intent4.putExtra("fragmentCode", "0");
                    startActivity(intent4);
                    break;
            }
        }
    }
}
