/*
 * A string pair inside a socket message, serialized with Bean's string format as the key and then
 * the value; either may be null. readBean builds it through the no-argument constructor.
 */
package com.lannoria.www.library_net.socket.implement.java.webproxy.bean;

import com.lannoria.www.library_net.socket.implement.java.webproxy.buff.IoBuffer;

public class KeyValue extends Bean {
    private String key;
    private String value;

    public KeyValue() {
    }

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean write(IoBuffer buffer) {
        // read must follow this same order, key before value, or the two fields swap.
        writeString(buffer, key);
        writeString(buffer, value);
        return true;
    }

    @Override
    public boolean read(IoBuffer buffer) {
        key = readString(buffer);
        value = readString(buffer);
        return true;
    }
}
