/*
 * Shows a refund detail screen with the amount taken from the intent extra "amount".
 */
package com.ec.gxt_mem.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.ec.gxt_mem.R;

/**
 * Description:退款详情
 */
public class RefundDetailActivity extends IjActivity {
    @ID("tv_money")
    private TextView tv_money;

    private String amount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_details);

        init();
    }
    private void init() {
        amount = getIntent().getStringExtra("amount");
        setLeftBtnClick();
        setTitleStr("退款详情");
        // With no extra the money label keeps its layout text; otherwise "元" is appended to the
        // amount.
        if (amount!=null){
            tv_money.setText(amount+"元");
        }
    }
}
