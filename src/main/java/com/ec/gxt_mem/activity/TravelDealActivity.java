/*
 * Shows a paged, pull-to-refresh list of travel guides that can be filtered by guide type, city or
 * scenic area and searched by keyword. On creation it starts three background requests: one fills
 * the type choices, one fills both the scenic and city choices from a single scenic list, and one
 * loads the first page of guides. The popup dismiss listeners write the selection into shared
 * filter fields (moduleId, cityName, scenicId, areaType) and restart TravelTask at page 1. The
 * type popup does this on every dismiss; the city and scenic popups only do it when a choice was
 * made. TravelTask reads those fields and the search box text to build its request, then replaces
 * or extends travelList, which backs the adapter whose callback binds each row.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.adapter.CommonAdapter.HandleCallBack;
import com.ec.gxt_mem.dataclass.ScenicDataClass;
import com.ec.gxt_mem.dataclass.TravelDataClass;
import com.ec.gxt_mem.dataclass.TravelTypeDataClass;
import com.ec.gxt_mem.parser.RequestBuilder.RequestObject;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.SingleChoosePop;
import com.ec.gxt_mem.view.SingleChoosePop.StringAndId;
import com.ec.gxt_mem.view.XListView;
import com.ec.gxt_mem.view.XListView.IXListViewListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * initView dereferences the annotated view fields right after setContentView without assigning
 * them, so it depends on the IjActivity.ID binding having run before it.
 */
public class TravelDealActivity extends IjActivity implements OnClickListener{

	@IjActivity.ID("back")
	private ImageView back;
	
	@IjActivity.ID("llSearchResultNone")
	private LinearLayout mLlSearchResultNone;
	
	@IjActivity.ID("tvSearchResultNone")
	private TextView mTvSearchResultNone;
	
	@IjActivity.ID("ivType")
	private ImageView ivType;
	@IjActivity.ID("ivCity")
	private ImageView ivCity;
	@IjActivity.ID("ivArea")
	private ImageView ivArea;
	
	@IjActivity.ID("tvType")
	private TextView tvType;
	@IjActivity.ID("tvCity")
	private TextView tvCity;
	@IjActivity.ID("tvArea")
	private TextView tvArea;
	
	@IjActivity.ID("etSearch")
	private EditText etSearch;
	
	@IjActivity.ID("llType")
	private LinearLayout llType;
	@IjActivity.ID("llCity")
	private LinearLayout llCity;
	@IjActivity.ID("llArea")
	private LinearLayout llArea;
	
	@IjActivity.ID("deal_list")
	private XListView deal_list;
	
	@IjActivity.ID("conImg")
	private ImageView conImg;
	/**
	 * Each popup is created lazily on the first tap of its header and then reused.
	 */
	SingleChoosePop pop;
	SingleChoosePop cityPop;
	SingleChoosePop scenicPop;
	
	/**
	 * The popups are built over these choice lists; TypeTask and ScenicTask clear and refill them.
	 */
	List<StringAndId> typeList;
	List<StringAndId> scenicList;
	List<StringAndId> cityList;
	
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	/**
	 * Rows shown by the adapter; TravelTask clears it or appends to it, then calls
	 * notifyDataSetChanged.
	 */
	List<TravelDataClass.TravelItemInfo> travelList;
	CommonAdapter adapter;

	/**
	 * Used in TravelTask.onPostExecute to decide whether more pages remain.
	 */
	int pageSize = 10;
	/**
	 * One-based page index: reset to 1 on refresh, search and every filter change, and incremented
	 * by load more.
	 */
	int pageNumber = 1;
	String moduleId;//游玩类型id
	String scenicId;//景区id
	String cityName;//城市名称
	/**
	 * A keyword search sets this to 0, so neither the city nor the scenic filter is sent.
	 */
	int areaType;//1=按照城市查询，2=按照景区id查询
	String keyWords;
	
