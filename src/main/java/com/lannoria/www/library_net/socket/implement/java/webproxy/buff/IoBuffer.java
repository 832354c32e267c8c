/*
 * Wraps either a growing ByteArrayOutputStream for writing or a ByteBuffer over given bytes for
 * reading. The other side is null, so only the put methods work on an allocate() buffer and only
 * the get methods on a wrap() buffer. Both sides are big-endian, so bytes written by one read back
 * the same way through the other.
 */
package com.lannoria.www.library_net.socket.implement.java.webproxy.buff;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Big-endian byte buffer of the socket beans: a growing buffer to write, or a wrapped array to read.
 */
public class IoBuffer {

    private final ByteArrayOutputStream out;
    private final ByteBuffer in;

    private IoBuffer(ByteArrayOutputStream out, ByteBuffer in) {
        this.out = out;
        this.in = in;
    }

    public static IoBuffer allocate() {
        return new IoBuffer(new ByteArrayOutputStream(), null);
    }

    public static IoBuffer wrap(byte[] data) {
        return new IoBuffer(null, ByteBuffer.wrap(data));
    }

    public void putByte(byte b) {
        out.write(b);
    }

    public void putShort(int value) {
        // ByteArrayOutputStream.write(int) keeps only the low 8 bits, so this writes the high byte
        // and then the low byte. For example, 0x1234 gives 12 34, and -1 gives FF FF.
        out.write(value >>> 8);
        out.write(value);
    }

    public void putInt(int value) {
        // For example, 0x01020304 goes out as 01 02 03 04.
        putShort(value >>> 16);
        putShort(value);
    }

    public void putBytes(byte[] data) {
        out.write(data, 0, data.length);
    }

    public byte getByte() {
        return in.get();
    }

    public short getShort() {
        // ByteBuffer is big-endian by default, which matches putShort. Reading past the end throws
        // BufferUnderflowException.
        return in.getShort();
    }

    public int getInt() {
        return in.getInt();
    }

    public byte[] getBytes(int length) {
        byte[] data = new byte[length];
        in.get(data);
        return data;
    }

    public byte[] array() {
        // Returns a copy of everything written so far.
        return out.toByteArray();
    }
}
