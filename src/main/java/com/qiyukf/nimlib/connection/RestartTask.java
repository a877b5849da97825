/*
 * Runnable posted by ConnectionCore.logout that calls restart with its flag, so the engine starts
 * again only when the flag is true.
 */
package com.qiyukf.nimlib.connection;

/**
 * 引擎重启任务
 */
final class RestartTask implements Runnable {

    private final ConnectionCore core;

    private final boolean connected;

    RestartTask(ConnectionCore core, boolean connected) {
        this.core = core;
        this.connected = connected;
    }

    @Override
    public final void run() {
        core.restart(connected);
    }
}
