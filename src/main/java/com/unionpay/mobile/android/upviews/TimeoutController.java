package com.unionpay.mobile.android.upviews;

import android.os.Handler;

import java.util.Timer;

/**
 * 超时控制：start 后在给定时间内没有 finish，就向 handler 发送消息 3（超时）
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

	/** 开始计时，超时时间 timeoutMillis 毫秒 */
	public void start(long timeoutMillis) {
		outer.timer.schedule(new TimeoutTask(this), timeoutMillis);
	}

	/** 操作已完成，不再报超时 */
	public void finish() {
		outer.done = true;
		outer.timer.cancel();
	}
}
