/*
 * Shows a confirmation dialog with a message, an optional warning line and a confirm button whose
 * label can be replaced, and reports confirmation through PriorityListenerOne. The constructors
 * only store the texts and the listener. onCreate inflates the layout and copies them into the
 * views, so the strings must be set before the dialog is first shown. Cancel just dismisses, while
 * confirm calls refreshPriorityUI and then dismisses.
 */
package com.ec.gxt_mem.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ec.gxt_mem.R;

public class DeleteAddressDialog extends  Dialog implements View.OnClickListener {

    private String massge;
    private PriorityListenerOne listener;

    private TextView tv_hint_massge,tv_warning;
    private Button button_cancel;
    private Button button_notarize;
    private String warning;
    private String sure;


    /**
     * Leaves warning and sure null, so onCreate keeps whatever text the layout gives the warning
     * line and the confirm button.
     */
    public DeleteAddressDialog(Context context, String massge, PriorityListenerOne listener) {
        super(context, R.style.dialog_hint);
        this.massge = massge;
        this.listener = listener;

    }

    public DeleteAddressDialog(Context context,String warning,String massge, String sure,PriorityListenerOne listener) {
        super(context, R.style.dialog_hint);
        this.massge = massge;
        this.listener = listener;
        this.warning=warning;
        this.sure=sure;

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_remindert);
        tv_hint_massge = (TextView) findViewById(R.id.tv_hint_massge);
        tv_warning= (TextView) findViewById(R.id.tv_warning);
        button_cancel = (Button) findViewById(R.id.button_cancel);
        button_notarize = (Button) findViewById(R.id.button_notarize);
        button_cancel.setOnClickListener(this);
        button_notarize.setOnClickListener(this);
        tv_hint_massge.setText(massge);
        // Each of these lines sets its text only when the string is non-null; an empty string is
        // non-null, so passing "" blanks the layout's default text.
        if ("".equals(warning)||warning!=null)tv_warning.setText(warning);
        if ("".equals(massge)||massge!=null)tv_hint_massge.setText(massge);
        if ("".equals(sure)||sure!=null)button_notarize.setText(sure);

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
    @Override
    public void show() {
        super.show();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 取消
            case R.id.button_cancel:
                this.dismiss();
                break;
            // 确定
            case R.id.button_notarize:
                // The listener runs before dismiss, so it is called while the dialog is still
                // showing; it must be non-null for confirm to work.
                listener.refreshPriorityUI();
                this.dismiss();
                break;
            default:
                break;
        }
    }
    public interface PriorityListenerOne {
        public void refreshPriorityUI();
    }
}
