package com.ec.gxt_mem.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.adapter.ViewPagerAdapter;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.common.HttpParms;
import com.ec.gxt_mem.common.Logger;
import com.ec.gxt_mem.common.Params;
import com.ec.gxt_mem.dataclass.BuyNowDataClass;
import com.ec.gxt_mem.dataclass.GoodsTypeDataClass;
import com.ec.gxt_mem.dataclass.HomePageGuessData;
import com.ec.gxt_mem.dataclass.HomePageHotData;
import com.ec.gxt_mem.dataclass.HomepgAdvDataClass;
import com.ec.gxt_mem.dataclass.ScenicDataClass;
import com.ec.gxt_mem.dataclass.TravelDataClass;
import com.ec.gxt_mem.parser.RequestBuilder.RequestObject;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.util.SPreferences;
import com.ec.gxt_mem.util.ViewPagerScroller;
import com.ec.gxt_mem.view.GridViewForScrollView;
import com.ec.gxt_mem.view.ListViewForScrollView;
import com.ec.gxt_mem.view.MyAdGallery;
import com.ec.gxt_mem.view.MyAdGallery.MyOnItemClickListener;
import com.ec.gxt_mem.view.XListView;
import com.ec.gxt_mem.view.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.raldavio.StringAndId;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 类描述：首页
 */
public class HomePageActivity extends IjActivity implements OnClickListener {
    public static final int REQUEST_CODE_SCENIC_CHOOSE = 10001;
    static final int REQ_SYS = 10101;
    static final int ADDRESS = 10102;
    static final int MIAOSHA = 10103;
    String linkUrl;
    @IjActivity.ID("list_guess")
    private ListViewForScrollView list_guess;
    @IjActivity.ID("grid_tourism")
    private GridViewForScrollView grid_tourism;
    @IjActivity.ID("grid_hot")
    private GridViewForScrollView grid_hot;
    @IjActivity.ID("homeListViewMain")
    private XListView mLvAccount;
    @IjActivity.ID("area")
    private TextView area;
    @IjActivity.ID("msg")
    private ImageView msg;
    @IjActivity.ID("saoyisao")
    private ImageView saoyisao;
    @IjActivity.ID("change_hot")
    private TextView change_hot;
    @IjActivity.ID("change_tourism")
    private TextView change_tourism;
    @IjActivity.ID("change_guess")
    private TextView change_guess;
    @IjActivity.ID("hot_goods")
    private ImageView hot_goods;
    @IjActivity.ID("shop_pay")
    private ImageView shop_pay;
    @IjActivity.ID("mail_home")
    private ImageView mail_home;
    @IjActivity.ID("vpagerAdv")
    private ViewPager mAdvPager;
    @IjActivity.ID("tvSearch")
    private TextView tvSearch;
    @IjActivity.ID("cart_count")
    private TextView cart_count;
    @IjActivity.ID("mygallery")
    MyAdGallery mygallery;
    @IjActivity.ID("miaoshalayout")
    FrameLayout miaoshalayout;
    @IjActivity.ID("ovalLayout")
    LinearLayout ovalLayout;
    private ImageView[] imageViews;
    private ViewPagerAdapter mAdvAdapter;
    private List<View> mAdvPics;
    private Intent intent;
    private String scenicId;
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    private List<ImageView> mImageViews;
    private ViewPager mViewPager;
    private List<View> viewList;
    private GridView view1;
    private GridView view2;
    private LinearLayout ll_1;
    private LinearLayout ll_2;
    private int currentPosition = 1;
    private int[] imageRes = {R.drawable.icon_eat, R.drawable.icon_house,
            R.drawable.icon_high, R.drawable.icon_buy, R.drawable.icon_mail,
            R.drawable.icon_d, R.drawable.icon_deal, R.drawable.icon_card};
    private String[] itemName = {"吃一顿", "住民宿", "嗨起来", "买点啥", "寄回家", "点餐", "攻略",
            "一卡通"};

