/*
 * Runs an order review screen: it shows the order picture passed in the launching intent, collects
 * a text review and a star rating, and submits them in the background. onCreate reads the intent
 * extras "id" and "picPath" before init, so init can display the picture. The commit button runs
 * commitEva, which checks the text and starts EvaTask. EvaTask fills an EvaClass with the server
 * reply, and on code "1" it returns a result to the caller and closes the screen.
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
import android.widget.RatingBar;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.parser.DataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class OrderEvaluateAty extends IjActivity implements View.OnClickListener{
	@ID("btn_commit")
	private Button btn_commit;
	@ID("edt_content")
	private EditText edt_content;
	@ID("room_ratingbar")
	private RatingBar room_ratingbar;
	@ID("img_pic")
	private ImageView img_pic;
	String pic_url;
	String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		// The order id is passed unchanged as the request's "id" parameter.
		id = getIntent().getStringExtra("id");
		pic_url = getIntent().getStringExtra("picPath");
		init();
		
	}
	
	public void init(){
		setLeftBtnClick();
		setTitleStr("发表评价");
		ImageLoader mImageLoader = ImageLoader.getInstance();
		mImageLoader.init(ImageLoaderConfiguration.createDefault(this));
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// The picture is optional; without a "picPath" extra the image view keeps its layout
		// content.
		if (pic_url != null && !"".equals(pic_url)) {
			mImageLoader.displayImage(pic_url, img_pic,mOptions);
		}
		
		btn_commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
		case R.id.btn_commit:
			commitEva();
			break;

		default:
			break;
		}
	}
	
	public void commitEva(){
		String content = edt_content.getText().toString().trim();
		// Text of only spaces counts as empty because of the trim() above.
		if (content == null || "".equals(content)) {
			showToast("请输入评价内容");
		}else {
			// The cast drops any fraction, so a rating of 3.5 stars is sent as "3".
			int room = (int) room_ratingbar.getRating();
			showProgressDialog();
			new EvaTask(content, room+"", this.id).execute();
		}
	}
	
	class EvaClass extends DataClass {
		@Override
		public boolean copy(DataClass dataClassSrc) {
			boolean result = false;
			// Only code and msg are copied; any other source leaves this object unchanged and
			// returns false.
			if(dataClassSrc != null && dataClassSrc instanceof EvaClass) {
				this.code = ((EvaClass) dataClassSrc).code;
				this.msg = ((EvaClass) dataClassSrc).msg;
				result = true;
			}
			return result;
		}
	}
	
	class EvaTask extends AsyncTask<Void, Void, String> {
		
		private EvaClass dc;
		private String content;
		private String score;
		private String id;

		public EvaTask(String content, String room,String id) {
			this.dc = new EvaClass();
			this.content = content;
			this.score = room;
			this.id = id;
		}
		
		@Override
		protected String doInBackground(Void... param) {
			RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
			requestObject.method = "pingjiaSub";
			requestObject.map.put("id", id);
			// Only the product score comes from the rating bar; delivery and communication are
			// always sent as "5".
			requestObject.map.put("product", score);
			requestObject.map.put("delivery", "5");
			requestObject.map.put("communication", "5");
			requestObject.map.put("remark", content);
			CommonData.IMEI = AppUtil.getImei(mContext, "imei");
			// onPostExecute treats a non-empty return as an error message and otherwise reads code
			// and msg from dc.
			String errorMsg = requestDataAndGetErrorMsg(requestObject, dc);
			return errorMsg;
		}

		@Override
		protected void onPostExecute(String result) {

			dismissProgressDialog();
			if(!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				// -1 equals RESULT_OK for the calling screen; codes other than "1" and "0" show
				// nothing.
				if(dc.code.equals("1")) {
					showToast(dc.msg);
					setResult(-1);
					OrderEvaluateAty.this.finish();
				}else if(dc.code.equals("0")){
					showToast(dc.msg);
				}
			}
		}
	}
}
