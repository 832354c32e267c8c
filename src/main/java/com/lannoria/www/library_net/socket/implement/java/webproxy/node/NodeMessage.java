/*
 * The length field counts cmdId, seq and data, so a whole frame takes 4 + length bytes. writeTo
 * and readFrom mirror each other over the big-endian DataOutputStream and DataInputStream.
 */
package com.lannoria.www.library_net.socket.implement.java.webproxy.node;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One socket frame: int length of the rest, int command id, int sequence number, then the data.
 * Command 103 carries a request, 104 its v4 reply.
 */
public class NodeMessage {

    private final int cmdId;
    private final int seq;
    private final byte[] data;

    public NodeMessage(int cmdId, int seq, byte[] data) {
        this.cmdId = cmdId;
        this.seq = seq;
        // null data becomes an empty array, so writeTo and getData never see null.
        this.data = data == null ? new byte[0] : data;
    }

    public int getCmdId() {
        return cmdId;
    }

    public int getSeq() {
        return seq;
    }

    public byte[] getData() {
        return data;
    }

    public void writeTo(DataOutputStream out) throws IOException {
        // For example, 5 data bytes give a length of 13 and 17 bytes on the wire.
        out.writeInt(8 + data.length);
        out.writeInt(cmdId);
        out.writeInt(seq);
        out.write(data);
        // The flush pushes the frame through a buffered stream, such as the one NetworkClient
        // wraps around the socket.
        out.flush();
    }

    public static NodeMessage readFrom(DataInputStream in) throws IOException {
        int length = in.readInt();
        int cmdId = in.readInt();
        int seq = in.readInt();
        // Subtracting the 8 bytes of cmdId and seq leaves the data size.
        byte[] data = new byte[length - 8];
        // readFully blocks until every byte arrives, or throws EOFException if the stream ends
        // first.
        in.readFully(data);
        return new NodeMessage(cmdId, seq, data);
    }
}
