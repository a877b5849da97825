/*
 * Shows a product's reviews in one pull-to-refresh list with four filter tabs (all, good, middle,
 * poor), each keeping its own page counter, backing list and adapter. onResume and tab clicks go
 * through setCurrentPosition, which loads page 1 when that tab's list is empty or else rebinds its
 * cached adapter. Pull gestures and first loads start an EvaluateTask that posts the product id,
 * page and type string. Its onPostExecute updates the tab counts, clears or appends the matching
 * list and shows or hides the footer. The shared mIsLoadingMore flag is set before each request
 * and cleared when it finishes, and pull gestures are ignored while it is set.
 */
package com.ec.gxt_mem.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.dataclass.CommodityEvaluateDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 查看商品评价
 */
public class GoodsEvaluateActivity extends IjActivity implements View.OnClickListener {

	/**
	 * The annotation value matches the R.id name that onClick switches on for this tab.
	 */
	@IjActivity.ID("tvEvaluateAll")
	private TextView 						mTvEvaluateAll;							// 全部评论
	@IjActivity.ID("tvEvaluateGood")
	private TextView 						mTvEvaluateGood;						// 好评
	@IjActivity.ID("tvEvaluateMiddle")
	private TextView 						mTvEvaluateMiddle;						// 中评
	@IjActivity.ID("tvEvaluatePoor")
	private TextView 						mTvEvaluatePoor;						// 差评
	@IjActivity.ID("xlvEvalate")
	private XListView 						mXlvEvalate;							// 评论列表

