/*
 * Lets the user edit one saved delivery address passed in by the launching Intent, save it, or
 * delete it, and hands the outcome back to the caller. init fills the form from the AddressesInfo
 * extra and seeds setDefault, province and city, which the checkbox listener and the area popup
 * later overwrite. onClick either validates the form and starts SaveAddressTask, opens the area
 * popup, or asks for confirmation and starts DeletAddressTask. Each task sends a named request
 * through requestDataAndGetErrorMsg off the UI thread, and on a "1" code sets result extras with a
 * "type" of 2 for a save or 1 for a delete, then finishes the activity.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.dataclass.AddressesListDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.view.AreaPop;
import com.ec.gxt_mem.view.DeleteAddressDialog;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * 编辑收货人界面
 * */
public class CompileAddressActivity extends IjActivity implements View.OnClickListener {
	@ID(value = "address_cb")
	private CheckBox cb;// 设置默认地址
	@ID(value = "address_name")
	private EditText mEtAddrName;// 收货人姓名
	@ID(value = "address_phone")
	private EditText mEtAddrPhone;// 联系电话
	@ID(value = "address_area")
	private LinearLayout mLlhooseArea;// 所在区域
	@ID(value = "text_area")
	private TextView mArea;// 所在区域
	@ID(value = "address_detail")
	private EditText mEtAddrDetail;// 详细地址
	@ID(value = "address_commit")
	private Button mBtnCommit;

	/**
	 * The address being edited, read once in init from the "list" extra; its id keys every request
	 * below, so the launcher must always supply it.
	 */
	private AddressesListDataClass.AddressesInfo info;

