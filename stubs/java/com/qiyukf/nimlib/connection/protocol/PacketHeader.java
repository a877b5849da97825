/* Stand-in for com.qiyukf.nimlib.connection.protocol.PacketHeader (Qiyu/NIM link protocol): service id, command id,
   serial number and result code of a packet. On the wire (plain, no cipher): byte sid, byte cid, short serialId,
   short resCode, each as java.io.DataOutputStream writes them. */
package com.qiyukf.nimlib.connection.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class PacketHeader {

    public byte sid;
    public byte cid;
    public short serialId;
    public short resCode;

    public PacketHeader(byte sid, byte cid) {
        this.sid = sid;
        this.cid = cid;
    }

    public void write(DataOutputStream out) throws IOException {
        out.writeByte(sid);
        out.writeByte(cid);
        out.writeShort(serialId);
        out.writeShort(resCode);
    }

    public static PacketHeader read(DataInputStream in) throws IOException {
        PacketHeader header = new PacketHeader(in.readByte(), in.readByte());
        header.serialId = in.readShort();
        header.resCode = in.readShort();
        return header;
    }

    @Override
    public String toString() {
        return "sid " + sid + " cid " + cid + " serial " + serialId + " code " + resCode;
    }
}
