/* Stand-in for com.qiyukf.nimlib.connection.socket.status.NetworkStatusCode (Qiyu/NIM SDK): what the network monitor
   reports. */
package com.qiyukf.nimlib.connection.socket.status;

public final class NetworkStatusCode {
    public static final int NETWORK_DISCONNECTED = 0;
    public static final int NETWORK_CONNECTED = 1;
    public static final int NETWORK_TYPE_CHANGED = 2;
}
