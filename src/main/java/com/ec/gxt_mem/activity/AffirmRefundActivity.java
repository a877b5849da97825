/*
 * Shows one order handed in through the intent, with its image, product name, quantity and paid
 * amount, and lets the user send a logistics company and tracking number for the refund. init
 * fills the views. The submit button shows a progress dialog and starts
 * RefundGoodsConfirmListTask. That task posts a refundGoodsConfirm request in the background, then
 * either finishes the screen with RESULT_OK or leaves it open.
 */
package com.ec.gxt_mem.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.dataclass.CollectListDataClass;
import com.ec.gxt_mem.dataclass.OrderListDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class AffirmRefundActivity extends IjActivity {
	@ID("tv_order_count")
	private TextView tv_order_count;
	@ID("tv_order_money")
	private TextView tv_order_money;
	@ID("et_logistics_name")
	private EditText et_logistics_name;
	@ID("et_logistics_number")
	private EditText et_logistics_number;
	@ID("iv_shop_img")
	private ImageView iv_shop_img;
	@ID("button_submit")
	private Button button_submit;
	@ID("tv_shop_design")
	private TextView tv_shop_design;

	private OrderListDataClass.OrderList list;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_affirm_refund);
		init();
	}

	private void init() {
		setLeftBtnClick();
		setTitleStr("确认退货");
		// The caller must put an OrderList under "list"; the lines below read its fields with no
		// null check.
		list = (OrderListDataClass.OrderList) getIntent().getSerializableExtra("list");

		mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		// Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
		// pixel instead of the four of ARGB_8888.
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		mImageLoader.displayImage(list.picPath, iv_shop_img, mOptions);
		tv_shop_design.setText(list.productName);
		tv_order_count.setText(list.quantity);
		tv_order_money.setText(list.payAmount);
		button_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgressDialog();
				new RefundGoodsConfirmListTask().execute();
			}
		});
	}

	/****
	 * 退货-确认收货
	 * ****/

	class RefundGoodsConfirmListTask extends AsyncTask<Void, Void, String> {
		private CollectListDataClass dc = new CollectListDataClass();
		private String mFailStr;

		public RefundGoodsConfirmListTask() {
		}

		@Override
		protected String doInBackground(Void... param) {

			String logisticsName = et_logistics_name.getText().toString();
			String logisticsNumber  = et_logistics_number.getText().toString();

			RequestBuilder.RequestObject requestobj = new RequestBuilder.RequestObject();
			requestobj.method = "refundGoodsConfirm";
			// The refund is identified by the order's id, and both logistics fields are sent
			// exactly as typed, empty text included.
			requestobj.map.put("refundId", list.id);
			requestobj.map.put("logisticsCompanies", logisticsName);
			requestobj.map.put("logisticsNo", logisticsNumber);
			// onPostExecute treats a non-empty return value as an error message to show, and an
			// empty one as a filled-in dc.
			return requestDataAndGetErrorMsg(requestobj, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			// A non-empty result becomes a toast. Code "1" reports RESULT_OK to the caller and
			// closes the screen. Code "0" or a null code keeps the screen open.
			if (!TextUtils.isEmpty(result)) {
				AffirmRefundActivity.this.showToast(result);
			} else {
				if (dc.code != null) {
					if (dc.code.equals("0")) {
						mFailStr = dc.msg;
					}
					if (dc.code.equals("1")) {
						AffirmRefundActivity.this.setResult(RESULT_OK);
						mFailStr = dc.msg;
						AffirmRefundActivity.this.finish();
					}
				} else {
					mFailStr = getResources().getString(R.string.loaddata_exception);
				}
			}

			// This runs on every branch, so the progress dialog shown by the click handler is
			// always dismissed, even after finish.
			dismissProgressDialog();
		}
	}

}
