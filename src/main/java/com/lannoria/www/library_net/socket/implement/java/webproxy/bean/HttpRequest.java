/*
 * Describes one HTTP request to forward (host id and name, path, port, protocol id, optional
 * parameters, headers and body) and encodes it into an IoBuffer. write puts the scalar fields
 * first, then a presence byte before params, a short count before the headers and a presence byte
 * before the body, nesting HttpParams, KeyValue and HttpBody through writeBean. read takes them
 * back in the same order through readBean, casting each result to its type.
 */
package com.lannoria.www.library_net.socket.implement.java.webproxy.bean;

import com.lannoria.www.library_net.socket.implement.java.webproxy.buff.IoBuffer;

import java.util.ArrayList;
import java.util.List;

/**
 * http请求信息
 */
public class HttpRequest extends Bean {
    private int hostId = 0; // 域名id
    private String host;           // 域名
    private String uri;            // http请求路径
    /**
     * Defaults to 80 when no port is set; read overwrites it with the decoded value.
     */
    private int port = 80;         // 端口
    private int protocolId;        // 协议类型
    private HttpParams params;     // http请求参数
    private List<KeyValue> headers; // http请求头信息
    private HttpBody body; // http请求体信息

    public HttpRequest() {
    }

    public HttpBody getBody() {
        return this.body;
    }

    public List<KeyValue> getHeaders() {
        return this.headers;
    }

    public String getHost() {
        return this.host;
    }

    public int getHostId() {
        return this.hostId;
    }

    public HttpParams getParams() {
        return this.params;
    }

    public int getPort() {
        return this.port;
    }

    public int getProtocolId() {
        return this.protocolId;
    }

    public String getUri() {
        return this.uri;
    }

    public void setBody(HttpBody body) {
        this.body = body;
    }

    public void setHeaders(List<KeyValue> headers) {
        this.headers = headers;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setHostId(int hostId) {
        this.hostId = hostId;
    }

    public void setParams(HttpParams params) {
        this.params = params;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setProtocolId(int protocolId) {
        this.protocolId = protocolId;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public boolean write(IoBuffer buffer) {
        writeInt(buffer, this.hostId);
        writeString(buffer, this.host);
        writeString(buffer, this.uri);
        writeInt(buffer, this.port);
        writeInt(buffer, this.protocolId);
        // Presence flag: 0 means no params follow, 1 means a nested HttpParams comes next.
        byte b = (byte) (this.params == null ? 0 : 1);
        writeByte(buffer, b);
        if (b != 0) {
            writeBean(buffer, this.params);
        }
        // A null header list is written as count 0, so read leaves headers null on a fresh
        // instance.
        int k = this.headers == null ? 0 : this.headers.size();
        writeShort(buffer, k);
        if (k > 0)
            for (KeyValue item : this.headers) {
                writeBean(buffer, item);
            }
        // Same flag scheme as params: 1 when a body follows, 0 when it is absent.
        b = (byte) (this.body != null ? 1 : 0);
        writeByte(buffer, b);
        if (b != 0) {
            writeBean(buffer, this.body);
        }
        return true;
    }

    @Override
    public boolean read(IoBuffer buffer) {
        this.hostId = readInt(buffer);
        this.host = readString(buffer);
        this.uri = readString(buffer);
        this.port = readInt(buffer);
        this.protocolId = readInt(buffer);

        byte b = readByte(buffer);
        // Only 1 counts as present; any other byte, including 0, skips params and leaves the field
        // unchanged.
        if (b == 1) {
            this.params = (HttpParams) readBean(buffer, HttpParams.class);
        }

        // Signed short: a count of zero or less means no headers follow and the list is not
        // created.
        short k = readShort(buffer);
        if (k > 0) {
            this.headers = new ArrayList<KeyValue>();
            for (int i = 0; i < k; i++) {
                this.headers.add((KeyValue) readBean(buffer, KeyValue.class));
            }
        }

        b = readByte(buffer);
        if (b == 1) {
            this.body = (HttpBody) readBean(buffer, HttpBody.class);
        }
        return true;
    }
}
