/*
 * Shows a share dialog built from the share layout, whose grid is handed to the caller to fill and
 * which closes when its cancel button or its container is tapped.
 */
package com.ec.gxt_mem.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.ec.gxt_mem.R;

public class ShareCustomerDialog extends Dialog implements OnClickListener{

	private GridView shareGrid;
	private Button cancel;
	private FrameLayout shareContainer;
	
	public ShareCustomerDialog(Context context) {
        super(context, R.style.shareDialogTheme);
        // Inflating here rather than in onCreate means getGridView returns the grid before show()
        // is called.
        initView();
    }
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window win = getWindow();
        // Stretching the window in both directions lets the container cover the whole screen, so a
        // tap on it can close the dialog.
        win.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
 
 
    public ShareCustomerDialog(Context context, int theme) {
        super(context, theme);
        initView();
    }
 
    private void initView() {
        setContentView(R.layout.activity_share);
        shareGrid = (GridView) findViewById(R.id.share_grid);
        cancel = (Button) findViewById(R.id.cancel);
        shareContainer = (FrameLayout) findViewById(R.id.share_container);
        cancel.setOnClickListener(this);
        // Both views share this one listener, so either tap dismisses.
        shareContainer.setOnClickListener(this);
    }
 
    public GridView getGridView(){
    	return shareGrid;
    }

	
	@Override
	public void onClick(View v) {
		this.dismiss();//点击隐藏对话框
		
	}

}
