/*
 * Collects a recipient's name, phone, province/city and detailed address, checks them, and sends a
 * "saveAddress" request on a background AsyncTask. On a successful save, it returns the saved
 * address to the caller as the "item" extra with RESULT_OK and closes. onCreate first runs an
 * "addressesList" request whose size is kept in count, and a count of 0 forces the new address to
 * be sent as the default. The province and city come from an AreaPop popup, and the default flag
 * comes from a checkbox.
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
import com.ec.gxt_mem.common.CommonData;
import com.ec.gxt_mem.dataclass.AddressesListDataClass;
import com.ec.gxt_mem.parser.DataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.AreaPop;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddAddreessAty extends IjActivity implements View.OnClickListener {

	LinearLayout chooseArea;
	EditText name;
	/**
	 * Set to "Y" or "N" by the checkbox listener and stays null until the box is toggled, unless
	 * AddAddressTask forces "Y".
	 */
	String setDefault;
	EditText phone;
	EditText detail;
	TextView area;
	Button commit;
	CheckBox cb;

	/**
	 * Number of saved addresses. It stays -1 until the addressesList request succeeds, and only
	 * the value 0 forces the default flag.
	 */
	int count = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		initView();
		new AddressesListTask().execute();
	}

	public void initView() {
		setLeftBtnClick();
		setTitleStr("新建收货人");
		name = (EditText) findViewById(R.id.address_name);
		phone = (EditText) findViewById(R.id.address_phone);
		detail = (EditText) findViewById(R.id.address_detail);
		chooseArea = (LinearLayout) findViewById(R.id.address_area);
		area = (TextView) findViewById(R.id.text_area);
		cb = (CheckBox) findViewById(R.id.address_cb);
		commit = (Button) findViewById(R.id.address_commit);
		chooseArea.setOnClickListener(this);
		commit.setOnClickListener(this);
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
	 * These are filled only when the area popup closes with a completed choice, and commitAddress
	 * refuses to submit while either is null or empty.
	 */
	String province;
	String city;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.address_area:
			showPop();
			break;
		case R.id.address_commit:
			commitAddress();
			break;
		}
	}

	public void commitAddress() {
        // Trimming makes whitespace-only input count as empty, so the checks below reject it;
        // these locals shadow the fields of the same names.
        String name = this.name.getText().toString().trim();
        String detail = this.detail.getText().toString().trim();
        String phone = this.phone.getText().toString().trim();

        if (name == null || "".equals(name)) {
            showToast("请填写收货人姓名");
            return;
        }

        if (phone == null || !isMobileNO(phone)) {
            showToast("手机号码格式错误");
            return;
        }

        if (province == null || city == null || province.equals("") || city.equals("")) {
            showToast("请选择所在地区");
            return;
        }

        if (detail == null || "".equals(detail)) {
            showToast("请填写收货人详细地址");
            return;
        }

        // The dialog stays up until AddAddressTask.onPostExecute dismisses it.
        showProgressDialog();
        new AddAddressTask(name, phone, province, city, detail).execute();
    }

	public void showPop() {
		final AreaPop pop = new AreaPop(this);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

				// Only a completed selection updates province and city, so cancelling keeps any
				// earlier choice.
				if (pop.success) {
					province = pop.getPro();
					city = pop.getCity();
					area.setText(province + " " + city);
				}
				WindowManager.LayoutParams wlBackground = getWindow()
						.getAttributes();
				wlBackground.alpha = 1.0f;
				getWindow().setAttributes(wlBackground);
			}
		});
		// Dims the activity to half opacity while the popup is open; the dismiss listener restores
		// full opacity whether or not an area was picked.
		WindowManager.LayoutParams wlBackground = getWindow().getAttributes();
		wlBackground.alpha = 0.5f;
		getWindow().setAttributes(wlBackground);
		pop.showPop(chooseArea);
	}

	public boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits, a 1 followed by 3–9: "13812345678" passes, while
		// "12812345678" fails on its second digit and any 10-digit number fails on length.
		Pattern p = Pattern.compile("^[1][3-9][0-9]{9}$"); // 验证手机号
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	class AddressesListTask extends AsyncTask<Void, Void, String> {

		private AddressesListDataClass dc = new AddressesListDataClass();

		public AddressesListTask() {
		};

		@Override
		protected String doInBackground(Void... param) {
			RequestBuilder.RequestObject requestobj = new RequestBuilder.RequestObject();
			requestobj.method = "addressesList";
			return requestDataAndGetErrorMsg(requestobj, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			// On any other outcome count keeps -1, so the default flag is left to the checkbox.
			if (dc != null && dc.code != null && dc.code.equals("1")) {
				count = dc.addrList.size();
			}
		}
	}

	class AddAddressTask extends AsyncTask<Void, Void, String> {

		private AddressesListDataClass dc = new AddressesListDataClass();
		private String drawName;
		private String drawPhone;
		private String province;
		private String city;
		private String detail;

		public AddAddressTask(String drawName, String drawPhone,
				String province, String city, String detail) {
			this.drawName = drawName;
			this.drawPhone = drawPhone;
			this.province = province;
			this.city = city;
			this.detail = detail;
		};

		@Override
		protected String doInBackground(Void... param) {
			RequestBuilder.RequestObject requestObject = new RequestBuilder.RequestObject();
			requestObject.method = "saveAddress";
			// Free-text values are URL-encoded before entering the request map, while the phone is
			// sent as is because it already matched a digits-only pattern.
			requestObject.map.put("drawerName",
					URLEncoder.encode(this.drawName));
			requestObject.map.put("mobileNumber", this.drawPhone);
			requestObject.map.put("province",
					URLEncoder.encode(this.province));
			requestObject.map.put("city", URLEncoder.encode(this.city));
			// For example, with no saved addresses (count 0) the new one is sent as "Y" even with
			// the checkbox unchecked; with count -1 or above 0 the checkbox value is sent.
			if (count == 0) {
				setDefault = "Y";
			}
			requestObject.map.put("setDefaultAddress", setDefault);
			requestObject.map.put("detailAddress", URLEncoder.encode(this.detail));
			CommonData.IMEI = AppUtil.getImei(mContext, "imei");
			return requestDataAndGetErrorMsg(requestObject, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();
			// A non-empty result is treated as an error message and shown; otherwise dc.code
			// decides, and code "1" returns dc.info to the caller before closing.
			if (!TextUtils.isEmpty(result)) {
                showToast(result);
            } else if (dc.code.equals("1")) {
                showToast(dc.msg);
                Intent i = new Intent();
                i.putExtra("item", dc.info);
                setResult(RESULT_OK, i);
                finish();
            } else if (dc.code.equals("0")) {
                showToast(result);
            }
		}
	}

	class AddDataClass extends DataClass {

		@Override
		public boolean copy(DataClass dataClassSrc) {
			boolean result = false;
			// Returns false and changes nothing unless the source is an AddDataClass; otherwise it
			// takes over code and msg.
			if (dataClassSrc == null || !(dataClassSrc instanceof AddDataClass)) {
				return result;
			}
			this.code = ((AddDataClass) dataClassSrc).code;
			this.msg = ((AddDataClass) dataClassSrc).msg;
			return true;
		}
	}
}
