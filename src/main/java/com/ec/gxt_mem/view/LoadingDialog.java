/*
 * Dialog whose only content is a default ProgressBar; the caller supplies the theme, and touches
 * outside do not close it.
 */
package com.ec.gxt_mem.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
