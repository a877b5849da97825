/*
 * Shows a refund prompt screen whose detail link opens RefundDetailActivity, forwarding the
 * "refund" extra it received as that activity's "amount" extra.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ec.gxt_mem.R;

public class RefundPromptActivity extends IjActivity {
	@ID("tv_detail")
	private TextView tv_detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund_prompt);
		init();
	}

	private void init() {
		// Declared final so the click listener can capture it. It is forwarded unchanged even if
		// the extra is absent.
		final String refund = getIntent().getStringExtra("refund");
		setLeftBtnClick();
		setTitleStr("退款详情");
		tv_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, RefundDetailActivity.class);
				intent.putExtra("amount", refund);
				startActivity(intent);
			}
		});
	}
}
