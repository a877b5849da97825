/*
 * Shows a fixed single-picture layout under a preset title, with no other behaviour.
 */
package com.ec.gxt_mem.activity;

import android.os.Bundle;

import com.ec.gxt_mem.R;

public class SinglePicAty extends IjActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_single_pic);
        setTitleStr("广行通微信");
    }
}
