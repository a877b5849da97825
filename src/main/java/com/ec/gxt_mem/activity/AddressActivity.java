/*
 * Shows the user's delivery addresses in a pull-to-refresh list, fetching them with the
 * "addressesList" request on a background AsyncTask. Loads start in init, again in every onStart,
 * on refresh or load-more, and after the add or edit screen returns RESULT_OK. A tap opens the
 * edit activity with the chosen entry serialized into the intent. A long press asks for
 * confirmation, sends "deletAddress" with the entry id, and reloads the list on success. The tasks
 * and the adapter share `list`, and handleAddress draws each row from it.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.dataclass.AddressesListDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.view.DeleteAddressDialog;
import com.ec.gxt_mem.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的收获地址
 *
 */
public class AddressActivity extends IjActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * 添加修改标记
	 */
	private static final int COMPILE = 0;
	/**
	 * Request code for the add screen, told apart from COMPILE in onActivityResult.
	 */
	private static final int ADD = 1;
	/**
	 * The refresh and load-more listeners return early while this is true, and every list load
	 * resets it to false when it finishes.
	 */
	private boolean mIsLoadingMore = false;
	/**
	 * While false, a successful load clears `list` before adding the new entries, so a reload
	 * replaces the rows rather than appending to them.
	 */
	private boolean isMore = false;
	@IjActivity.ID("xlistview_address")
	private XListView mXlvAddress;
	@IjActivity.ID("add")private Button mBtnAdd;
	private int mPageHomepg = 1;
	private int mPageSize = 10;
	private CommonAdapter adapter;
	/**
	 * Backing data for the adapter. The tasks change it only in onPostExecute, which runs on the
	 * UI thread.
	 */
	private List<AddressesListDataClass.AddressesInfo> list = new ArrayList<AddressesListDataClass.AddressesInfo>();
	/**
	 * Binds one row: name, phone and a joined address. A default address gets a red "[默认]" prefix.
	 */
	private CommonAdapter.HandleCallBack handleAddress = new CommonAdapter.HandleCallBack() {

		@Override
		public void handle(int position, View convertView,
				ViewGroup parent, Object holder,
				List list) {
			ViewHolder h = (ViewHolder) holder;
			AddressesListDataClass.AddressesInfo m = (AddressesListDataClass.AddressesInfo) list.get(position);
			AppUtil.setViewText(h.tv_addr_name, m.drawerName);
			AppUtil.setViewText(h.tv_addr_phone, m.mobileNumber);
			String addr = "";
			// Province is written once when it equals the city, so "北京"/"北京" gives "北京" rather
			// than "北京北京".
			if(m.province.equals(m.city)){
				addr = m.province;
			}else{
				addr = m.province+m.city;
			}
			AppUtil.setViewText(h.tv_user_address, addr + m.detailAddress);
			if("Y".equals(m.defaultAddress)){
				SpannableStringBuilder builder= new SpannableStringBuilder("[默认]"+addr+m.detailAddress);
				ForegroundColorSpan redSpan = new ForegroundColorSpan(0xffff0000);
				// Indices 0 to 4 cover exactly the four characters of "[默认]", so only the prefix
				// turns red.
				builder.setSpan( redSpan, 0, 4 , Spannable.SPAN_EXCLUSIVE_INCLUSIVE  );
				AppUtil.setViewText(h.tv_user_address, builder);
			}
		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		init();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the foreground, so edits made elsewhere show up without a manual
		// refresh.
		new AddressesListTask().execute();
	}

	private void init() {
		setLeftBtnClick();
		setTitleStr("我的收货地址");
		showProgressDialog();
		new AddressesListTask().execute();
		adapter = new CommonAdapter(mContext, list, R.layout.item_address, ViewHolder.class, handleAddress);
		mXlvAddress.setAdapter(adapter);
		mXlvAddress.setPullLoadEnable(true);
		mXlvAddress.setPullRefreshEnable(true);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mXlvAddress.setRefreshTime(sdf.format(new Date()));
		// The footer starts hidden until the user pulls to load more.
		mXlvAddress.mFooterView.hide();
		mXlvAddress.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (mIsLoadingMore) {
					return;
				}
				// A refresh always restarts from page 1.
				mPageHomepg = 1;
				new AddressesListTask().execute();
			}

			@Override
			public void onLoadMore() {
				if (mIsLoadingMore) {
					return;
				}
				new AddressesListTask().execute();
			}
		});
		mXlvAddress.setOnItemClickListener(this);
		mXlvAddress.setOnItemLongClickListener(this);
		findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressActivity.this,AddAddreessAty.class);
				startActivityForResult(intent, ADD);
			}
		});
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
								   final int position, long id) {
		DeleteAddressDialog dialog = new DeleteAddressDialog(this, "您确定要删除吗？", new DeleteAddressDialog.PriorityListenerOne() {

			@Override
			public void refreshPriorityUI() {
				showProgressDialog();
				// The list index is the view position minus one, so view position 1 deletes
				// list.get(0).
				new DeletAddressTask(list.get(position-1).id).execute();
			}
		});
		dialog.show();
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
		Intent intent = new Intent();
		intent.setClass(this, CompileAddressActivity.class);
		Bundle bundle = new Bundle();
		// Uses the same minus-one mapping as the long press to pick the entry passed to the edit
		// screen.
		bundle.putSerializable("list", list.get(position-1));
		intent.putExtras(bundle);
		startActivityForResult(intent, COMPILE);

	}

	@Override
	protected void onActivityResult(int requestCode, int arg1, Intent data) {
		super.onActivityResult(requestCode, arg1, data);
		// -1 is Activity.RESULT_OK, so a cancelled add or edit does not trigger a reload.
		if(arg1==-1){
			switch (requestCode) {
				case COMPILE:
					// 修改完成返回
					new AddressesListTask().execute();

					break;

				case ADD:
					new AddressesListTask().execute();

					break;
			}
		}
	}

	public static class ViewHolder{
		TextView tv_addr_name;
		TextView tv_addr_phone;
		TextView tv_user_address;
	}

	//获取地址列表
	class AddressesListTask extends AsyncTask<Void, Void,String>{

		private String mFailStr;
		private AddressesListDataClass dc = new AddressesListDataClass();

		@Override
		protected String doInBackground(Void... param) {
			RequestBuilder.RequestObject requestobj = new RequestBuilder.RequestObject();
			requestobj.method = "addressesList";
			// onPostExecute treats a non-empty returned string as an error to show. Otherwise it
			// reads the parsed response from dc.
			return requestDataAndGetErrorMsg(requestobj, dc);

		}

		@Override
		protected void onPostExecute(String result) {
			// Code "1" counts as success. The list is filled only in that case, and an empty
			// addrList leaves it cleared.
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				if (dc.code != null) {
					if (dc.code.equals("0") ) {
						mFailStr = dc.msg;
					} if (dc.code.equals("1")) {
						if(!isMore){
							list.clear();
						}
						if(dc.addrList!=null && dc.addrList.size() > 0){
							list.addAll(dc.addrList);
						}

					}
				} else {
					mFailStr = AddressActivity.this.getResources()
							.getString(R.string.loaddata_exception);
				}
			}
			// This cleanup runs on every outcome, so the progress dialog and the pull indicators
			// never stay stuck.
			dismissProgressDialog();
			mXlvAddress.stopRefresh();
			mXlvAddress.stopLoadMore();
			adapter.notifyDataSetChanged();
			mIsLoadingMore = false;
		}
	}

	class DeletAddressTask extends AsyncTask<Void, Void,String>{
		private String id;
		public DeletAddressTask(String id) {
			super();
			this.id = id;
		}
		private String mFailStr;
		private AddressesListDataClass dc = new AddressesListDataClass();

		@Override
		protected String doInBackground(Void... param) {
			RequestBuilder.RequestObject requestobj = new RequestBuilder.RequestObject();
			requestobj.method = "deletAddress";
			// The server deletes the entry by its id alone.
			requestobj.map.put("id", id);
			return requestDataAndGetErrorMsg(requestobj, dc);

		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
				dismissProgressDialog();
			} else {
				if (dc.code != null) {
					if (dc.code.equals("0") ) {
						mFailStr = dc.msg;
					} if (dc.code.equals("1")) {
						showToast(dc.msg);
						new AddressesListTask().execute();
					}
				} else {
					mFailStr = AddressActivity.this.getResources()
							.getString(R.string.loaddata_exception);
				}
				// Dismissed in this branch as well as in the error branch above, so the dialog
				// closes whatever the response code.
				dismissProgressDialog();
			}
		}

	}
}
