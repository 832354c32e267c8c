/*
 * Base of the message parts that serialize themselves into an IoBuffer. Subclasses write and read
 * their fields in the same fixed order through these helpers, which delegate the big-endian layout
 * to IoBuffer. readBean builds nested parts reflectively.
 */
package com.lannoria.www.library_net.socket.implement.java.webproxy.bean;

import com.lannoria.www.library_net.socket.implement.java.webproxy.buff.IoBuffer;

import java.nio.charset.StandardCharsets;

/**
 * A socket message part. Strings are a short byte count (-1 for null) and UTF-8 bytes; numbers are
 * big-endian.
 */
public abstract class Bean {

    public abstract boolean write(IoBuffer buffer);

    public abstract boolean read(IoBuffer buffer);

    protected void writeByte(IoBuffer buffer, byte value) {
        buffer.putByte(value);
    }

    protected void writeShort(IoBuffer buffer, int value) {
        buffer.putShort(value);
    }

    protected void writeInt(IoBuffer buffer, int value) {
        buffer.putInt(value);
    }

    /**
     * null is written as length -1 with no bytes, and "" as length 0, so readString can tell them
     * apart. For example, "ab" becomes 00 02 61 62. The length is the UTF-8 byte count, not the
     * char count, so "é" counts as 2.
     */
    protected void writeString(IoBuffer buffer, String value) {
        if (value == null) {
            buffer.putShort(-1);
            return;
        }
        byte[] data = value.getBytes(StandardCharsets.UTF_8);
        buffer.putShort(data.length);
        buffer.putBytes(data);
    }

    protected void writeBean(IoBuffer buffer, Bean bean) {
        // The boolean returned by write is not checked.
        bean.write(buffer);
    }

    protected byte readByte(IoBuffer buffer) {
        return buffer.getByte();
    }

    protected short readShort(IoBuffer buffer) {
        return buffer.getShort();
    }

    protected int readInt(IoBuffer buffer) {
        return buffer.getInt();
    }

    protected String readString(IoBuffer buffer) {
        short length = buffer.getShort();
        // A negative length gives null without consuming any more bytes. Otherwise exactly length
        // bytes are read and decoded as UTF-8.
        return length < 0 ? null : new String(buffer.getBytes(length), StandardCharsets.UTF_8);
    }

    /**
     * type needs a public no-argument constructor. A reflective failure becomes an
     * IllegalArgumentException that carries the type name, and the result of read is not checked.
     */
    protected Object readBean(IoBuffer buffer, Class<?> type) {
        try {
            Bean bean = (Bean) type.getConstructor().newInstance();
            bean.read(buffer);
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(type.getName(), e);
        }
    }
}
