/*
 * Full-screen dialog that shows one picture with a close button. Tapping the picture starts
 * BigPicActivity with that picture's resource id, then dismisses the dialog. setPictureId fills
 * both the image view and the one-element id list sent with the intent; without it the activity
 * receives an empty list.
 */
package com.ec.gxt_mem.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.activity.BigPicActivity;

import java.util.ArrayList;
import java.util.List;

public class DlgCommodity extends Dialog implements View.OnClickListener {
	private Context mContext;
	private ImageView mIvCommodityShow;
	private ImageView mIvCommodityClose;
	private List<Integer> mPicIds = new ArrayList<>();

	public DlgCommodity(Context context){ 
		super(context, R.style.shareDialogTheme); 
		// initDialog runs inside the constructor, so the layout and listeners exist right after
		// construction and setPictureId works before show.
		initDialog();
		mContext = context;
	}
	public DlgCommodity(Context context, int theme) { 
		super(context, theme); 
		initDialog();
		mContext = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Sized here, once the themed window exists, so the dialog fills the screen in both
		// directions.
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		
	}

	private void initDialog() {
		setContentView(R.layout.dialog_commodity);
		
		mIvCommodityShow = (ImageView) findViewById(R.id.ivCommodityShow);
		mIvCommodityShow.setOnClickListener(this);
		mIvCommodityClose = (ImageView) findViewById(R.id.ivCommodityClose);
		mIvCommodityClose.setOnClickListener(this);
	}
	
	public void setPictureId(int picId){
		mIvCommodityShow.setImageResource(picId);
		
		// Clearing first keeps the list at exactly the one id that is currently shown.
		mPicIds.clear();
		mPicIds.add(picId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivCommodityShow:
			Intent i=new Intent(mContext,BigPicActivity.class);
			// The cast holds because mPicIds is always created as an ArrayList.
			i.putIntegerArrayListExtra("picIds", (ArrayList<Integer>)mPicIds);
			mContext.startActivity(i);
			dismiss();
			
			break;
		case R.id.ivCommodityClose:
			dismiss();
			break;
		}
		
	}

}
