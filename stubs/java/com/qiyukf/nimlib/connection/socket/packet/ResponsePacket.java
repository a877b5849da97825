/* Stand-in for com.qiyukf.nimlib.connection.socket.packet.ResponsePacket (Qiyu/NIM SDK): a packet received on the
   link (an answer or a push): header and property body. */
package com.qiyukf.nimlib.connection.socket.packet;

import com.qiyukf.nimlib.biz.request.Request;
import com.qiyukf.nimlib.connection.protocol.PacketHeader;
import com.qiyukf.nimlib.connection.protocol.property.PropertyMap;

import java.io.DataInputStream;
import java.io.IOException;

public final class ResponsePacket {

    public final PacketHeader header;
    public final PropertyMap body;

    public ResponsePacket(PacketHeader header, PropertyMap body) {
        this.header = header;
        this.body = body;
    }

    /** a local answer to a request, with the given result code (e.g. 408 when the link did not answer in time) */
    public static ResponsePacket fromRequest(Request request, short resCode) {
        PacketHeader h = new PacketHeader(request.getHeader().sid, request.getHeader().cid);
        h.serialId = request.getHeader().serialId;
        h.resCode = resCode;
        return new ResponsePacket(h, new PropertyMap());
    }

    public static ResponsePacket read(DataInputStream in) throws IOException {
        PacketHeader header = PacketHeader.read(in);
        return new ResponsePacket(header, PropertyMap.read(in));
    }
}
