/*
 * Dialog asking for a payment password. Confirming with a non-empty trimmed entry writes it into
 * the UserInfo given to the constructor and then calls onSure. The cancel button, or a dialog
 * cancel such as the back key, calls onCancle. With no listener set, both buttons only dismiss;
 * with one set, the dialog stays open and the listener decides when to close it.
 */
package com.ec.gxt_mem.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.dataclass.AccountMessageDataClass;

/**
 * 支付密码输入框：确定时把输入的密码写入 info.pwd，再回调 onSure；取消或返回键回调 onCancle
 */
public class EditDialog extends Dialog implements View.OnClickListener {

    private AccountMessageDataClass.UserInfo info;
    private onLisenter lisenter;
    private EditText et_pay_pwd;

    public EditDialog(Context context, AccountMessageDataClass.UserInfo info) {
        super(context, R.style.dialog_hint);
        this.info = info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_pwd);
        et_pay_pwd = (EditText) findViewById(R.id.et_pay_pwd);
        Button button_cancel = (Button) findViewById(R.id.button_cancel);
        Button button_notarize = (Button) findViewById(R.id.button_notarize);
        button_cancel.setOnClickListener(this);
        button_notarize.setOnClickListener(this);
        // Covers cancels that come through cancel(), such as the back key; the cancel button calls
        // onCancle directly below.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (lisenter != null) {
                    lisenter.onCancle();
                }
            }
        });
    }

    public void setOnLisenter(onLisenter lisenter) {
        this.lisenter = lisenter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_cancel:
                if (lisenter != null) {
                    lisenter.onCancle();
                } else {
                    dismiss();
                }
                break;
            case R.id.button_notarize:
                // Trimmed, so an all-blank entry counts as empty and is rejected with a toast
                // while the dialog stays open.
                String pwd = et_pay_pwd.getText().toString().trim();
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(getContext(), "请输入支付密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Changes the caller's own UserInfo object, so the caller sees the password
                // through its reference when onSure runs.
                info.pwd = pwd;
                if (lisenter != null) {
                    // The dialog is not dismissed here; closing it is left to the listener.
                    lisenter.onSure();
                } else {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    public interface onLisenter {
        void onSure();

        void onCancle();
    }
}