    private int[] imageRes1 = {R.drawable.inco_shengtai};
    private String[] itemName1 = {"爱生态"};
    CommonAdapter cAdpter_hot;
    CommonAdapter cAdpter_tourism;
    CommonAdapter cAdpter_guess;
    List<HomePageHotData.HomepgHotInfo> hot_list;
    List<HomePageGuessData.HomepgGuessInfo> guess_list;
    List<TravelDataClass.TravelItemInfo> tour_list;
    List<StringAndId> typeList;
    boolean mIsLoadingMore;
    int travelTotal = 1;
    int travelCur = 1;
    int GuessTotal = 1;
    int GuessCur = 1;
    int HotTotal = 1;
    int HotCur = 1;
    private final Handler mViewHandler = new Handler() {
        public void handleMessage(Message msg) {
            if ((msg.what >= 0) && (msg.what < mAdvPics.size())) {
                mAdvPager.setCurrentItem(msg.what);
            }
            super.handleMessage(msg);
        }

        ;

    };
    CommonAdapter.HandleCallBack guessCallBack = new CommonAdapter.HandleCallBack() {

        @Override
        public void handle(int position, View convertView, ViewGroup parent,
                           Object obj, List list) {
            final HomePageGuessData.HomepgGuessInfo hot = (HomePageGuessData.HomepgGuessInfo) list
                    .get(position);
            GuessHolder hh = (GuessHolder) obj;
            AppUtil.setViewText(hh.new_price, "￥" + hot.new_price);
            hh.old_price.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG);
            AppUtil.setViewText(hh.old_price, "￥" + hot.old_price);
            hh.img.setImageResource(R.drawable.pic_loading_default_rec);
            if (!TextUtils.isEmpty(hot.imgUrl)) {
                mImageLoader.displayImage(hot.imgUrl, hh.img,
                        mOptions);
            }

            AppUtil.setViewText(hh.name, hot.goods_name);
            if (!TextUtils.isEmpty(hot.goods_des)) {
                AppUtil.setViewText(hh.des, Html.fromHtml(hot.goods_des));
            }
            AppUtil.setViewText(hh.count, "已售" + hot.goods_count);

            if ("YES".equals(hot.saleTypeB2c)) {
                hh.mail.setVisibility(View.VISIBLE);
            } else {
                hh.mail.setVisibility(View.GONE);
            }
            if ("YES".equals(hot.saleTypeO2o)) {
                hh.tuan.setVisibility(View.VISIBLE);
            } else {
                hh.tuan.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,
                            GoodsDetailO2OActivity.class);
                    intent.putExtra("id", hot.productId);
                    startActivity(intent);
                }
            });
        }
    };
    CommonAdapter.HandleCallBack tourCallBack = new CommonAdapter.HandleCallBack() {

        @Override
        public void handle(int position, View convertView, ViewGroup parent,
                           Object obj, List list) {
            final TravelDataClass.TravelItemInfo hot = (TravelDataClass.TravelItemInfo) list
                    .get(position);
            TourHolder hh = (TourHolder) obj;
            AppUtil.setViewText(hh.tuorName, hot.title);
            if (!TextUtils.isEmpty(hot.rem1)) {
                try {
                    FinalBitmap fb = FinalBitmap
                            .create(mContext);
                    fb.display(hh.img, hot.rem1, hh.img.getWidth(),
                            hh.img.getHeight(), loadingImage, null);
                } catch (Exception e) {
                    hh.img.setImageResource(R.drawable.pic_loading_default_rec);
                }
            } else {
                hh.img.setImageResource(R.drawable.pic_loading_default_rec);
            }
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,
                            TravelDetailActivity.class);
                    intent.putExtra("id", hot.popId);
                    startActivity(intent);
                }
            });
        }
    };
    Bitmap loadingImage;
    Bitmap loadingImage2;
    CommonAdapter.HandleCallBack hotCallBack = new CommonAdapter.HandleCallBack() {

        @Override
        public void handle(int position, View convertView, ViewGroup parent,
                           Object obj, List list) {
            final HomePageHotData.HomepgHotInfo hot = (HomePageHotData.HomepgHotInfo) list
                    .get(position);
            HotHolder hh = (HotHolder) obj;
            AppUtil.setViewText(hh.new_price, "￥" + hot.new_price);
            hh.old_price.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG);
            AppUtil.setViewText(hh.old_price, "￥" + hot.old_price);

            if (!TextUtils.isEmpty(hot.imgUrl)) {
                mImageLoader.displayImage(hot.imgUrl, hh.img,
                        mOptions);
            }

            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext,
                            GoodsDetailActivity.class);
                    intent.putExtra("id", hot.productId);
                    startActivity(intent);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_home);
        loadingImage = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.pic_loading_default_rec);
        loadingImage2 = BitmapFactory.decodeResource(mContext.getResources(),
                R.drawable.shuangsha);
        initView();
        initAdvViewPager();

        initViews();
        initData();
    }

    public void initData() {
        String scenic = (String) SPreferences.getData(this, "", "key_scenic_default");
        if (TextUtils.isEmpty(scenic)) {// 默认第一个景区
            new ScenicListTask().execute();
        } else {
            String[] nameId = scenic.split(";");
            AppUtil.setViewText(area, nameId[0]);
            CommonData.scenicName = nameId[0];
            CommonData.scenicId = nameId[1];
        }

        showProgressDialog();
        new GuessTask().execute();
        new TravelTask().execute();
        new HomepgAdvTask().execute();
        new TypeTask().execute();
        getMSBanner();
        if (!TextUtils.isEmpty((String) SPreferences.getData(this, "", "key_imei"))) {
            getCount();
        }
        setLayoutHeigth();
    }

    /**
     * 用于停止刷新
     */
    public void stopFresh() {
        mLvAccount.stopRefresh();
        mLvAccount.stopLoadMore();
    }

    public void initViews() {
        mViewPager = (ViewPager) findViewById(R.id.search_viewpager);
        getLayoutInflater();
        LayoutInflater lf = LayoutInflater.from(mContext);

        ll_1 = (LinearLayout) lf.inflate(R.layout.ninebox, null);
        view1 = (GridView) ll_1.findViewById(R.id.myGridView);

        ll_2 = (LinearLayout) lf.inflate(R.layout.ninebox1, null);
        view2 = (GridView) ll_2.findViewById(R.id.myGridView1);

        // 每个页面的view数据
        viewList = new ArrayList<View>();
        viewList.add(ll_1);
        viewList.add(ll_2);

        setGridViewAdapter(view1, 1);
        setGridViewAdapter(view2, 2);

        // 填充ViewPager的数据适配器
        mViewPager.setAdapter(new MyPagerAdapter(viewList));
        mViewPager.setOnPageChangeListener(new myOnPageChangeListener());
        // 九宫格下面的页面指示点
        LinearLayout llguid = (LinearLayout) findViewById(R.id.llguid);
        imageViews = new ImageView[viewList.size()];
        for (int i = 0; i < viewList.size(); i++) {
            imageViews[i] = (ImageView) llguid.getChildAt(i);
            imageViews[i].setEnabled(true);
            imageViews[i].setTag(i);
        }
        imageViews[currentPosition].setEnabled(false);

        view1.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 九宫格

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                    long l) {
                switch (i) {
                    case 0:// 吃一顿
                        intent = new Intent(mContext, GoodsListActivity.class);
                        intent.putExtra("type", getGoodsIdByName("吃一顿"));
                        startActivity(intent);
                        break;

                    case 1:// 住民宿
                        intent = new Intent(mContext, HouseAty.class);
                        intent.putExtra("type", getGoodsIdByName("住民宿"));
                        startActivity(intent);

                        break;
                    case 2:// 嗨起来
                        intent = new Intent(mContext, GoodsListActivity.class);
                        intent.putExtra("type", getGoodsIdByName("嗨起来"));
                        startActivity(intent);
                        break;
                    case 3:// 买点啥
                        intent = new Intent(mContext, GoodsListActivity.class);
                        intent.putExtra("type", getGoodsIdByName("买点啥"));
                        startActivity(intent);
                        break;
                    case 4:// 寄回家
                        startActivity(new Intent(mContext,
                                GoHome.class));
                        break;
                    case 5:// 点餐
                        if (TextUtils.isEmpty((String) SPreferences.getData(
                                mContext, "", "key_imei"))) {
                            startActivityForResult(new Intent(mContext,
                                    LoginActivity.class), ADDRESS);
                        } else {
                            startActivity(new Intent(mContext, EatAddressActivity.class));
                        }
                        break;
                    case 6:// 攻略
                        startActivity(new Intent(mContext, TravelDealActivity4.class));
                        break;
                    case 7:// 一卡通
                        showToast("功能建设中......");
                        break;

                    default:
                        break;
                }
            }
        });

        view2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                switch (arg2) {
                    case 0:// 爱生态
                        showToast("功能建设中......");
                        break;

                    default:
                        break;
                }
            }
        });
    }

    public void initView() {
        typeList = new ArrayList<StringAndId>();
        View vContent = LayoutInflater
                .from(this).inflate(R.layout.activity_homepage, null);
        initComponents(this, vContent, this);

        mLvAccount.addHeaderView(vContent);
        mLvAccount.setAdapter(null);
        mLvAccount.setPullLoadEnable(true);
        mLvAccount.setPullRefreshEnable(true);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mLvAccount.setRefreshTime(sdf.format(new Date()));
        mLvAccount.mFooterView.hide();
        mLvAccount.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {
                if (!mIsLoadingMore) {
                    initData();
                }
            }

            @Override
            public void onLoadMore() {

            }
        });
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        hot_list = new ArrayList<HomePageHotData.HomepgHotInfo>();
        guess_list = new ArrayList<HomePageGuessData.HomepgGuessInfo>();
        tour_list = new ArrayList<TravelDataClass.TravelItemInfo>();
        cAdpter_hot = new CommonAdapter(this,
                hot_list, R.layout.item_hot, HotHolder.class, hotCallBack);
        cAdpter_guess = new CommonAdapter(this,
                guess_list, R.layout.item_guess, GuessHolder.class, guessCallBack);
        cAdpter_tourism = new CommonAdapter(this,
                tour_list, R.layout.item_tourism, TourHolder.class,
                tourCallBack);
        grid_hot.setAdapter(cAdpter_hot);
        grid_tourism.setAdapter(cAdpter_tourism);
        list_guess.setAdapter(cAdpter_guess);
        area.setOnClickListener(this);
        saoyisao.setOnClickListener(this);
        msg.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        change_hot.setOnClickListener(this);
        change_tourism.setOnClickListener(this);
        change_guess.setOnClickListener(this);
        hot_goods.setOnClickListener(this);
        shop_pay.setOnClickListener(this);
        mail_home.setOnClickListener(this);

        mygallery.setMyOnItemClickListener(new MyOnItemClickListener() {

            @Override
            public void onItemClick(int curIndex) {
                if (TextUtils.isEmpty((String) SPreferences.getData(mContext,
                        "", "key_imei"))) {
                    intent = new Intent(mContext, LoginActivity.class);
                    startActivityForResult(intent, MIAOSHA);
                } else {
                    startMiaosha();
                }

            }
        });
    }

    /**
     * 轮播图初始化
     */
    private void initAdvViewPager() {
        mImageViews = new ArrayList<ImageView>();
        mAdvPics = new ArrayList<View>();
        mAdvAdapter = new ViewPagerAdapter(mAdvPics);

        mAdvPager.setAdapter(mAdvAdapter);
        mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());

        try {
            Field mScroller=ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller=new ViewPagerScroller(mAdvPager.getContext());
            scroller.setScrollDuration(500);
            mScroller.set(mAdvPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }


        mThreadSwitchBanner = new Thread(new Runnable() {

            @Override
            public void run() {
                while (true) {
                    mViewHandler.sendEmptyMessage(mWhat.get());
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        return;
                    }
                    whatOption();
                }
            }
        });
        mThreadSwitchBanner.start();
    }

    /**
     * 刷新滚动图片
     *
     * @param mAdList
     */
    private void refreshPager(List<HomepgAdvDataClass.HomepgAdvInfo> mAdList) {
        ViewGroup group = (ViewGroup) findViewById(R.id.llAdvDot);
        group.removeAllViews();
        mImageViews.clear();
        mAdvPics.clear();
        mAdvAdapter.notifyDataSetChanged();
        ImageView iv;
        if ((mAdList != null) && (mAdList.size() > 0)) {
            for (int i = 0; i < mAdList.size(); i++) {
                mAdvPics.add(getImageView(mAdList.get(i)));
            }

            for (int j = 0; j < mAdvPics.size(); j++) {
                iv = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        25, 25);
                params.setMargins(5, 0, 5, 0);
                iv.setLayoutParams(params);
                mImageViews.add(iv);

                if (j == mWhat.get()) {
                    mImageViews.get(j).setBackgroundResource(R.drawable.oval_green);
                } else {
                    mImageViews.get(j).setBackgroundResource(R.drawable.oval_white);
                }

                group.addView(mImageViews.get(j));
            }
        }
        mAdvAdapter.notifyDataSetChanged();
    }

    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty((String) SPreferences.getData(this, "", "key_imei"))) {
            getCount();
        } else {
            cart_count.setVisibility(View.GONE);
        }
    }

    public void getCount() {
        RequestParams requestParams = HttpParms.getParmas("unreadMessageCount");
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String jsonStr) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(jsonStr);
                    if (("1").equals(jsonObject.getString("code"))) {
                        int cout = jsonObject.getInt("totalCount");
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
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String s) {
                return false;
            }
        });
    }

    /**
     * 轮播图监听器
     */
    private final class GuidePageChangeListener implements OnPageChangeListener {

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            mWhat.getAndSet(position);
            for (int i = 0; i < mImageViews.size(); i++) {
                mImageViews.get(position).setBackgroundResource(R.drawable.oval_green);
                if (position != i) {
                    mImageViews.get(i).setBackgroundResource(R.drawable.oval_white);
                }
            }

        }
    }

    /**
     * 线程修改what的值
     */
    private AtomicInteger mWhat = new AtomicInteger(0);
    private Thread mThreadSwitchBanner;

    /**
     * 轮播图
     */
    private void whatOption() {
        mWhat.incrementAndGet();
        if (mWhat.get() > (mImageViews.size() - 1)) {
            mWhat.getAndSet(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mThreadSwitchBanner != null) {
            try {
                mThreadSwitchBanner.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public String getGoodsIdByName(String name) {
        String id = null;
        for (int i = 0; i < typeList.size(); i++) {
            StringAndId stringAndId = typeList.get(i);
            if (stringAndId.str.equals(name)) {
                id = stringAndId.id;
                break;
            }
        }
        return id;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hot_goods:
                Intent intent = new Intent(this, HotGoodsAty.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.shop_pay:
                Intent intent1 = new Intent(this, ShopListActivity.class);
                intent1.putExtra("type", 1);
                startActivity(intent1);
                break;
            case R.id.mail_home:
                startActivity(new Intent(mContext, GoHome.class));
                break;
            case R.id.change_hot:
                if (HotCur >= HotTotal) {
                    HotCur = 0;
                }
                HotCur++;
                showProgressDialog();
                new HotTask().execute();

                break;
            case R.id.change_tourism:
                if (travelCur >= travelTotal) {
                    travelCur = 0;
                }
                travelCur++;
                showProgressDialog();
                new TravelTask().execute();
                break;
            case R.id.change_guess:
                showProgressDialog();
                new GuessTask().execute();
                break;
            case R.id.area:
                startActivityForResult(new Intent(this, ScenicChooseActivity.class), REQUEST_CODE_SCENIC_CHOOSE);
                break;
            case R.id.tvSearch:
                Intent intent4 = new Intent(this, HotMarkActivity.class);
                startActivity(intent4);
                break;
            case R.id.saoyisao:
                if (Params.isCAMERA(mContext)) {
                    if (!TextUtils.isEmpty((String) SPreferences.getData(
                            this, "", "key_imei"))) {
                        Intent intent2 = new Intent(HomePageActivity.this,
                                MipcaActivityCapture.class);
                        startActivity(intent2);
                    } else {
                        Intent intent3 = new Intent(this, LoginActivity.class);
                        startActivityForResult(intent3, REQ_SYS);
                    }
                } else {
                    showToast(getResources().getString(R.string.nocamin));
                }
                break;
            case R.id.msg:
                if (!TextUtils.isEmpty((String) SPreferences.getData(
                        this, "", "key_imei"))) {
                    Intent intent5 = new Intent(this, MessageListActivity.class);
                    startActivity(intent5);
                } else {
                    Intent intent6 = new Intent(this, LoginActivity.class);
                    startActivity(intent6);
                }
                break;
        }
    }

    private ImageView getImageView(final HomepgAdvDataClass.HomepgAdvInfo advInfo) {
        ImageView iv = new ImageView(this);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setImageResource(R.drawable.pic_loading_default_rec2);
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(advInfo.linkUrl)) {
                    Intent i = new Intent(HomePageActivity.this,
                            AdvActivity.class);
                    i.putExtra("advUrl", advInfo.linkUrl);
                    i.putExtra("advTitle", advInfo.title);
                    startActivity(i);
                }
            }
        });
        if (!TextUtils.isEmpty(advInfo.imgUrl)) {
            mImageLoader.displayImage(advInfo.imgUrl, iv, mOptions);
        }
        return iv;
    }

    public void getMSBanner() {
        RequestParams requestParams = HttpParms.getParmas("getMSBanner");
        x.http().post(requestParams, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String jsonStr) {
                Logger.e("getMSBanner", jsonStr);
                BuyNowDataClass dc = new BuyNowDataClass();
                dc.getDataClassFromStr(jsonStr);
                if ("YES".equals(dc.showMS)) {
                    miaoshalayout.setVisibility(View.VISIBLE);
                    String[] str = new String[dc.info.size()];
                    for (int i = 0; i < dc.info.size(); i++) {
                        str[i] = dc.info.get(i).imgUrl;
                    }
                    mygallery.start(mContext, str, null, 3000,
                            ovalLayout);
                    linkUrl = dc.linkUrl;
                } else {
                    miaoshalayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String s) {
                return false;
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1 && requestCode == MIAOSHA) {
            startMiaosha();
        }
        if (resultCode == -1 && requestCode == REQ_SYS) {
            if (!TextUtils.isEmpty((String) SPreferences.getData(this, "", "key_imei"))) {
                Intent intent2 = new Intent(this, MipcaActivityCapture.class);
                startActivity(intent2);
            }
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SCENIC_CHOOSE:
                    String scenic = (String) SPreferences.getData(this, "", "key_scenic_default");
                    if (!TextUtils.isEmpty(scenic)) {
                        String[] nameId = scenic.split(";");
                        AppUtil.setViewText(area, nameId[0]);
                        CommonData.scenicId = nameId[1];
                        CommonData.scenicName = nameId[0];
                        new GuessTask().execute();
                        new TravelTask().execute();
                        new HomepgAdvTask().execute();
                        new TypeTask().execute();
                        getMSBanner();
                        if (!TextUtils.isEmpty((String) SPreferences.getData(this, "", "key_imei"))) {
                            getCount();
                        }
                    }
                    break;
                case ADDRESS:
                    startActivity(new Intent(mContext, EatAddressActivity.class));
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 九宫格设置显示模式
     *
     * @param mGridView
     * @param type
     */
    private void setGridViewAdapter(GridView mGridView, int type) {
        List<HashMap<String, Object>> data_list = new ArrayList<>();
        int icon_length = 0;
        switch (type) {
            case 1:
                icon_length = itemName.length;
                for (int i = 0; i < icon_length; i++) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("ItemImageView", imageRes[i]);
                    map.put("ItemTextView", itemName[i]);
                    data_list.add(map);
                }
                break;

            case 2:
                icon_length = itemName1.length;
                for (int i = 0; i < icon_length; i++) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("ItemImageView", imageRes1[i]);
                    map.put("ItemTextView", itemName1[i]);
                    data_list.add(map);
                }
                break;
        }

        SimpleAdapter simpleAdapter = new SimpleAdapter(this, data_list,
                R.layout.item_ninebox, new String[]{"ItemImageView",
                "ItemTextView"}, new int[]{R.id.ItemImageView,
                R.id.itemTextView});
        mGridView.setAdapter(simpleAdapter);
    }

    class TypeTask extends AsyncTask<Void, Void, String> {
        private GoodsTypeDataClass dc = new GoodsTypeDataClass();


        @Override
        protected String doInBackground(Void... params) {
            RequestObject reqObj = new RequestObject();
            reqObj.method = "productType";
            return requestDataAndGetErrorMsg(reqObj, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else {
                if (dc.code.equals("1")) {
                    if ((dc.list != null) && (dc.list.size() > 0)) {
                        typeList.clear();
                        for (int i = 0; i < dc.list.size(); i++) {
                            StringAndId item = new StringAndId(
                                    dc.list.get(i).ptTypeName, dc.list.get(i).ptCode);
                            typeList.add(item);
                        }
                    }
                } else if (dc.code.equals("0")) {
                    showToast(result);
                }
            }
        }
    }

    class HomepgAdvTask extends AsyncTask<Void, Void, String> {
        private HomepgAdvDataClass dc = new HomepgAdvDataClass();

        @Override
        protected String doInBackground(Void... params) {
            RequestObject reqObj = new RequestObject();
            reqObj.method = "indexImg";
            reqObj.map.put("scenicId", CommonData.scenicId);
            return requestDataAndGetErrorMsg(reqObj, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else {
                if ((dc.picList != null) && (dc.picList.size() > 0)) {
                    refreshPager(dc.picList);
                } else {
                    List<HomepgAdvDataClass.HomepgAdvInfo> picList = new ArrayList<HomepgAdvDataClass.HomepgAdvInfo>();
                    picList.add(new HomepgAdvDataClass.HomepgAdvInfo());
                    refreshPager(picList);
                }
            }
            stopFresh();
        }
    }

    class TravelTask extends AsyncTask<Void, Void, String> {
        private TravelDataClass dc = new TravelDataClass();

        @Override
        protected String doInBackground(Void... params) {
            RequestObject reqObj = new RequestObject();
            reqObj.method = "lygl";
            reqObj.map.put("pageSize", 4);
            reqObj.map.put("pageNumber", travelCur);
            return requestDataAndGetErrorMsg(reqObj, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else {
                if (dc.code.equals("1")) {
                    travelTotal = dc.totalpage;
                    tour_list.clear();
                    tour_list.addAll(dc.list);
                    cAdpter_tourism.notifyDataSetChanged();
                } else if (dc.code.equals("0")) {
                    showToast(result);
                }
            }
            stopFresh();
        }
    }

    class GuessTask extends AsyncTask<Void, Void, String> {
        private HomePageGuessData dc = new HomePageGuessData();
        public GuessTask() {

        }

        @Override
        protected String doInBackground(Void... params) {
            RequestObject requestObject = new RequestObject();
            requestObject.method = "indexRecommend2";
            requestObject.map.put("pageSize", 10);
            requestObject.map.put("pageNumber", 1);
            requestObject.map.put("saleCountSort", "desc");
            requestObject.map.put("scenicId", CommonData.scenicId);
            return requestDataAndGetErrorMsg(requestObject, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else {
                if (dc.code.equals("1")) {
                    GuessTotal = dc.totalpage;
                    if ((dc.guessList != null) && (dc.guessList.size() > 0)) {
                        guess_list.clear();
                        guess_list.addAll(dc.guessList);
                        cAdpter_guess.notifyDataSetChanged();
                    }
                } else if (dc.code.equals("0")) {
                    showToast(result);
                }
            }
            stopFresh();
        }

    }

    class HotTask extends AsyncTask<Void, Void, String> {
        private HomePageHotData dc = new HomePageHotData();
        public HotTask() {

        }

        @Override
        protected String doInBackground(Void... params) {
            RequestObject requestObject = new RequestObject();
            requestObject.method = "indexRecommend";
            requestObject.map.put("pageSize", 3);
            requestObject.map.put("pageNumber", HotCur);
            return requestDataAndGetErrorMsg(requestObject, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else {
                if (dc.code.equals("1")) {
                    HotTotal = dc.totalpage;
                    if ((dc.hotList != null) && (dc.hotList.size() > 0)) {
                        hot_list.clear();
                        hot_list.addAll(dc.hotList);
                        cAdpter_hot.notifyDataSetChanged();
                    }
                } else if (dc.code.equals("0")) {
                    showToast(result);
                }
            }
            stopFresh();
        }

    }

    class ScenicListTask extends AsyncTask<Void, Void, String> {
        private ScenicDataClass dc = new ScenicDataClass();

        @Override
        protected String doInBackground(Void... params) {
            RequestObject requestObject = new RequestObject();
            requestObject.method = "scenicList";
            return requestDataAndGetErrorMsg(requestObject, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else {
                if (dc.code.equals("1")) {
                    if ((dc.senList != null) && (dc.senList.size() > 0)) {
                        String name = dc.senList.get(0).name;
                        String id = dc.senList.get(0).scenicId;
                        AppUtil.setViewText(area, name);
                        CommonData.scenicName = name;
                        CommonData.scenicId = id;
                        SPreferences.saveData(HomePageActivity.this, name + ";" + id, "key_scenic_default");
                        new GuessTask().execute();
                        new TravelTask().execute();
                        new HomepgAdvTask().execute();
                        new TypeTask().execute();
                        getMSBanner();
                    }
                } else if (dc.code.equals("0")) {
                    showToast(result);
                }
            }
            dismissProgressDialog();
        }
    }

    class myOnPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            for (int i = 0; i < imageViews.length; i++) {
                if (i == arg0) {
                    imageViews[arg0].setEnabled(true);
                } else {
                    imageViews[i].setEnabled(false);
                }
            }
        }
    }

    class MyPagerAdapter extends PagerAdapter {
        List<View> viewList;

        public MyPagerAdapter(List<View> viewList) {
            this.viewList = viewList;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {

            ((ViewPager) container).removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            container.addView(viewList.get(position));
            return viewList.get(position);

        }

    }

    public static class GuessHolder {
        TextView name, des, new_price, old_price, count;
        ImageView img, mail, tuan;
    }

    public static class HotHolder {
        ImageView img;
        TextView old_price, new_price;
    }

    public static class TourHolder {
        ImageView img;
        TextView tuorName;
    }

    public void startMiaosha() {
        Intent ii = new Intent(mContext, WebActivity.class);
        ii.putExtra("url", "http://shop.example:8080" + linkUrl + "?equipmentNo="
                + CommonData.IMEI);
        startActivity(ii);
    }

    public void setLayoutHeigth() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,
                width / 4);
        miaoshalayout.setLayoutParams(layoutParams);
    }
}
