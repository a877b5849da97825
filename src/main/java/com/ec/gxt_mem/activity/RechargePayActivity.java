/*
 * Runs a recharge checkout screen. The caller's Intent supplies the amount, recharge type, rule
 * ID, gift amount and a type tag. The user picks one of four payment channels, and confirming
 * posts a gotoRecharge request whose reply is routed by the chosen channel. Fast pay and the super
 * channel open PayActivity and wait in onActivityResult. WeChat sends a PayReq through its SDK and
 * waits for a WEIXINPAYRESULT broadcast. Alipay runs PayTask on a worker thread and hands the
 * outcome to mHandler, and each completed path returns a "sucesss" flag plus the original type to
 * the caller before finishing.
 */
package com.ec.gxt_mem.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ec.gxt_mem.R;
import com.ec.gxt_mem.alipay.PayResult;
import com.ec.gxt_mem.common.HttpParms;
import com.ec.gxt_mem.dataclass.AliPayDataClass;
import com.ec.gxt_mem.dataclass.OrderConfirmDataClass;
import com.ec.gxt_mem.dataclass.WeiXinPayDataClass;
import com.ec.gxt_mem.util.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

/** <pre> 
 * 描述 ：充值收银台
 * </pre>
 */
public class RechargePayActivity extends IjActivity implements View.OnClickListener
{

    @ID("cbWeixin")
    private CheckBox      mCbWeixin;
    @ID("ll_yi")
    private LinearLayout  mLlPayYI;

    @ID("cb_yi")
    private CheckBox      mCbYI;

    @ID("sure")
    private Button        sure;
    @ID("llPayWeixin")
    private LinearLayout  mLlPayWeixin;

    @ID("ll_fast")
    private LinearLayout  ll_fast;
    @ID("cb_fast")
    private CheckBox      cb_fast;

    @ID("cbAlipay")
    CheckBox              cbAlipay;                                   // 支付宝多选按钮
    @ID("llPayAlipay")
    LinearLayout          llPayAlipay;                                // 支付宝布局

    private PopupWindow   mPopMenu;                                   // 弹出用于显示二维码信息菜单
    private ImageLoader   mImageLoader;
    private DisplayImageOptions mOptions;

    String                type;                                      // 类型，随支付结果一并返回
    String                total;                                     //充值金额
    String                rechargeType;                              //充值类型
    String                rechargeRuleId = "";                       //充值规则ID
    String                giftAmount     = "";                       //赠送金额

    /**
     * Zero means no channel is chosen yet; onClick will not start a payment while it is zero, and
     * only setPayMethod changes it to one of the four codes below.
     */
    int                   payWay         = 0;                        //快速支付2，微信支付3，超级快汇4，支付宝支付6
    @ID("price")
    private TextView      price;

    /**
     * GoPay maps each of these codes to the payWay string the server receives.
     */
    public static final int PAY_WAY_FAST     = 2;                    //快速支付(YI_SHOU_FU)
    public static final int PAY_WAY_WEIXIN    = 3;                    //微信支付
    public static final int PAYMENT_TYPE_SUPER     = 4;                    //超级快汇
    public static final int PAY_WAY_ALI      = 6;                    //支付宝支付

