/*
 * Collects a new bank card's number, bank, region and branch, checks them, asks the user to
 * confirm, then posts them to the server and hands the saved card back to the caller. The bank
 * list comes from the launching intent or, if that is absent or empty, from the chooseCard
 * request. The province list is requested from provinceList when the screen opens. Both load
 * asynchronously, so the choose-bank and choose-region taps start a new request and return while
 * their lists are still empty. The picks are kept in fields (bankType, Proince, City, bankKey)
 * that the branch picker and the final submit read, so a branch can only be chosen after a bank
 * and a region.
 */
package com.ec.gxt_mem.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.common.HttpParms;
import com.ec.gxt_mem.common.PreferencesUtils;
import com.ec.gxt_mem.dataclass.BankAddressDataClass;
import com.ec.gxt_mem.dataclass.BankCardDataClass;
import com.ec.gxt_mem.dataclass.ProinceDataClass;
import com.ec.gxt_mem.view.CityDialog;
import com.ec.gxt_mem.view.RongDivisionEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 添加银行卡
 */
public class AddBankCard extends IjActivity implements
		View.OnClickListener {
	@ID("cardlayout")RelativeLayout cardlayout;
	@ID("cardlayout2")RelativeLayout cardlayout2;
	@ID("cardlayout3")RelativeLayout cardlayout3;
	@ID("cardnumber")RongDivisionEditText mEditTextCard;
	@ID("textbank")TextView mTextBank;
	@ID("textbank2")TextView mTextBankCity;
	@ID("textbank3")TextView mTextAddress;
	@ID("sure")TextView sure;
	@ID("textrealName") TextView realName;
	/**
	 * Bank names shown in the picker, in the same order as mList, so a picked index also selects
	 * that entry's bankCode.
	 */
	String[] items;
	List<BankCardDataClass.bankConfigInfoList> mList = new ArrayList<>();
	List<ProinceDataClass.provinceList> mListProince = new ArrayList<>();
	CityDialog cityDialog;
	String bankType;//开户行类型
	String bankKey;//开户行key
	String  Proince;//省
	String City;//市
	/**
	 * Index of the last picked bank; stays -1 until the user picks one.
	 */
	int bankposition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bank_card);
		setTitleStr("添加银行卡");
		setLeftBtnClick();
		// The real name saved in preferences is shown here and reused in the confirmation dialog;
		// an empty value leaves the view's layout text in place.
		String name= PreferencesUtils.getStringPreference(mContext,"realName","");
		if(!TextUtils.isEmpty(name)){
			realName.setText(name);
		}
		cardlayout.setOnClickListener(this);
		cardlayout2.setOnClickListener(this);
		cardlayout3.setOnClickListener(this);
		sure.setOnClickListener(this);
		// A bank list passed by the caller saves a network round trip; when it is missing or
		// empty, the list is fetched and items stays null until the reply arrives.
		mList = (List<BankCardDataClass.bankConfigInfoList>) getIntent().getSerializableExtra("list");
		if (mList == null || mList.size() == 0) {
			getBankCards();
		}else{
			items = new String[mList.size()];
			for (int i = 0;i<mList.size();i++){
				items[i] = mList.get(i).bankName;
			}
		}
		getProince();

	}

	//获取省列表
	public void getProince() {
		// On success mListProince is replaced; onCache returns false so cached replies are not
		// used, and a failure only closes any progress dialog, leaving the list empty so the next
		// region tap retries.
		RequestParams params = HttpParms.getParmas("provinceList");
		x.http().post(params, new Callback.CacheCallback<String>() {
			@Override
			public boolean onCache(String result) {
				return false;
			}

			@Override
			public void onSuccess(String result) {
				ProinceDataClass dc = new ProinceDataClass();
				dc.getDataClassFromStr(result);
				mListProince = dc.provinceList;

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				dismissProgressDialog();
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});

	}

	/**
	 * Replaces mList and rebuilds items from the same parsed list so their indexes stay aligned;
	 * on failure a toast is shown and both keep their previous values.
	 */
	public void getBankCards() {
		showProgressDialog();
		RequestParams params = HttpParms.getParmas("chooseCard");
		x.http().post(params, new Callback.CacheCallback<String>() {
			@Override
			public boolean onCache(String result) {
				return false;
			}

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				BankCardDataClass dc = new BankCardDataClass();
				dc.getDataClassFromStr(result);
				mList = dc.bankConfigInfoList;
				items = new String[dc.bankConfigInfoList.size()];
				for (int i = 0;i < dc.bankConfigInfoList.size();i++){
					items[i] = dc.bankConfigInfoList.get(i).bankName;
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				dismissProgressDialog();
				showToast("获取银行卡列表失败！");
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});

	}

	/**
	 * Sends the card number with the bank, region and branch chosen earlier. A reply with code "1"
	 * carries the server's id, which is packed with the number, bank code and shown bank name into
	 * the result for the caller before the activity closes; any other code only shows the server
	 * message. A reply that is not valid JSON is logged and ignored.
	 */
	public void sumbit(final String bankCardNo) {
		showProgressDialog();
		RequestParams params = HttpParms.getParmas("saveBankCard");
		params.addQueryStringParameter("bankCardNo", bankCardNo);
		params.addQueryStringParameter("bankType", bankType);
		params.addQueryStringParameter("bankKey", bankKey);
		params.addQueryStringParameter("bankProvince", Proince);
		params.addQueryStringParameter("bankCity", City);
		params.addQueryStringParameter("bankAddress", mTextAddress.getText().toString());
		x.http().post(params, new Callback.CacheCallback<String>() {
			@Override
			public boolean onCache(String result) {
				return false;
			}

			@Override
			public void onSuccess(String result) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The server message is shown for every code, success or not.
					showToast(jsonObject.getString("message"));
					if (jsonObject.getString("code").equals("1")) {
						String id = jsonObject.getString("id");
						BankCardDataClass.userBankInfoList  b = new BankCardDataClass.userBankInfoList();
						b.id = id;
						b.bankCardNo = bankCardNo;
						b.bankType = bankType;
						b.banKName = mTextBank.getText().toString();
						Bundle bundle = new Bundle();
						bundle.putSerializable("model",b);
						Intent intent = new Intent().putExtras(bundle);
						setResult(RESULT_OK,intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				dismissProgressDialog();
				showToast("网络异常");
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cardlayout://选择银行
			// items is null until a bank list has loaded, so this tap starts a fetch and the user
			// has to tap again once it arrives.
			if (items == null || items.length==0) {
				showToast("\u6b63\u5728\u83b7\u53d6\u94f6\u884c\u5361,\u8bf7\u7a0d\u5019");
				getBankCards();
				return;
			}
			AlertDialog.Builder listDialog = new AlertDialog.Builder(this);
			listDialog.setTitle("请选择银行:");
			listDialog.setItems(items, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					bankposition = which;
					mTextBank.setText(items[which]);
					// mList and items share indexes, so which picks the matching bank code.
					bankType = mList.get(which).bankCode;

				}
			});
			listDialog.show();
			break;
		case R.id.cardlayout2://点击所在地区
			if (mListProince == null || mListProince.size() == 0) {
				showToast("正在获取城市列表,请稍候...");
				getProince();
				return;
			}
			// The dialog is built once and reused, so it keeps the province list it was first
			// given.
			if (cityDialog == null) {
				cityDialog = new CityDialog(mContext,R.style.MyDateDialog,mListProince,new CityDialog.OnButtonSure() {
					@Override
					public void sure(String proince, String city) {
						Proince  = proince;
						City = city;
						mTextBankCity.setText(proince+"  "+city);
					}
				});
			}
			cityDialog.show();
			break;
			case R.id.cardlayout3:
				// The branch picker is given the bank type, province and city, so a bank and a
				// province must be chosen first; the picked branch comes back through
				// onActivityResult under request code 1001.
				if (TextUtils.isEmpty(bankType)){
					showToast("请先选择开户银行");
					return;
				}
				if (TextUtils.isEmpty(Proince)){
					showToast("请先选银行卡所在地");
					return;
				}
				Intent goIntent = new Intent(new Intent(mContext,ChoiceBankAddress.class));
				goIntent.putExtra("proince",Proince);
				goIntent.putExtra("city",City);
				goIntent.putExtra("banktype",bankType);
				startActivityForResult(goIntent,1001);
			break;
		case R.id.sure:
			final String card = mEditTextCard.getContent();
			if (TextUtils.isEmpty(bankType)) {
				showToast("请选择银行");
				return;
			}
			if (TextUtils.isEmpty(card)) {
				showToast("请输入银行卡卡号");
				return;
			}
			// Only a lower bound is checked: a 15-digit number is rejected, while 16 or more
			// digits pass.
			if(card.length()<16){
				showToast("银行卡长度有误");
				return;
			}
			if(TextUtils.isEmpty(mTextBankCity.getText().toString())){
				showToast("请选择银行卡所在地");
				return;
			}if(TextUtils.isEmpty(mTextAddress.getText().toString())){
				showToast("请选择开户行支行");
				return;
			}
			// The confirmation shows the number from getSpaceContent, while sumbit receives the
			// getContent value read above.
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			View dialogView = LayoutInflater.from(mContext).inflate(R.layout.surebank, null);
			dialog.setView(dialogView);
			TextView name = (TextView) dialogView.findViewById(R.id.cardname);
			TextView bank = (TextView) dialogView.findViewById(R.id.cardbankname);
			TextView number = (TextView) dialogView.findViewById(R.id.cardnumber);
			name.setText(realName.getText().toString());
			bank.setText(mTextBank.getText().toString());
			number.setText(mEditTextCard.getSpaceContent());
			dialog.setNegativeButton("重新修改",null);
			dialog.setPositiveButton("确定没问题", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					sumbit(card);
				}
			});
			dialog.show();

			break;

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the presence of data is checked; its info extra supplies the branch name, which
		// fills the field sent as bankAddress, and bankLasalle, which becomes bankKey.
		if(data!=null){
			BankAddressDataClass.branchList info = (BankAddressDataClass.branchList) data.getSerializableExtra("info");
			mTextAddress.setText(info.branchName);
			bankKey = info.bankLasalle;
		}
	}
}
