/* Stand-in for com.qiyukf.nimlib.thread.pool.TaskExecutor (Qiyu SDK): a named pool of daemon threads that runs tasks
   in order while it is up; tasks given while it is down are dropped. */
package com.qiyukf.nimlib.thread.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor {

    /** one thread: responses are handled in the order they arrive */
    public static final int DEFAULT_OPTION = 1;

    private final String name;
    private final int threads;
    private ExecutorService service;

    /** allowCoreTimeOut is the real pool's option to let idle threads end; these threads stay until shutdown. */
    public TaskExecutor(String name, int threads, boolean allowCoreTimeOut) {
        this.name = name;
        this.threads = threads;
    }

    public synchronized void startUp() {
        if (service == null) {
            service = Executors.newFixedThreadPool(threads, r -> {
                Thread t = new Thread(r, "Qiyu-" + name);
                t.setDaemon(true);
                return t;
            });
        }
    }

    public synchronized void shutdown() {
        if (service != null) {
            service.shutdown();
            service = null;
        }
    }

    public synchronized boolean execute(Runnable task) {
        if (service == null) {
            return false;
        }
        service.execute(task);
        return true;
    }
}
