/*
 * Payment-failure dialog built on a two-button hint layout: it shows the given message and
 * relabels the buttons as forgot-password and retry. Forgot-password dismisses the dialog and
 * opens ForgetPayPwdActivity. Retry dismisses it and, only when the dialog's context is a
 * CheckstandActivity, asks that activity to show its password dialog again.
 */
package com.ec.gxt_mem.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.activity.CheckstandActivity;
import com.ec.gxt_mem.activity.ForgetPayPwdActivity;

/**
 * 余额支付失败提示（如支付密码错误）：重试时重新输入支付密码，忘记密码时去重置支付密码
 */
public class ErrorHintDialog extends Dialog implements View.OnClickListener {

    /**
     * Used both to start the reset screen and to reach the checkout activity; retry only acts when
     * this is that activity itself.
     */
    private Context context;
    private String massge;

    public ErrorHintDialog(Context context, String massge) {
        super(context, R.style.dialog_hint);
        this.context = context;
        this.massge = massge;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_remindert);
        TextView tv_hint_massge = (TextView) findViewById(R.id.tv_hint_massge);
        Button button_cancel = (Button) findViewById(R.id.button_cancel);
        Button button_notarize = (Button) findViewById(R.id.button_notarize);
        tv_hint_massge.setText(massge);
        button_cancel.setText("忘记密码");
        button_notarize.setText("重试");
        button_cancel.setOnClickListener(this);
        button_notarize.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 忘记密码
            case R.id.button_cancel:
                dismiss();
                context.startActivity(new Intent(context, ForgetPayPwdActivity.class));
                break;
            // 重试：收银台重新弹出支付密码输入框
            case R.id.button_notarize:
                dismiss();
                // With any other context, retry just closes the dialog.
                if (context instanceof CheckstandActivity) {
                    ((CheckstandActivity) context).showDialog();
                }
                break;
            default:
                break;
        }
    }
}
