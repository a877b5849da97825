/*
 * Lets the user type a free-form recharge amount and, when the recharge view is tapped, rejects an
 * empty entry or one ending in a dot, otherwise starting RechargePayActivity with that amount as a
 * "NORMAL" recharge of type "1". The views are looked up once in onCreateViewLazy, so getMoney
 * relies on that having run.
 */
package com.ec.gxt_mem.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.activity.RechargePayActivity;
import com.ec.gxt_mem.view.viewpagerindicator.LazyFragment;

public class Recharge_1 extends LazyFragment {
    EditText moneyedittext ;
    TextView chongzhi ;

    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge1);


        moneyedittext = (EditText)findViewById(R.id.moneyedittext) ;
        chongzhi = (TextView)findViewById(R.id.chongzhi) ;

        chongzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String money = moneyedittext.getText().toString() ;
                // "" is rejected here, "12." by the next branch, while "12.5" or "abc" pass
                // straight through as the extra.
                if(TextUtils.isEmpty(money)){
                    Toast.makeText(getActivity(),"充值金额为必填，请重新输入", Toast.LENGTH_SHORT).show();
                }else if(money.endsWith(".")){
                    Toast.makeText(getActivity(),"充值金额有误", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(getActivity(),RechargePayActivity.class) ;
                    intent.putExtra("rechargeAmount",money);
                    intent.putExtra("rechargeType","NORMAL");
                    intent.putExtra("type", "1");
                    // Started from the host activity, so the result arrives in its
                    // onActivityResult under request code 10000.
                    getActivity().startActivityForResult(intent,10000);
                }
            }
        });
    }

    /**
     * Returns the raw field text without the checks applied in onClick.
     */
    public String getMoney(){
        return moneyedittext.getText().toString();
    }

}
