/*
 * Holds one awaited operation: the constructor wraps the caller's Handler in a Waiting record with
 * a volatile done flag and its own Timer.
 */
package com.unionpay.mobile.android.upviews;

import android.os.Handler;

import java.util.Timer;

/**
 * 超时控制：TimeoutTask 到时若操作未完成（done），就向 handler 发送消息 3（超时）
 */
public final class TimeoutController {

	/** 等待中的一次操作 */
	static final class Waiting {
		volatile boolean done;
		final Handler handler;
		final Timer timer = new Timer();

		Waiting(Handler handler) {
			this.handler = handler;
		}
	}

	final Waiting outer;

	public TimeoutController(Handler handler) {
		outer = new Waiting(handler);
	}
}