	/**
	 * Sent as pageSize in each request and reused in onPostExecute to decide whether more pages
	 * remain.
	 */
	private final int 						mPageSize = 10;							// 每页的记录数
	/**
	 * Counters 1 to 4 pair with tabs 1 to 4 (all, good, normal, bad); each starts at 1, is reset
	 * to 1 on refresh and is pre-incremented on load-more.
	 */
	private int 							mCurPage1 = 1;							// 当前页数
	private int 							mCurPage2 = 1;							// 当前页数
	private int 							mCurPage3 = 1;							// 当前页数
	private int 							mCurPage4 = 1;							// 当前页数
	/**
	 * Each list is handed to its adapter and only changed in place with clear and addAll, so the
	 * adapter sees new rows after notifyDataSetChanged; the fields are never reassigned, so the
	 * null checks in setCurrentPosition always pass.
	 */
	private List<CommodityEvaluateDataClass.EvaluateInfo>				mData1 = new ArrayList<CommodityEvaluateDataClass.EvaluateInfo>();	// 数据1
	private List<CommodityEvaluateDataClass.EvaluateInfo>				mData2 = new ArrayList<CommodityEvaluateDataClass.EvaluateInfo>();	// 数据2
	private List<CommodityEvaluateDataClass.EvaluateInfo>				mData3 = new ArrayList<CommodityEvaluateDataClass.EvaluateInfo>();	// 数据3
	private List<CommodityEvaluateDataClass.EvaluateInfo>				mData4 = new ArrayList<CommodityEvaluateDataClass.EvaluateInfo>();	// 数据4
	/**
	 * One flag for all four tabs: while any task runs, refresh and load-more on every tab are
	 * ignored.
	 */
	private boolean 						mIsLoadingMore = false;					// 是否正在加载更多
	private CommonAdapter					mCommonAdapter1;						// 商品评论1适配器
	private CommonAdapter					mCommonAdapter2;						// 商品评论2适配器
	private CommonAdapter					mCommonAdapter3;						// 商品评论3适配器
	private CommonAdapter					mCommonAdapter4;						// 商品评论4适配器
	/**
	 * Holds 1 to 4 for the visible tab; onPostExecute checks it so a reply for a hidden tab does
	 * not swap the list's adapter.
	 */
	private int								mCurrPosition = 1;						// 当前选中的
	private String 							mProductId = "";						// 商品id
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_evaluate);
		
		// The product id must be set before onResume triggers the first EvaluateTask through
		// setCurrentPosition.
		this.getIntentParams();
		this.initControls();
	}

	private void getIntentParams() {
		this.mProductId = this.getIntent().getStringExtra("productId");
		// A missing or empty extra becomes "", so the request map receives an empty string rather
		// than null.
		this.mProductId = TextUtils.isEmpty(this.mProductId) ? "" : this.mProductId;
	}
	
	/**
	 * 初始化控件
	 */
	private void initControls() {
		this.setLeftBtnClick();
		this.setTitleStr("评价");
		// 注册事件
		this.mTvEvaluateAll.setOnClickListener(this);
		this.mTvEvaluateGood.setOnClickListener(this);
		this.mTvEvaluateMiddle.setOnClickListener(this);
		this.mTvEvaluatePoor.setOnClickListener(this);
		
		// 初始化适配器
		this.mCommonAdapter1 = new CommonAdapter(this.mContext, this.mData1, R.layout.item_commodity_evaluate, ViewHolder.class, this.handleCallBack);
		this.mCommonAdapter2 = new CommonAdapter(this.mContext, this.mData2, R.layout.item_commodity_evaluate, ViewHolder.class, this.handleCallBack);
		this.mCommonAdapter3 = new CommonAdapter(this.mContext, this.mData3, R.layout.item_commodity_evaluate, ViewHolder.class, this.handleCallBack);
		this.mCommonAdapter4 = new CommonAdapter(this.mContext, this.mData4, R.layout.item_commodity_evaluate, ViewHolder.class, this.handleCallBack);
		// Adapter 1 is bound first to match the initial mCurrPosition of 1.
		this.mXlvEvalate.setAdapter(this.mCommonAdapter1);
		this.mXlvEvalate.setPullLoadEnable(true);
		this.mXlvEvalate.setPullRefreshEnable(true);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		this.mXlvEvalate.setRefreshTime(sdf.format(new Date()));
		// The footer stays hidden until a response shows that further pages exist.
		this.mXlvEvalate.mFooterView.hide();
		// 设置监听事件
		this.mXlvEvalate.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh resets only the visible tab's counter to 1 and passes isAdd false, so
				// that tab's list is replaced when the reply succeeds.
				if (!GoodsEvaluateActivity.this.mIsLoadingMore) {
					if(GoodsEvaluateActivity.this.mCurrPosition == 1) {
						GoodsEvaluateActivity.this.mCurPage1 = 1;
						new EvaluateTask(GoodsEvaluateActivity.this.mPageSize, GoodsEvaluateActivity.this.mCurPage1, false, "all").execute();
					}else if(GoodsEvaluateActivity.this.mCurrPosition == 2) {
						GoodsEvaluateActivity.this.mCurPage2 = 1;
						new EvaluateTask(GoodsEvaluateActivity.this.mPageSize, GoodsEvaluateActivity.this.mCurPage2, false, "good").execute();
					}else if(GoodsEvaluateActivity.this.mCurrPosition == 3) {
						GoodsEvaluateActivity.this.mCurPage3 = 1;
						new EvaluateTask(GoodsEvaluateActivity.this.mPageSize, GoodsEvaluateActivity.this.mCurPage3, false, "normal").execute();
					}else if(GoodsEvaluateActivity.this.mCurrPosition == 4) {
						GoodsEvaluateActivity.this.mCurPage4 = 1;
						new EvaluateTask(GoodsEvaluateActivity.this.mPageSize, GoodsEvaluateActivity.this.mCurPage4, false, "bad").execute();
					}
				}
			}
			@Override
			public void onLoadMore() {
				if (!GoodsEvaluateActivity.this.mIsLoadingMore) {
					if(GoodsEvaluateActivity.this.mCurrPosition == 1) {
						// Pre-increment asks for the next page; for example, with page 1 shown it
						// requests page 2 with isAdd true, and the rows are appended.
						new EvaluateTask(GoodsEvaluateActivity.this.mPageSize, ++GoodsEvaluateActivity.this.mCurPage1, true, "all").execute();
					}else if(GoodsEvaluateActivity.this.mCurrPosition == 2) {
						new EvaluateTask(GoodsEvaluateActivity.this.mPageSize, ++GoodsEvaluateActivity.this.mCurPage2, true, "good").execute();
					}else if(GoodsEvaluateActivity.this.mCurrPosition == 3) {
						new EvaluateTask(GoodsEvaluateActivity.this.mPageSize, ++GoodsEvaluateActivity.this.mCurPage3, true, "normal").execute();
					}else if(GoodsEvaluateActivity.this.mCurrPosition == 4) {
						new EvaluateTask(GoodsEvaluateActivity.this.mPageSize, ++GoodsEvaluateActivity.this.mCurPage4, true, "bad").execute();
					}
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// On first resume mData1 is empty, so page 1 of "all" is fetched behind a progress dialog;
		// on later resumes cached rows are just rebound unless that tab's list is still empty.
		this.setCurrentPosition(this.mCurrPosition);
	}
	
	/**
	  * 点击事件
	  * @param v 控件对象
	  */
	@Override
	public void onClick(View v) {
		// Each tab maps to position 1 to 4; any other id is ignored.
		switch (v.getId()) {
			case R.id.tvEvaluateAll:
				this.setCurrentPosition(1);
				break;
			case R.id.tvEvaluateGood:
				this.setCurrentPosition(2);
				break;
			case R.id.tvEvaluateMiddle:
				this.setCurrentPosition(3);
				break;
			case R.id.tvEvaluatePoor:
				this.setCurrentPosition(4);
				break;
		}
	}
	
	/**
	  * 设置当前位置
	  * @param position 当前的位置
	  */
	private void setCurrentPosition(int position) {
		this.mCurrPosition = position;
		
		// All four tabs are deselected first so that exactly one ends up selected.
		this.mTvEvaluateAll.setSelected(false);
		this.mTvEvaluateGood.setSelected(false);
		this.mTvEvaluateMiddle.setSelected(false);
		this.mTvEvaluatePoor.setSelected(false);
		if(position == 1) {
			this.mTvEvaluateAll.setSelected(true);
			
			// An empty list starts a fresh load (isAdd false) with this tab's current page counter
			// and leaves adapter binding to onPostExecute.
			if (this.mData1 != null && this.mData1.size() == 0) {
				this.showProgressDialog();
				new EvaluateTask(this.mPageSize, this.mCurPage1, false, "all").execute();
			} else {
				// Non-empty lists are shown from cache with no request, so switching back to a
				// loaded tab keeps every page fetched so far.
				this.mXlvEvalate.setAdapter(this.mCommonAdapter1);
				this.mCommonAdapter1.notifyDataSetChanged();
			}
		}else if(position == 2) {
			this.mTvEvaluateGood.setSelected(true);
			
			if (this.mData2 != null && this.mData2.size() == 0) {
				this.showProgressDialog();
				new EvaluateTask(this.mPageSize, this.mCurPage2, false, "good").execute();
			} else {
				this.mXlvEvalate.setAdapter(this.mCommonAdapter2);
				this.mCommonAdapter2.notifyDataSetChanged();
			}
		}else if(position == 3) {
			this.mTvEvaluateMiddle.setSelected(true);
			
			if (this.mData3 != null && this.mData3.size() == 0) {
				this.showProgressDialog();
				new EvaluateTask(this.mPageSize, this.mCurPage3, false, "normal").execute();
			} else {
				this.mXlvEvalate.setAdapter(this.mCommonAdapter3);
				this.mCommonAdapter3.notifyDataSetChanged();
			}
		}else if(position == 4) {
			this.mTvEvaluatePoor.setSelected(true);
			
			if (this.mData4 != null && this.mData4.size() == 0) {
				this.showProgressDialog();
				new EvaluateTask(this.mPageSize, this.mCurPage4, false, "bad").execute();
			} else {
				this.mXlvEvalate.setAdapter(this.mCommonAdapter4);
				this.mCommonAdapter4.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Passed as a class to CommonAdapter, which hands an instance back as holderObj; its fields
	 * are not assigned in this class.
	 */
	static public class ViewHolder {
		TextView 						tvName;
		TextView 						tvTime;
		TextView 						tvContent;
		LinearLayout 					llStarNumber;
	}
	
	/**
	 * A field initializer, so it already exists when initControls passes it to the four adapters.
	 */
	CommonAdapter.HandleCallBack handleCallBack = new CommonAdapter.HandleCallBack() {
		@Override
		public void handle(int position, View convertView, ViewGroup parent, Object holderObj, List data) {
			CommodityEvaluateDataClass.EvaluateInfo item = (CommodityEvaluateDataClass.EvaluateInfo) data.get(position);
			ViewHolder holder = (ViewHolder) holderObj;
			
			// The time label is set only when the time is not the empty string.
			if(!"".equals(item.time)) {
				String time = new String(item.time);
				String[] times = time.split(" ");
				AppUtil.setViewText(holder.tvTime, "时间: " + item.time);
			}
			AppUtil.setViewText(holder.tvName, item.nickname);
			AppUtil.setViewText(holder.tvContent, item.content);
			
			// Rows are recycled, so old stars are removed first; otherwise each rebind would add
			// more icons to the row.
			holder.llStarNumber.removeAllViews();
			// Only ratings 1 to 5 draw stars; for example 3 adds three icons with 5-pixel side
			// margins, while 0 or 6 leaves the row empty.
			if(item.starNumber <= 0 || item.starNumber > 5) {
			} else {
				for(int i = 0; i < item.starNumber; i++) {
					ImageView ivStar = new ImageView(GoodsEvaluateActivity.this.mContext);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(5, 0, 5, 0);
					ivStar.setLayoutParams(lp);
					ivStar.setBackgroundResource(R.drawable.icon_star_b);
					holder.llStarNumber.addView(ivStar);
				}
			}
			
			// 注册事件
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				}
			});
		}
	};
	
	/**
	 * 获取商品评论
	 */
	class EvaluateTask extends AsyncTask<Void, Void, String> {
		/**
		 * When isAdd is true, rows are appended; when false, the tab's list is cleared first on
		 * success.
		 */
		private boolean isAdd = false;
		private int pageSize;
		private int curPage;
		/**
		 * The type string selects both the server filter and which of the four lists and adapters
		 * onPostExecute updates.
		 */
		private String type;						// all(全部), good(好评), normal(中评), bad(差评)
		/**
		 * A new holder per task, filled on the background thread by requestDataAndGetErrorMsg and
		 * read on the UI thread in onPostExecute.
		 */
		private CommodityEvaluateDataClass dc = new CommodityEvaluateDataClass();
		
		public EvaluateTask(int pageSize, int curPage, boolean isAdd, String type) {
			this.pageSize = pageSize;
			this.curPage = curPage;
			this.isAdd = isAdd;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			// Set on the UI thread before the background work starts, so a second gesture arriving
			// meanwhile is ignored.
			GoodsEvaluateActivity.this.mIsLoadingMore = true;
			
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			RequestBuilder.RequestObject reqObj = new RequestBuilder.RequestObject();
			reqObj.method = "pingjia";
			reqObj.map.put("pageSize", this.pageSize);
			reqObj.map.put("pageNumber", this.curPage);
			reqObj.map.put("productId", GoodsEvaluateActivity.this.mProductId);
			reqObj.map.put("discussType", this.type);
			// The return value is an error message; an empty or null result means success and dc
			// holds the data.
			return GoodsEvaluateActivity.this.requestDataAndGetErrorMsg(reqObj, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			// On error only a toast is shown and no list changes, but the spinners and flag below
			// are still reset.
			if (!TextUtils.isEmpty(result)) {
				GoodsEvaluateActivity.this.showToast(result);
			} else {
				// Any tab's reply refreshes the counts on all four tab labels.
				if(dc.countInfo != null) {
					AppUtil.setViewText(GoodsEvaluateActivity.this.mTvEvaluateAll, "全部(" + dc.countInfo.totalCount + ")");
					AppUtil.setViewText(GoodsEvaluateActivity.this.mTvEvaluateGood, "好评(" + dc.countInfo.goodCount + ")");
					AppUtil.setViewText(GoodsEvaluateActivity.this.mTvEvaluateMiddle, "中评(" + dc.countInfo.midCount + ")");
					AppUtil.setViewText(GoodsEvaluateActivity.this.mTvEvaluatePoor, "差评(" + dc.countInfo.poorCount + ")");
				}
				
				if("all".equals(this.type)) {
					if(!this.isAdd) {
						GoodsEvaluateActivity.this.mData1.clear();
					}
					
					// 刷新数据
					if (dc.list != null && dc.list.size() > 0) {
						GoodsEvaluateActivity.this.mData1.addAll(dc.list);
						// The footer is shown while the list holds no more than (totalpage - 1)
						// pages; for example, with totalpage 3 and pageSize 10, 10 or 20 rows show
						// it, and 25 rows (more than 20) hide it.
						if (GoodsEvaluateActivity.this.mData1.size() <= (dc.totalpage - 1) * this.pageSize) {
							GoodsEvaluateActivity.this.mXlvEvalate.mFooterView.show();
						} else {
							GoodsEvaluateActivity.this.mXlvEvalate.mFooterView.hide();
						}
					} else {
						// With an empty page, nothing is appended and the footer is left
						// unchanged.
						GoodsEvaluateActivity.this.showToast("暂无数据");
					}
					
					// The adapter is rebound only on a fresh load of the visible tab; appends and
					// hidden-tab replies just notify.
					if(!this.isAdd && GoodsEvaluateActivity.this.mCurrPosition == 1) {
						GoodsEvaluateActivity.this.mXlvEvalate.setAdapter(GoodsEvaluateActivity.this.mCommonAdapter1);
					}
					GoodsEvaluateActivity.this.mCommonAdapter1.notifyDataSetChanged();
				} else if("good".equals(this.type)) {
					if(!this.isAdd) {
						GoodsEvaluateActivity.this.mData2.clear();
					}
					
					// 刷新数据
					if (dc.list != null && dc.list.size() > 0) {
						GoodsEvaluateActivity.this.mData2.addAll(dc.list);
						if (GoodsEvaluateActivity.this.mData2.size() <= (dc.totalpage - 1) * this.pageSize) {
							GoodsEvaluateActivity.this.mXlvEvalate.mFooterView.show();
						} else {
							GoodsEvaluateActivity.this.mXlvEvalate.mFooterView.hide();
						}
					} else {
						GoodsEvaluateActivity.this.showToast("暂无数据");
					}
					
					if(!this.isAdd && GoodsEvaluateActivity.this.mCurrPosition == 2) {
						GoodsEvaluateActivity.this.mXlvEvalate.setAdapter(GoodsEvaluateActivity.this.mCommonAdapter2);
					}
					GoodsEvaluateActivity.this.mCommonAdapter2.notifyDataSetChanged();
				} else if("normal".equals(this.type)) {
					if(!this.isAdd) {
						GoodsEvaluateActivity.this.mData3.clear();
					}
					
					// 刷新数据
					if (dc.list != null && dc.list.size() > 0) {
						GoodsEvaluateActivity.this.mData3.addAll(dc.list);
						if (GoodsEvaluateActivity.this.mData3.size() <= (dc.totalpage - 1) * this.pageSize) {
							GoodsEvaluateActivity.this.mXlvEvalate.mFooterView.show();
						} else {
							GoodsEvaluateActivity.this.mXlvEvalate.mFooterView.hide();
						}
					} else {
						GoodsEvaluateActivity.this.showToast("暂无数据");
					}
					
					if(!this.isAdd && GoodsEvaluateActivity.this.mCurrPosition == 3) {
						GoodsEvaluateActivity.this.mXlvEvalate.setAdapter(GoodsEvaluateActivity.this.mCommonAdapter3);
					}
					GoodsEvaluateActivity.this.mCommonAdapter3.notifyDataSetChanged();
				} else if("bad".equals(this.type)) {
					if(!this.isAdd) {
						GoodsEvaluateActivity.this.mData4.clear();
					}
					
					// 刷新数据
					if (dc.list != null && dc.list.size() > 0) {
						GoodsEvaluateActivity.this.mData4.addAll(dc.list);
						if (GoodsEvaluateActivity.this.mData4.size() <= (dc.totalpage - 1) * this.pageSize) {
							GoodsEvaluateActivity.this.mXlvEvalate.mFooterView.show();
						} else {
							GoodsEvaluateActivity.this.mXlvEvalate.mFooterView.hide();
						}
					} else {
						GoodsEvaluateActivity.this.showToast("暂无数据");
					}
					
					if(!this.isAdd && GoodsEvaluateActivity.this.mCurrPosition == 4) {
						GoodsEvaluateActivity.this.mXlvEvalate.setAdapter(GoodsEvaluateActivity.this.mCommonAdapter4);
					}
					GoodsEvaluateActivity.this.mCommonAdapter4.notifyDataSetChanged();
				}
			}
			// 停止刷新
			GoodsEvaluateActivity.this.mXlvEvalate.stopRefresh();
			GoodsEvaluateActivity.this.mXlvEvalate.stopLoadMore();
			GoodsEvaluateActivity.this.dismissProgressDialog();
			GoodsEvaluateActivity.this.mIsLoadingMore = false;
		}
	}
}
