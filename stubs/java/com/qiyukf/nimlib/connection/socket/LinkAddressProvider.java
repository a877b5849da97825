/* Stand-in for com.qiyukf.nimlib.connection.socket.LinkAddressProvider (Qiyu/NIM SDK): the real one asks Qiyu's
   address service for a link server. Here the link is a setting: the system property "qiyukf.link" (host:port),
   by default link.example:9092, a host name the hosts file maps like the backend's. */
package com.qiyukf.nimlib.connection.socket;

public final class LinkAddressProvider {

    public static final String SETTING = "qiyukf.link";
    public static final String DEFAULT_LINK = "link.example:9092";

    private static final LinkAddressProvider instance = new LinkAddressProvider();

    public static LinkAddressProvider getInstance() {
        return instance;
    }

    public String getLink() {
        return System.getProperty(SETTING, DEFAULT_LINK);
    }

    /** a link "host:port"; type is the address kind (0: the default link) */
    public static final class Address {
        public final String host;
        public final int port;
        public final byte type;

        public Address(String link, byte type) {
            int colon = link.lastIndexOf(':');
            this.host = link.substring(0, colon);
            this.port = Integer.parseInt(link.substring(colon + 1));
            this.type = type;
        }
    }
}
