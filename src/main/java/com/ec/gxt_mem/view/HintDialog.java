/*
 * Confirmation dialog that shows a message followed by the current cache size. The caller supplies
 * both strings and an optional listener, and onCreate builds the views. The confirm button clears
 * all cache through DataCleanManager, calls the listener and then dismisses. Cancel only
 * dismisses.
 */
package com.ec.gxt_mem.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ec.gxt_mem.R;
import com.ec.gxt_mem.util.DataCleanManager;

/**
 * 清理缓存确认框：显示当前缓存大小，确定后清除缓存并通知页面刷新
 */
public class HintDialog extends Dialog implements View.OnClickListener {

    private String massge;
    private String cache;
    private PriorityListener listener;

    public HintDialog(Context context, String massge, String cache, PriorityListener listener) {
        super(context, R.style.dialog_hint);
        this.massge = massge;
        this.cache = cache;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_remindert);
        TextView tv_hint_massge = (TextView) findViewById(R.id.tv_hint_massge);
        Button button_cancel = (Button) findViewById(R.id.button_cancel);
        Button button_notarize = (Button) findViewById(R.id.button_notarize);
        // The message and cache size are joined with a line break, and cache is shown exactly as
        // passed, with no formatting here.
        tv_hint_massge.setText(massge + "\n当前缓存：" + cache);
        button_cancel.setOnClickListener(this);
        button_notarize.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 取消
            case R.id.button_cancel:
                dismiss();
                break;
            // 确定：清除缓存后让页面重新统计
            case R.id.button_notarize:
                // Cache is cleared before the listener runs, so refreshPriorityUI can recount the
                // size and see the emptied cache. The listener may be null.
                DataCleanManager.clearAllCache(getContext());
                if (listener != null) {
                    listener.refreshPriorityUI();
                }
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
