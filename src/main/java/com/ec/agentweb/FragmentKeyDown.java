package com.ec.agentweb;

import android.view.KeyEvent;

public interface FragmentKeyDown {

    // NOTE: return  true 代表事件被 FragmentKeyDown 拦截消费
    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
