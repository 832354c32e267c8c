/*
 * Holds an HTTP request body in three optional forms (a list of key-value pairs, a string and a
 * raw byte array) and moves it to and from an IoBuffer through the Bean helpers. write and read
 * walk the same fixed field order, so a body decodes correctly only when both sides use this
 * class. Null lists and arrays go out as a zero count, and a zero count on read leaves the field
 * untouched, so a fresh instance keeps null.
 */
package com.lannoria.www.library_net.socket.implement.java.webproxy.bean;

import com.lannoria.www.library_net.socket.implement.java.webproxy.buff.IoBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * http请求body
 */
public class HttpBody extends Bean {
    private String stringValue;
    private List<KeyValue> keyValues;
    private byte[] byteValues;

    public byte[] getBval() {
        return byteValues;
    }

    public List<KeyValue> getKys() {
        return keyValues;
    }

    public String getSval() {
        return stringValue;
    }

    public void setBval(byte[] byteValues) {
        this.byteValues = byteValues;
    }

    public void setKys(List<KeyValue> keyValues) {
        this.keyValues = keyValues;
    }

    public void setSval(String stringValue) {
        this.stringValue = stringValue;
    }

    /**
     * Wire layout is the key-value count as a short, each pair, the string, then the byte count as
     * an unsigned short and the raw bytes. read must consume exactly this order.
     */
    @Override
    public boolean write(IoBuffer buffer) {
        // A null list counts as zero, so the count is still written and the loop is skipped.
        int k = keyValues == null ? 0 : keyValues.size();
        writeShort(buffer, k);
        if (k > 0)
            for (int i = 0; i < k; i++) {
                writeBean(buffer, keyValues.get(i));
            }

        writeString(buffer, stringValue);
        k = byteValues == null ? 0 : byteValues.length;
        writeShort(buffer, k);
        for (int i = 0; i < k; i++) {
            writeByte(buffer, byteValues[i]);
        }
        return true;
    }

    @Override
    public boolean read(IoBuffer buffer) {
        // Read as a signed short, so zero or a negative count adds no pairs.
        int k = readShort(buffer);
        if (k > 0) {
            keyValues = new ArrayList<KeyValue>();
            for (int i = 0; i < k; i++) {
                keyValues.add((KeyValue) readBean(buffer, KeyValue.class));
            }
        }

        stringValue = readString(buffer);
        // Masking reads the count as unsigned: a short of -1 becomes 0xFFFF, which is 65535 bytes.
        k = readShort(buffer) & 0xFFFF;
        if (k > 0) {
            byteValues = new byte[k];
            for (int i = 0; i < k; i++) {
                byteValues[i] = readByte(buffer);
            }
        }
        return true;
    }
}