    private IWXAPI        api;
    /**
     * Request code used when starting PayActivity and matched again in onActivityResult.
     */
    public static final int PAY = 102;
    String pwd;
    /**
     * Cleared when a confirm tap starts a request and set back on each exit path, so repeated taps
     * cannot start overlapping recharge requests.
     */
    public boolean        iscanpay       = true;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_pay);
        // The WeChat API object is created and registered here, before GoPay can call api.sendReq
        // on it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false); // 注册微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        // type is never sent to the server; it is only echoed back to the caller in the result
        // Intent.
        type = getIntent().getStringExtra("type");// 作为判断数据用
        total = getIntent().getStringExtra("rechargeAmount");
        rechargeType = getIntent().getStringExtra("rechargeType");
        rechargeRuleId = getIntent().getStringExtra("rechargeRuleId");
        giftAmount = getIntent().getStringExtra("giftAmount");

        // Must run after total is read, because initView renders the amount into the price label
        // and the confirm button.
        initView();
        // The loader and its options must be ready before getPopupWindow displays the scan-code
        // image.
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                                                    .cacheOnDisc(true)
                                                    .bitmapConfig(Bitmap.Config.RGB_565).build();

        Button btnLeft = (Button) findViewById(R.id.btn_title_left);
        // The title bar's left button finishes without setting a result, just like the back key.
        btnLeft.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                setFinish();
            }
        });
        // Registers the WeChat result receiver; onDestroy unregisters it.
        recycler();
    }

    public void initView()
    {
        setTitleStr("收银台");
        // total is shown exactly as received, so an extra of "50" produces "￥50" here and "确认支付
        // 50元" on the button.
        price.setText("￥" + total);                       // 充值金额显示
        sure.setText("确认支付  " + total + "元");         // 确认支付按钮显示
        ll_fast.setOnClickListener(this);                 // 判断用户是否单击快速支付
        mLlPayWeixin.setOnClickListener(this);            // 判断用户是否单击微信支付
        sure.setOnClickListener(this);                    // 点击确认支付 跳转到支付方式
        cb_fast.setOnClickListener(this);                 // 判断用户是否单击快速支付
        mCbYI.setOnClickListener(this);                   // 判断用户是否单击超级快汇
        mCbWeixin.setOnClickListener(this);               // 判断用户是否单击微信支付
        mLlPayYI.setOnClickListener(this);                // 判断用户是否单击超级快汇 选择布局
        llPayAlipay.setOnClickListener(this);             // 判断用户是否单击支付宝布局
        cbAlipay.setOnClickListener(this);                // 支判断用户是否单击支付宝支付
    }

    @Override
    public void onClick(View v)
    {
        // The confirm button starts payment; every other view registered in initView is treated as
        // a channel selection.
        if (v.getId() == R.id.sure)
        {
            // 确定完成付款
            if (iscanpay)
            {
                // The flag is cleared before pay runs; with no channel chosen it is restored at
                // once, so a later tap can still go through.
                iscanpay = false;
                if (payWay != 0)
                    pay();
                else
                    iscanpay = true;
            }

        } else
        {
            setPayMethod(v.getId());
        }

    }

    /**
     * Clearing all four boxes first makes them behave like a radio group. For example, tapping
     * llPayAlipay unchecks the other three, checks cbAlipay and sets payWay to 6.
     */
    private void setPayMethod(int payMethod)
    {
        // 取消所有
        cb_fast.setChecked(false);
        mCbWeixin.setChecked(false);
        mCbYI.setChecked(false);
        cbAlipay.setChecked(false);
        switch (payMethod)
        {
            case R.id.ll_fast: 
            case R.id.cb_fast: 

                cb_fast.setChecked(true);
                payWay = PAY_WAY_FAST;
                break;

            case R.id.ll_yi: 
            case R.id.cb_yi: 
                mCbYI.setChecked(true);
                payWay = PAYMENT_TYPE_SUPER;
                break;

            case R.id.llPayWeixin: 
            case R.id.cbWeixin: 
                mCbWeixin.setChecked(true);
                payWay = PAY_WAY_WEIXIN;
                break;
            case R.id.llPayAlipay:
            case R.id.cbAlipay:
                cbAlipay.setChecked(true);
                payWay = PAY_WAY_ALI;
                break;
        }
    }

    /**
     * @Description: 发起支付
     */
    public void pay()
    {
        GoPay();

    }

    /** 
     * 描述 ： 充值接口
     */
    public void GoPay()
    {

        // The recharge amount, type, rule ID and gift amount are passed through unchanged from the
        // launching Intent.
        RequestParams requestParams = HttpParms.getParmas("gotoRecharge");// 有参工具类
        requestParams.addQueryStringParameter("rechargeAmount", total);
        requestParams.addQueryStringParameter("rechargeType", rechargeType);
        requestParams.addQueryStringParameter("rechargeRuleId", rechargeRuleId);
        requestParams.addQueryStringParameter("giftAmount", giftAmount);
        // Mapping: 2 becomes YI_SHOU_FU, 3 becomes WECHATS_APP, 4 becomes PAYMENT_TYPE_SUPER and 6
        // becomes ALIPAY_APP.
        if (payWay == RechargePayActivity.PAY_WAY_FAST)
        {
            requestParams.addQueryStringParameter("payWay", "YI_SHOU_FU");
        } else if (payWay == RechargePayActivity.PAY_WAY_WEIXIN)
        {
            requestParams.addQueryStringParameter("payWay", "WECHATS_APP");
        } else if (payWay == RechargePayActivity.PAYMENT_TYPE_SUPER)
        {
            requestParams.addQueryStringParameter("payWay", "PAYMENT_TYPE_SUPER");
        } else if (payWay == RechargePayActivity.PAY_WAY_ALI)
        {
            requestParams.addQueryStringParameter("payWay", "ALIPAY_APP");
        }
        // The post is asynchronous, and iscanpay stays false until one of the callbacks below
        // restores it.
        x.http()
         .post(requestParams, new org.xutils.common.Callback.CacheCallback<String>()
         {

             @Override
             public void onSuccess(String result)
             {

                 // The reply is parsed before the empty check. A code of "1" means the server
                 // accepted the order.
                 OrderConfirmDataClass dc = new OrderConfirmDataClass();// 数据转换类
                 dc.getDataClassFromStr(result);
                 Log.e("payresult:", result);
                 dismissProgressDialog();// 关闭加载框
                 // On an empty reply the button is re-enabled and the empty text is toasted.
                 if (TextUtils.isEmpty(result))
                 {
                     iscanpay = true;
                      showToast(result);
                 } else
                 {
                     if ("1".equals(dc.code))
                     {

                         // Fast pay and the super channel share a page-based flow. The button is
                         // re-enabled, PayActivity is opened with the server's URL, and the PAY
                         // request code lets onActivityResult pass the outcome back.
                         if (payWay == PAY_WAY_FAST || payWay == PAYMENT_TYPE_SUPER)
                         {
                             iscanpay = true;
                             Intent intent = new Intent(mContext, PayActivity.class);// 返回跳转自定义页面
                             intent.putExtra("payUrl", dc.url);
                             startActivityForResult(intent, PAY);
                         } else if (payWay == PAY_WAY_WEIXIN)
                         {

                             // When the server also sends a scan-code image URL, it is shown in a
                             // full-screen popup centred over the confirm button, in addition to
                             // the in-app payment request.
                             if (!TextUtils.isEmpty(dc.info.scanCodeImageUrl))
                             {
                                 mPopMenu = getPopupWindow(dc.info.scanCodeImageUrl);
                                 mPopMenu.showAtLocation(sure, Gravity.CENTER, 0, 0);
                             }

                             // The same reply is parsed again as the WeChat data class to obtain
                             // the signed fields for PayReq. packageValue is a fixed string, not
                             // taken from the reply.
                             WeiXinPayDataClass detailDataClass = new WeiXinPayDataClass();// 数据转换类
                             detailDataClass.getDataClassFromStr(result);
                             PayReq req = new PayReq();
                             req.appId = detailDataClass.info.appid;
                             req.partnerId = detailDataClass.info.partnerid;
                             req.prepayId = detailDataClass.info.prepayid;
                             req.nonceStr = detailDataClass.info.noncestr;
                             req.timeStamp = detailDataClass.info.timestamp;
                             req.packageValue = "Sign=WXPay";
                             req.sign = detailDataClass.info.sign;
                             req.extData = "app data"; // optional
                             Toast.makeText(mContext, "正在支付...",
                                            Toast.LENGTH_SHORT).show();
                             // The outcome does not return here; it arrives later as a
                             // WEIXINPAYRESULT broadcast handled by mIncomingSMSReceiver.
                             api.sendReq(req);
                             // Re-enables the confirm button one second after the request is sent,
                             // using the main-thread handler.
                             mHander.postDelayed(new Runnable()
                             {

                                 @Override
                                 public void run()
                                 {
                                     iscanpay = true;
                                 }
                             }, 1000);
                         }else if(payWay == PAY_WAY_ALI){
                             // The reply is parsed a third time as the Alipay data class, and its
                             // msg is toasted whatever the code is.
                             AliPayDataClass dataClass = new AliPayDataClass();
                             dataClass.getDataClassFromStr(result);
                             showToast(dataClass.msg);
                             if(dataClass.code.equals("1")){
                                 // payV2 blocks, so it runs on a new thread. Its result map is
                                 // sent to mHandler as what = 1, so the result screen and toasts
                                 // run on the main thread.
                                 Runnable payRunnable = new Runnable() {
                                     @Override
                                     public void run() {
                                         // The flag is reset as soon as the worker thread starts,
                                         // before payV2 returns.
                                         iscanpay = true;
                                         PayTask alipay = new PayTask(mContext);
                                         Map<String, String> result = alipay.payV2(dataClass.info.orderStr,true);
                                         Message msg = new Message();
                                         msg.what = 1;
                                         msg.obj = result;
                                         mHandler.sendMessage(msg);
                                     }
                                 };
                                 Thread payThread = new Thread(payRunnable);
                                 payThread.start();
                             } else {
                                 iscanpay = true;
                             }
                         }

                     } else
                     {
                         // When the server rejects the order, the button is re-enabled and the
                         // server's message is toasted.
                         iscanpay = true;
                         showToast(dc.msg);
                     }
                 }
             }

             @Override
             public void onError(Throwable ex, boolean isOnCallback)
             {
                 // A network or parse failure only re-enables the button; no message is shown.
                 iscanpay = true;
             }

             @Override
             public void onCancelled(CancelledException cex)
             {

             }

             @Override
             public void onFinished()
             {

             }

             @Override
             public boolean onCache(String result)
             {
                 return false;
             }

         });
    }

    /** 
     * 描述 ：回退方法
     */
    public void setFinish()
    {
        finish();

    }

    /** 
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     * @Description: 监听按键事件 
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a back-key ACTION_DOWN is intercepted. It finishes through setFinish without
        // setting a result; all other keys get default handling.
        boolean rel = false;

        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                
               setFinish();
               rel = true;

        } else {

            rel = super.onKeyDown(keyCode, event);
        }

        return rel;
    }
    /** 
     * @Description: 获取返回结果 
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Whatever resultCode PayActivity returned, this screen reports RESULT_OK, and the outcome
        // is carried only in the flag. If data is null or lacks the extra, the flag is false.
        if (requestCode == PAY)
        {
            Intent in = new Intent();
            boolean v = false;
            if (data != null)
                v = data.getBooleanExtra("sucesss", false);
            in.putExtra("sucesss", v);

            in.putExtra("type", type);
            setResult(Activity.RESULT_OK, in);
            finish();

        }
    };
    /**
     * Builds a full-screen popup that shows a placeholder until the image at url loads. A long
     * press saves the displayed image and closes the whole activity if saving succeeds.
     */
    public PopupWindow getPopupWindow(String url)
    {
        View v = View.inflate(this, R.layout.pop_weixin_scan, null);
        PopupWindow popMenu = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView iv = (ImageView) v.findViewById(R.id.ivScanWeixin);
        iv.setImageResource(R.drawable.pic_loading_default_rec);
        mImageLoader.displayImage(url, iv, mOptions);
        v.findViewById(R.id.llScanWeixin).setOnLongClickListener(new View.OnLongClickListener()
        {

            @Override
            public boolean onLongClick(View v)
            {
                // 长按保存二维码图片，保存成功后关闭页面
                if (AppUtil.saveImage(RechargePayActivity.this, AppUtil.createBitmap(iv)))
                    finish();
                // Returning false leaves the long-press event unconsumed.
                return false;
            }
        });
        popMenu.setFocusable(true);
        popMenu.setOutsideTouchable(true);
        popMenu.update();
        // The popup is given a non-null background, which lets its outside-touch dismissal take
        // effect on older platforms.
        popMenu.setBackgroundDrawable(new BitmapDrawable());
        popMenu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return popMenu;
    }

    /**
     * Registers for the WEIXINPAYRESULT action. On API 33 and later, RECEIVER_NOT_EXPORTED limits
     * delivery to broadcasts sent by this app; older versions use the two-argument form.
     */
    public void recycler()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WEIXINPAYRESULT");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            registerReceiver(mIncomingSMSReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else
        {
            registerReceiver(mIncomingSMSReceiver, intentFilter);
        }
    }

    public BroadcastReceiver mIncomingSMSReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // The "result" extra defaults to false, so a broadcast without it is treated as a
            // failed payment.
            if (intent.getAction().equals("WEIXINPAYRESULT"))
            {
                boolean result = intent.getBooleanExtra("result", false);
                setFinhsh(result);
            }
        }
    };

    /**
     * Both branches build the same Intent and differ only in the "sucesss" value. Either way the
     * caller gets RESULT_OK and must read the flag and type to learn the outcome.
     */
    public void setFinhsh(boolean result)
    {
        if (result)
        {

            Intent in = new Intent();

            in.putExtra("sucesss", true);
            in.putExtra("type", type);
            mContext.setResult(Activity.RESULT_OK, in);
            finish();

        } else
        {
            Intent in = new Intent();

            in.putExtra("sucesss", false);
            in.putExtra("type", type);
            mContext.setResult(Activity.RESULT_OK, in);
            finish();

        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mIncomingSMSReceiver != null)
        {
            // 注销微信支付结果监听
            unregisterReceiver(mIncomingSMSReceiver);
        }
    }

    /**
     * A plain Handler bound to the thread that constructs the activity; here it is used for the
     * delayed re-enable in the WeChat path.
     */
    Handler     mHander = new Handler();
    /** 
     * 支付宝支付结果的Handler
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // setFinhsh sets the result and finishes, and the toast is shown
                        // afterwards. Any status other than the success code counts as failure.
                        setFinhsh(true);
                        Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        setFinhsh(false);
                        Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

}
