/*
 * Asks the user to choose between taking a photo and picking one from the album, sending each
 * choice to its own listener interface. Each button closes the dialog first and then calls its
 * listener: PriorityListener for the camera and PriorityListener1 for the album.
 */
package com.ec.gxt_mem.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ec.gxt_mem.R;

public class DialogPhotoSelect extends Dialog implements View.OnClickListener {

    private Button button_photograph;
    private Button button_album;
    private PriorityListener listener;
    private PriorityListener1 listener1;

    /**
     * Uses the default dialog theme and sets no listeners; the click handler calls both, so they
     * are supplied through the three-argument constructor.
     */
    public DialogPhotoSelect(Context context) {
        super(context);
    }

    public DialogPhotoSelect(Context context, PriorityListener listener, PriorityListener1 listener1) {
        super(context, R.style.dialog);
        this.listener = listener;
        this.listener1 = listener1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_photo);
        button_photograph = (Button) findViewById(R.id.button_photograph);
        button_album = (Button) findViewById(R.id.button_album);
        button_album.setOnClickListener(this);
        button_photograph.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 拍照
            case R.id.button_photograph:
                // Dismissing before the callback means the listener runs after the dialog has
                // started closing.
                dismiss();
                listener.refreshPriorityUI();
                break;
            // 相册
            case R.id.button_album:
                dismiss();
                listener1.refreshPriorityUI1();
                break;
            default:
                break;
        }
    }

    public interface PriorityListener {
        public void refreshPriorityUI();
    }

    public interface PriorityListener1 {
        public void refreshPriorityUI1();
    }
}
