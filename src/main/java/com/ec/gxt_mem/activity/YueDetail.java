/*
 * Shows the user's balance screen: total, refBalance and notRefBalance amounts, with buttons to
 * top up or withdraw and a right title button that opens the detail list. UserInfoTask fetches the
 * amounts and runs on open, on pull-down refresh and when the top-up or withdrawal screen returns
 * data. Its results are written into the string fields and text views on the main thread. The real
 * name in preferences decides whether the two buttons do anything.
 */
package com.ec.gxt_mem.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.common.PreferencesUtils;
import com.ec.gxt_mem.dataclass.AccountMessageDataClass;
import com.ec.gxt_mem.parser.RequestBuilder;

import java.math.BigDecimal;

public class YueDetail extends IjActivity implements View.OnClickListener{
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult: recharge is for
     * Recharge and result is for Tixian.
     */
    public static final int recharge=999;
    public static final int result=1000;

    @ID("refreshLayout")
    BGARefreshLayout mRefreshLayout;
    @ID("chongzhi")
    TextView chongzhi ;

    @ID("tixian")
    TextView tixian ;

    @ID("y_1")
    TextView y_1 ;
    @ID("y_2")
    TextView y_2 ;

    @ID("allamonut")
    TextView allamonut;

    @ID("textnorelaname")
    TextView mTextNoName;


    /**
     * Read from preferences only in onCreate; while it is empty both money buttons are ignored. A
     * name that UserInfoTask saves later only takes effect on the next onCreate.
     */
    String Name;
    /**
     * Amount strings from the last successful userInfo reply. money is what gets passed to Tixian,
     * so it is "0" until the first load succeeds.
     */
    String nomoney="0";
    String money="0";
    String allmoney="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yue);

        setTitleStr("我的余额");
        setLeftBtnClick();
        setRightStrClick("明细",this);

        mRefreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(mContext, true));

        // Pull-down starts a fresh UserInfoTask, whose onPostExecute ends the refresh animation.
        // Returning false from the load-more callback turns off pull-up loading.
        mRefreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                new UserInfoTask().execute();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                return false;
            }
        });


        chongzhi.setOnClickListener(this);
        tixian.setOnClickListener(this);
        Name = PreferencesUtils.getStringPreference(mContext, "realName", "");
        // Without a real name the hint is shown and both buttons are restyled to look inactive,
        // and onClick ignores them.
        if(TextUtils.isEmpty(Name)) {
            mTextNoName.setVisibility(View.VISIBLE);
            chongzhi.setBackgroundResource(R.drawable.shape_nochongzhi);
            chongzhi.setTextColor(getResources().getColor(R.color.white));
            tixian.setBackgroundResource(R.drawable.shape_money);
            tixian.setTextColor(Color.parseColor("#999999"));
        }


        new UserInfoTask().execute();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_title_right:
                Intent intent = new Intent(mContext, MoneyDetail.class);
                startActivity(intent);
                break;
            case R.id.chongzhi:
                if(!TextUtils.isEmpty(Name)){
                    Intent intentre = new Intent(mContext, Recharge.class);
                    startActivityForResult(intentre,recharge);
                }
                break;
            case R.id.tixian:
                if(!TextUtils.isEmpty(Name)){
                    Intent intentget = new Intent(mContext, Tixian.class);
                    intentget.putExtra("money",money);
                    startActivityForResult(intentget,result);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either screen reloads the balances when it returns a non-null Intent; resultCode is not
        // checked.
        switch (requestCode) {
            case recharge:
                if(data!=null){
                    new UserInfoTask().execute();
                }
                break;
            case result:
                if(data!=null){
                   new UserInfoTask().execute();
                }
                break;
        }
    }


    /**
     * It is built on the main thread, so the progress dialog opens before execute. onPostExecute
     * closes it and stops the refresh on every outcome.
     */
    class UserInfoTask extends AsyncTask<Void, Void, String> {

        private AccountMessageDataClass dc = new AccountMessageDataClass();

        public UserInfoTask() {
            showProgressDialog();
        }

        @Override
        protected String doInBackground(Void... param) {

            RequestBuilder.RequestObject requestobj = new RequestBuilder.RequestObject();
            requestobj.method = "userInfo";
            requestobj.map.put("seeMoney","YES");

            // Requests user info with seeMoney=YES into dc. The returned string is only shown when
            // dc.code is still null afterwards.
            return requestDataAndGetErrorMsg(requestobj, dc);
        }

        /**
         * Here result is the String parameter, which shadows the request-code constant. On code
         * "1" the name is saved and y_1, y_2 and allamonut get notRefBalance, refBalance and
         * amount with 元 appended. Any other code shows dc.msg.
         */
        @Override
        protected void onPostExecute(String result) {
            dismissProgressDialog();
            mRefreshLayout.endRefreshing();
            if (dc.code != null) {
                if (dc.code.equals("1")) {
                    PreferencesUtils.setStringPreferences(mContext, "realName", dc.info.realName);
                    allmoney=dc.info.amount;
                    money=dc.info.refBalance;
                    nomoney=dc.info.notRefBalance;
                    y_1.setText(nomoney+"元");
                    y_2.setText(money+"元");
                    allamonut.setText(dc.info.amount+"元");
                }
                else {
                    showToast(dc.msg);
                }
            } else {
                showToast(result);
            }
        }

    }

    /**
     * Works through the floats' decimal strings: 0.3f and 0.1f become "0.3" and "0.1", the
     * BigDecimal difference is 0.2, and that comes back as 0.2f. add works the same way.
     */
    public float subtract(float a, float b) {

        BigDecimal b1 = new BigDecimal("" + a);
        BigDecimal b2 = new BigDecimal("" + b);
        float f = b1.subtract(b2).floatValue();
        return f;
    }
    public float add(float a, float b) {

        BigDecimal b1 = new BigDecimal("" + a);
        BigDecimal b2 = new BigDecimal("" + b);
        float f = b1.add(b2).floatValue();
        return f;
    }

}
