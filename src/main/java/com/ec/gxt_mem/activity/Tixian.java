/*
 * Cash-balance withdrawal screen that takes the available balance from the "money" extra and loads
 * the bound cards with "chooseCard", preselecting the first one. The user can pick another card
 * through MyBankCard or add one through AddBankCard, and both return through onActivityResult.
 * Each path that selects a card goes through setContent, which sets choicecardid. Submitting
 * checks the entered amount and requires a chosen card, then posts "withdrawalToCard". On code "1"
 * the screen returns the amount with RESULT_OK and finishes.
 */
package com.ec.gxt_mem.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.common.HttpParms;
import com.ec.gxt_mem.dataclass.BankCardDataClass;
import com.ec.gxt_mem.view.MoneyEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Tixian extends IjActivity implements View.OnClickListener {
	/**
	 * Request code for the card-picker screen; onActivityResult switches on it by this name.
	 */
	public final static int result = 1001;
	public final static int ADD = 1002;

	@ID("layoutadd")
	RelativeLayout layoutadd;
	@ID("sumbit")
	TextView sumbit;
	@ID("moneyedittext")
	MoneyEditText moneyedittext;
	@ID("layoutcard")
	RelativeLayout mLayoutCard;
	@ID("layouttixian")
	LinearLayout layouttixian;
	@ID("allamonut")
	TextView mTextMoney;
	@ID("bankname")
	TextView bankname;
	@ID("banknumber")
	TextView banknumber;
	/**
	 * Replaced wholesale by the server list in getBankCards.
	 */
	List<BankCardDataClass.userBankInfoList> mList = new ArrayList<BankCardDataClass.userBankInfoList>();

	/**
	 * Display string of the available balance, which may contain thousands separators; they are
	 * stripped before comparison.
	 */
	String allmoney;
	/**
	 * Empty until setContent runs, and submit is refused while it is empty.
	 */
	String choicecardid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian);
		setLeftBtnClick();
		setTitleStr("现金余额提现");
		allmoney = getIntent().getStringExtra("money");
		mTextMoney.setText(allmoney + "元");
		mLayoutCard.setOnClickListener(this);
		layoutadd.setOnClickListener(this);
		sumbit.setOnClickListener(this);
		getBankCards();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layoutadd:
			Intent i = new Intent(mContext, AddBankCard.class);
			startActivityForResult(i, ADD);
			break;

		case R.id.sumbit:
			// Checks run in order: empty, trailing dot, above balance, no card. For example, with
			// allmoney "1,200.50" the limit parses to 1200.5, so "1300" is rejected before the
			// card check.
			String money = moneyedittext.getText().toString();
			if (TextUtils.isEmpty(money)) {
				showToast("提现金额为必填，请重新输入");
				return;
			}
			if(money.endsWith(".")){
				showToast("输入金额有误");
				return;
			}
			float mm = Float.valueOf(allmoney.replace(",", ""));
			float m = Float.valueOf(money);
			if (m > mm) {
				showToast("提现金额超出可提现金额");
				return;
			}
			if(TextUtils.isEmpty(choicecardid)){
				showToast("请先选择银行卡");
				return;
			}
			sumbitmoney(money);
			break;
		case R.id.layoutcard:
			Intent intent = new Intent(mContext, MyBankCard.class);
			// The current card id is passed along so the picker knows which card is selected now.
			intent.putExtra("id", choicecardid);
			startActivityForResult(intent, result);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case result:// 所有列表的银行卡选择返回
			// A null Intent leaves the current selection as it was. A null "model" means no card
			// is left, so the add-card layout replaces the withdrawal layout.
			if (data != null) {
				BankCardDataClass.userBankInfoList info = (BankCardDataClass.userBankInfoList) data.getSerializableExtra("model");
				if (info == null) {
					// 没有银行卡
					layouttixian.setVisibility(View.GONE);
					layoutadd.setVisibility(View.VISIBLE);
				} else {
					setContent(info);
				}
			}
			break;
		case ADD:
			// 添加银行卡返回
			if (data != null) {
				// A newly added card becomes the selection, and the withdrawal layout is shown
				// again in case it had been hidden.
				layouttixian.setVisibility(View.VISIBLE);
				layoutadd.setVisibility(View.GONE);
				BankCardDataClass.userBankInfoList info = (BankCardDataClass.userBankInfoList) data
						.getSerializableExtra("model");
				setContent(info);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提现
	 */
	public void sumbitmoney(final String money) {
		showProgressDialog();
		RequestParams params = HttpParms.getParmas("withdrawalToCard");
		params.addQueryStringParameter("id", choicecardid);
		params.addQueryStringParameter("withdrawalsMoney", money);
		x.http().post(params, new Callback.CacheCallback<String>() {
			@Override
			public void onSuccess(String s) {
				dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(s);
					// The server message is shown whatever the code is; only "1" returns the
					// amount to the caller and closes the screen. A malformed body is only logged,
					// because the dialog has already been dismissed.
					showToast(jsonObject.getString("message"));
					String code = jsonObject.getString("code");
					if("1".equals(code)){
						Intent intent=new Intent();
						intent.putExtra("money",money);
						setResult(Activity.RESULT_OK,intent);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				dismissProgressDialog();
				showToast("网络异常");
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public boolean onCache(String s) {
				// Returning false means a cached response is not used as the result, so the
				// network reply is what reaches onSuccess.
				return false;
			}
		});
	}

	/**
	 * 获取银行卡信息，查看有没有银行卡绑定
	 */
	public void getBankCards() {
		showProgressDialog();
		RequestParams params = HttpParms.getParmas("chooseCard");
		x.http().post(params, new Callback.CacheCallback<String>() {
			@Override
			public void onSuccess(String s) {
				dismissProgressDialog();
				BankCardDataClass dc = new BankCardDataClass();
				dc.getDataClassFromStr(s);
				// With at least one card the first one is preselected; with none the add-card
				// entry is shown instead.
				mList = dc.userBankInfoList;
				if (mList != null && mList.size() > 0) {
					layouttixian.setVisibility(View.VISIBLE);
					layoutadd.setVisibility(View.GONE);
					BankCardDataClass.userBankInfoList item = mList.get(0);
					setContent(item);
				} else {
					layouttixian.setVisibility(View.GONE);
					layoutadd.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {
				dismissProgressDialog();
				showToast("网络异常");
			}

			@Override
			public void onCancelled(Callback.CancelledException e) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public boolean onCache(String s) {
				return false;
			}
		});
	}

	/**
	 * 设置数据
	 */
	public void setContent(BankCardDataClass.userBankInfoList item) {
		choicecardid=item.id;
		bankname.setText(item.banKName);
		// Shows only the last four digits, so "6222021234567890" displays as "尾号  7890"; the card
		// number must have at least four characters.
		banknumber.setText("尾号  " + item.bankCardNo.substring(item.bankCardNo.length() - 4, item.bankCardNo.length()));
	}
}
