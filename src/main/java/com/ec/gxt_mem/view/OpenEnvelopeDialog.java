/*
 * Two-step gift dialog: the first tap on the open button reveals the amount and relabels the
 * button, and the second tap dismisses. onClick and the dismiss listener share the opened flag.
 * Any dismissal after opening refreshes through the listener, whether it comes from the button,
 * the close icon or elsewhere. Closing without opening never calls it.
 */
package com.ec.gxt_mem.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ec.gxt_mem.R;

/**
 * 拆红包：点“拆”显示红包金额；拆开后关闭对话框时通知页面刷新红包列表
 */
public class OpenEnvelopeDialog extends Dialog implements View.OnClickListener {

    private String giftName;
    private String amount;
    private PriorityListener listener;
    private TextView tv_gift_amount;
    private TextView tv_open;
    /**
     * Set on the first tap and never reset. It decides both the button's second action and whether
     * dismissal refreshes.
     */
    private boolean opened;

    public OpenEnvelopeDialog(Context context, String giftName, String amount, PriorityListener listener) {
        super(context, R.style.dialog_hint);
        this.giftName = giftName;
        this.amount = amount;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_open_envelope);
        TextView tv_gift_name = (TextView) findViewById(R.id.tv_gift_name);
        tv_gift_amount = (TextView) findViewById(R.id.tv_gift_amount);
        tv_open = (TextView) findViewById(R.id.tv_open);
        tv_gift_name.setText(giftName);
        tv_open.setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        // A dismiss listener covers every way the dialog can close, instead of calling refresh
        // from each click branch.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (opened && listener != null) {
                    listener.refreshPriorityUI();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_open:
                if (!opened) {
                    opened = true;
                    // The amount string is shown as given after a ¥ sign, without formatting.
                    tv_gift_amount.setText("￥" + amount);
                    tv_gift_amount.setVisibility(View.VISIBLE);
                    tv_open.setText("收下");
                    // setTextSize with one argument takes sp units.
                    tv_open.setTextSize(18);
                } else {
                    dismiss();
                }
                break;
            case R.id.iv_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface PriorityListener {
        public void refreshPriorityUI();
    }
}
