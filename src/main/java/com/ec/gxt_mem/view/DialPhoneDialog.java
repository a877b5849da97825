/*
 * Offers two phone numbers, a platform one and a scenic-area one, each with its own call button,
 * plus a close icon. The numbers given to the three-argument constructor are shown in onCreate
 * after fixed Chinese prefixes. A call button first checks Params.isPhone(context). When that
 * returns true it dials the number straight away with ACTION_CALL and closes the dialog; otherwise
 * it shows a short toast and the dialog stays open.
 */
package com.ec.gxt_mem.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.common.Params;

public class DialPhoneDialog extends Dialog implements View.OnClickListener{
    private TextView tv_phone_one,tv_phone_two;
    private Button button_call_one,button_call_two;
    private ImageView iv_close;
    private Intent intent;
    private String service;
    private String scenicRegion;
    /**
     * Kept separately from getContext() because the isPhone check and the toasts use it; only the
     * three-argument constructor sets it.
     */
    Context context;
    public DialPhoneDialog(Context context) {
        super(context, R.style.dialog);
    }
    public DialPhoneDialog(Context context, String service, String scenicRegion) {
        super(context, R.style.dialog);
        this.context=context;
        this.service = service;
        this.scenicRegion = scenicRegion;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_dial_phone);
        init();
    }

    private void init() {
        iv_close=(ImageView)findViewById(R.id.iv_close);
        button_call_one=(Button)findViewById(R.id.button_call_one);
        button_call_two=(Button)findViewById(R.id.button_call_two);
        tv_phone_one=(TextView)findViewById(R.id.tv_phone_one);
        tv_phone_two=(TextView)findViewById(R.id.tv_phone_two);

        button_call_one.setOnClickListener(this);
        button_call_two.setOnClickListener(this);
        iv_close.setOnClickListener(this);


        // Both labels concatenate the raw strings, so a null number is shown as the text "null".
        tv_phone_one.setText("平台电话: "+service);
        tv_phone_two.setText("景区电话: "+scenicRegion);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_call_one:
                if(Params.isPhone(context)){
                    // Dashes are stripped before building the tel: URI, e.g. "0871-1234567"
                    // becomes "tel:08711234567"; ACTION_CALL places the call without a dial-pad
                    // confirmation.
                    intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + service.replace("-","")));
                    getContext().startActivity(intent);
                    dismiss();
                }else{
                    Toast.makeText(context,context.getResources().getString(R.string.nophoneperssim),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.button_call_two:
                if(Params.isPhone(context)){
                    intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + scenicRegion.replace("-","")));
                    getContext().startActivity(intent);
                    dismiss();
                }else{
                    Toast.makeText(context,context.getResources().getString(R.string.nophoneperssim),Toast.LENGTH_SHORT).show();
                }
                break;
            // Closing needs no check and just dismisses.
            case R.id.iv_close:
                dismiss();
                break;

        }
    }
}
