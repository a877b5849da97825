/*
 * Shows the details of one refund or return request. init reads a serialized list row and two ids
 * from the intent, then sets up the confirm button from the row's status. It then starts
 * RefundInfoTask, which fetches "refundInfo" by refundId on a background thread and fills the
 * views on the main thread. A successful load also replaces the product id and collects the
 * voucher URLs, which the click handlers pass to the picture viewer and goods screens. Confirming
 * a return opens RefundAffirmActivity for a result, and an OK result closes this screen with
 * result code 1.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.dataclass.RefundDetailDataClass;
import com.ec.gxt_mem.dataclass.RefundListDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class RefundOrderDetailsActivity extends IjActivity implements
		View.OnClickListener {
	/**
	 * Row passed under "list". Its statusEnum decides whether the confirm button shows, and it is
	 * forwarded as is to RefundAffirmActivity.
	 */
	RefundListDataClass.RefundOrderList item;
	@ID("tv_order_refund_state")
	private TextView tv_order_refund_state;
	@ID("tv_order_refund_type")
	private TextView tv_order_refund_type;
	@ID("tv_order_num")
	private TextView tv_order_num;
	@ID("tv_problem")
	private TextView tv_problem;
	@ID("tv_time")
	private TextView tv_time;
	@ID("tv_amount")
	private TextView tv_amount;
	@ID("tv_logistics")
	private TextView tv_logistics;
	@ID("tv_logistics_numbers")
	private TextView tv_logistics_numbers;
	@ID("ib_voucher_one")
	private ImageButton ib_voucher_one;
	@ID("ib_voucher_two")
	private ImageButton ib_voucher_two;
	@ID("ib_voucher_three")
	private ImageButton ib_voucher_three;
	@ID("tv_order_money")
	private TextView tv_order_money;
	@ID("tv_shop_design")
	private TextView tv_shop_design;
	@ID("iv_shop_img")
	private ImageView iv_shop_img;
	@ID("tv_order_count")
	private TextView tv_order_count;
	@ID("button_order_up")
	Button button_order_up;
	/**
	 * Voucher image URLs in server order, so the index each voucher click sends matches a position
	 * here. The list stays empty until a successful load.
	 */
	private List<String> mPicUrls = new ArrayList<String>();
	/**
	 * Request code for RefundAffirmActivity, matched again in onActivityResult.
	 */
	private static final int REFUND = 2;
	@ID("goodsdetail")
	LinearLayout goodsdetail;
	private String refundId;
	/**
	 * Product id for the goods screen. It starts from the "pirductId" extra and is replaced by the
	 * server's productId after a successful load.
	 */
	private String pirductId;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_detail);
		init();
	}

	private void init() {
		setLeftBtnClick();
		setTitleStr("退货单详情");
		item = (RefundListDataClass.RefundOrderList) getIntent()
				.getSerializableExtra("list");
		refundId = getIntent().getStringExtra("refundId");
		pirductId = getIntent().getStringExtra("pirductId");
		// Only a return that has passed review gets the visible confirm button; every other status
		// hides it. This reads item, so the "list" extra is expected to be present.
		if ("RETURN_CHECK_PASS".equals(item.statusEnum)) {
			AppUtil.setViewText(button_order_up, "确认退货");
			button_order_up.setTextColor(mContext.getResources().getColor(
					R.color.black));
			button_order_up.setBackgroundResource(R.color.grayline);
			button_order_up.setVisibility(View.VISIBLE);
		} else {
			button_order_up.setVisibility(View.GONE);
		}
		button_order_up.setOnClickListener(this);

		showProgressDialog();
		// The task's onPostExecute runs on the main thread after init returns, so the image loader
		// and options set below are ready before it uses them.
		new RefundInfoTask().execute();
		ib_voucher_one.setOnClickListener(this);
		ib_voucher_two.setOnClickListener(this);
		ib_voucher_three.setOnClickListener(this);
		goodsdetail.setOnClickListener(this);
		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Maps a status code to its display label and, as a side effect, shows the logistics views
	 * only from shipment onward (sent, refunding, refunded). A null or unknown status returns
	 * null, and that null is what gets set on the state view.
	 */
	private String orderType(String refundStatus) {
		if (refundStatus != null) {
			if ("REFUND_APPLY".equals(refundStatus)) {
				tv_logistics_numbers.setVisibility(View.GONE);
				tv_logistics.setVisibility(View.GONE);
				return "待景区审核";
			} else if ("RETURN_CHECK_PASS".equals(refundStatus)) {
				tv_logistics_numbers.setVisibility(View.GONE);
				tv_logistics.setVisibility(View.GONE);
				return "待买家发货";
			} else if ("REFUND_NO_PASS".equals(refundStatus)) {
				tv_logistics_numbers.setVisibility(View.GONE);
				tv_logistics.setVisibility(View.GONE);
				return "审核不通过";
			} else if ("RETURNED_PURCHASEING".equals(refundStatus)) {
				tv_logistics_numbers.setVisibility(View.VISIBLE);
				tv_logistics.setVisibility(View.VISIBLE);
				return "退货已发出";
			} else if ("REFUND_SUCCESS".equals(refundStatus)) {
				tv_logistics_numbers.setVisibility(View.VISIBLE);
				tv_logistics.setVisibility(View.VISIBLE);
				return "退款成功";
			} else if ("REFUND_GOING".equals(refundStatus)) {
				tv_logistics_numbers.setVisibility(View.VISIBLE);
				tv_logistics.setVisibility(View.VISIBLE);
				return "退款中";
			}
		}
		return null;
	}

	/**
	 * Loads refund details by refundId off the main thread. dc is filled by the request call in
	 * doInBackground and read only in onPostExecute.
	 */
	class RefundInfoTask extends AsyncTask<Void, Void, String> {
		private RefundDetailDataClass dc = new RefundDetailDataClass();
		private String mFailStr;

		@Override
		protected String doInBackground(Void... param) {
			RequestBuilder.RequestObject requestobj = new RequestBuilder.RequestObject();
			requestobj.method = "refundInfo";
			requestobj.map.put("refundId", refundId);

			return requestDataAndGetErrorMsg(requestobj, dc);

		}

		@Override
		protected void onPostExecute(String result) {

			// A non-empty result is an error message and is shown as a toast. Otherwise dc.code
			// decides: "1" fills the screen and "0" only keeps the server msg.
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else if (dc.code != null) {
				if (dc.code.equals("0")) {
					mFailStr = dc.msg;
				}
				if (dc.code.equals("1")) {
					// orderType runs before the refund-type check, so a plain refund hides the
					// logistics views even when its status would show them.
					tv_order_refund_state.setText(orderType(dc.info.refundStatus));
					pirductId = dc.info.productId;
					if ("REFUND".equals(dc.info.refundTypeEnum)) {
						setTitleStr("退款单详情");
						tv_order_refund_type.setText("申请服务:退款");
						tv_logistics_numbers.setVisibility(View.GONE);
						tv_logistics.setVisibility(View.GONE);
					} else if ("RETURNED_PURCHASE"
							.equals(dc.info.refundTypeEnum)) {
						setTitleStr("退货单详情");
						tv_order_refund_type.setText("申请服务:退货");
					}

					tv_order_num.setText("订单号: " + dc.info.orderId);
					tv_problem.setText("问题描述:" + dc.info.refundDesc);
					tv_time.setText("退款时间:" + dc.info.applyDate);
					tv_amount.setText("退款金额:" + dc.info.refundAmount + "元");
					tv_logistics.setText("物流公司:" + dc.info.logisticsCompanies);
					tv_logistics_numbers.setText("物流单号:" + dc.info.logisticsNo);
					// The placeholder shows first; it stays if picPath is empty or until the
					// loader delivers the image.
					iv_shop_img.setImageResource(R.drawable.pic_loading_default_rec);
					if (!TextUtils.isEmpty(dc.info.picPath)) {
						mImageLoader.displayImage(dc.info.picPath, iv_shop_img,
								mOptions);
					}
					// Each count from one to three fills that many voucher buttons in order, each
					// with a placeholder and then the loaded image; zero hides all three. For
					// example, two attachments fill buttons one and two and leave button three
					// untouched.
					if (dc.info.attachmentInfo.size() == 3) {
						ib_voucher_one
								.setBackgroundResource(R.drawable.pic_loading_default_rec);
						ib_voucher_two
								.setBackgroundResource(R.drawable.pic_loading_default_rec);
						ib_voucher_three
								.setBackgroundResource(R.drawable.pic_loading_default_rec);

						mImageLoader.displayImage(
								dc.info.attachmentInfo.get(0).requestPath,
								ib_voucher_one, mOptions);
						mImageLoader.displayImage(
								dc.info.attachmentInfo.get(1).requestPath,
								ib_voucher_two, mOptions);
						mImageLoader.displayImage(
								dc.info.attachmentInfo.get(2).requestPath,
								ib_voucher_three, mOptions);
						ib_voucher_three.setVisibility(View.VISIBLE);
						ib_voucher_two.setVisibility(View.VISIBLE);
						ib_voucher_one.setVisibility(View.VISIBLE);
					}
					if (dc.info.attachmentInfo.size() == 2) {
						ib_voucher_one
								.setBackgroundResource(R.drawable.pic_loading_default_rec);
						ib_voucher_two
								.setBackgroundResource(R.drawable.pic_loading_default_rec);
						mImageLoader.displayImage(
								dc.info.attachmentInfo.get(0).requestPath,
								ib_voucher_one, mOptions);
						mImageLoader.displayImage(
								dc.info.attachmentInfo.get(1).requestPath,
								ib_voucher_two, mOptions);
						ib_voucher_two.setVisibility(View.VISIBLE);
						ib_voucher_one.setVisibility(View.VISIBLE);
					}
					if (dc.info.attachmentInfo.size() == 1) {
						ib_voucher_one
								.setBackgroundResource(R.drawable.pic_loading_default_rec);
						mImageLoader.displayImage(
								dc.info.attachmentInfo.get(0).requestPath,
								ib_voucher_one, mOptions);
						ib_voucher_one.setVisibility(View.VISIBLE);
					}
					if (dc.info.attachmentInfo.size() == 0) {
						ib_voucher_one.setVisibility(View.GONE);
						ib_voucher_two.setVisibility(View.GONE);
						ib_voucher_three.setVisibility(View.GONE);
					}
					// URLs are stored in the same order as the buttons, so button two maps to
					// index 1.
					for (int i = 0; i < dc.info.attachmentInfo.size(); i++) {
						mPicUrls.add(dc.info.attachmentInfo.get(i).requestPath);
					}
					tv_shop_design.setText(dc.info.productName);
					tv_order_count.setText("共" + dc.info.quantity + "件");
					tv_order_money.setText("￥" + dc.info.refundAmount);

				}
			} else {
				mFailStr = getResources().getString(R.string.loaddata_exception);
			}
			// Reached on each branch, including the error and "0" cases, so the dialog shown in
			// init is closed.
			dismissProgressDialog();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result from the confirm screen passes result code 1 back to this screen's caller
		// and closes this screen.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REFUND:
				setResult(1);
				finish();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_order_up:
			Intent imm = new Intent(mContext, RefundAffirmActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("list", item);
			imm.putExtras(bundle);
			startActivityForResult(imm, REFUND);
			break;
		// Each voucher opens the viewer at its own index in mPicUrls. The cast holds because
		// mPicUrls is created as an ArrayList.
		case R.id.ib_voucher_one:
			Intent i = new Intent(mContext, BigPicActivity.class);
			i.putExtra("index", 0);
			i.putStringArrayListExtra("picUrls", (ArrayList<String>) mPicUrls);
			startActivity(i);
			break;
		case R.id.ib_voucher_two:
			Intent i1 = new Intent(mContext, BigPicActivity.class);
			i1.putExtra("index", 1);
			i1.putStringArrayListExtra("picUrls", (ArrayList<String>) mPicUrls);
			startActivity(i1);
			break;
		case R.id.ib_voucher_three:
			Intent i2 = new Intent(mContext, BigPicActivity.class);
			i2.putExtra("index", 2);
			i2.putStringArrayListExtra("picUrls", (ArrayList<String>) mPicUrls);
			startActivity(i2);
			break;
		// Uses the product id as last set, so after a successful load this is the server's
		// productId.
		case R.id.goodsdetail:
			Intent intent = new Intent(mContext, GoodsDetailO2OActivity.class);
			intent.putExtra("id", pirductId);
			startActivity(intent);
			break;
		}
	}
}
