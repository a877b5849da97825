/*
 * Shows the scenic-area map image. On create it sets up the title bar and the image loader, then
 * runs ScenicInfoTask, which requests "scenicInfo" for CommonData.scenicId. On success the task
 * loads the returned map URL into iv_map and records it in mPicUrls. Tapping the image opens
 * BigPicActivity at index 0 with that URL list. The image is clickable only after a non-empty URL
 * has arrived, so a tap never sends an empty list.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.dataclass.ScenicDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:地图
 */
public class MapActivity extends IjActivity {
	@ID("iv_map")
	private ImageView iv_map;

	/**
	 * Receives the map URL in onPostExecute and is passed as "picUrls" to BigPicActivity when the
	 * image is tapped.
	 */
	private List<String> mPicUrls = new ArrayList<String>();// 地图图片的url

	private DisplayImageOptions mOptions;//imageLoader的配置，及一些属性
	private ImageLoader mImageLoader;//统一图片加载管理类


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		init();
	}

	private void init() {
		setLeftBtnClick();
		setTitleStr("景区地图");
		
		mImageLoader = ImageLoader.getInstance();
		// The shared loader is initialised with the default configuration here, before the task
		// can call displayImage on it.
		mImageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
		mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		new ScenicInfoTask().execute();// 请求景区信息

		//点击图片，显示大图
		iv_map.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, BigPicActivity.class);
				intent.putExtra("index", 0);
				intent.putStringArrayListExtra("picUrls", (ArrayList<String>) mPicUrls);
				startActivity(intent);
			}
		});

	}

	// 景区信息（含地图图片）
	class ScenicInfoTask extends AsyncTask<Void, Void, String> {
		private ScenicDataClass dc = new ScenicDataClass();

		@Override
		protected String doInBackground(Void... param) {
			RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
			requestObject.method = "scenicInfo";
			requestObject.map.put("scenicId", CommonData.scenicId);
			// onPostExecute treats an empty return value as success, with dc filled from the
			// response, and any other value as a message to show.
			return requestDataAndGetErrorMsg(requestObject, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				// The placeholder is shown and clicks are disabled first, so a response without a
				// map URL leaves a non-clickable placeholder.
				iv_map.setImageResource(R.drawable.pic_loading_default_rec);
				iv_map.setClickable(false);
				if (!TextUtils.isEmpty(dc.scenicMap)) {
					iv_map.setClickable(true);
					mImageLoader.displayImage(dc.scenicMap, iv_map, mOptions);
					mPicUrls.add(dc.scenicMap);
				}

			}

			// Runs on both the error and the success path.
			dismissProgressDialog();
		}
	}

}
