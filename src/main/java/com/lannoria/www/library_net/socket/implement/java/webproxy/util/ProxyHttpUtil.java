/*
 * Builds an HttpRequest from a URL, a JSON header object, params and a body, writes it into a
 * fresh IoBuffer and returns the resulting bytes. The URL parts become the host, uri and port, and
 * the header entries become KeyValue pairs.
 */
package com.lannoria.www.library_net.socket.implement.java.webproxy.util;

import android.net.Uri;

import com.lannoria.www.library_net.socket.implement.java.webproxy.bean.HttpBody;
import com.lannoria.www.library_net.socket.implement.java.webproxy.bean.HttpParams;
import com.lannoria.www.library_net.socket.implement.java.webproxy.bean.HttpRequest;
import com.lannoria.www.library_net.socket.implement.java.webproxy.bean.KeyValue;
import com.lannoria.www.library_net.socket.implement.java.webproxy.buff.IoBuffer;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Turns an HTTP request into the socket's HttpRequest message.
 */
public class ProxyHttpUtil {

    private ProxyHttpUtil() {
    }

    /**
     * @param url     the request URL; its path and query become the message's uri
     * @param headers the request headers
     * @param params  common params, or null
     * @param text    a text body, or null
     * @param body    the (encrypted) body bytes
     */
    public static byte[] UrlToPB(String url, JSONObject headers, HttpParams params, String text, byte[] body) throws Exception {
        Uri uri = Uri.parse(url);
        HttpRequest request = new HttpRequest();
        request.setHost(uri.getHost());
        String query = uri.getEncodedQuery();
        // Path and query stay in their encoded form. For example, path /x/y with query k=1 gives
        // /x/y?k=1, and with no query the "?" is left out.
        request.setUri(uri.getEncodedPath() + (query == null ? "" : "?" + query));
        // Uri.getPort returns -1 when the URL names no port, so the scheme decides: https gives
        // 443 and anything else gives 80. An explicit port is kept as is.
        request.setPort(uri.getPort() > 0 ? uri.getPort() : ("https".equals(uri.getScheme()) ? 443 : 80));
        request.setParams(params);
        List<KeyValue> kvs = new ArrayList<>();
        // null headers give an empty list rather than null.
        if (headers != null) {
            // optString turns each value into its string form. The list follows the JSON object's
            // key order.
            Iterator<String> keys = headers.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                kvs.add(new KeyValue(key, headers.optString(key)));
            }
        }
        request.setHeaders(kvs);
        HttpBody httpBody = new HttpBody();
        // Both the text and the byte body are set, and either may be null.
        httpBody.setSval(text);
        httpBody.setBval(body);
        request.setBody(httpBody);
        IoBuffer buffer = IoBuffer.allocate();
        // request.write fills the buffer, and array() returns a copy of its bytes.
        request.write(buffer);
        return buffer.array();
    }
}
