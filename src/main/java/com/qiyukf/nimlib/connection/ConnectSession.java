/*
 * Holds the shared connection state: whether the session is started, the current StatusCode, the
 * transport, the network keeper and the account of the current connection. login caches the login
 * info, closes a link that should not be kept, and posts a ConnectTask on the session handler.
 * setStatus changes the status and drives the side effects, cancelling the login timeout and
 * starting or stopping the keeper's reconnect timer. A lost link or network schedules a delayed
 * network check on a daemon Timer.
 */
package com.qiyukf.nimlib.connection;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.qiyukf.nimlib.SdkCache;
import com.qiyukf.nimlib.connection.auth.request.LoginRequest;
import com.qiyukf.nimlib.connection.socket.LinkClient;
import com.qiyukf.nimlib.log.LogUtil;
import com.qiyukf.nimlib.sdk.StatusCode;
import com.qiyukf.nimlib.sdk.auth.LoginInfo;
import com.qiyukf.nimlib.thread.pool.Handlers;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 连接会话：登录状态、连接与登录任务的调度
 */
public final class ConnectSession {

    /** 断线后检测网络的延迟 */
    private static final long NET_CHECK_DELAY = 3000L;

    // 会话是否已启动（ConnectionCore.start / restart）
    final AtomicBoolean started = new AtomicBoolean(false);

    // 当前连接状态
    final AtomicReference<StatusCode> status = new AtomicReference<>(StatusCode.UNLOGIN);

    Context context;

    LinkClient transport;

    NetworkKeeper networkKeeper;

    Handler handler;

    // 正在进行的登录请求
    LoginRequest loginRequest;

    // 登录超时任务：登录请求发出后30秒未应答
    final Runnable loginTimeoutTask = new LoginTimeoutTask(this);

    // 网络检测定时器
    private Timer timer;

    // 当前连接所登录的帐号
    private String account;

    /**
     * 有可登录的帐号
     */
    static boolean shouldLogin() {
        LoginInfo info = SdkCache.getLoginInfo();
        return info != null && !TextUtils.isEmpty(info.getAccount());
    }

    public StatusCode getStatus() {
        return status.get();
    }

    /**
     * 会话任务所在的 handler（SDK 共用的后台线程）
     */
    Handler getHandler() {
        // Reads the field once into a local; when there is no handler or its looper thread has
        // died, it fetches the shared one and stores it.
        Handler h = handler;
        if (h == null || !h.getLooper().getThread().isAlive()) {
            h = Handlers.sharedHandler(context);
            handler = h;
        }
        return h;
    }

    /**
     * 以该帐号登录：已用同一帐号连接或登录时不重复；换了帐号时断开旧连接，再发起连接（连上后 ConnectionChangeTask 登录）
     */
    public void login(LoginInfo info) {
        SdkCache.setLoginInfo(info);
        // The info is cached before these checks, so it is kept even when the session is not
        // started or the account is empty.
        if (!started.get() || !shouldLogin()) {
            return;
        }
        String newAccount = info.getAccount();
        StatusCode s = status.get();
        boolean busy = s == StatusCode.CONNECTING || s == StatusCode.LOGINING || s == StatusCode.LOGINED;
        // Skips only when the same account is already connecting, logging in or logged in over a
        // transport with non-zero state, so a second login call with that account while CONNECTING
        // posts nothing.
        if (busy && newAccount.equals(account) && transport.state.get() != 0) {
            return;
        }
        // Any remaining live transport is shut down and the status reset before a new connect is
        // posted.
        if (transport.state.get() != 0) {
            transport.shutdown();
            setStatus(StatusCode.UNLOGIN);
        }
        account = newAccount;
        LogUtil.info("core", "login " + newAccount);
        getHandler().post(new ConnectTask(this));
    }

    /**
     * 设置连接状态：离开登录中时撤掉登录超时任务；登录成功停止重连，未登录或断网时（仍应登录）启动重连定时器
     */
    public void setStatus(StatusCode code) {
        StatusCode old = status.getAndSet(code);
        if (old == code) {
            return;
        }
        LogUtil.info("core", "status " + old + " -> " + code);
        // Any status other than LOGINING cancels a pending login timeout, whether the login
        // succeeded, failed or the link dropped.
        if (code != StatusCode.LOGINING && handler != null) {
            handler.removeCallbacks(loginTimeoutTask);
        }
        NetworkKeeper keeper = networkKeeper;
        if (keeper == null) {
            return;
        }
        if (code == StatusCode.LOGINED) {
            keeper.stopReconnect();
        } else if ((code == StatusCode.UNLOGIN || code == StatusCode.NET_BROKEN) && started.get() && shouldLogin()) {
            keeper.startReconnect();
        }
    }

    /**
     * 已登录时连接断开：稍后检测网络，网络不可用时置为断网
     */
    synchronized void handleLoginedDisconnect() {
        LogUtil.info("core", "link lost while logined");
        stopTimer();
        timer = new Timer("Qiyu-netcheck", true);
        timer.schedule(new NetCheckTask(this), NET_CHECK_DELAY);
    }

    /**
     * 网络断开：关闭连接，置为断网（网络恢复时 NetworkKeeper 重连）
     */
    void onNetworkLost() {
        if (status.get() == StatusCode.LOGINED) {
            handleLoginedDisconnect();
        }
        LinkClient t = transport;
        if (t != null) {
            t.shutdown();
        }
        setStatus(StatusCode.NET_BROKEN);
    }

    synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
