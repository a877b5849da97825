/*
 * Timer task that counts ticks on the network keeper and tries a reconnect only on a sparse
 * schedule that is denser while the app is in the foreground.
 */
package com.qiyukf.nimlib.connection;

import com.qiyukf.nimlib.AppStatus;
import com.qiyukf.nimlib.log.LogUtil;

import java.util.TimerTask;

/**
 * 重连定时任务
 */
final class ReconnectTask extends TimerTask {

    private final NetworkKeeper keeper;

    ReconnectTask(NetworkKeeper keeper) {
        this.keeper = keeper;
    }

    @Override
    public final void run() {
        try {
            int count = keeper.reconnectCount.incrementAndGet();
            int period = AppStatus.isForeground() ? 16 : 64;

            boolean shouldRetry = false;
            if (count > 0) {
                // The period is 16 in the foreground and 64 in the background, and count % period
                // is evaluated before the decrement, so the test is count % p == p - 1. In the
                // foreground, retries happen on ticks 1, 2, 4, 8 and 16, then on 47, 63, 79 and so
                // on. In the background, they happen on the powers of two up to 64, then on 191,
                // 255 and so on.
                if (count < period << 1) {
                    if ((count - 1 & count) == 0)
                        shouldRetry = true;
                } else if (count % period == --period)
                    shouldRetry = true;
            }

            if (shouldRetry && keeper.tryReconnect())
                LogUtil.verbose("core", "relogin because of reconnect timer");

        } catch (Throwable e) {
            LogUtil.error("core", "reconnect error", e);
        }
    }
}