	boolean mIsLoadingMore;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_travel_deal);
		// initView must run first because the tasks' onPostExecute methods write into the lists
		// and the adapter it creates.
		initView();
		new TypeTask().execute();
		new ScenicTask(0).execute();
		new TravelTask(false).execute();
	}

	public void initView() {
		back.setOnClickListener(this);
		llType.setOnClickListener(this);
		llCity.setOnClickListener(this);
		llArea.setOnClickListener(this);
		
		mImageLoader = ImageLoader.getInstance();
		// The loader must be initialised before callBack calls displayImage for the first row.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
				.build();
		
		travelList = new ArrayList<TravelDataClass.TravelItemInfo>();
		adapter = new CommonAdapter(this, travelList, R.layout.item_travel, ViewHolder.class, callBack);
		deal_list.setAdapter(adapter);
		deal_list.mFooterView.hide();
		deal_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// While any popup is open, a tap on the list only closes that popup and opens
				// nothing.
				if(pop != null && pop.isShowing()){
					pop.dismiss();
				}else if(cityPop != null && cityPop.isShowing()){
					cityPop.dismiss();
				}else if(scenicPop != null && scenicPop.isShowing()){
					scenicPop.dismiss();					
				}else{
					Intent intent = new Intent(mContext,TravelDetailActivity.class);
					// The position is offset by one, so a tap on the first guide arrives as
					// position 1 and reads travelList index 0.
					intent.putExtra("id", travelList.get(position-1).popId);
					startActivity(intent);					
				}
			}
		});
		
		typeList = new ArrayList<SingleChoosePop.StringAndId>();
		cityList = new ArrayList<SingleChoosePop.StringAndId>();
		scenicList = new ArrayList<SingleChoosePop.StringAndId>();
		
		deal_list.setPullLoadEnable(true);
		deal_list.setPullRefreshEnable(true);
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    deal_list.setRefreshTime(sdf.format(new Date()));
	    
	    deal_list.mFooterView.hide();
		deal_list.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh goes back to page 1 and replaces the list (isAdd false).
				if (!mIsLoadingMore) {
					pageNumber = 1;
					new TravelTask(false).execute();					
				}
			}

			@Override
			public void onLoadMore() {
				// Load more requests the next page and appends it (isAdd true).
				if(!mIsLoadingMore){
					pageNumber++;
					new TravelTask(true).execute();					
				}
			}
			
		});
		
		etSearch.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Search runs on the keyboard's search action or on an Enter key event.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					etSearch.getText().toString().trim();
					// Clears the city or scenic mode; TravelTask reads the search text itself when
					// it builds the request.
					areaType = 0;
					pageNumber = 1;
					showProgressDialog();
					new TravelTask(false).execute();
				}
				
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			this.finish();
			break;
		case R.id.llType:
			if(pop == null){
				pop = new SingleChoosePop(this, typeList);
			}
			
			// The listener is reattached on each tap and replaces the previous one.
			pop.setOnDismissListener(new PopupWindow.OnDismissListener() {				
				@Override
				public void onDismiss() {
					conImg.setVisibility(View.GONE);
					ivType.setImageResource(R.drawable.arrow_d_nor);
					tvType.setTextColor(Color.rgb(102, 102, 102));
					
					// Reloads page 1 on every dismiss, including a plain toggle-close, using
					// whatever id the popup currently reports.
					moduleId = pop.getSelectedId();
					pageNumber = 1;
					new TravelTask(false).execute();
				}
			});
			
			if(pop.isShowing()){
				pop.dismiss();
			}else{
				View vtitle = findViewById(R.id.llTitle);
				View popShow = this.findViewById(R.id.popShow);
				// The popup opens below the title bar and the popShow strip, so its offset is the
				// sum of their heights.
				pop.showPop(findViewById(R.id.popShow), vtitle.getHeight() + popShow.getHeight());
				conImg.setVisibility(View.VISIBLE);
				ivType.setImageResource(R.drawable.arrow_up_blue);
				tvType.setTextColor(getResources().getColor(R.color.blue));
				// Retries loading the types if the request from onCreate produced none; TypeTask
				// pushes the result into the popup if it is still open.
				if(typeList.size() == 0){
					new TypeTask().execute();
				}
				
				// Only one popup is open at a time, so any other open one is closed.
				if(cityPop != null && cityPop.isShowing()){
					cityPop.dismiss();					
				}
				if(scenicPop != null && scenicPop.isShowing()){
					scenicPop.dismiss();
				}
			}
			break;
		case R.id.llCity:
			if(cityPop == null){
				cityPop = new SingleChoosePop(this, cityList);
			}
			
			cityPop.setOnDismissListener(new PopupWindow.OnDismissListener() {				
				@Override
				public void onDismiss() {
					conImg.setVisibility(View.GONE);
					ivCity.setImageResource(R.drawable.arrow_d_nor);
					tvCity.setTextColor(Color.rgb(102, 102, 102));
					
					// The city filter applies only when a choice was made; areaType 1 makes
					// TravelTask send cityName.
					if(cityPop.getHasChoosed()){
						areaType = 1;
						cityName = cityPop.getSelectedId();
						pageNumber = 1;
						keyWords = "";
						new TravelTask(false).execute();
					}
				}
			});
			
			if(cityPop.isShowing()){
				cityPop.dismiss();
			}else{
				View vtitle = findViewById(R.id.llTitle);
				View popShow = this.findViewById(R.id.popShow);
				cityPop.showPop(findViewById(R.id.popShow), vtitle.getHeight() + popShow.getHeight());
				conImg.setVisibility(View.VISIBLE);
				ivCity.setImageResource(R.drawable.arrow_up_blue);
				tvCity.setTextColor(getResources().getColor(R.color.blue));
				if(cityList.size() == 0){
					// ScenicTask fills both city and scenic lists; type 1 makes it push cityList
					// into the open city popup.
					new ScenicTask(1).execute();
				}
				
				if(scenicPop != null && scenicPop.isShowing()){
					scenicPop.dismiss();
				}
				if(pop != null && pop.isShowing()){
					pop.dismiss();
				}
			}
			break;
		case R.id.llArea:
			if(scenicPop == null){
				scenicPop = new SingleChoosePop(this, scenicList);
			}
			
			scenicPop.setOnDismissListener(new PopupWindow.OnDismissListener() {				
				@Override
				public void onDismiss() {
					conImg.setVisibility(View.GONE);
					ivArea.setImageResource(R.drawable.arrow_d_nor);
					tvArea.setTextColor(Color.rgb(102, 102, 102));
					
					// A scenic choice sets areaType 2 so TravelTask sends scenicId instead of
					// cityName.
					if(scenicPop.getHasChoosed()){
						areaType = 2;
						scenicId = scenicPop.getSelectedId();
						pageNumber = 1;
						keyWords = "";
						new TravelTask(false).execute();
					}
				}
			});
			
			if(scenicPop.isShowing()){
				scenicPop.dismiss();
			}else{
				View vtitle = findViewById(R.id.llTitle);
				View popShow = this.findViewById(R.id.popShow);
				scenicPop.showPop(findViewById(R.id.popShow), vtitle.getHeight() + popShow.getHeight());
				conImg.setVisibility(View.VISIBLE);
				ivArea.setImageResource(R.drawable.arrow_up_blue);
				tvArea.setTextColor(getResources().getColor(R.color.blue));
				if(scenicList.size() == 0){
					new ScenicTask(2).execute();
				}
				
				if(pop != null && pop.isShowing()){
					pop.dismiss();
				}
				if(cityPop != null && cityPop.isShowing()){
					cityPop.dismiss();
				}
			}
			break;
		}
	}
	
	/**
	 * Fetches one page of guides; isAdd true appends the page, false replaces the current rows.
	 */
	class TravelTask extends AsyncTask<Void,Void,String>{
		
		private boolean isAdd = false;
		private TravelDataClass dc = new TravelDataClass();
		public TravelTask(boolean isAdd){
			this.isAdd = isAdd;
		}
		@Override
		protected String doInBackground(Void... params) {
			RequestObject reqObj = new RequestObject();
			reqObj.method = "lygl";
			// The type filter is sent only when an id is set and non-empty.
			if(moduleId != null && !"".equals(moduleId)){
				reqObj.map.put("moduleId", moduleId);				
			}
			
			// The search text is reread for every request and stored in keyWords for the
			// empty-result message.
			keyWords = etSearch.getText().toString().trim();
			if(!TextUtils.isEmpty(keyWords)){//keyWords不为null并且不为空
				reqObj.map.put("title", URLEncoder.encode(keyWords));		
			}
			// areaType selects at most one location filter: 1 sends cityName, 2 sends scenicId,
			// and any other value sends neither.
			if(areaType == 1 && !TextUtils.isEmpty(cityName)){
				reqObj.map.put("cityName", URLEncoder.encode(cityName));
			}else if(areaType == 2 && !TextUtils.isEmpty(scenicId)){
				reqObj.map.put("scenicId", scenicId);
			}		
			
			reqObj.map.put("pageSize", 10);
			reqObj.map.put("pageNumber", pageNumber);
			// Fills dc from the response; onPostExecute treats an empty return as success and
			// anything else as a message to toast.
			return requestDataAndGetErrorMsg(reqObj, dc);
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(!TextUtils.isEmpty(result)){
				showToast(result);
			}else{
				// On a replacing load the old rows are cleared first so page 1 results do not
				// stack on earlier ones.
				if(!isAdd){
					travelList.clear();
					deal_list.setSelection(0);
				}
				if(dc.list != null && dc.list.size() > 0){
					travelList.addAll(dc.list);
					if(!isAdd){
						deal_list.setSelection(0);
					}
				}
				// The footer stays visible while more pages remain. With totalpage 3 and pageSize
				// 10: after page 1 there are 10 rows, 10 ≤ 20, so it shows; after page 3 there are
				// 30 rows, 30 > 20, so it hides.
				if(travelList.size() <= (dc.totalpage - 1) * pageSize && dc.list != null && dc.list.size() > 0){
					deal_list.mFooterView.show();	
				}else{
					deal_list.mFooterView.hide();
				}
			}
			
			// The empty view shows the highlighted keyword with search tips when a keyword was
			// used, and a generic no-data text otherwise.
			if (travelList.size() > 0) {
				mLlSearchResultNone.setVisibility(View.GONE);
			} else {
				mLlSearchResultNone.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(keyWords)) {
					AppUtil.setViewHtml(
							mTvSearchResultNone,
							"抱歉，没有找到与"
									+ "\"<font color='#4fa3d2'>"+keyWords+"</font>"
									+ "\"相关的攻略<br><br>" + "建议您：<br>" + "1、检查输入的关键字是否有误；<br>2、"
									+ "改换关键词进行搜索。");
				} else {
					AppUtil.setViewHtml(mTvSearchResultNone,"暂无数据");				
				}
			}
			
			// Runs on success and on error alike, so the refresh and load-more indicators and the
			// progress dialog always end.
			adapter.notifyDataSetChanged();
			deal_list.stopRefresh();
			deal_list.stopLoadMore();
			dismissProgressDialog();
			mIsLoadingMore = false;
		}
		
	}
	
	/**
	 * One scenic list request builds two choice lists: scenic areas (name to scenicId) and cities
	 * (city name as both label and id). type selects which open popup gets the new list; 0, used
	 * from onCreate, updates none.
	 */
	class ScenicTask extends AsyncTask<Void,Void,String>{
		
		private ScenicDataClass dc = new ScenicDataClass();
		int type;
		public ScenicTask(int type){
			this.type = type;
		}
		@Override
		protected String doInBackground(Void... params) {
			RequestObject reqObj = new RequestObject();
			reqObj.method = "scenicList";
			
			return requestDataAndGetErrorMsg(reqObj, dc);
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(!TextUtils.isEmpty(result)){
				showToast(result);
			}else if(dc.code.equals("1")){
				if(dc.senList != null && dc.senList.size() > 0){
					scenicList.clear();
					cityList.clear();
					for(int i=0;i<dc.senList.size();i++){
						StringAndId item = new StringAndId(dc.senList.get(i).name, dc.senList.get(i).scenicId);
						scenicList.add(item);
						
						StringAndId item1 = new StringAndId(dc.senList.get(i).city, dc.senList.get(i).city);
						// Entries without a city are skipped, and contains uses StringAndId
						// equality to avoid adding a city twice.
						if(item1.id != null){	
							if(!cityList.contains(item1)){
								cityList.add(item1);
							}							
						}
					}
					
					if(type == 1){
						if(cityPop != null && cityPop.isShowing()){
							cityPop.updateList(cityList);							
						}
					}else if(type == 2){						
						if(scenicPop != null && scenicPop.isShowing()){
							scenicPop.updateList(scenicList);							
						}
					}
				}
			}else if(dc.code.equals("0")){
				showToast(result);
			}
		}
		
	}

	
	/**
	 * Loads the guide types and maps each moduleName to its moduleId for the type popup.
	 */
	class TypeTask extends AsyncTask<Void,Void,String>{
		
		private TravelTypeDataClass dc = new TravelTypeDataClass();
	
		@Override
		protected String doInBackground(Void... params) {
			RequestObject reqObj = new RequestObject();
			reqObj.method = "glfl";
			
			return requestDataAndGetErrorMsg(reqObj, dc);
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(!TextUtils.isEmpty(result)){
				showToast(result);
			}else if(dc.code.equals("1")){
				if(dc.list != null && dc.list.size() > 0){
					typeList.clear();
					for(int i=0;i<dc.list.size();i++){
						StringAndId item = new StringAndId(dc.list.get(i).moduleName,dc.list.get(i).moduleId);					
						typeList.add(item);
					}
					
					// Updates the type popup only if it is open, which covers a retry started from
					// onClick.
					if(pop != null && pop.isShowing()){
						pop.updateList(typeList);
					}
				}
			}else if(dc.code.equals("0")){
				showToast(result);
			}
		}
		
	}
	
	/**
	 * Binds one row: text fields come from the guide item, and the image loads only when rem1
	 * holds a non-empty URL.
	 */
	HandleCallBack callBack = new HandleCallBack() {
		
	    @Override
	    public void handle(int position, View convertView, ViewGroup parent, Object holder, List list) {
	        ViewHolder h = (ViewHolder) holder;
	        TravelDataClass.TravelItemInfo item = (TravelDataClass.TravelItemInfo) list.get(position);
	        AppUtil.setViewText(h.travel_name, item.title);
	        AppUtil.setViewText(h.address, item.address);
	        AppUtil.setViewText(h.name, item.name);
	        AppUtil.setViewText(h.parentName, item.parentName);
	        if (!TextUtils.isEmpty(item.rem1)) {
	        	mImageLoader.displayImage(item.rem1, h.travel_img, mOptions);
			}
	    }
	};
	
	/**
	 * Holder type given to CommonAdapter; callBack casts the holder it receives to this class.
	 */
	public static class ViewHolder{
		ImageView travel_img;
		TextView travel_name,address,name,parentName;
	}
}
