/*
 * Lists the bank branches for the city and bank type passed in the intent, lets the user filter
 * them by branch name, and returns the tapped branch to the caller. onCreate wires the
 * RecyclerView and adapter, loads the unfiltered list, and hooks up the search box. getData posts
 * a branchBankList request through xUtils. On success it replaces mList, hands the same list to
 * the adapter, and shows layoutwu when the list is empty. A tap returns the branch under "info"
 * with RESULT_OK.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.BankAddressAdapter;
import com.ec.gxt_mem.common.HttpParms;
import com.ec.gxt_mem.dataclass.BankAddressDataClass;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class ChoiceBankAddress extends IjActivity {
    /**
     * Each successful load replaces this list rather than adding to it. The click handler indexes
     * into it, so it must stay the same object the adapter displays.
     */
    List<BankAddressDataClass.branchList> mList = new ArrayList<>();
    RecyclerView mRecyclerView;
    BankAddressAdapter mRecyclerviewAdapter;
    String city;
    String banktype;
    @ID("etSearch")
    private EditText etSearch;
    @ID("layoutwu")
    LinearLayout layoutwu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_bank_address);
        setTitleStr("银行卡支行");
        //获取传递的参数
        getIntent().getStringExtra("proince");
        city = getIntent().getStringExtra("city");
        banktype = getIntent().getStringExtra("banktype");


        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerviewAdapter = new BankAddressAdapter(mContext, mList);
        mRecyclerView.setAdapter(mRecyclerviewAdapter);
        // An empty branch name asks for every branch of the city and bank type.
        getData("", city, banktype);
        mRecyclerviewAdapter.setOnItemClickLienester(new BankAddressAdapter.onItemClickLienester() {
            @Override
            public void Item(int position) {
                // position matches mList because onSuccess hands the adapter this same list
                // reference.
                BankAddressDataClass.branchList info = mList.get(position);

                Bundle bundle = new Bundle();
                bundle.putSerializable("info", info);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                ChoiceBankAddress.this.setResult(RESULT_OK, intent);
                ChoiceBankAddress.this.finish();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box reloads the full list, so a search is undone without pressing
                // search again.
                if (TextUtils.isEmpty(s.toString())) {
                    getData("", city, banktype);
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                // Fires on the keyboard's search action or a hardware Enter key. event is null for
                // plain IME actions, so it is checked before reading the key code.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String title = etSearch.getText().toString().trim();
                    getData(title, city, banktype);
                }
                // Returning false lets the editor carry on with its default handling of the
                // action.
                return false;
            }
        });
    }

    public void getData(String search, String city, String banktype) {


        // The dialog is dismissed in onSuccess or onError.
        showProgressDialog();
        RequestParams requestParams = HttpParms.getParmas("branchBankList");
        requestParams.addQueryStringParameter("cityName", city);
        requestParams.addQueryStringParameter("branchName", search);
        requestParams.addQueryStringParameter("bankType", banktype);
        x.http().post(requestParams, new org.xutils.common.Callback.CacheCallback<String>() {

            @Override
            public void onSuccess(String result) {
                dismissProgressDialog();
                BankAddressDataClass dc = new BankAddressDataClass();
                dc.getDataClassFromStr(result);
                // dc.branchList may be null. For example, a search that matches nothing gives a
                // null or empty list, the check below catches both, and layoutwu appears while the
                // adapter shows nothing.
                mList = dc.branchList;
                ChoiceBankAddress.this.mRecyclerviewAdapter.setList(mList);

                if (mList == null || mList.size() == 0) {
                    layoutwu.setVisibility(View.VISIBLE);
                } else {
                    layoutwu.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String result) {
                // Returning false means a cached response is not used, so the list always comes
                // from the network reply in onSuccess.
                return false;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissProgressDialog();
                // On failure mList and the adapter keep what they showed before, and only the
                // toast signals the error.
                showToast("网络异常");
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }
        });
    }
}
