/*
 * Holds what a ZGHttp sends: createStrategy stores a parameter map with no content type, and
 * create stores raw bytes with their content type. getBody returns the value as an Object, so a
 * reader checks its type before using it.
 */
package com.lannoria.www.library_net.http;

import java.util.HashMap;

/**
 * Body of a ZGHttp: the parameter map of a v4 (ZGMethod) request, or raw String/byte[]/File content.
 */
public class ZGRequestBody {

    private final Object body;
    private final String contentType;

    private ZGRequestBody(Object body, String contentType) {
        this.body = body;
        this.contentType = contentType;
    }

    public static ZGRequestBody createStrategy(HashMap<String, Object> map) {
        return new ZGRequestBody(map, null);
    }

    public static ZGRequestBody create(byte[] data, String contentType) {
        return new ZGRequestBody(data, contentType);
    }

    public Object getBody() {
        return body;
    }

    public String contentType() {
        return contentType;
    }
}
