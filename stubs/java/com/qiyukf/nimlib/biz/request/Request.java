/* Stand-in for com.qiyukf.nimlib.biz.request.Request (Qiyu/NIM SDK): a packet sent on the link: its header and a
   property body, written as PacketHeader and PropertyMap describe. */
package com.qiyukf.nimlib.biz.request;

import com.qiyukf.nimlib.connection.protocol.PacketHeader;
import com.qiyukf.nimlib.connection.protocol.property.PropertyMap;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class Request {

    private final PacketHeader header;

    protected Request(int sid, int cid) {
        header = new PacketHeader((byte) sid, (byte) cid);
    }

    public PacketHeader getHeader() {
        return header;
    }

    protected PropertyMap getBody() {
        return new PropertyMap();
    }

    public void write(DataOutputStream out) throws IOException {
        header.write(out);
        getBody().write(out);
    }
}
