/*
 * Shows a product's picture-and-text detail screen, with the new price, the struck-through old
 * price and HTML content all taken from the launch Intent, plus a buy button. initView copies the
 * launch extras into fields that buyGoods and onActivityResult read later to choose the next
 * screen. Buying first checks for a stored IMEI value. If none is stored, it opens login for a
 * result and continues only on RESULT_OK. Type 1 goes to OrderComfO2OAty with a one-item cart, and
 * every other type passes id, price and name to OrderConfirmActivity.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.dataclass.ShoppingCartDataClass;
import com.ec.gxt_mem.util.SPreferences;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述：商品图片详情
 */
public class GoodsPicActivity extends IjActivity implements OnClickListener {
	@ID(value = "pic_list")
	private ListView pic_list;

	@ID(value = "price_old")
	private TextView price_old;
	@ID(value = "price_new")
	private TextView price_new;
	@ID(value = "buy")
	private Button buy;
	@ID(value = "buylayout")
	LinearLayout buylayout;
	@ID(value = "web")
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_detail);
		initView();
	}

	public void initView() {
		mImageLoader = ImageLoader.getInstance();
		// Sets up the shared ImageLoader with default configuration. mOptions caches images in
		// memory and on disc, and RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		setTitleStr("图文详情");
		Intent intent = getIntent();
		String gone = intent.getStringExtra("gone");
		// Any non-empty "gone" extra hides the buy bar; a missing or empty extra leaves it
		// visible.
		if (!TextUtils.isEmpty(gone)) {
			buylayout.setVisibility(View.GONE);
		}
		// A missing "type" extra gives 0, which sends purchases to OrderConfirmActivity rather
		// than the O2O path.
		type = intent.getIntExtra("type", 0);
		name = intent.getStringExtra("name");
		id = intent.getStringExtra("id");
		price = intent.getStringExtra("price_new");
		
		// A missing "price_new" extra makes the concatenation display "￥null".
		price_new.setText("￥" + price);
		price_old.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		price_old.setText("￥" + intent.getStringExtra("price_old"));
		String content = getIntent().getStringExtra("content");

		// The content is rendered as HTML with no base URL, so the page has no origin to resolve
		// relative links against.
		web.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		buy.setOnClickListener(this);
	}

	private DisplayImageOptions mOptions;
	/** 图片加载组件 **/
	private ImageLoader mImageLoader;

	CommonAdapter.HandleCallBack callBack = new CommonAdapter.HandleCallBack() {

		@Override
		public void handle(int position, View convertView, ViewGroup parent,
				Object holder, List list) {
			// The holder must be a ViewHolder and each list item a String URL, otherwise the casts
			// throw ClassCastException.
			ViewHolder h = (ViewHolder) holder;

			String str = (String) list.get(position);

			mImageLoader.displayImage(str, h.pic, mOptions);
		}
	};

	public static class ViewHolder {
		ImageView pic;

	}

	 String id;
	 int type;
	 String name;
	 String price;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy:
			buyGoods();
			break;
		default:
			break;
		}
	}

	public void buyGoods() {
		// Reads "key_imei" with "" as the default; an empty value is treated as not logged in.
		String imei = (String) SPreferences.getData(this, "",
				"key_imei");
		if (!TextUtils.isEmpty(imei)) {
			if (type == 1) {
				toOrderConfirm();
			} else {
				Intent intent = new Intent(mContext, OrderConfirmActivity.class);
				intent.putExtra("id", id);
				intent.putExtra("price", price);
				intent.putExtra("name", name);
				startActivity(intent);
			}
		} else {
			Intent intent = new Intent(mContext, LoginActivity.class);
			// REQ lets onActivityResult recognise the return from login.
			startActivityForResult(intent, REQ);
		}
	}

	public static final int REQ = 10102;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return for REQ resumes the purchase; a cancelled login leaves the user
		// on this screen.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQ:
				
				if (type == 1) {
					toOrderConfirm();
				} else {
					Intent intent = new Intent(mContext, OrderConfirmActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("price", price);
					intent.putExtra("name", name);
					startActivity(intent);
				} 
				break;
			}

		}
	}
	/**
	 * Builds a one-item cart (productId = id, number = 1) as if bought from the cart.
	 */
	public void toOrderConfirm(){
		Intent intent = new Intent(mContext,OrderComfO2OAty.class);
		Bundle b = new Bundle();
		List<ShoppingCartDataClass.CartItem> mData = new ArrayList<>();
		ShoppingCartDataClass.CartItem item = new ShoppingCartDataClass.CartItem();		
		item.productId = id;
		item.number = 1;
		mData.add(item);
		// The cast holds because ArrayList implements Serializable; the list is stored under
		// "list" inside the Bundle passed as "bundle".
		b.putSerializable("list", (Serializable)mData);
		intent.putExtra("bundle", b);
		
		startActivity(intent);
	}

}
