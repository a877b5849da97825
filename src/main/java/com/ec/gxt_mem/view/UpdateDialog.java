/*
 * Shows an app-update prompt with the version and HTML-formatted release notes, and either
 * dismisses or opens UpdateSoftActivity with the download URL. The constructor only stores the
 * strings. The views are looked up and filled in onCreate, which runs when the dialog is first
 * shown.
 */
package com.ec.gxt_mem.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.activity.UpdateSoftActivity;

public class UpdateDialog extends Dialog implements View.OnClickListener {

	private TextView tv_update;

	private Button button_not_update;
	private Button button_update;
	private TextView tv_update_content;

	private String updateUrl;

	private String updateInfo;

	private String vesionCode;

	public UpdateDialog(Context context, String vesionCode,
			String updateInfo, String updateUrl) {
		super(context, R.style.dialog_hint);

		this.vesionCode = vesionCode;
		this.updateInfo = updateInfo;
		this.updateUrl = updateUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_my_update);

		tv_update = (TextView) findViewById(R.id.tv_update);

		button_not_update = (Button) findViewById(R.id.button_not_update);
		button_update = (Button) findViewById(R.id.button_update);

		tv_update_content = (TextView) findViewById(R.id.tv_update_content);
		tv_update.setText("新版本更新"+vesionCode);
		// The notes are parsed as HTML, so tags in updateInfo render as formatting rather than
		// literal text.
		tv_update_content.setText(Html.fromHtml(updateInfo));

		button_not_update.setOnClickListener(this);
		button_update.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_not_update:
			dismiss();
			break;

		case R.id.button_update:
            // The URL is passed under the extra key "updateUrl", which the activity must read with
            // the same key; the dialog closes once the activity has been started.
            Intent intent = new Intent(getContext(), UpdateSoftActivity.class);
            intent.putExtra("updateUrl", updateUrl);
            getContext().startActivity(intent);
            dismiss();
			break;
		}
	}

}
