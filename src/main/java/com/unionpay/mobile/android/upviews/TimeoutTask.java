/*
 * When run, posts message 3 to the outer handler unless the outer done flag is set, then stops the
 * timer.
 */
package com.unionpay.mobile.android.upviews;

import java.util.TimerTask;

// 供超时控制使用
final class TimeoutTask extends TimerTask {

	final TimeoutController owner;

	TimeoutTask(TimeoutController controller) {
		owner = controller;
	}

	@Override
	public final void run() {

		if (!owner.outer.done)
			owner.outer.handler.sendEmptyMessage(3);
		// Cancels even when nothing was sent, so the timer runs no further tasks.
		owner.outer.timer.cancel();
		owner.outer.timer.purge();
	}
}
