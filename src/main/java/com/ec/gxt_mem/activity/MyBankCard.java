/*
 * Shows the user's bank cards in a list and lets the user pick, delete or add one. On creation it
 * POSTs "chooseCard", then fills the list and keeps the bank config list that is handed to
 * AddBankCard. Tapping a card, or leaving with the title button or back key, finishes with the
 * chosen card in the "model" extra. A long press confirms first, then POSTs "deleteUserBankInfo".
 * A card sent back by AddBankCard is put at the top.
 */
package com.ec.gxt_mem.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.adapter.RecyclerBankCardAdapter;
import com.ec.gxt_mem.common.HttpParms;
import com.ec.gxt_mem.dataclass.BankCardDataClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyBankCard extends IjActivity implements View.OnClickListener {
    @ID("layoutadd")
    RelativeLayout layoutadd;
    @ID("btn_title_left")
    Button btnLeft;
    RecyclerView mRecyclerView;
    RecyclerBankCardAdapter mRecyclerBankCardAdapter;
    /**
     * Cards shown by the adapter; its positions are the ones the click callbacks and back() read.
     * Each card load swaps in a new list.
     */
    List<BankCardDataClass.userBankInfoList> mList = new ArrayList<BankCardDataClass.userBankInfoList>();
    /**
     * Bank config entries from the same load, passed on as "list" to AddBankCard. Until that load
     * returns it is the empty list made here.
     */
    List<BankCardDataClass.bankConfigInfoList> mList2 = new ArrayList<BankCardDataClass.bankConfigInfoList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_back_card);
        setTitleStr("我的银行卡");
        btnLeft.setOnClickListener(this);
        final String id = getIntent().getStringExtra("id");
        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);
        // The "id" extra goes to the adapter as given; it may be null if the caller sent none.
        mRecyclerBankCardAdapter = new RecyclerBankCardAdapter(mContext, mList, id);
        mRecyclerView.setAdapter(mRecyclerBankCardAdapter);
        mRecyclerBankCardAdapter.setOnItemClickLienester(new RecyclerBankCardAdapter.onItemClickLienester() {
            @Override
            public void Item(int position) {
                Bundle bundle = new Bundle();
                // The position comes from the adapter, so it indexes mList only while the two hold
                // the same order.
                bundle.putSerializable("model", mList.get(position));
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish(); // 关掉自己
            }

            @Override
            public void ItemLong(final int position) {
                AlertDialog dialog = new AlertDialog.Builder(mContext).setTitle("提示:").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The card id is read when the user confirms, not when the dialog opens.
                        detetebankcard(mList.get(position).id, position);
                    }
                }).setMessage("是否删除该银行卡？").create();
                dialog.show();
            }
        });
        layoutadd.setOnClickListener(this);
        getBankCards();
    }

    public void detetebankcard(String id, final int position) {
        showProgressDialog();
        // A final copy so the anonymous callback can use the id.
        final String id1 = id;
        RequestParams mRequestParams = HttpParms.getParmas("deleteUserBankInfo");
        mRequestParams.addQueryStringParameter("id", id1);
        x.http().post(mRequestParams, new Callback.CacheCallback<String>() {

            @Override
            public void onSuccess(String s) {
                // The dialog is dismissed before parsing, so a reply that is not valid JSON still
                // closes it; the JSONException is only logged.
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // The server message is shown whatever the code; only code "1" removes the
                    // row.
                    showToast(jsonObject.getString("message"));
                    String code = jsonObject.getString("code");
                    if ("1".equals(code)) {
                        mRecyclerBankCardAdapter.delete(position, id1);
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
                return false;
            }
        });
    }

    public void getBankCards() {
        showProgressDialog();
        RequestParams mRequestParams = HttpParms.getParmas("chooseCard");
        x.http().post(mRequestParams,
                new Callback.CacheCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        dismissProgressDialog();
                        BankCardDataClass dc = new BankCardDataClass();
                        // Parsing fills both lists from one reply; on a network error both keep
                        // their old contents.
                        dc.getDataClassFromStr(result);
                        mList = dc.userBankInfoList;
                        mRecyclerBankCardAdapter.setList(mList);
                        mList2 = dc.bankConfigInfoList;
                    }

                    @Override
                    public boolean onCache(String result) {
                        return false;
                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cancelledException) {

                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        dismissProgressDialog();
                        showToast("网络异常");

                    }

                    @Override
                    public void onFinished() {
                    }

                });

    }

    @Override
    public void onClick(View v) {
        if (v == layoutadd) {
            Intent intent = new Intent(mContext, AddBankCard.class);
            Bundle b = new Bundle();
            // The cast is needed because a List has no Serializable type.
            b.putSerializable("list", (Serializable) mList2);
            intent.putExtras(b);
            // Request code 1 is not checked in onActivityResult.
            startActivityForResult(intent, 1);
        }
        if (v == btnLeft) {
            back();
        }
    }

    public void back() {
        Bundle bundle = new Bundle();
        // With no cards a null "model" is returned. Otherwise the adapter's selected index picks
        // the card: with three cards and index 1, the second card is returned.
        if (mList.size() == 0) {
            bundle.putSerializable("model", null);
        } else {
            bundle.putSerializable("model", mList.get(mRecyclerBankCardAdapter.getSeltetPosition()));
        }
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish(); // 关掉自己
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes through back(), so the caller always gets a result before finish;
            // the key is not handed on to the superclass.
            back();
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-null data intent is checked. Its "model" card is put at index 0 of both mList
        // and the adapter so the positions stay in step.
        if (data != null) {
            BankCardDataClass.userBankInfoList mList1 = (BankCardDataClass.userBankInfoList) data.getSerializableExtra("model");
            mList.add(0, mList1);
            mRecyclerBankCardAdapter.put(0, mList1);
        }
    }
}
