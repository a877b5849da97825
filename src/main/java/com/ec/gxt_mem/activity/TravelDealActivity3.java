/*
 * Shows a paged two-column grid of travel items loaded from the server, under a header that holds
 * an ad gallery and a filter bar (type, city, scenic spot), with a second copy of that bar outside
 * the list. Filter choices live in activity fields (moduleId, areaType with cityName or scenicId,
 * and the search box text), and every TravelTask reads them when it builds its request. Popup
 * dismiss listeners write those fields, reset pageNumber to 1 and start a replacing TravelTask,
 * while load-more bumps pageNumber and starts an appending one. TypeTask fills the type choices,
 * and ScenicTask fills both the city and the scenic choices from one response. travelList and
 * mDataAdapter are kept in step, so an item click position indexes travelList directly.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.adapter.RecyclerAdapter;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.common.HttpParms;
import com.ec.gxt_mem.dataclass.HomepgAdvDataClass;
import com.ec.gxt_mem.dataclass.ScenicDataClass;
import com.ec.gxt_mem.dataclass.TravelDataClass;
import com.ec.gxt_mem.dataclass.TravelTypeDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.HeaderProductLayout;
import com.ec.gxt_mem.view.MyAdGallery;
import com.ec.gxt_mem.view.SingleChoosePop;
import com.ec.lrecyclerview.DataAdapter;
import com.github.jdsjlzx.ItemDecoration.GridItemDecoration;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TravelDealActivity3  extends IjActivity implements View.OnClickListener {
   /**
    * Empty-state panel; TravelTask shows it whenever travelList ends up empty after a load, and
    * hides it otherwise.
    */
   @ID("llSearchResultNone")
   private LinearLayout mLlSearchResultNone;
   @ID("tvSearchResultNone")
   private TextView mTvSearchResultNone;
   /**
    * Grid with pull-to-refresh and load-more; its adapter is mLRecyclerViewAdapter, which also
    * carries the header layout.
    */
   LRecyclerView mRecyclerView;
   RecyclerAdapter mRecyclerAdapter;
   LRecyclerViewAdapter mLRecyclerViewAdapter;
   /**
    * Grid data source; every TravelTask clears or appends it together with travelList so both hold
    * the same items in the same order.
    */
   DataAdapter mDataAdapter;

    @ID("back")
    private ImageView back;

    //頂部
    private TextView tvType,tvCity,tvArea;
    /**
     * Filter bar inside the header; each row opens the same popup as its counterpart in the second
     * bar.
     */
    private LinearLayout llType,llCity,llArea;
    private ImageView ivType,ivCity,ivArea,conImg;
    private LinearLayout popShow;

    //悬浮条件
    @ID("etSearch")
    private EditText etSearch;
    @ID("tvType2")
    private TextView tvType2;
    @ID("llType2")
    private LinearLayout llType2;
    @ID("ivType2")
    private ImageView ivType2;
    @ID("tvCity2")
    private TextView tvCity2;
    @ID("llCity2")
    private LinearLayout llCity2;
    @ID("ivCity2")
    private ImageView ivCity2;
    @ID("tvArea2")
    private TextView tvArea2;
    @ID("llArea2")
    private LinearLayout llArea2;
    @ID("ivArea2")
    private ImageView ivArea2;
    @ID("popShow2")
    private LinearLayout popShow2;
    /**
     * Second filter bar; its visibility picks which anchor the popups drop from, and TravelTask
     * hides it when the result is empty.
     */
    @ID("llSearchResult2")
    LinearLayout llSearchResult2;

    @ID("layoutadd")
    LinearLayout layoutadd;

    LinearLayout ovalLayout, llSearchResult;
    MyAdGallery mygallery;

    /**
     * Filter popups, each created on its first tap and then reused, so the selection state read in
     * its dismiss listener carries across openings.
     */
    SingleChoosePop pop,cityPop,scenicPop;

    /**
     * Choice lists shared with the popups by reference; the tasks clear and refill them in place
     * and then push them to a popup if it is open.
     */
    List<SingleChoosePop.StringAndId> typeList,cityList,scenicList;
    /**
     * Adapter bound to travelList through callBack; TravelTask notifies it after every load.
     */
    CommonAdapter adapter;
    /**
     * Same items as mDataAdapter; used for click lookups and for the empty-result check.
     */
    List<TravelDataClass.TravelItemInfo> travelList = new ArrayList<TravelDataClass.TravelItemInfo>();
    HeaderProductLayout layout;

    private ImageLoader mImageLoader;
    private DisplayImageOptions mOptions;
    /**
     * Selected type id; sent only when non-null and non-empty, and no code path here clears it
     * once set.
     */
    String moduleId;
    String cityName;
    /**
     * Area filter mode: 0 none (set by a keyword search), 1 city (uses cityName), 2 scenic spot
     * (uses scenicId).
     */
    int areaType;
    String scenicId;
    /**
     * Reassigned from the search box at the start of every TravelTask request, then used by
     * onPostExecute to word the empty-result message.
     */
    String keyWords;
    /**
     * Items per page, sent with each request and also passed to refreshComplete.
     */
    int pageSize = 10;
    /**
     * One-based page index; every replacing load sets it back to 1 before starting.
     */
    int pageNumber = 1;
    int RecyclerScrollY = 550;
    /**
     * Last on-screen y of the second filter bar, captured on each scroll state change and compared
     * in onScrolled.
     */
    int imageY = 0;
    /**
     * Banner entries from the last successful non-empty banner load; null until then, so gallery
     * clicks before that are ignored.
     */
    List<HomepgAdvDataClass.HomepgAdvInfo> picList;

    /**
     * Fills one item row from a TravelItemInfo; the image is requested only when rem1 is
     * non-empty.
     */
    CommonAdapter.HandleCallBack callBack = new CommonAdapter.HandleCallBack() {
        @Override
        public void handle(int position, View convertView, ViewGroup parent, Object holder, List list) {
            ViewHolder h = (ViewHolder) holder;
            TravelDataClass.TravelItemInfo item = (TravelDataClass.TravelItemInfo) list.get(position);
            AppUtil.setViewText(h.travel_name, item.title);
            AppUtil.setViewText(h.address, item.address);
            AppUtil.setViewText(h.name, item.name);
            AppUtil.setViewText(h.parentName, item.parentName);
            if(!TextUtils.isEmpty(item.rem1))
                mImageLoader.displayImage(item.rem1, h.travel_img, mOptions);
        }
    };

    /**
     * Holder type passed to CommonAdapter by class; CommonAdapter hands its instances to callBack.
     */
    public static class ViewHolder{
        TextView travel_name;
        ImageView travel_img;
        TextView address,parentName, name;

    }

    /**
     * Builds the grid and its header before initView, and initView runs before the first loads
     * because TravelTask uses etSearch in the background and notifies adapter when done.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_deal3);

        mRecyclerView = (LRecyclerView) findViewById(R.id.list);
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        mRecyclerView.setLayoutManager(manager);

        mDataAdapter = new DataAdapter(this);

        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mDataAdapter);

        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        GridItemDecoration divider2 = new GridItemDecoration.Builder(this)
                .setHorizontal(R.dimen.default_divider_padding)
                .setVertical(R.dimen.default_divider_padding)
                .setColorResource(R.color.linecolor)
                .build();
        mRecyclerView.addItemDecoration(divider2);
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh goes back to page 1 with a replacing load and also reloads the banner.
                pageNumber = 1;
                new TravelTask(false).execute();
                getBannerImage();

            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advance first so the new task requests the next page; if that page comes back
                // empty, TravelTask marks the list as having no more.
                pageNumber++;
                new TravelTask(true).execute();
            }
        });

        mRecyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
                // Shows the second filter bar while the header's reported distance is at or below
                // the bar's last recorded screen y, and hides it otherwise.
                if (layout != null) {
                    int getTop = layout.getDistanceY();
                    if (getTop <= imageY) {
                        llSearchResult2.setVisibility(View.VISIBLE);
                    } else {
                        llSearchResult2.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(int state) {
                // Records where the second bar sits on screen each time scrolling starts or stops,
                // for the comparison in onScrolled.
                int[] location = new int[2];
                llSearchResult2.getLocationOnScreen(location);
                int y = location[1];
                imageY = y;
            }
        });

        // a click while a filter popup is open only closes that popup
        mLRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                if (pop != null && pop.isShowing()) {
                    pop.dismiss();

                } else if (cityPop != null && cityPop.isShowing()) {
                    cityPop.dismiss();
                } else if (scenicPop != null && scenicPop.isShowing()) {
                    scenicPop.dismiss();
                } else {
                    // With no popup open, opens the detail screen for the item at the same index
                    // in travelList.
                    Intent intent = new Intent(mContext,TravelDetailActivity.class);
                    intent.putExtra("id", travelList.get(position).popId);
                    startActivity(intent);
                }
            }
        });


        // Header views are looked up inside the header layout, except conImg, which comes from the
        // activity layout.
        layout = new HeaderProductLayout(this);

        mygallery = (MyAdGallery) layout.findViewById(R.id.mygallery);

        ovalLayout = (LinearLayout) layout.findViewById(R.id.ovalLayout);


        tvType = (TextView) layout.findViewById(R.id.tvType);
        llType = (LinearLayout) layout.findViewById(R.id.llType);
        ivType = (ImageView) layout.findViewById(R.id.ivType);

        tvCity = (TextView) layout.findViewById(R.id.tvCity);
        llCity = (LinearLayout) layout.findViewById(R.id.llCity);
        ivCity = (ImageView) layout.findViewById(R.id.ivCity);

        tvArea = (TextView) layout.findViewById(R.id.tvArea);
        llArea = (LinearLayout) layout.findViewById(R.id.llArea);
        ivArea = (ImageView) layout.findViewById(R.id.ivArea);

        popShow = (LinearLayout) layout.findViewById(R.id.popShow);

        conImg = (ImageView) findViewById(R.id.conImg);
        llSearchResult = (LinearLayout) layout.findViewById(R.id.llSearchResult);
        // Added after its child views are wired so the header is complete when the list first
        // shows it.
        mLRecyclerViewAdapter.addHeaderView(layout);

        mygallery.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener() {
            @Override
            public void onItemClick(int curIndex) {

                if (picList != null) {
                    // curIndex indexes picList directly; an entry opens the ad screen only when it
                    // has a link.
                    HomepgAdvDataClass.HomepgAdvInfo advInfo = picList.get(curIndex);
                    if (!TextUtils.isEmpty(advInfo.linkUrl)) {
                        Intent i = new Intent(mContext, AdvActivity.class);
                        i.putExtra("advUrl", advInfo.linkUrl);
                        i.putExtra("advTitle", advInfo.title);
                        startActivity(i);
                    }
                }
            }
        });

        // Starts the type list, the scenic and city lists (refreshing no popup), the first page of
        // items and the banner.
        initView();
        new TypeTask().execute();
        new ScenicTask(0).execute();
        new TravelTask(false).execute();
        getBannerImage();

    }

    //初始化
    public void initView() {
        // Both filter bars route to the same onClick cases, so either bar opens and closes the
        // same popup.
        back.setOnClickListener(this);
        llType.setOnClickListener(this);
        llType2.setOnClickListener(this);
        llCity.setOnClickListener(this);
        llCity2.setOnClickListener(this);
        llArea.setOnClickListener(this);
        llArea2.setOnClickListener(this);

        mImageLoader = ImageLoader.getInstance();
        // Sets up the shared image loader with the default configuration before any row or banner
        // needs it.
        mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        adapter = new CommonAdapter(this, travelList, R.layout.item_travel, ViewHolder.class, callBack);

        typeList = new ArrayList<SingleChoosePop.StringAndId>();
        cityList = new ArrayList<SingleChoosePop.StringAndId>();
        scenicList = new ArrayList<SingleChoosePop.StringAndId>();

        // A search runs on the IME search action or Enter; it drops the city or scenic filter
        // (areaType 0) but keeps moduleId, and returns false so the event is not consumed.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    etSearch.getText().toString().trim();
                    areaType = 0;
                    pageNumber = 1;
                    showProgressDialog();
                    new TravelTask(false).execute();
                }
                return false;
            }
        });

    }

    /**
     * The three filter cases share one shape: create the popup on first use, attach a fresh
     * dismiss listener, then toggle the popup.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.back:
                finish();
                break;
            case R.id.llType:
            case R.id.llType2:
                if (pop == null) {
                    pop = new SingleChoosePop(TravelDealActivity3.this, typeList);
                }
                // On every close this greys both arrows and labels (rgb 102,102,102); only when
                // the popup reports a choice does it store the type id and reload from page 1.
                pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        conImg.setVisibility(View.GONE);
                        ivType.setImageResource(R.drawable.arrow_d_nor);
                        ivType2.setImageResource(R.drawable.arrow_d_nor);
                        tvType.setTextColor(Color.rgb(102, 102, 102));
                        tvType2.setTextColor(Color.rgb(102, 102, 102));

                        if (pop.getHasChoosed()) {
                            moduleId = pop.getSelectedId();
                            pageNumber = 1;
                            new TravelTask(false).execute();
                        }
                    }
                });
                if (pop.isShowing()) {
                    pop.dismiss();
                } else {
                    // This local popShow comes from the activity layout and hides the header field
                    // of the same name.
                    View vtitle = findViewById(R.id.llTitle);
                    View popShow = findViewById(R.id.popShow);
                    // Anchors to popShow while the second bar is hidden and to popShow2 otherwise;
                    // the offset is the title bar height plus popShow2's height when the second
                    // bar has children, else popShow's.
                    pop.showPop(llSearchResult2.getVisibility()== View.GONE? popShow :popShow2 , vtitle.getHeight()+(llSearchResult2.getChildCount() != 0?popShow2:popShow).getHeight());
                    conImg.setVisibility(View.GONE);
                    setMargin();
                    ivType.setImageResource(R.drawable.arrow_up_blue);
                    ivType2.setImageResource(R.drawable.arrow_up_blue);
                    tvType.setTextColor(getResources().getColor(R.color.blue));
                    tvType2.setTextColor(getResources().getColor(R.color.blue));

                    // If the type load has not filled the list yet, a new TypeTask pushes the list
                    // to this popup once it arrives, since the popup is open.
                    if (typeList.size() == 0) {
                        new TypeTask().execute();
                    }

                    // Only one filter popup stays open at a time, so the other two are closed
                    // here.
                    if (cityPop != null && cityPop.isShowing()) {
                        cityPop.dismiss();
                    }

                    if (scenicPop != null && scenicPop.isShowing()) {
                        scenicPop.dismiss();
                    }
                }
                break;
            case R.id.llCity:
            case R.id.llCity2:
                if (cityPop == null) {
                    cityPop = new SingleChoosePop(TravelDealActivity3.this, cityList );
                }
                cityPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        conImg.setVisibility(View.GONE);
                        ivCity.setImageResource(R.drawable.arrow_d_nor);
                        ivCity2.setImageResource(R.drawable.arrow_d_nor);
                        tvCity.setTextColor(Color.rgb(102, 102, 102));
                        tvCity2.setTextColor(Color.rgb(102, 102, 102));

                        // A city choice switches to city mode; the stored id is the city name
                        // itself, since ScenicTask uses the city as both label and id.
                        if (cityPop.getHasChoosed()) {
                            areaType = 1;
                            cityName = cityPop.getSelectedId();
                            pageNumber = 1;
                            keyWords = "";
                            new TravelTask(false).execute();
                        }
                    }
                });
                if (cityPop.isShowing()) {
                    cityPop.dismiss();
                } else {
                    View vtitle = findViewById(R.id.llTitle);
                    View popShow = findViewById(R.id.popShow);
                    cityPop.showPop(llSearchResult2.getVisibility()== View.GONE? popShow :popShow2 , vtitle.getHeight()+(llSearchResult2.getChildCount() != 0?popShow2:popShow).getHeight());
                    conImg.setVisibility(View.GONE);
                    setMargin();
                    ivCity.setImageResource(R.drawable.arrow_up_blue);
                    ivCity2.setImageResource(R.drawable.arrow_up_blue);
                    tvCity.setTextColor(getResources().getColor(R.color.blue));
                    tvCity2.setTextColor(getResources().getColor(R.color.blue));

                    // ScenicTask(1) updates cityPop when it finishes, because this popup is open
                    // by then.
                    if (cityList.size() == 0) {
                        new ScenicTask(1).execute();
                    }

                    if (scenicPop != null && scenicPop.isShowing()) {
                        scenicPop.dismiss();
                    }

                    if (pop != null && pop.isShowing()) {
                        pop.dismiss();
                    }
                }
                break;
            case R.id.llArea:
            case R.id.llArea2:

                if (scenicPop == null) {
                    scenicPop = new SingleChoosePop(TravelDealActivity3.this, scenicList);
                }
                scenicPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        conImg.setVisibility(View.GONE);
                        ivArea.setImageResource(R.drawable.arrow_d_nor);
                        ivArea2.setImageResource(R.drawable.arrow_d_nor);
                        tvArea.setTextColor(Color.rgb(102, 102, 102));
                        tvArea2.setTextColor(Color.rgb(102, 102, 102));

                        // A scenic choice switches to scenic mode; picking the leading entry gives
                        // scenicId "", which TravelTask skips, so no spot filter is sent.
                        if (scenicPop.getHasChoosed()) {
                            areaType = 2;
                            scenicId = scenicPop.getSelectedId();
                            pageNumber = 1;
                            keyWords = "";
                            new TravelTask(false).execute();
                        }
                    }
                });
                if (scenicPop.isShowing()) {
                    scenicPop.dismiss();
                } else {
                    View vtitle = findViewById(R.id.llTitle);
                    View popShow = findViewById(R.id.popShow);
                    scenicPop.showPop(llSearchResult2.getVisibility()== View.GONE? popShow :popShow2 , vtitle.getHeight()+(llSearchResult2.getChildCount() != 0?popShow2:popShow).getHeight());
                    conImg.setVisibility(View.GONE);
                    setMargin();
                    ivArea.setImageResource(R.drawable.arrow_up_blue);
                    ivArea2.setImageResource(R.drawable.arrow_up_blue);
                    tvArea.setTextColor(getResources().getColor(R.color.blue));
                    tvArea2.setTextColor(getResources().getColor(R.color.blue));

                    if (scenicList.size() == 0) {
                        new ScenicTask(2).execute();
                    }

                    if (pop != null && pop.isShowing()) {
                        pop.dismiss();
                    }

                    if (cityPop != null && cityPop.isShowing()) {
                        cityPop.dismiss();
                    }
                }
                break;
        }
    }


    /**
     * Loads type choices with method "glfl"; a non-empty result from requestDataAndGetErrorMsg is
     * an error message and is shown as a toast.
     */
    class TypeTask extends AsyncTask<Void, Void, String> {
        private TravelTypeDataClass dc = new TravelTypeDataClass();

        @Override
        protected String doInBackground(Void... params) {
            RequestBuilder.RequestObject reqObj = new RequestBuilder.RequestObject();

            //必须传的参数放到这儿
            reqObj.method = "glfl";

            return requestDataAndGetErrorMsg(reqObj, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else if (dc.code.equals("1")) {
                // On code "1" with a non-empty list, typeList is rebuilt from moduleName and
                // moduleId; an empty list leaves the current choices in place.
                if (dc.list != null && dc.list.size() > 0) {
                    typeList.clear();
                    for (int i = 0; i < dc.list.size(); i++) {
                        SingleChoosePop.StringAndId item = new SingleChoosePop.StringAndId(dc.list.get(i).moduleName, dc.list.get(i).moduleId);
                        typeList.add(item);
                    }

                    if (pop != null && pop.isShowing()) {
                        pop.updateList(typeList);
                    }
                }
            } else if (dc.code.equals("0")) {
                showToast(result);
            }
        }

    }

    /**
     * type selects which open popup gets the new data when the load finishes: 0 none, 1 the city
     * popup, 2 the scenic popup.
     */
    class ScenicTask extends AsyncTask<Void, Void, String> {
        private ScenicDataClass dc = new ScenicDataClass();
        int type;

        public ScenicTask(int type) {
            this.type = type;
        }

        @Override
        protected String doInBackground(Void... params) {
            RequestBuilder.RequestObject reqObj = new RequestBuilder.RequestObject();

            //必须传的参数放到这儿
            reqObj.method = "scenicList";

            return requestDataAndGetErrorMsg(reqObj, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else if (dc.code.equals("1")) {
                // One response fills both lists; each spot becomes a scenic choice, and its city
                // becomes a city choice unless the city is null or cityList.contains already finds
                // it.
                if (dc.senList != null && dc.senList.size() > 0) {
                    scenicList.clear();
                    cityList.clear();
                    // Leading scenic entry with an empty id, so choosing it clears the spot
                    // filter.
                    SingleChoosePop.StringAndId item2 = new SingleChoosePop.StringAndId("全部", "");
                    scenicList.add(item2);
                    for (int i = 0; i < dc.senList.size(); i++) {


                        SingleChoosePop.StringAndId item = new SingleChoosePop.StringAndId(dc.senList.get(i).name, dc.senList.get(i).scenicId);
                        scenicList.add(item);

                        SingleChoosePop.StringAndId item1 = new SingleChoosePop.StringAndId(dc.senList.get(i).city, dc.senList.get(i).city);
                        if (item1.id != null && !cityList.contains(item1)) {
                            cityList.add(item1);
                        }
                    }

                    if (type == 1) {
                        if (cityPop != null && cityPop.isShowing()) {
                            cityPop.updateList(cityList);
                        }

                    } else if (type == 2) {
                        if (scenicPop != null && scenicPop.isShowing()) {
                            scenicPop.updateList(scenicList);
                        }
                    }
                }
            } else if (dc.code.equals("0")) {
                showToast(result);
            }
        }

    }

    /**
     * Each instance loads one page: isAdd false replaces the list, true appends to it.
     */
    class TravelTask extends AsyncTask<Void, Void, String> {
        private boolean isAdd = false;
        private TravelDataClass dc = new TravelDataClass();

        /**
         * The constructor runs on the calling UI thread, so the progress dialog appears before the
         * request starts.
         */
        public TravelTask(boolean isAdd) {
            this.isAdd = isAdd;
            showProgressDialog();
        }

        @Override
        protected String doInBackground(Void... params) {
            RequestBuilder.RequestObject reqObj = new RequestBuilder.RequestObject();

            //必须传的参数放到这儿
            reqObj.method = "lygl";
            // Adds filters from the shared fields: moduleId when set, the search text URL-encoded
            // with the platform default charset, then either cityName (encoded) or scenicId
            // according to areaType.
            if (moduleId != null && !"".equals(moduleId)) {
                reqObj.map.put("moduleId", moduleId);
            }

            //条件查询写这儿
            keyWords = etSearch.getText().toString().trim();
            if (!TextUtils.isEmpty(keyWords)) {
                reqObj.map.put("title", URLEncoder.encode(keyWords));
            }


            if (areaType == 1 && !TextUtils.isEmpty(cityName)) {
                reqObj.map.put("cityName", URLEncoder.encode(cityName));
            } else if (areaType == 2 && !TextUtils.isEmpty(scenicId)) {
                reqObj.map.put("scenicId", scenicId);
            }

            // For example, the third load-more after a refresh sends pageSize 10 and pageNumber 4.
            reqObj.map.put("pageSize", pageSize);
            reqObj.map.put("pageNumber", pageNumber);

            return requestDataAndGetErrorMsg(reqObj, dc);
        }

        @Override
        protected void onPostExecute(String result) {
            // On an error message the lists are left as they were, but the refresh state, dialog
            // and empty check below still run.
            if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else {
                // A replacing load clears both lists before adding the new page, so a filter
                // change never mixes old and new results.
                if (!isAdd) {
                    travelList.clear();
                    mDataAdapter.clear();
                }
                if (dc.list != null && dc.list.size() > 0) {
                    travelList.addAll(dc.list);
                    mDataAdapter.addAll(dc.list);
                    if (!isAdd) {
                    }
                } else {
                    // An empty page after the first means the end was reached; an empty first page
                    // just leaves the list empty.
                    if (TravelDealActivity3.this.pageNumber != 1) {
                        mRecyclerView.setNoMore(true);
                    }
                }
            }


            // Runs on success and on error alike, so the pull-to-refresh or load-more indicator
            // always stops and the dialog always closes.
            mDataAdapter.notifyDataSetChanged();

            mRecyclerView.refreshComplete(pageSize);
            adapter.notifyDataSetChanged();
            dismissProgressDialog();

            // With no items the empty panel is shown; a keyword search gets a message with the
            // HTML-escaped keyword highlighted, otherwise a plain no-data text.
            if (travelList.size() > 0){
                mLlSearchResultNone.setVisibility(View.GONE);
            }else {
                mLlSearchResultNone.setVisibility(View.VISIBLE);
                llSearchResult2.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(keyWords)) {
                    AppUtil.setViewHtml(mTvSearchResultNone, "抱歉，没有找到与\"<font color='#00a54f'>" + TextUtils.htmlEncode(keyWords) + "</font>\"相关的攻略<br><br>建议您：<br>1、检查输入的关键字是否有误；<br>2、改换关键词进行搜索。");
                } else {
                    AppUtil.setViewHtml(mTvSearchResultNone, "暂无数据");
                }
            }
        }
    }

    public void setMargin() {
    }


    //获取焦点图
    public void getBannerImage() {
        RequestParams requestParams = HttpParms.getParmas("indexImg");
        requestParams.addQueryStringParameter("type", "METHOD_NAVIGATION");
        requestParams.addQueryStringParameter("scenicId", CommonData.scenicId);

        x.http().post(requestParams, new Callback.CacheCallback<String>() {

            @Override
            public void onSuccess(String s) {
                HomepgAdvDataClass dc = new HomepgAdvDataClass();
                dc.getDataClassFromStr(s);
                if (dc.picList != null && dc.picList.size() > 0) {
                    picList = dc.picList;
                    String[] str = new String[picList.size()];
                    for (int i = 0; i < picList.size(); i++) {
                        str[i] = picList.get(i).imgUrl;
                    }
                    mygallery.start(mContext, str, null, 3000, ovalLayout);
                } else {
                    // With no pictures the gallery gets one local placeholder drawable, and
                    // picList keeps its previous value.
                    int[] ints = new int[1];
                    ints[0] = R.drawable.pic_loading_default_rec2;
                    mygallery.start(mContext, null, ints, 3000, ovalLayout);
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

}
