/*
 * Shows one product's details in a scrollable, pull-to-refresh page, and lets the user pick a
 * quantity, buy, add to cart, favourite or contact the store. The product id arrives as the "id"
 * intent extra and is sent with every product request. GetGoodsDetail fills the header views and
 * the image banner when the page opens and on each pull refresh. ShoppingCartListTask updates the
 * cart badge on resume, on refresh and after each add-to-cart. Buying, adding to cart and
 * favouriting first check for a stored "key_imei" value and open LoginActivity for a result when
 * it is empty. A background thread posts banner indices to mViewHandler every three seconds, and
 * mWhat holds the shared current page.
 */
package com.ec.gxt_mem.activity;

import static com.ec.gxt_mem.util.AppUtil.setViewText;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.ViewPagerAdapter;
import com.ec.gxt_mem.common.Params;
import com.ec.gxt_mem.dataclass.BaseDataClass;
import com.ec.gxt_mem.dataclass.GoodsDetailDataClass;
import com.ec.gxt_mem.dataclass.ShoppingCartDataClass;
import com.ec.gxt_mem.dataclass.ShoppingCartDataClass.CartItem;
import com.ec.gxt_mem.parser.RequestBuilder.RequestObject;
import com.ec.gxt_mem.util.SPreferences;
import com.ec.gxt_mem.util.ViewPagerScroller;
import com.ec.gxt_mem.view.DeleteAddressDialog;
import com.ec.gxt_mem.view.XListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class GoodsDetailO2OActivity extends IjActivity implements OnClickListener {
    @ID("rl_cart")
    RelativeLayout rl_cart;
    @ID("cart_count")
    TextView cart_count;

    @ID("back")
    private ImageView back;
    @ID("collect")
    private ImageView collect;
    @ID("goods_img")
    private ViewPager goods_img;
    @ID("goods_name")
    private TextView goods_name;
    @ID("goods_des")
    private TextView goods_des;
    @ID("price_new")
    private TextView price_new;
    @ID("price_old")
    private TextView price_old;
    @ID("eva_count")
    private TextView eva_count;
    @ID("phone")
    private ImageView phone;
    @ID("pic_txt")
    private LinearLayout pic_txt;
    @ID("mail")
    private LinearLayout mail;
    @ID("yuyue")
    private TextView yuyue;

    @ID("return_goods")
    private TextView return_goods;
    @ID("score")
    private TextView score;
    @ID("shop_name")
    private TextView shop_name;
    @ID("sale_count")
    private TextView sale_count;
    @ID("shop_address")
    private TextView shop_address;

    @ID("eva_layout")
    private LinearLayout eva_layout;
    @ID("btn_car")
    private Button btn_car;
    @ID("btn_buy")
    private Button btn_buy;

    @ID("ivGoodsDetailArrowRight")
    private ImageView mIvGoodsDetailArrowRight;
    @ID("llDeliveryExpress")
    private LinearLayout mLlDeliveryExpress;
    @ID("llDeliveryExpressDetail")
    private LinearLayout mLlDeliveryExpressDetail;
    @ID("tvExpress")
    private TextView mTvExpress;
    @ID("tvExpressDetail")
    private TextView mTvExpressDetail;
    @ID("tvExpressMore")
    private TextView mTvExpressMore;
    @ID("btnService")
    private Button mBtnService;
    @ID("btnShop")
    private Button mBtnShop;
    @ID("guoqilayout")
    LinearLayout guoqilayout;

    /**
     * Product id from the launching intent; each request sends it as productId, and the
     * evaluation, mail-goods and order-confirm screens receive it too.
     */
    String id;
    /**
     * Request code for the login screen opened by buyGoods; on RESULT_OK onActivityResult goes on
     * to toOrderConfirm.
     */
    public static final int REQ_BUY = 10101;
    /**
     * Request code for the login screen opened by collectGoods and shoppingCar; onActivityResult
     * has no case for it, so the user taps again after logging in.
     */
    public static final int REQ_COLLECT = 10102;

    @ID("homeListViewMain")
    private XListView mLvAccount;

    /**
     * True from ShoppingCartListTask.onPreExecute until its onPostExecute; while set, a pull
     * refresh starts neither request.
     */
    public boolean mIsLoadingMore;
    /**
     * Mirrors the collect icon and decides whether collectGoods adds or removes the favourite.
     */
    public boolean isCollect;
    /**
     * Store phone number taken from the last loaded detail; the call dialog shows and dials it.
     */
    String mobile;

    /**
     * Purchase quantity, kept equal to the text of tvCount; the minus button keeps it at 1 or
     * more.
     */
    int count = 1;

    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    /**
     * One indicator dot per banner page, kept in the same order as mAdvPics.
     */
    private List<ImageView> mImageViews;
    /**
     * Page views backing mAdvAdapter; refreshPager refills this same list and then notifies the
     * adapter.
     */
    private List<View> mAdvPics;
    private ViewPagerAdapter mAdvAdapter;
    /**
     * Auto-advance thread started in initAdvViewPager and interrupted in onDestroy.
     */
    private Thread mThreadSwitchBanner;
    /**
     * Index of the current banner page, shared by the switch thread, the handler and the page
     * listener; atomic because the background thread writes it.
     */
    private AtomicInteger mWhat = new AtomicInteger(0);
    @ID("count_mu")
    private TextView count_mu;
    @ID("count")
    private TextView tvCount;
    @ID("count_add")
    private TextView count_add;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root layout holds the bottom bar; the detail content is inflated separately in
        // initView as a list header.
        setContentView(R.layout.activity_goods_detail_bottom);
        id = getIntent().getStringExtra("id");
        initView();
        // Only the detail is requested here; onResume, which runs right after, requests the cart
        // badge.
        new GetGoodsDetail().execute();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The activity may be reused with a new intent; a non-empty "set" extra resets the
        // quantity to 1 but does not reload the product.
        super.onNewIntent(intent);
        if (intent != null) {
            String set = intent.getStringExtra("set");
            if (!TextUtils.isEmpty(set)) {
                count = 1;
                tvCount.setText("1");
            }
        }
    }

    public void initView() {
        // The detail layout becomes the XListView header, so the whole page scrolls as one and
        // gets the list's pull-to-refresh.
        View vContent = LayoutInflater.from(this).inflate(
                R.layout.activity_goods_detail_o2o, null);
        // Must run before any @ID field is used; the next lines already use guoqilayout and
        // mLvAccount.
        initComponents(this, vContent, this);
        guoqilayout.setVisibility(View.GONE);
        mLvAccount.addHeaderView(vContent);

        // A null adapter leaves the header as the only list content.
        mLvAccount.setAdapter(null);
        mLvAccount.setPullLoadEnable(true);
        mLvAccount.setPullRefreshEnable(true);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The refresh header shows the time the page was built, formatted like 2000-01-31
        // 08:05:09.
        mLvAccount.setRefreshTime(sdf.format(new Date()));
        mLvAccount.mFooterView.hide();

        mLvAccount.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Skips the refresh while a cart request is still running; the detail is not
                // reloaded either in that case.
                if (!mIsLoadingMore) {
                    new GetGoodsDetail().execute();
                    new ShoppingCartListTask().execute();
                }
            }

            @Override
            public void onLoadMore() {

            }
        });

        mImageLoader = ImageLoader.getInstance();
        // The image loader singleton is set up with its default configuration before any banner
        // URL is displayed.
        mImageLoader.init(ImageLoaderConfiguration.createDefault(this.mContext));

        // Images are cached in memory and on disk and decoded as RGB_565, two bytes per pixel
        // instead of four for ARGB_8888.
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        rl_cart.setOnClickListener(this);
        back.setOnClickListener(this);
        collect.setOnClickListener(this);
        btn_buy.setOnClickListener(this);
        btn_car.setOnClickListener(this);
        eva_layout.setOnClickListener(this);
        phone.setOnClickListener(this);
        pic_txt.setOnClickListener(this);
        mail.setOnClickListener(this);
        count_mu.setOnClickListener(this);
        count_add.setOnClickListener(this);
        mBtnService.setOnClickListener(this);
        mBtnShop.setOnClickListener(this);
        // Runs last because it needs goods_img bound and starts the switch thread at once.
        initAdvViewPager();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Updates the cart badge each time the page returns to the front, for example after the
        // cart screen was opened from rl_cart.
        new ShoppingCartListTask().execute();
    }

    @Override
    public void onDestroy() {
        // Stopping the thread and dropping queued messages keeps the handler from calling
        // setCurrentItem after the activity is gone.
        if (mThreadSwitchBanner != null) {
            mThreadSwitchBanner.interrupt();
        }
        mViewHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Removing a favourite needs no login check; adding one needs a non-empty "key_imei"
     * preference, otherwise LoginActivity opens with REQ_COLLECT.
     */
    public void collectGoods() {
        if (isCollect) {
            new DeletCollectGoods().execute();
        } else {
            if (!TextUtils.isEmpty((String) SPreferences.getData(this, "",
                    "key_imei"))) {
                new CollectGoods().execute();
            } else {
                startActivityForResult(new Intent(mContext, LoginActivity.class), REQ_COLLECT);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone:
                // When Params.isPhone passes, a dialog shows mobile and its button dials it with
                // ACTION_CALL, which needs the CALL_PHONE permission; otherwise a permission
                // message is shown.
                if (Params.isPhone(mContext)) {
                    DeleteAddressDialog mDeleteAddressDialog = new DeleteAddressDialog(
                            mContext, "商户电话", mobile, "立即拨打",
                            new DeleteAddressDialog.PriorityListenerOne() {
                                @Override
                                public void refreshPriorityUI() {
                                    Intent intent = new Intent(Intent.ACTION_CALL);
                                    intent.setData(Uri.parse("tel:" + mobile));
                                    startActivity(intent);

                                }
                            });
                    mDeleteAddressDialog.show();
                } else {
                    showToast(getResources().getString(R.string.nophoneperssim));
                }
                break;
            case R.id.count_mu:
                // Decrements only from 2 up, so the quantity never drops below 1: 2 becomes 1, and
                // at 1 a toast appears instead.
                if (count >= 2) {
                    count--;
                    tvCount.setText(count + "");
                }else{
                    showToast("购买数量不能小于1");
                }
                break;
            case R.id.count_add:
                // No upper bound is applied to the quantity here.
                count++;
                tvCount.setText(count + "");
                break;
            case R.id.rl_cart:
                Intent intent1 = new Intent(this, ShoppingCartActivity.class);
                intent1.putExtra("v", "v");
                startActivity(intent1);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.collect:
                collectGoods();
                break;
            case R.id.mail:
                mailGoods();
                break;
            case R.id.eva_layout:
                Intent intent = new Intent(mContext, GoodsEvaluateActivity.class);
                intent.putExtra("productId", id);
                startActivity(intent);
                break;
            case R.id.pic_txt:
                // info stays null until the first detail load succeeds, so a tap before that does
                // nothing.
                if (info == null) {
                    break;
                }
                intent = new Intent(mContext, GoodsPicActivity.class);
                intent.putExtra("id", info.goodsId);
                intent.putExtra("price_new", info.new_price);
                intent.putExtra("price_old", info.old_price);
                intent.putExtra("name", info.goods_name);
                intent.putExtra("content", info.productDetail);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.btnService: {
                // Params.isSAY gates the service chat; when it passes, Unicorn opens its service
                // screen with the title and a fixed ConsultSource.
                if (Params.isSAY(mContext)) {
                    YSFOptions options = new YSFOptions();
                    options.statusBarNotificationConfig = new StatusBarNotificationConfig();
                    options.savePowerConfig = new SavePowerConfig();


                    // 定制化UI值
                    UICustomization uc = new UICustomization();
                    uc.titleBarStyle = 1;
                    uc.titleBackgroundColor = getResources().getColor(R.color.blue);
                    options.uiCustomization = uc;

                    String title = "广行通客服";
                    ConsultSource consultSource = new ConsultSource("source", "source01", "custom information string");

                    Unicorn.openServiceActivity(this, title, consultSource);

                } else {
                    showToast("没有说话权限，请到打开权限");
                }
            }
            break;
            case R.id.btnShop: {
                // Same guard as pic_txt: supplierId exists only after the detail has loaded.
                if (info == null) {
                    break;
                }
                Intent intentShop = new Intent(this, ShopDetailActivity.class);
                intentShop.putExtra("supplierId", info.supplierId);
                startActivity(intentShop);
            }
            break;
            case R.id.btn_car:
                shoppingCar();
                break;
            case R.id.btn_buy:
                buyGoods();
                break;
        }
    }

    /**
     * Adds the current quantity to the cart when "key_imei" is stored, otherwise asks for login.
     */
    public void shoppingCar() {
        if (!TextUtils.isEmpty((String) SPreferences.getData(this, "",
                "key_imei"))) {
            new AddShoppingCar().execute();
        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivityForResult(intent, REQ_COLLECT);
        }
    }

    /**
     * Goes straight to order confirmation when logged in; after a successful login
     * onActivityResult continues to it through REQ_BUY.
     */
    public void buyGoods() {
        if (!TextUtils.isEmpty((String) SPreferences.getData(this, "",
                "key_imei"))) {
            toOrderConfirm();
        } else {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivityForResult(intent, REQ_BUY);
        }
    }

    /**
     * Sends a one-item list, productId = id and number = count, in a Bundle under "list", and that
     * Bundle goes in as the "bundle" extra; CartItem must be serializable for the bundle to be
     * written.
     */
    public void toOrderConfirm() {
        Intent intent = new Intent(mContext, OrderComfO2OAty.class);
        Bundle b = new Bundle();
        List<CartItem> mData = new ArrayList<ShoppingCartDataClass.CartItem>();
        CartItem item = new CartItem();
        item.productId = id;
        item.number = count;
        mData.add(item);
        b.putSerializable("list", (Serializable) mData);
        intent.putExtra("bundle", b);
        startActivity(intent);
    }

    /**
     * Opens GoodsDetailActivity for the same product id; the mail row that triggers it is visible
     * only when saleTypeO2o is "YES".
     */
    public void mailGoods(){
        Intent intent = new Intent(this,GoodsDetailActivity.class);
        intent.putExtra("id",id);
        startActivity(intent);
    }
    /**
     * Last successfully loaded product, or null before the first success; click handlers check it
     * before reading fields.
     */
    GoodsDetailDataClass.GoodsInfo info;

    /**
     * Loads the product by id and fills the header views; an error string from
     * requestDataAndGetErrorMsg is shown as a toast and the views stay as they were.
     */
    class GetGoodsDetail extends AsyncTask<Void, Void, String> {

        private GoodsDetailDataClass dc = new GoodsDetailDataClass();

        @Override
        protected String doInBackground(Void... params) {

            RequestObject requestObject = new RequestObject();
            requestObject.method = "productDetail";
            requestObject.map.put("productId", id);
            // The code treats a non-empty return value as an error message, and an empty one as
            // success with dc filled.
            return requestDataAndGetErrorMsg(requestObject, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            // Called first so the pull-refresh header collapses on error and on success alike.
            mLvAccount.stopRefresh();
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
                dismissProgressDialog();
                return;
            } else {
                // Only code "1" updates the page; any other code leaves it unchanged without a
                // message.
                if ("1".equals(dc.code)) {
                    info = dc.info;
                    mobile = info.mobile;
                    refreshPager(info.productImg);
                    setViewText(goods_name, info.goods_name);
                    setViewText(goods_des, info.groupBuyDetail);
                    setViewText(price_new, "￥" + info.new_price);
                    // Strikes through the old price to mark it as the original price.
                    price_old.getPaint().setFlags(
                            Paint.STRIKE_THRU_TEXT_FLAG);

                    setViewText(price_old, "￥" + info.old_price);
                    setViewText(sale_count, "已售" + info.count);
                    setViewText(eva_count, info.commentCount + "人评价");
                    setViewText(shop_name, info.storeName);
                    setViewText(shop_address, info.address);
                    if ("1".equals(info.isCollected)) {
                        collect.setImageResource(R.drawable.post2home_lise_collect2);
                        isCollect = true;
                    } else {
                        collect.setImageResource(R.drawable.post2home_lise_uncollect2);
                        isCollect = false;
                    }
                    if("YES".equals(info.saleTypeO2o)){
                        mail.setVisibility(View.VISIBLE);
                    }else{
                        mail.setVisibility(View.GONE);
                    }
                    // The "NORMAL" entry fills the short and detail fee labels, and any other area
                    // is appended to the extra line; for NORMAL 10, A 15 and B 20 the result is
                    // "（常规运费: 10元）" and "A 15元   B 20元   ". When several NORMAL entries exist, the
                    // last one wins.
                    if (dc.info.deliveryList != null && dc.info.deliveryList.size() > 0) {
                        String epressMore = "";
                        for (int i = 0; i < dc.info.deliveryList.size(); i++) {
                            GoodsDetailDataClass.DeliveryInfo di = dc.info.deliveryList.get(i);
                            if ("NORMAL".equals(di.postArea)) {
                                setViewText(mTvExpress, "（常规运费: " + di.express + "元）");
                                setViewText(mTvExpressDetail, "常规运费: " + di.express + "元");
                            } else {
                                epressMore = epressMore + di.postArea + " " + di.express + "元   ";
                            }
                        }
                        setViewText(mTvExpressMore, epressMore);
                    }

                    // Set again on every load; each tap toggles the fee details and swaps the
                    // arrow between down and right.
                    mLlDeliveryExpress.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mLlDeliveryExpressDetail.getVisibility() == View.GONE) {
                                mIvGoodsDetailArrowRight.setImageResource(R.drawable.icon_arrow_down);
                                mLlDeliveryExpressDetail.setVisibility(View.VISIBLE);
                            } else {
                                mIvGoodsDetailArrowRight.setImageResource(R.drawable.arrow_r_s);
                                mLlDeliveryExpressDetail.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
        }

    }

    /**
     * Removes the product from favourites; the server message is always shown, and the icon and
     * isCollect change only on code "1".
     */
    class DeletCollectGoods extends AsyncTask<Void, Void, String> {

        private BaseDataClass dc = new BaseDataClass();

        @Override
        protected String doInBackground(Void... params) {

            RequestObject requestObject = new RequestObject();
            requestObject.method = "deletCollect";
            requestObject.map.put("productId", id);
            return requestDataAndGetErrorMsg(requestObject, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
                dismissProgressDialog();
                return;
            } else {
                showToast(dc.msg);
                if ("1".equals(dc.code)) {
                    collect.setImageResource(R.drawable.post2home_lise_uncollect2);
                    isCollect = false;
                }
            }
        }

    }

    /**
     * Adds the product to favourites; the server message is always shown, and the icon and
     * isCollect change only on code "1".
     */
    class CollectGoods extends AsyncTask<Void, Void, String> {

        private BaseDataClass dc = new BaseDataClass();

        @Override
        protected String doInBackground(Void... params) {

            RequestObject requestObject = new RequestObject();
            requestObject.method = "collect";
            requestObject.map.put("productId", id);
            return requestDataAndGetErrorMsg(requestObject, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
                dismissProgressDialog();
                return;
            } else {
                showToast(dc.msg);
                if ("1".equals(dc.code)) {
                    collect.setImageResource(R.drawable.post2home_lise_collect2);
                    isCollect = true;
                }
            }
        }

    }

    /**
     * Sends an "add" cart update with the quantity read from tvCount, then refreshes the badge on
     * code "1".
     */
    class AddShoppingCar extends AsyncTask<Void, Void, String> {

        private BaseDataClass dc = new BaseDataClass();

        @Override
        protected String doInBackground(Void... params) {

            RequestObject requestObject = new RequestObject();
            requestObject.method = "shoppingCarUpdate";
            requestObject.map.put("productId", id);
            requestObject.map.put("operType", "add");
            requestObject.map.put("count", tvCount.getText().toString());
            return requestDataAndGetErrorMsg(requestObject, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
                dismissProgressDialog();
                return;
            } else {
                showToast(dc.msg);
                if ("1".equals(dc.code)) {
                    new ShoppingCartListTask().execute();
                }
            }
        }

    }

    /**
     * Reads the cart and shows the total item count on the badge; mIsLoadingMore is set on the
     * main thread before the request and cleared when it ends.
     */
    class ShoppingCartListTask extends AsyncTask<Void, Void, String> {
        private ShoppingCartDataClass dc = new ShoppingCartDataClass();

        @Override
        protected void onPreExecute() {
            mIsLoadingMore = true;
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            RequestObject reqObj = new RequestObject();
            reqObj.method = "refreshShoppingCar";
            return requestDataAndGetErrorMsg(reqObj, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            mIsLoadingMore = false;
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
                return;
            } else {
                if (dc.cartList != null && dc.cartList.size() > 0) {
                    int number =0;
                    // Sums quantities, not lines: items of 2 and 3 show "5"; a null or empty list
                    // hides the badge.
                    for(int j = 0; j < dc.cartList.size(); j++){
                        number = number + dc.cartList.get(j).number;
                    }
                    cart_count.setText("" + number);
                    cart_count.setVisibility(View.VISIBLE);
                } else {
                    cart_count.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQ_BUY is acted on; any other code, or a cancelled login, does nothing further.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQ_BUY:
                    toOrderConfirm();
                    break;
            }
        }
    }

    /**
     * 初始化轮播图组件
     */
    private void initAdvViewPager() {
        // Sets the banner up empty; refreshPager fills mAdvPics and mImageViews once the detail
        // arrives.
        mImageViews = new ArrayList<ImageView>();
        mAdvPics = new ArrayList<View>();
        mAdvAdapter = new ViewPagerAdapter(mAdvPics);
        goods_img.setAdapter(mAdvAdapter);
        goods_img.setOnPageChangeListener(new GuidePageChangeListener());
        try {
            // Reflection puts a ViewPagerScroller into ViewPager's private mScroller so a page
            // change animates over 500 ms; if that fails, the error is printed and the default
            // scroller stays.
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(
                    goods_img.getContext());
            scroller.setScrollDuration(500);
            mField.set(goods_img, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mThreadSwitchBanner = new Thread(new Runnable() {
            @Override
            public void run() {
                // Posts the current index at once, sleeps three seconds, then advances; an
                // interrupt during the sleep ends the thread, and one at any other time is caught
                // by the loop test.
                while (!Thread.currentThread().isInterrupted()) {
                    mViewHandler.sendEmptyMessage(mWhat.get());
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    whatOption();
                }
            }
        });

        mThreadSwitchBanner.start();
    }

    /**
     * 执行轮播图切换任务
     */
    private void whatOption() {
        // Wraps to the first page after the last: with 3 dots 2 becomes 3, which is above 2, so it
        // resets to 0. With no dots it always resets to 0.
        mWhat.incrementAndGet();
        if (mWhat.get() > mImageViews.size() - 1) {
            mWhat.getAndSet(0);
        }
    }

    /**
     * 刷新轮播广告条数据
     */
    private void refreshPager(List<String> mAdList) {
        // Clears the dots and pages and notifies the adapter before refilling, so the pager drops
        // pages from an earlier load.
        ViewGroup group = (ViewGroup) findViewById(R.id.llAdvDot);
        group.removeAllViews();
        mImageViews.clear();
        mAdvPics.clear();
        mAdvAdapter.notifyDataSetChanged();

        if (mAdList != null && mAdList.size() > 0) {
            for (int i = 0; i < mAdList.size(); i++) {
                mAdvPics.add(getImageView(mAdList.get(i)));
            }

            for (int i = 0; i < mAdvPics.size(); i++) {
                ImageView iv = new ImageView(this);
                // Dots are 25 by 25 pixels with 5 pixels on each side, and the dot at mWhat starts
                // green.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(25, 25);
                params.setMargins(5, 0, 5, 0);
                iv.setLayoutParams(params);
                mImageViews.add(iv);
                if (i == mWhat.get()) {
                    mImageViews.get(i).setBackgroundResource(
                            R.drawable.oval_green);
                } else {
                    mImageViews.get(i).setBackgroundResource(
                            R.drawable.oval_white);
                }
                group.addView(mImageViews.get(i));
            }
        }
        mAdvAdapter.notifyDataSetChanged();
    }

    private final class GuidePageChangeListener implements
            ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Storing the swiped-to index makes the auto switch carry on from the page the user
            // chose.
            mWhat.getAndSet(arg0);
            for (int i = 0; i < mImageViews.size(); i++) {
                mImageViews.get(arg0).setBackgroundResource(
                        R.drawable.oval_green);
                if (arg0 != i) {
                    mImageViews.get(i).setBackgroundResource(
                            R.drawable.oval_white);
                }
            }

        }
    }

    /**
     * 切换到指定的轮播图页面
     */
    private final Handler mViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ignores indices outside the current page list, for example while no images have
            // loaded and the list is empty.
            if (msg.what >= 0 && msg.what < mAdvPics.size()) {
                goods_img.setCurrentItem(msg.what);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 获取轮播ImageView
     */
    private ImageView getImageView(String imgUrl) {
        // Shows the loading placeholder at once and loads the image async only when the URL is
        // non-empty.
        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setImageResource(R.drawable.pic_loading_default_rec2);
        if (!TextUtils.isEmpty(imgUrl)) {
            mImageLoader.displayImage(imgUrl, iv, mOptions);
        }
        return iv;
    }
}
