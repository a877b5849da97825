/*
 * Shows the user's collected items in three tabs (merchants, products and guides), fetched page by
 * page from the server method "collectList" into one shared list that a CommonAdapter renders
 * through the handleCollectLogistics callback. The type string in page drives everything: the
 * request's type, the row layout, where a tap leads and which delete request a long press sends.
 * Load tasks run in the background, then replace or append to the list, update the tab counts and
 * clear the pull-to-refresh state and the mIsLoadingMore guard. Delete tasks reload page one when
 * the server answers code "1".
 */
package com.ec.gxt_mem.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.dataclass.CollectListDataClass;
import com.ec.gxt_mem.dataclass.CollectListDataClass.CollectList;
import com.ec.gxt_mem.parser.RequestBuilder.RequestObject;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.DeleteAddressDialog;
import com.ec.gxt_mem.view.XListView;
import com.ec.gxt_mem.view.XListView.IXListViewListener;
import com.google.gson.annotations.Expose;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 我的收藏
 */
public class CollectActivity extends IjActivity implements OnClickListener, OnItemLongClickListener,
        OnItemClickListener {

    @ID("tv_merchant")
    private TextView mTvMerchant;

    @ID("tv_commodity")
    private TextView mTvCommodity;

    @ID("tv_taste")
    private TextView mTvTaste;

    @ID("view_merchant")
    private View mViewMerchant;

    @ID("view_commodity")
    private View mViewCommodity;

    @ID("view_taste")
    private View mViewTaste;

    @ID("xlv_collec")
    private XListView mXlvCollect;

    @ID("ll_collect_bg")
    private LinearLayout mLlNone;

    @ID("tv_none")
    private TextView mTvNone;

    private Boolean checked = false;

    /** 当前页码 **/
    private int mPageHomepg = 1;

    /** 每页条数 **/
    private int mPageSize = 10;

    /** 是否加载更多数据 **/
    private boolean mIsLoadingMore = false;

    // 当前收藏类型
    private String page = "SUPPLIER_COL";

    // 收藏列表数据
    @Expose
    private List<CollectList> list = new ArrayList<CollectList>();

    /**
     * Shares the same list object as the activity, so every change to list must be followed by
     * notifyDataSetChanged to keep the rows in step.
     */
    private CommonAdapter adapter;

    private ImageLoader mImageLoader;

    private DisplayImageOptions mOptions;

    /**
     * Raw XListView position from the last long press, kept so the dialog callback can read it
     * when the user confirms; the list index is mPosition - 1.
     */
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        // The dialog is closed in CollectListTask.onPostExecute. The task started here delivers
        // its result on the UI thread only after init returns, so the adapter created further down
        // exists by the time the result is applied.
        showProgressDialog();
        /**
         * 加载数据
         */
        new CollectListTask(mPageSize, mPageHomepg, false).execute();

        // 给头部名称赋值
        setLeftBtnClick();
        setTitleStr("我的收藏");

        // 给textview设置点击事件
        mTvMerchant.setOnClickListener(this);
        mTvCommodity.setOnClickListener(this);
        mTvTaste.setOnClickListener(this);

        // 给listview设置长按事件和点击事件
        mXlvCollect.setOnItemLongClickListener(this);
        mXlvCollect.setOnItemClickListener(this);

        // 初始化图片加载控件
        mImageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, and this default configuration must be in place
        // before any row calls displayImage.
        mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));

        // 图片显示配置
        mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // For each row the adapter inflates item_my_collect, pairs it with a ViewHolder and calls
        // handleCollectLogistics to fill it. That callback is a field initialiser, so it is
        // already set when onCreate reaches this line.
        adapter = new CommonAdapter(CollectActivity.this, list, R.layout.item_my_collect, ViewHolder.class,
                handleCollectLogistics);
        // 计算listview的高
        AppUtil.setListViewHeightBasedOnChildren(mXlvCollect);
        // 给listview设置适配器
        mXlvCollect.setAdapter(adapter);
        // 设置可以加载更多,可以刷新
        mXlvCollect.setPullLoadEnable(true);
        // Both pull directions are enabled, but the footer that triggers load-more is hidden below
        // until a load shows that more pages exist.
        mXlvCollect.setPullRefreshEnable(true);

        // 获取当前时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Sets the header's "last refreshed" label to the local time in yyyy-MM-dd HH:mm:ss
        // format, for example 2-digit month and 24-hour clock.
        mXlvCollect.setRefreshTime(sdf.format(new Date()));

        // The footer stays hidden until CollectListTask finds that the list holds fewer rows than
        // the total pages allow.
        mXlvCollect.mFooterView.hide();

        // Refresh and load-more share the mIsLoadingMore guard, so only one of them has a task in
        // flight at a time; CollectListTask.onPostExecute clears the flag whatever the outcome.
        mXlvCollect.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                // 加载数据
                if (!mIsLoadingMore) {
                    mIsLoadingMore = true;
                    // A refresh goes back to page 1 and passes isMore false, so the result
                    // replaces the list instead of being appended.
                    mPageHomepg = 1;
                    // 加载数据
                    new CollectListTask(mPageSize, mPageHomepg, false).execute();
                }
            }

            @Override
            public void onLoadMore() {
                // 加载数据
                if (!mIsLoadingMore) {
                    mIsLoadingMore = true;
                    // The pre-increment moves the activity's page counter before the task copies
                    // it; for example, after page 1 this requests page 2 and appends the rows.
                    new CollectListTask(mPageSize, ++mPageHomepg, true)
                            .execute();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each tab case follows the same steps: empty the list, go back to page 1, set the type
        // string, underline its own indicator in blue, make only its own label unclickable so
        // tapping the active tab again does nothing, then load.
        switch (v.getId()) {
        // 商户
        case R.id.tv_merchant:
            // Clearing and notifying before the request keeps rows of the old type from being
            // drawn with the new tab's layout while the load is pending.
            list.clear();
            adapter.notifyDataSetChanged();
            mPageHomepg = 1;
            page = "SUPPLIER_COL";
            mViewTaste.setBackgroundResource(R.color.grayline);
            mViewCommodity.setBackgroundResource(R.color.grayline);
            mViewMerchant.setBackgroundResource(R.color.blue);

            mTvMerchant.setClickable(false);
            mTvCommodity.setClickable(true);
            mTvTaste.setClickable(true);

            showProgressDialog();
            // 加载数据
            new CollectListTask(mPageSize, mPageHomepg, false).execute();
            break;
        // 商品
        case R.id.tv_commodity:
            list.clear();
            adapter.notifyDataSetChanged();
            mPageHomepg = 1;
            page = "PRODUCT_COL";
            mViewCommodity.setBackgroundResource(R.color.blue);
            mViewMerchant.setBackgroundResource(R.color.grayline);
            mViewTaste.setBackgroundResource(R.color.grayline);

            mTvMerchant.setClickable(true);
            mTvCommodity.setClickable(false);
            mTvTaste.setClickable(true);

            showProgressDialog();
            // 加载数据
            new CollectListTask(mPageSize, mPageHomepg, false).execute();
            break;
        // 攻略
        case R.id.tv_taste:
            list.clear();
            adapter.notifyDataSetChanged();
            mPageHomepg = 1;
            page = "COLLECT";
            mViewTaste.setBackgroundResource(R.color.blue);
            mViewCommodity.setBackgroundResource(R.color.grayline);
            mViewMerchant.setBackgroundResource(R.color.grayline);

            mTvMerchant.setClickable(true);
            mTvCommodity.setClickable(true);
            mTvTaste.setClickable(false);

            showProgressDialog();
            // 加载数据
            new CollectListTask(mPageSize, mPageHomepg, false).execute();
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // XListView positions count one row ahead of list indices, so position 1 maps to
        // list.get(0).
        CollectList collect = list.get(position -1);
        String status = collect.productStatus;// 商品
        String runState = collect.runState;// 商户
        // equals is called on the constant, so a null status passes the check. Guide rows
        // therefore always open, while products marked DEL or OFF and merchants marked Suspend or
        // Closed stay on this screen.
        if (!"DEL".equals(status) && !"OFF".equals(status)
                && !"Suspend".equals(runState) && !"Closed".equals(runState)) {
            // Each tab opens its own detail screen with a different id field and extra key:
            // supplierId, id from productId, or id from popId.
            if ("SUPPLIER_COL".equals(page)) {
                Intent intent = new Intent(CollectActivity.this,
                        ShopDetailActivity.class);
                intent.putExtra("supplierId", collect.supplierId);
                startActivity(intent);
            } else if ("PRODUCT_COL".equals(page)) {
                Intent intent = new Intent(CollectActivity.this,
                        GoodsDetailActivity.class);
                intent.putExtra("id", collect.productId);
                startActivity(intent);
            } else if ("COLLECT".equals(page)) {
                Intent intent = new Intent(CollectActivity.this,
                        TravelDetailActivity.class);
                intent.putExtra("id", collect.popId);
                startActivity(intent);
            }

        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        // 获取当前的position
        mPosition = position;
        new DeleteAddressDialog(mContext, "您确定要删除吗？",
                new DeleteAddressDialog.PriorityListenerOne() {

                    @Override
                    public void refreshPriorityUI() {
                        checked = true;
                        showProgressDialog();
                        // Same one-row offset as onItemClick: position 1 deletes list.get(0).
                        CollectList checkedPage = list.get(mPosition - 1);
                        // Merchants and products are deleted through deletCollect, keyed by the
                        // name of the id they send. Guides use glCollectAgree with a DEL action
                        // instead.
                        if ("SUPPLIER_COL".equals(page)) {
                            new DeleteCollectListTask(checkedPage.supplierId,
                                    "supplierId").execute();
                        } else if ("PRODUCT_COL".equals(page)) {
                            new DeleteCollectListTask(checkedPage.productId,
                                    "productId").execute();
                        } else if ("COLLECT".equals(page)) {
                            new GlCollectAgreeTask(checkedPage.popId).execute();
                        }

                    }

                }).show();
        // Returning true consumes the long press, so onItemClick does not also fire for the same
        // touch.
        return true;
    }

    /**
     * One instance is created per request. Its mPageSize and mPageHomepg hide the activity's
     * fields, so the page number taken at construction is the one sent.
     */
    class CollectListTask extends AsyncTask<Void, Void, String> {
        private String mFailStr;
        /**
         * When true, the rows are appended; when false, the current list is cleared first.
         */
        private boolean isMore = false;
        private CollectListDataClass dc = new CollectListDataClass();

        private int mPageSize;
        private int mPageHomepg;

        public CollectListTask(int pageSize, int page, boolean isMore) {
            this.mPageSize = pageSize;
            this.mPageHomepg = page;
            this.isMore = isMore;
        }

        @Override
        protected String doInBackground(Void... param) {
            RequestObject requestobj = new RequestObject();
            requestobj.method = "collectList";
            requestobj.map.put("pageSize", mPageSize);
            requestobj.map.put("pageNumber", mPageHomepg);
            // The type is read from the activity's page at the moment the background request runs,
            // not when the task is built.
            requestobj.map.put("type", page);
            // The caller treats a non-empty return as an error message and shows it as a toast;
            // otherwise the parsed response is in dc.
            return requestDataAndGetErrorMsg(requestobj, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else if (dc.code != null) {
                if (dc.code.equals("0")) {
                    mFailStr = dc.msg;
                }

                if (dc.code.equals("1")) {
                    // All three counts are refreshed after every successful load, whichever tab is
                    // active.
                    mTvMerchant.setText("商户" + "(" + dc.countSupplier + ")");
                    mTvCommodity.setText("商品" + "(" + dc.countProduct + ")");
                    mTvTaste.setText("攻略" + "(" + dc.countTasteCollect + ")");

                    if (!isMore)
                        list.clear(); // 如果不是点击加载更多按钮，清空已有数据
                    if (dc.list != null && dc.list.size() > 0) {
                        mLlNone.setVisibility(View.GONE);
                        list.addAll(dc.list);
                        // More pages exist while the rows held are no more than all pages but the
                        // last. For example, with totalpage 3 and pageSize 10 the limit is 20:
                        // after 10 or 20 rows the footer shows, and after 30 it hides.
                        if (list.size() <= (dc.totalpage - 1) * mPageSize) {
                            // 设置可以加载更多
                            mXlvCollect.mFooterView.show();
                        } else {
                            mXlvCollect.mFooterView.hide();
                        }
                    } else {
                        // With no rows in the response, the placeholder text is chosen for the
                        // current tab and the empty-state layout is shown.
                        if ("SUPPLIER_COL".equals(page)) {
                            mTvNone.setText("暂无收藏商户");
                        } else if ("PRODUCT_COL".equals(page)) {
                            mTvNone.setText("暂无收藏商品");
                        } else if ("COLLECT".equals(page)) {
                            mTvNone.setText("暂无收藏攻略");
                        }
                        mLlNone.setVisibility(View.VISIBLE);

                    }
                }
            } else {
                mFailStr = getResources().getString(R.string.loaddata_exception);
            }

            // Runs on every outcome, including a toast error, so the dialog, the refresh header,
            // the load-more footer and the guard are always reset.
            dismissProgressDialog();
            mXlvCollect.stopRefresh();
            mXlvCollect.stopLoadMore();
            mIsLoadingMore = false;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Called for each row with the adapter's list. It branches on the activity's current page, so
     * every visible row uses the layout of the active tab. Holders are reused between rows, so
     * each branch sets the visibility of the image views and tags it depends on.
     */
    private CommonAdapter.HandleCallBack handleCollectLogistics = new CommonAdapter.HandleCallBack() {
        @Override
        @SuppressLint("ResourceAsColor")
        public void handle(int position, View convertView, ViewGroup parent,
                Object holder, List list) {
            final CollectList item = (CollectList) list.get(position);

            ViewHolder h = (ViewHolder) holder;
            if ("SUPPLIER_COL".equals(page)) {
                h.ll_shang.setVisibility(View.VISIBLE);
                h.ll_gong.setVisibility(View.GONE);
                
                // runState Opening shows the row on white with no badge; Suspend and Closed add a
                // badge and a gray background.
                if ("Opening".equals(item.runState)) {
                    h.tv_shop_type.setVisibility(View.GONE);
                    h.ll_item_color.setBackgroundResource(R.color.white);
                } else if ("Suspend".equals(item.runState)) {
                    h.tv_shop_type.setVisibility(View.VISIBLE);
                    AppUtil.setViewText(h.tv_shop_type, "暂停营业");
                    h.ll_item_color.setBackgroundResource(R.color.gray_shop_type);
                } else if ("Closed".equals(item.runState)) {
                    h.tv_shop_type.setVisibility(View.VISIBLE);
                    AppUtil.setViewText(h.tv_shop_type, "已失效");
                    h.ll_item_color.setBackgroundResource(R.color.gray_shop_type);
                }
                AppUtil.setViewText(h.tv_shop_name, item.storeName);
                AppUtil.setViewText(h.tv_shop_style, item.scenicName);
                AppUtil.setViewText(h.tv_type, item.merchantType);
                h.tv_commodity_introduce.setVisibility(View.GONE);

                
                h.iv_shop_image.setVisibility(View.VISIBLE);
                h.iv_shop_image1.setVisibility(View.GONE);
                h.iv_shop_image2.setVisibility(View.GONE);
                // A placeholder background is set first, so a reused view shows no stale picture
                // while the URL loads; an empty path keeps the placeholder.
                h.iv_shop_image.setBackgroundResource(R.drawable.pic_loading_default_rec);
                if (!TextUtils.isEmpty(item.merchantPicPath)) {
                    mImageLoader.displayImage(item.merchantPicPath,
                            h.iv_shop_image, mOptions);
                }
                h.iv_tag.setVisibility(View.GONE);
                h.ivPostBuy.setVisibility(View.GONE);
            } else if ("PRODUCT_COL".equals(page)) {
                h.ll_shang.setVisibility(View.VISIBLE);
                h.ll_gong.setVisibility(View.GONE);
                
                // productStatus ON shows the row normally; OFF and DEL each get their own badge
                // text and a gray background.
                if ("ON".equals(item.productStatus)) {
                    h.tv_shop_type.setVisibility(View.GONE);
                    h.ll_item_color.setBackgroundResource(R.color.white);
                } else if ("OFF".equals(item.productStatus)) {
                    h.tv_shop_type.setVisibility(View.VISIBLE);
                    AppUtil.setViewText(h.tv_shop_type, "已下架");
                    h.ll_item_color.setBackgroundResource(R.color.gray_shop_type);
                } else if ("DEL".equals(item.productStatus)) {
                    h.tv_shop_type.setVisibility(View.VISIBLE);
                    AppUtil.setViewText(h.tv_shop_type, "已删除");
                    h.ll_item_color.setBackgroundResource(R.color.gray_shop_type);
                }
                // Each service-type badge shows only when its flag is exactly "YES"; null or any
                // other value hides it.
                h.iv_tag.setVisibility("YES".equals(item.saleTypeO2o) ? View.VISIBLE : View.GONE);
                h.ivPostBuy.setVisibility("YES".equals(item.saleTypeB2c) ? View.VISIBLE : View.GONE);
                AppUtil.setViewText(h.tv_shop_name, item.productName);

                h.tv_commodity_introduce.setVisibility(View.VISIBLE);
                AppUtil.setViewText(h.tv_commodity_introduce, item.groupBuyDetail);
                
                h.tv_shop_style.setVisibility(View.VISIBLE);
                h.tv_shop_style.setTextColor(mContext.getResources().getColor(R.color.orange_shop_name));
                // The price is shown in orange with a ¥ prefix; its value comes from price1
                // without formatting.
                h.tv_shop_style.setText("￥" + item.price1);

                h.iv_shop_image.setVisibility(View.GONE);
                h.iv_shop_image1.setVisibility(View.VISIBLE);
                h.iv_shop_image2.setVisibility(View.GONE);
                h.iv_shop_image1
                        .setBackgroundResource(R.drawable.pic_loading_default_rec);
                if (!TextUtils.isEmpty(item.pSmallPicPath)) {
                    mImageLoader.displayImage(item.pSmallPicPath,
                            h.iv_shop_image1, mOptions);
                }
                AppUtil.setViewText(h.tv_type, item.merchantType);
            } else if ("COLLECT".equals(page)) {
                // Only status "2" counts as live; any other value, null included, is marked with
                // the off-shelf badge and a gray background.
                if ("2".equals(item.status)) {
                    h.tv_shop_type.setVisibility(View.GONE);
                    h.ll_item_color.setBackgroundResource(R.color.white);
                } else {
                    h.tv_shop_type.setVisibility(View.VISIBLE);
                    AppUtil.setViewText(h.tv_shop_type, "已下架");
                    h.ll_item_color.setBackgroundResource(R.color.gray_shop_type);
                }
                h.ll_shang.setVisibility(View.GONE);
                h.ll_gong.setVisibility(View.VISIBLE);
                h.iv_tag.setVisibility(View.GONE);
                h.ivPostBuy.setVisibility(View.GONE);
                AppUtil.setViewText(h.tv_shop_name, item.title);
                h.tv_commodity_introduce.setVisibility(View.GONE);
                h.tv_shop_style1.setTextColor(getResources().getColor(R.color.black));
                AppUtil.setViewText(h.tv_shop_style1, item.name);
                AppUtil.setViewText(h.tv_type1, item.address);
                AppUtil.setViewText(h.tv_form, item.parentName);

                h.iv_shop_image.setVisibility(View.GONE);
                h.iv_shop_image1.setVisibility(View.GONE);
                h.iv_shop_image2.setVisibility(View.VISIBLE);
                h.iv_shop_image2
                        .setBackgroundResource(R.drawable.pic_loading_default_rec);
                if (!TextUtils.isEmpty(item.rem1)) {
                    // Guide images go through FinalBitmap rather than ImageLoader, using the
                    // view's current width and height as the size.
                    FinalBitmap.create(mContext).display(h.iv_shop_image2,
                            item.rem1, h.iv_shop_image2.getWidth(),
                            h.iv_shop_image2.getHeight(), null, null);
                }
            }
        }

    };

    /**
     * Passed to CommonAdapter as a class. Instances come back into handleCollectLogistics as
     * holder and are cast there, so the fields cover the views used by all three tab layouts.
     */
    public static class ViewHolder {
        LinearLayout ll_shang;
        LinearLayout ll_gong;
        ImageView ivPostBuy;
        TextView tv_shop_name;
        TextView tv_shop_style;
        TextView tv_shop_style1;
        ImageView iv_tag;
        TextView tv_type;
        TextView tv_commodity_introduce;
        TextView tv_shop_type;
        LinearLayout ll_item_color;
        TextView tv_type1;
        TextView tv_form;
        ImageView iv_shop_image;
        ImageView iv_shop_image1;
        ImageView iv_shop_image2;
    }

    /**
     * Deletes one merchant or product entry; sort is the request key, "supplierId" or "productId",
     * and id is sent as its value.
     */
    class DeleteCollectListTask extends AsyncTask<Void, Void, String> {
        private String mFailStr;
        private CollectListDataClass dc = new CollectListDataClass();

        private String id;
        private String sort;

        public DeleteCollectListTask(String id, String sort) {
            this.id = id;
            this.sort = sort;
        }

        @Override
        protected String doInBackground(Void... param) {
            RequestObject requestobj = new RequestObject();
            requestobj.method = "deletCollect";
            requestobj.map.put(sort, id);
            return requestDataAndGetErrorMsg(requestobj, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else if (dc.code != null) {
                if (dc.code.equals("0")) {
                    mFailStr = dc.msg;
                }

                if (dc.code.equals("1")) {
                    // On success the list is reloaded from page 1 with isMore false, which
                    // replaces the rows and refreshes the tab counts.
                    mPageHomepg = 1;
                    // 加载数据
                    new CollectListTask(mPageSize, mPageHomepg, false).execute();
                }
            } else {
                mFailStr = getResources().getString(R.string.loaddata_exception);
            }
            // Dismissal happens at once, even while the reload started above is still running;
            // that reload dismisses again when it finishes.
            dismissProgressDialog();
        }
    }

    /**
     * Removes a guide entry by sending its popId to glCollectAgree with type COLLECT and action
     * DEL.
     */
    class GlCollectAgreeTask extends AsyncTask<Void, Void, String> {
        private String mFailStr;
        private CollectListDataClass dc = new CollectListDataClass();

        private String id;

        public GlCollectAgreeTask(String id) {
            this.id = id;
        }

        @Override
        protected String doInBackground(Void... param) {
            RequestObject requestobj = new RequestObject();
            requestobj.method = "glCollectAgree";
            requestobj.map.put("popId", id);
            requestobj.map.put("type", "COLLECT");
            requestobj.map.put("action", "DEL");
            return requestDataAndGetErrorMsg(requestobj, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else if (dc.code != null) {
                if (dc.code.equals("0")) {
                    mFailStr = dc.msg;
                }

                if (dc.code.equals("1")) {
                    // Same follow-up as a merchant or product delete: on code "1" the list is
                    // reloaded from page 1, replacing its rows.
                    mPageHomepg = 1;
                    // 加载数据
                    new CollectListTask(mPageSize, mPageHomepg, false).execute();
                }
            } else {
                mFailStr = getResources().getString(R.string.loaddata_exception);
            }
            dismissProgressDialog();
        }
    }
}
