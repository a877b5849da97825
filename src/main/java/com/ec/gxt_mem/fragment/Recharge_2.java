/*
 * Loads the server's recharge-activity rules into a two-column grid, lets the user pick one, and
 * starts RechargePayActivity with that rule's amount, id and gift amount as an "ACTIVITY" recharge
 * of type "2". mList and the adapter's selected position together identify the chosen rule.
 * onClick and the getters all read that position. The list is fetched once, when the lazy view is
 * created, and the success callback swaps in the parsed list and toggles between the empty-state
 * layout and the data view.
 */
package com.ec.gxt_mem.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.activity.RechargePayActivity;
import com.ec.gxt_mem.adapter.RecyclerMoneyAdapter;
import com.ec.gxt_mem.common.HttpParms;
import com.ec.gxt_mem.dataclass.RechargeDataClass;
import com.ec.gxt_mem.view.NestedParent;
import com.ec.gxt_mem.view.viewpagerindicator.LazyFragment;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 活动金
 */
public class Recharge_2 extends LazyFragment implements View.OnClickListener {
    TextView chongzhi;
    LinearLayout mLayoutNoData ;
    NestedParent mScrollHaveData ;
    /**
     * Starts empty and is replaced by the parsed response. Positions reported by the adapter index
     * into this list.
     */
    List<RechargeDataClass.rechargesRuleDetail> mList = new ArrayList<>();
    RecyclerView mRecyclerView;
    RecyclerMoneyAdapter mAdapter;

    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge2);

        chongzhi = (TextView) findViewById(R.id.chongzhi);
        chongzhi.setOnClickListener(this);

        mLayoutNoData = (LinearLayout)findViewById(R.id.layoutwu);
        mScrollHaveData = (NestedParent)findViewById(R.id.havedata);

        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        // Two rules per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new RecyclerMoneyAdapter(getActivity(), mList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickLienester(new RecyclerMoneyAdapter.onItemClickLienester() {
            @Override
            public void Item(int position) {
                // Tapping only records the selection in the adapter; paying needs a separate tap
                // on the recharge view.
                mAdapter.setindex(position);
            }
        });

        getMemberRecharges();



    }


    public void getMemberRecharges(){
        // Posts the "queryMemberRechargeActivity" request built by HttpParms.
        RequestParams params = HttpParms.getParmas("queryMemberRechargeActivity");
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String s) {
                RechargeDataClass dc = new RechargeDataClass() ;
                dc.getDataClassFromStr(s);
                // The same reference is handed to the adapter so that adapter positions keep
                // matching indexes in mList.
                mList = dc.rechargesRuleDetail ;
                mAdapter.setList(mList);

                // A null or empty result shows the no-data layout and hides the grid.
                if(mList != null && mList.size() > 0){
                    mLayoutNoData.setVisibility(View.GONE);
                    mScrollHaveData.setVisibility(View.VISIBLE);
                }else{
                    mLayoutNoData.setVisibility(View.VISIBLE);
                    mScrollHaveData.setVisibility(View.GONE);
                }
            }

            // Failure, cancellation and completion are ignored, so the views keep whatever
            // visibility they had.
            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }

            @Override
            public boolean onCache(String s) {
                // Returning false means a cached response is not accepted as the result.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {

        if (v == chongzhi) {
            // -1 is the adapter's value for no selection, which only produces a prompt.
            if(-1 == mAdapter.getSeltetposition()){
                Toast.makeText(getActivity(), "请选择需要充值的金额", Toast.LENGTH_SHORT).show();
            }else{
                RechargeDataClass.rechargesRuleDetail info = mList.get(mAdapter.getSeltetposition()) ;
                Intent intent = new Intent(getActivity(),RechargePayActivity.class) ;
                intent.putExtra("rechargeAmount",info.rechargeAmount);
                intent.putExtra("type", "2");
                intent.putExtra("rechargeType", "ACTIVITY");
                intent.putExtra("rechargeRuleId", info.rechargeRuleId);
                intent.putExtra("giftAmount",info.giftAmount);
                // Request code 10001, unlike the fragment that uses 10000, lets the host activity
                // tell the two recharge kinds apart.
                getActivity().startActivityForResult(intent,10001);
            }
        }
    }

    /**
     * Both getters read the rule at the current adapter selection.
     */
    public String getMoney(){
        return mList.get(mAdapter.getSeltetposition()).rechargeAmount;
    }
    public String getGiftMoney(){
        return mList.get(mAdapter.getSeltetposition()).giftAmount;
    }
}
