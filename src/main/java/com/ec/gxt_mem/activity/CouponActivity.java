/*
 * Shows a paged list of the user's coupons fetched from a server, in one of two modes chosen by
 * the "type" extra: browsing owned coupons (1) or picking a coupon usable for a given amount (2).
 * onCreate reads the intent extras, initView wires the adapter, item clicks and pull gestures, and
 * each fetch runs a GetCoupon task whose request depends on type. The task fills a response object
 * off the main thread, then onPostExecute replaces or extends the shared list and redraws. The
 * adapter callback styles each row from that list and the current type.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.dataclass.CouponDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.XListView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CouponActivity extends IjActivity {

	/**
	 * Backing list shared with the adapter. Refreshes clear it and later pages append to it, so it
	 * is changed in place rather than reassigned after initView.
	 */
	List<CouponDataClass.CouponInfo> list;
	int pageNumber = 1;
	int pageSize = 10;
	@ID(value="cpList")
	private XListView cpList;
	/**
	 * Set in onPreExecute and cleared in onPostExecute. While it is true, refresh and load-more
	 * gestures start no new request.
	 */
	boolean mIsLoadingMore;
	CommonAdapter adapter;
	String amount;
	String id;
	String mAmounts;
	String mProductIds;
	/**
	 * Passed as a class to CommonAdapter, which hands instances back to the row callback as obj.
	 */
	public static class CouponHolder {
		LinearLayout bg_layout;
		TextView amount;
		TextView name;
		TextView tv1;
		TextView useAmount;
		TextView date;
		ImageView imgUsed;
		TextView tvScenicCoupon;
	}

	/**
	 * 1 means browse owned coupons and 2 means choose a usable coupon. The row callback, item
	 * click and request builder all read it.
	 */
	int type = 1;
	CommonAdapter.HandleCallBack callBack = new CommonAdapter.HandleCallBack() {

		@Override
		public void handle(int position, View convertView, ViewGroup parent,
				Object obj, List list1) {
			CouponHolder vh = (CouponHolder) obj;
			CouponDataClass.CouponInfo item = (CouponDataClass.CouponInfo) list1.get(position);
			String amount=item.amount;
			String useAmount=item.useAmount;
			String useRuleAmount=item.useRuleAmount;
			try{
				// Comma separators are stripped and each amount rounded to a whole number, so
				// "1,234.60" shows as 1235. If a parse throws, the remaining assignments are
				// skipped and those fields keep their raw strings.
				amount=new BigDecimal(Float.valueOf(amount.replaceAll(",", ""))).setScale(0, BigDecimal.ROUND_HALF_DOWN).toString();
				useAmount=new BigDecimal(Float.valueOf(useAmount.replaceAll(",", ""))).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
				useRuleAmount=new BigDecimal(Float.valueOf(useRuleAmount.replaceAll(",", ""))).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
			}catch(Exception e){
				
			}
			AppUtil.setViewText(vh.amount, amount);
			AppUtil.setViewText(vh.name, item.giftName);
			AppUtil.setViewText(vh.tvScenicCoupon, "使用景区：" + item.scenicName);
			AppUtil.setViewText(vh.useAmount, "满" + useAmount+ "元可用" +useRuleAmount + "元");
			String date="";
			// An endDate of 11 or more characters keeps only its first 10. For example, a
			// 19-character date-time shows just its leading 10-character date.
			if(item.endDate.length()>=11){
				 date= item.endDate.substring(0, 10);
			}else{
				 date=item.endDate;
			}

			AppUtil.setViewText(vh.date, "有效期：" + date);
			// In browse mode the status picks the background, the used or expired stamp image and
			// the text colors. Other status values change no styling.
			if (type == 1) {

				if ("NORMAL".equals(item.status)) {
					vh.imgUsed.setVisibility(View.GONE);
					vh.bg_layout
							.setBackgroundResource(R.drawable.discount_coupon1);
					vh.tv1.setTextColor(mContext.getResources().getColor(
							R.color.text_blue));
					vh.amount.setTextColor(mContext.getResources().getColor(
							R.color.text_blue));
					vh.useAmount.setTextColor(mContext.getResources().getColor(
							R.color.gray_text_three));
					vh.name.setTextColor(mContext.getResources().getColor(
							R.color.gray_text_three));
					vh.date.setTextColor(mContext.getResources().getColor(
							R.color.gray_text_six));
				} else if ("FINISH".equals(item.status)) {
					vh.bg_layout.setBackgroundResource(R.drawable.discount_coupon);
					vh.imgUsed.setVisibility(View.VISIBLE);
					vh.imgUsed.setImageResource(R.drawable.used);
					vh.tv1.setTextColor(mContext.getResources().getColor(
							R.color.gray_text_nine));
					vh.amount.setTextColor(mContext.getResources().getColor(
							R.color.gray_text_nine));
					vh.useAmount.setTextColor(mContext.getResources().getColor(
							R.color.gray_text_nine));
					vh.name.setTextColor(mContext.getResources().getColor(
							R.color.gray_text_nine));
					vh.date.setTextColor(mContext.getResources().getColor(
							R.color.gray_text_nine));
				} else if ("EXPIRE".equals(item.status)) {
					vh.bg_layout.setBackgroundResource(R.drawable.discount_coupon);
					vh.imgUsed.setVisibility(View.VISIBLE);
					vh.imgUsed.setImageResource(R.drawable.overdue);

					vh.tv1.setTextColor(mContext.getResources().getColor(
							R.color.gray_text_nine));
					vh.amount.setTextColor(mContext.getResources().getColor(
							R.color.gray_text_nine));
					vh.useAmount.setTextColor(mContext.getResources().getColor(
							R.color.gray_text_nine));
					vh.name.setTextColor(mContext.getResources().getColor(
							R.color.gray_text_nine));
					vh.date.setTextColor(mContext.getResources().getColor(
							R.color.gray_text_nine));
				}
			} else if (type == 2) {
				// In picker mode, the coupon whose giftTradeId matches CommonData.lastCouponId
				// gets the distinct background.
				if (CommonData.lastCouponId.equals(item.giftTradeId)) {
					vh.bg_layout
							.setBackgroundResource(R.drawable.discount_coupon2);
				} else {
					vh.bg_layout
							.setBackgroundResource(R.drawable.discount_coupon1);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon);
		type = getIntent().getIntExtra("type", 1);
		amount = getIntent().getStringExtra("amount");
		mAmounts=getIntent().getStringExtra("amounts");
		mProductIds=getIntent().getStringExtra("productIds");
		id = getIntent().getStringExtra("id");
		initView();
		new GetCoupon().execute();
	}

	public void initView() {
		setTitleStr("我的优惠券");
		list = new ArrayList<>();
		adapter = new CommonAdapter(mContext, list, R.layout.item_my_coupon,
				CouponHolder.class, callBack);
		cpList.setAdapter(adapter);
		// Only picker mode reacts to taps. The chosen coupon is returned under the "coupon" extra
		// with RESULT_OK, and the activity closes.
		cpList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				if (type == 2) {
					Intent intent = new Intent();
					// 列表带有头部视图，位置需减一
					intent.putExtra("coupon", list.get(position - 1));
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		cpList.setPullLoadEnable(true);
		cpList.setPullRefreshEnable(true);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		cpList.setRefreshTime(sdf.format(new Date()));
		// 设置不能上拉加载
		cpList.mFooterView.hide();
		cpList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (!mIsLoadingMore) {
					// Going back to page 1 makes onPostExecute clear the list before adding the
					// results.
					pageNumber = 1;
					new GetCoupon().execute();
				}
			}

			@Override
			public void onLoadMore() {
				if (!mIsLoadingMore) {
					// The page number is advanced before the request, so the task asks for the
					// next page.
					pageNumber++;
					new GetCoupon().execute();
				}
			}
		});
	}

	class GetCoupon extends AsyncTask<Void, Void, String> {
		private CouponDataClass dc = new CouponDataClass();

		public GetCoupon() {
		}

		@Override
		protected String doInBackground(Void... params) {
			RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
			// Picker mode sends the amount along with empty strings in place of missing amounts or
			// productIds. A non-empty id adds the pay-to-shop type and supplierId. Browse mode
			// sends a fixed query type instead.
			if (type == 2) {
				requestObject.method = "queryGiftCanUse";
				requestObject.map.put("amount", amount);
				requestObject.map.put("amounts",TextUtils.isEmpty(mAmounts)?"":mAmounts);
				requestObject.map.put("productIds",TextUtils.isEmpty(mProductIds)?"":mProductIds);
				if(!TextUtils.isEmpty(id)){
					requestObject.map.put("payType", "PAY_TO_SHOP");
					requestObject.map.put("supplierId", id);
				}
			} else {
				requestObject.method = "queryGift";
				requestObject.map.put("queryType", "GIFT_MONEY_CASH,GAIN_AMOUNT");
			}
			requestObject.map.put("pageNumber", pageNumber);
			// A non-empty return is shown by onPostExecute as a toast. An empty one means dc holds
			// the response.
			return requestDataAndGetErrorMsg(requestObject, dc);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
			mIsLoadingMore = true;
		}

		@Override
		protected void onPostExecute(String result) {
			mIsLoadingMore = false;
			dismissProgressDialog();
			cpList.stopLoadMore();
			cpList.stopRefresh();
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				// Only code "1" changes the list. The footer stays visible while pages remain:
				// page 1 of 3 shows it, and page 3 of 3 hides it.
				if ("1".equals(dc.code)) {
					if (pageNumber == 1) {
						list.clear();
					}
					list.addAll(dc.list);
					adapter.notifyDataSetChanged();
					if(pageNumber<dc.totalpage){
						cpList.mFooterView.show();
					}else{
						cpList.mFooterView.hide();
					}
				}
				// The empty-state view follows this response's list, shown when it is null or has
				// no items.
				if(dc.list==null||dc.list.size()==0){
					findViewById(R.id.ll_none).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.ll_none).setVisibility(View.GONE);
				}
			}
			dismissProgressDialog();
		}

	}
}
