/*
 * Singleton engine that owns the connect session, the LinkClient transport and a response executor
 * with its dispatcher. An integer state moves 1→2→3 in start and 3→4→1 in restart, and send works
 * only in state 3. TransportListener feeds link events back: connection changes become
 * ConnectionChangeTask runs on the executor, and packets go to the dispatcher. logout sends a
 * LogoutRequest, sets UNLOGIN and runs restart 100 ms later.
 */
package com.qiyukf.nimlib.connection;

import android.content.Context;

import com.qiyukf.nimlib.SdkCache;
import com.qiyukf.nimlib.biz.request.Request;
import com.qiyukf.nimlib.biz.response.ResponseDispatcher;
import com.qiyukf.nimlib.connection.auth.request.LogoutRequest;
import com.qiyukf.nimlib.connection.protocol.PacketHeader;
import com.qiyukf.nimlib.connection.socket.LinkClient;
import com.qiyukf.nimlib.log.LogUtil;
import com.qiyukf.nimlib.sdk.StatusCode;
import com.qiyukf.nimlib.sdk.auth.LoginInfo;
import com.qiyukf.nimlib.thread.pool.Handlers;
import com.qiyukf.nimlib.thread.pool.TaskExecutor;

import java.util.concurrent.atomic.AtomicInteger;

public final class ConnectionCore {

    private static ConnectionCore instance = new ConnectionCore();

    private Context context;

    // 引擎状态
    private AtomicInteger state = new AtomicInteger(1);

    // 连接会话
    public ConnectSession session = new ConnectSession();

    // 连接传输
    public LinkClient transport = new LinkClient(new TransportListener(this));

    // 回包执行器
    TaskExecutor responseExecutor = new TaskExecutor("Response", TaskExecutor.DEFAULT_OPTION,
            false);

    /**
     * Dispatches both packets from the transport and built ones such as the login timeout
     * response, using responseExecutor.
     */
    ResponseDispatcher packetSender = new ResponseDispatcher(true,
            responseExecutor, null);

    // 全局序列号，从2开始
    private AtomicInteger sequence = new AtomicInteger(2);

    /**
     * 引擎内核，为单例模式，私有化构造函数
     */
    private ConnectionCore() {
    }

    /**
     * 获取引擎实例
     *
     * @return ConnectionCore实例
     */
    public static ConnectionCore getInstance() {
        return instance;
    }

    /**
     * 引擎内核使能
     */
    public final void start(Context context) {
        // The compare-and-set makes repeated or concurrent calls start the engine only once.
        if (state.compareAndSet(1, 2)) {
            LogUtil.info("core", "startup");

            this.context = context;

            // 启动回包执行器
            responseExecutor.startUp();

            // 启动连接会话
            ConnectSession sessionSvr = session;
            // getAndSet keeps an already started session from being wired a second time.
            if (!sessionSvr.started.getAndSet(true)) {
                sessionSvr.context = context;
                sessionSvr.transport = transport;
                sessionSvr.networkKeeper = new NetworkKeeper(sessionSvr);
                if (ConnectSession.shouldLogin()) {
                    sessionSvr.login(SdkCache.getLoginInfo());
                }
            }

            // isReady becomes true only here, so send drops every packet until start has finished.
            state.compareAndSet(2, 3);
        }
    }

    /**
     * 发送协议包：方法内部会填充包序列号
     */
    public final void send(Request packet) {
        short serialId = 2;
        if (!isReady())
            return;

        // 填充包序列号
        PacketHeader header = packet.getHeader();
        // Example: the counter starts at 2, so ids run 2, 3, … 999; when it returns 1000, the
        // counter resets to 2 and this packet also takes id 2.
        short next = (short) sequence.getAndAdd(1);
        if (next >= 1000)
            sequence.set(2);
        else
            serialId = next;
        header.serialId = serialId;

        transport.send(packet);
    }

    /**
     * 登出，清理环境，回到初始状态
     */
    public final void logout(boolean clearData) {
        ConnectSession sessionSvr = session;

        if (clearData)
            SdkCache.setLoginInfo((LoginInfo) null);

        // Sent while the engine is still ready, before the status change and the delayed restart.
        ConnectionCore.getInstance().send(new LogoutRequest());

        // 将连接状态置为UNLOGIN
        sessionSvr.setStatus(StatusCode.UNLOGIN);

        // 延迟关闭引擎
        Handlers.sharedHandler(context).postDelayed(new RestartTask(this, clearData), 100);
    }

    /**
     * 重启引擎
     *
     * @param startup 是否立即启动
     */
    public final void restart(boolean startup) {
        try {
            // 关闭引擎初始化
            if (state.compareAndSet(3, 4)) {
                LogUtil.info("core", "shutdown");
                transport.shutdown();

                ConnectSession sessionSvr = session;
                if (sessionSvr.started.getAndSet(false)) {
                    if (sessionSvr.handler != null) {
                        sessionSvr.handler.removeCallbacks(null);
                    }
                    if (sessionSvr.networkKeeper != null) {
                        sessionSvr.networkKeeper.stop();
                        sessionSvr.networkKeeper = null;
                    }
                    sessionSvr.stopTimer();
                    sessionSvr.context = null;
                    sessionSvr.transport = null;
                }

                // 终止回包执行器
                responseExecutor.shutdown();
                state.compareAndSet(4, 1);
            }
            if (startup) {
                // Reuses the context saved by the first start, which the teardown above does not
                // clear.
                start(this.context);
            }
        } catch (Throwable e) {
            LogUtil.error("core", "restart error", e);
        }
    }

    public final boolean isReady() {
        return state.get() == 3;
    }

}
