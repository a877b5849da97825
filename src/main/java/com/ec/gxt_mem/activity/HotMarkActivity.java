/*
 * Shows a search screen with a grid of suggested keywords loaded in the background, a search box,
 * and past searches kept in preferences as one semicolon-joined string. A grid tap, a search
 * action or a history tap each opens SearchActivity with the chosen word. onResume rebuilds the
 * listeners, adapter and history rows, then starts MarkTask, which fills the shared data list and
 * notifies the adapter. Because this runs on every resume, the history shows searches made before
 * returning. Clearing history empties both the stored string and the rows.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.CommonAdapter;
import com.ec.gxt_mem.adapter.CommonAdapter.HandleCallBack;
import com.ec.gxt_mem.dataclass.HotMarkDataClass;
import com.ec.gxt_mem.parser.RequestBuilder.RequestObject;
import com.ec.gxt_mem.util.AppUtil;
import com.ec.gxt_mem.util.SPreferences;
import com.ec.gxt_mem.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class HotMarkActivity extends IjActivity implements OnClickListener{
	@ID("hot_grid")
	private GridView hot_grid;
	private @ID("etSearch")
	EditText mEtSearch;
	private @ID("llSearchHistory")
	LinearLayout mLlHistory;
	private @ID("xlvSearchResult")
	XListView mXlvResult;
	private @ID("tvCancelSearch")
	TextView mTvCancelSearch;
	private @ID("tvClearHistory")
	TextView mTvClearHistory;
	private @ID("tvHistoryNone")
	TextView mTvHistoryNone;
	/**
	 * This is the backing list shared by the adapter and the grid click handler. It is replaced on
	 * every resume, together with the adapter that is built from it.
	 */
	List<String> data;
	CommonAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_mark);
	}
	@Override
	public void onResume() {
		super.onResume();
		// This runs before the task starts, so data and adapter exist by the time onPostExecute
		// fills them.
		initVIew();
		new MarkTask().execute();
	}
	public void initVIew(){
		mTvCancelSearch.setOnClickListener(this);
		mTvClearHistory.setOnClickListener(this);
		data = new ArrayList<String>();
		adapter = new CommonAdapter(mContext, data, R.layout.item_mark, HotMarkActivity.VH.class, hc);
		hot_grid.setAdapter(adapter);
		hot_grid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, SearchActivity.class);
				// The grid passes its word under a different extra key than the search box and
				// history rows use.
				intent.putExtra("ptKeyWords", data.get(position));
				startActivity(intent);
			}
		});
		mEtSearch.setText("");
		mEtSearch.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// This handles the keyboard search action or an Enter key event. Any other action
				// returns false so the editor keeps its default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

					// 获取输入框的关键字
					String mKeyWord = mEtSearch.getText().toString();
					if (TextUtils.isEmpty(mKeyWord)) {
						showToast("请输入关键词");
						return true;
					}
					String keyStr = (String) SPreferences.getData(HotMarkActivity.this, "", "key_search");
					// New words are put in front, so the newest comes first. If the word is
					// already found in the stored string, the string is left unchanged but the
					// search still opens.
					if (keyStr.indexOf(mKeyWord) == -1) {
						if (TextUtils.isEmpty(keyStr)) {
							keyStr = mKeyWord;
						} else {
							keyStr = mKeyWord + ";" + keyStr;
						}
						String[] keys = keyStr.split(";");
						if (keys != null ) {
							// History is capped by dropping the last, oldest entry. With ten
							// stored words, adding an eleventh splits into eleven pieces, and
							// cutting at the last semicolon leaves ten.
							if(keys.length>10){
								keyStr = keyStr.substring(0, keyStr.lastIndexOf(";"));
							}
						}
						SPreferences.saveData(HotMarkActivity.this, keyStr, "key_search");
					}
					Intent intent = new Intent(mContext, SearchActivity.class);
					intent.putExtra("name", mKeyWord);
					startActivity(intent);
					return true;
				}
				return false;
			}
		});
		String keyStr = (String) SPreferences.getData(this, "", "key_search");
		if (!TextUtils.isEmpty(keyStr)) {
			String[] keys = keyStr.split(";");
			// Rows are cleared first because this code runs again on each resume and would
			// otherwise duplicate them.
			mLlHistory.removeAllViews();
			for (int i = 0; i < keys.length; i++) {
				View v = View.inflate(this, R.layout.item_search_history, null);
				final String curKey = keys[i];
				TextView tvKey = (TextView) v.findViewById(R.id.tvKey);
				tvKey.setText(curKey);
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, SearchActivity.class);
						intent.putExtra("name", curKey);
						startActivity(intent);
					}
				});
				mLlHistory.addView(v);
			}
			mTvClearHistory.setVisibility(View.VISIBLE);
			mTvHistoryNone.setVisibility(View.GONE);
		} else {
			mTvClearHistory.setVisibility(View.GONE);
			mTvHistoryNone.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * This holder is passed to CommonAdapter by class. The callback below casts to it and writes
	 * the item text into tv.
	 */
	public static class VH{
		TextView tv;
	}
	HandleCallBack hc = new HandleCallBack() {
		@Override
		public void handle(int position, View convertView, ViewGroup parent, Object holder, List list) {
			String cur = (String) list.get(position);
			VH vh = (VH) holder;
			AppUtil.setViewText(vh.tv, cur);
		}
	};
	/**
	 * The request uses method keyWords. doInBackground returns an error message, and only an empty
	 * message means dc was filled.
	 */
	class MarkTask extends AsyncTask<Void, Void, String> {
		private HotMarkDataClass dc = new HotMarkDataClass();

		@Override
		protected String doInBackground(Void... params) {
			RequestObject reqObj = new RequestObject();
			reqObj.method = "keyWords";
			return requestDataAndGetErrorMsg(reqObj, dc);
		}

		@Override
		protected void onPostExecute(String result) {
			if (!TextUtils.isEmpty(result)) {
				showToast(result);
			} else {
				if (dc.code.equals("1")) {
					// A missing or empty server list is replaced by a fixed list of twenty labels.
					// Otherwise data is cleared before the server list is added.
					if (dc.list == null || dc.list.size() <= 0) {
						dc.list = new ArrayList<String>();
						dc.list.add("烧烤烤肉");
						dc.list.add("川菜");
						dc.list.add("火锅");
						dc.list.add("湘菜");
						dc.list.add("酒店");
						dc.list.add("KTV");
						dc.list.add("烤鱼");
						dc.list.add("特产");
						dc.list.add("烧烤烤肉");
						dc.list.add("川菜");
						dc.list.add("火锅");
						dc.list.add("湘菜");
						dc.list.add("酒店");
						dc.list.add("KTV");
						dc.list.add("烤鱼");
						dc.list.add("特产");
						dc.list.add("烧烤烤肉");
						dc.list.add("川菜");
						dc.list.add("火锅");
						dc.list.add("湘菜");
					}else{
						data.clear();
					}
					data.addAll(dc.list);
					adapter.notifyDataSetChanged();
				} else if (dc.code.equals("0")) {
					showToast(result);
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvCancelSearch:
			finish();
			break;
		case R.id.tvClearHistory:
			// Saving an empty string makes the next read take the no-history branch in initVIew.
			SPreferences.saveData(mContext, "", "key_search");
			mLlHistory.removeAllViews();
			mTvClearHistory.setVisibility(View.GONE);
			mTvHistoryNone.setVisibility(View.VISIBLE);
			break;
		}
	}
}
