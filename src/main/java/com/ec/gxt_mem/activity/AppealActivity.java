/*
 * Shows two tappable options on a recovery screen: the mail option only shows a toast, and the
 * username option opens a dialog whose button starts a phone call.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.view.DeleteAddressDialog;

public class AppealActivity extends IjActivity implements View.OnClickListener{

	@ID("tv_appeal_mail")
	private TextView mTvMail;
	@ID("tv_appeal_username")
	private TextView mTvUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appeal);

		init();
	}

	private void init() {
		setLeftBtnClick();
		setTitleStr("找回密码");
		
		mTvMail.setOnClickListener(this);
		mTvUser.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both text views registered in init share this listener, so the view id decides the
		// action.
		switch (v.getId()) {
		case R.id.tv_appeal_mail:
			showToast("该模块正在建设中，敬请期待");
			break;
		case R.id.tv_appeal_username:
			DeleteAddressDialog dialog = new DeleteAddressDialog(mContext,
					"客服电话", "0000-0000000", "立即拨打", new DeleteAddressDialog.PriorityListenerOne() {
						@Override
						public void refreshPriorityUI() {
							// ACTION_CALL places the call directly rather than opening the dialer,
							// which Android allows only with the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000"));
							startActivity(intent);
						}
					});
			dialog.show();
			break;

		default:
			break;
		}
	}

}