	/**
	 * Sent as setDefaultAddress; init assigns "Y" only when the stored address is already the
	 * default, otherwise it stays unassigned until the checkbox changes.
	 */
	private String setDefault;
	/**
	 * Province and city are kept apart from the mArea label, so the save request sends the bare
	 * names and not the joined "province city" text.
	 */
	private String province;
	private String city;
	@ID(value = "tv_title_right")
	private TextView mTvRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		init();
	}

	private void init() {
		setLeftBtnClick();
		setRightStr("删除");
		setTitleStr("编辑收货人");// 写死
		info = (AddressesListDataClass.AddressesInfo) getIntent().getSerializableExtra("list");
		mEtAddrName.setText(info.drawerName);
		mEtAddrPhone.setText(info.mobileNumber);
		mEtAddrDetail.setText(info.detailAddress);
		mArea.setText(info.province + " " + info.city);
		if ("Y".equals(info.defaultAddress)) {
			cb.setChecked(true);
			setDefault = "Y";
		} else {
			cb.setChecked(false);
		}
		province=info.province;
		city=info.city;
		mBtnCommit.setOnClickListener(this);
		mTvRight.setOnClickListener(this);
		mLlhooseArea.setOnClickListener(this);

		// Keeps setDefault in step with the checkbox, so unchecking a default address sends "N".
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					setDefault = "Y";
				} else {
					setDefault = "N";
				}
			}
		});
	}

	/**
	 * Dims the window to half opacity while the area popup is open; the dismiss listener restores
	 * full opacity on every close, including a cancel.
	 */
	public void showPop() {
		AreaPop pop = new AreaPop(this);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Only a completed pick replaces province and city; cancelling keeps the earlier
				// values and label.
				if (pop.success) {
					province = pop.getPro();
					city = pop.getCity();
					mArea.setText(province + " " + city);
				}
				// 弹出框消失，界面恢复不透明
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
			}
		});
		// 设置界面透明
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = 0.5f;
		getWindow().setAttributes(params);
		// 显示pop
		pop.showPop(mLlhooseArea);
	}

	/**
	 * Captures the form values at click time, but reads info.id and setDefault from the activity
	 * when the request is built.
	 */
	class SaveAddressTask extends AsyncTask<Void, Void, String> {

		private AddressesListDataClass dc = new AddressesListDataClass();
		private String mFailStr;
		private String name;
		private String detail;
		private String phone;

		private String province;
		private String city;

		public SaveAddressTask(String name, String detail, String phone,
				String province, String city) {
			this.name = name;
			this.detail = detail;
			this.phone = phone;
			this.province = province;
			this.city = city;
		}

		@Override
		protected String doInBackground(Void... param) {
			RequestBuilder.RequestObject requestobj = new RequestBuilder.RequestObject();
			requestobj.method = "saveAddress";

			requestobj.map.put("id",info.id);
			// Free-text fields are URL-encoded; the phone is sent as is because isMobileNO has
			// already limited it to digits.
			requestobj.map.put("drawerName", URLEncoder.encode(name));
			requestobj.map.put("mobileNumber", phone);
			requestobj.map.put("province", URLEncoder.encode(province));
			requestobj.map.put("city", URLEncoder.encode(city));
			requestobj.map.put("setDefaultAddress", setDefault);
			requestobj.map.put("detailAddress", URLEncoder.encode(detail));

			// onPostExecute treats a non-empty return as an error message to show, and an empty
			// one as a response parsed into dc.
			return requestDataAndGetErrorMsg(requestobj, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			// A transport error is shown as a toast; otherwise code "1" means success, code "0"
			// keeps the server message in mFailStr, and a missing code keeps the generic
			// load-error text.
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				if (dc.code != null) {
					if (dc.code.equals("0")) {
						mFailStr = dc.msg;
					}
					if (dc.code.equals("1")) {
						showToast("修改收货地址成功");
						Intent i = new Intent();
						// The address the server returns is handed back with type 2, so the caller
						// can replace its entry by id.
						i.putExtra("item", dc.info);
						i.putExtra("id", dc.info.id);
						i.putExtra("type", 2);
						setResult(RESULT_OK, i);
						CompileAddressActivity.this.finish();
					}
				} else {
					mFailStr = getResources().getString(
							R.string.loaddata_exception);
				}
			}
			// Runs on every branch, so the progress dialog is closed whatever the outcome.
			dismissProgressDialog();
		}

	}

	// 验证手机号
	public boolean isMobileNO(String mobiles) {
		// Accepts exactly eleven digits starting with 1 and a second digit from 3 to 9:
		// "13800000000" matches, while "12800000000" fails on its second digit.
		Pattern p = Pattern.compile("^[1][3-9][0-9]{9}$"); // 验证手机号
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_commit:
			String name = mEtAddrName.getText().toString().trim();
			String detail = mEtAddrDetail.getText().toString().trim();
			String phone = mEtAddrPhone.getText().toString().trim();
			// Because the input was trimmed, a name of only spaces counts as empty.
			if (name == null || "".equals(name)) {
				showToast("请填写收货人姓名");
				return;

			}
			if (phone == null || !this.isMobileNO(phone)) {
				showToast("请正确填写收货人联系电话");
				return;
			}
			if (detail == null || "".equals(detail)) {
				showToast("请填写收货人详细地址");
				return;
			}
			// province and city are the values from init or from the last completed popup pick.
			SaveAddressTask task = new SaveAddressTask(name, detail, phone,
					province, city);
			task.execute();
			break;
		case R.id.address_area:
			showPop();
			break;
		case R.id.tv_title_right:
			new DeleteAddressDialog(mContext, "您确定要删除吗？",
					new DeleteAddressDialog.PriorityListenerOne() {

						@Override
						public void refreshPriorityUI() {
							// The delete request starts only after the user confirms in the
							// dialog.
							new DeletAddressTask(info.id).execute();
						}

					}).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Deletes the address whose id is passed in, following the same result handling as
	 * SaveAddressTask.
	 */
	class DeletAddressTask extends AsyncTask<Void, Void, String> {

		private AddressesListDataClass dc = new AddressesListDataClass();
		private String mFailStr;
		private String id;

		public DeletAddressTask(String id) {
			this.id = id;
		}

		@Override
		protected String doInBackground(Void... param) {
			RequestBuilder.RequestObject requestobj = new RequestBuilder.RequestObject();
			requestobj.method = "deletAddress";

			requestobj.map.put("id", id);
			return requestDataAndGetErrorMsg(requestobj, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else if (dc.code != null) {
				if (dc.code.equals("0")) {
					mFailStr = dc.msg;
				}
				if (dc.code.equals("1")) {
					// Success returns code "1", the deleted id and type 1, so the caller can drop
					// that entry from its list.
					showToast(dc.msg);
					Intent intent = new Intent();
					intent.putExtra("code", "1");
					intent.putExtra("id", id);
					intent.putExtra("type", 1);
					CompileAddressActivity.this.setResult(RESULT_OK, intent);
					CompileAddressActivity.this.finish();
				}

			} else {
				mFailStr = getResources().getString(R.string.loaddata_exception);
			}
			dismissProgressDialog();
		}
	}

	/**
	 * Sends only info.id to mark this address as the default; on success it returns RESULT_OK with
	 * no extras and closes the screen.
	 */
	class SetDefaultAddressTask extends AsyncTask<Void, Void, String> {

		private AddressesListDataClass dc = new AddressesListDataClass();
		private String mFailStr;

		public SetDefaultAddressTask() {
		}

		@Override
		protected String doInBackground(Void... param) {
			RequestBuilder.RequestObject requestobj = new RequestBuilder.RequestObject();
			requestobj.method = "setDefaultAddress";

			requestobj.map.put("id", info.id);
			return requestDataAndGetErrorMsg(requestobj, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				if (dc.code != null) {
					if (dc.code.equals("0")) {
						mFailStr = dc.msg;
					}
					if (dc.code.equals("1")) {
						showToast("修改收货地址成功");
						CompileAddressActivity.this.setResult(RESULT_OK);
						CompileAddressActivity.this.finish();
					}

				} else {
					mFailStr = getResources().getString(
							R.string.loaddata_exception);
				}
			}
			dismissProgressDialog();
		}
	}

}
