/*
 * Wraps the response data of a proxied HTTP request as one string, written to and read from an
 * IoBuffer as a single string field, so both sides must use this one-field layout.
 */
package com.lannoria.www.library_net.socket.implement.java.webproxy.bean;

import com.lannoria.www.library_net.socket.implement.java.webproxy.buff.IoBuffer;

/**
 * http回应信息
 */
public class HttpResponse extends Bean {
    private String res;   // http回应的数据

    public String getRes() {
        return this.res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    @Override
    public boolean write(IoBuffer buffer) {
        writeString(buffer, this.res);
        return true;
    }

    @Override
    public boolean read(IoBuffer buffer) {
        this.res = readString(buffer);
        return true;
    }
}
