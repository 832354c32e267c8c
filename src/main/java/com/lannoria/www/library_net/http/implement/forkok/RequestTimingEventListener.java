/*
 * Times each phase of an OkHttp call for logging. callStart creates a RequestTiming for the Call
 * in a concurrent map; every later phase callback looks it up, does nothing when it is absent,
 * stamps System.currentTimeMillis and logs that phase's duration at debug level. callEnd or
 * callFailed stamps the end, logs an info-level summary built by printSummary and removes the
 * entry. Calls must therefore start through callStart on this same listener instance to be
 * tracked.
 */
package com.lannoria.www.library_net.http.implement.forkok;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * HTTP 请求时间详情监听器
 * 使用 OkHttp EventListener 监听请求的每个阶段时间
 */
public class RequestTimingEventListener extends EventListener {

    /**
     * Shared by the debug-level phase lines and the info-level summary, so one tag filter shows
     * both.
     */
    private static final String TAG = "HTTP_TIMING";

    // 按 Call 存储时间数据，支持并发请求
    private final ConcurrentMap<Call, RequestTiming> timingMap = new ConcurrentHashMap<>();

    /**
     * 单个请求的时间详情
     */
    private static class RequestTiming {
        /**
         * Taken once in callStart from call.request(), the request the call was created with, so
         * later redirects do not change it.
         */
        String url;
        /**
         * Set only by callFailed; printSummary uses it to print FAILED and add the error line.
         */
        boolean failed;
        String errorMessage;

        // 各阶段时间戳
        long callStart;
        /**
         * Wall-clock millis; 0 means the event never fired for this call, which printSummary uses
         * to skip the phase. A call that reuses a pooled connection gets no DNS or connect events,
         * so those pairs stay 0.
         */
        long dnsStart, dnsEnd;
        long connectStart, connectEnd;
        long secureConnectStart, secureConnectEnd;
        long requestHeadersStart, requestHeadersEnd;
        /**
         * Stay 0 for requests without a body such as GET, because OkHttp fires request body events
         * only when it writes a body.
         */
        long requestBodyStart, requestBodyEnd;
        long responseHeadersStart, responseHeadersEnd;
        long responseBodyStart, responseBodyEnd;
        long callEnd;
    }

    @Override
    public void callStart(Call call) {
        RequestTiming timing = new RequestTiming();
        timing.callStart = System.currentTimeMillis();
        timing.url = call.request().url().toString();
        timingMap.put(call, timing);
        Log.d(TAG, "[START] Request: " + timing.url);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        RequestTiming timing = timingMap.get(call);
        if (timing != null) {
            timing.dnsStart = System.currentTimeMillis();
            Log.d(TAG, "[DNS_START] Domain: " + domainName);
        }
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        RequestTiming timing = timingMap.get(call);
        if (timing != null) {
            timing.dnsEnd = System.currentTimeMillis();
            long duration = timing.dnsEnd - timing.dnsStart;
            Log.d(TAG, "[DNS_END] Domain: " + domainName + ", Duration: " + duration + "ms, IPs: " + inetAddressList.size());
        }
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        RequestTiming timing = timingMap.get(call);
        if (timing != null) {
            timing.connectStart = System.currentTimeMillis();
            Log.d(TAG, "[CONNECT_START] Address: " + inetSocketAddress + ", Proxy: " + proxy);
        }
    }

    @Override
    public void secureConnectStart(Call call) {
        RequestTiming timing = timingMap.get(call);
        if (timing != null) {
            timing.secureConnectStart = System.currentTimeMillis();
            Log.d(TAG, "[SSL_START] Starting SSL handshake");
        }
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        RequestTiming timing = timingMap.get(call);
        if (timing != null) {
            timing.secureConnectEnd = System.currentTimeMillis();
            long duration = timing.secureConnectEnd - timing.secureConnectStart;
            Log.d(TAG, "[SSL_END] SSL handshake completed, Duration: " + duration + "ms, Protocol: " + handshake.tlsVersion());
        }
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        RequestTiming timing = timingMap.get(call);
        if (timing != null) {
            timing.connectEnd = System.currentTimeMillis();
            // OkHttp fires secureConnectEnd before connectEnd, so this duration includes the TLS
            // handshake logged separately above.
            long duration = timing.connectEnd - timing.connectStart;
            Log.d(TAG, "[CONNECT_END] Connection established, Duration: " + duration + "ms, Protocol: " + protocol);
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        Log.d(TAG, "[CONNECTION_ACQUIRED] Connection: " + connection);
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        Log.d(TAG, "[CONNECTION_RELEASED] Connection: " + connection);
    }

    @Override
    public void requestHeadersStart(Call call) {
        RequestTiming timing = timingMap.get(call);
        if (timing != null) {
            timing.requestHeadersStart = System.currentTimeMillis();
            Log.d(TAG, "[REQUEST_HEADERS_START] Sending request headers");
        }
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        RequestTiming timing = timingMap.get(call);
        if (timing != null) {
            timing.requestHeadersEnd = System.currentTimeMillis();
            long duration = timing.requestHeadersEnd - timing.requestHeadersStart;
            Log.d(TAG, "[REQUEST_HEADERS_END] Headers sent, Duration: " + duration + "ms, Method: " + request.method());
        }
    }

    @Override
    public void requestBodyStart(Call call) {
        RequestTiming timing = timingMap.get(call);
        if (timing != null) {
            timing.requestBodyStart = System.currentTimeMillis();
            Log.d(TAG, "[REQUEST_BODY_START] Sending request body");
        }
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        RequestTiming timing = timingMap.get(call);
        if (timing != null) {
            timing.requestBodyEnd = System.currentTimeMillis();
            long duration = timing.requestBodyEnd - timing.requestBodyStart;
            Log.d(TAG, "[REQUEST_BODY_END] Body sent, Duration: " + duration + "ms, Bytes: " + byteCount);
        }
    }

    @Override
    public void responseHeadersStart(Call call) {
        RequestTiming timing = timingMap.get(call);
        if (timing != null) {
            timing.responseHeadersStart = System.currentTimeMillis();
            Log.d(TAG, "[RESPONSE_HEADERS_START] Receiving response headers");
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        RequestTiming timing = timingMap.get(call);
        if (timing != null) {
            timing.responseHeadersEnd = System.currentTimeMillis();
            long duration = timing.responseHeadersEnd - timing.responseHeadersStart;
            Log.d(TAG, "[RESPONSE_HEADERS_END] Headers received, Duration: " + duration + "ms, Code: " + response.code());
        }
    }

    @Override
    public void responseBodyStart(Call call) {
        RequestTiming timing = timingMap.get(call);
        if (timing != null) {
            timing.responseBodyStart = System.currentTimeMillis();
            Log.d(TAG, "[RESPONSE_BODY_START] Receiving response body");
        }
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        RequestTiming timing = timingMap.get(call);
        if (timing != null) {
            timing.responseBodyEnd = System.currentTimeMillis();
            long duration = timing.responseBodyEnd - timing.responseBodyStart;
            Log.d(TAG, "[RESPONSE_BODY_END] Body received, Duration: " + duration + "ms, Bytes: " + byteCount);
        }
    }

    @Override
    public void callEnd(Call call) {
        RequestTiming timing = timingMap.get(call);
        if (timing != null) {
            timing.callEnd = System.currentTimeMillis();
            printSummary(timing);
            timingMap.remove(call);
        }
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        RequestTiming timing = timingMap.get(call);
        if (timing != null) {
            timing.callEnd = System.currentTimeMillis();
            timing.failed = true;
            timing.errorMessage = ioe.getMessage();
            printSummary(timing);
            timingMap.remove(call);
        }
    }

    /**
     * 打印请求时间汇总
     */
    private void printSummary(RequestTiming timing) {
        // callStart 1000 and callEnd 1350 give a 350ms total; each phase line below is added only
        // when both of its stamps are nonzero.
        long totalDuration = timing.callEnd - timing.callStart;

        StringBuilder sb = new StringBuilder();
        sb.append("\n========== REQUEST TIMING SUMMARY ==========\n");
        sb.append("URL: ").append(timing.url).append("\n");
        sb.append("Status: ").append(timing.failed ? "FAILED" : "SUCCESS").append("\n");

        if (timing.failed) {
            sb.append("Error: ").append(timing.errorMessage).append("\n");
        }

        sb.append("Total Duration: ").append(totalDuration).append("ms\n");

        // DNS 解析时间
        if (timing.dnsStart > 0 && timing.dnsEnd > 0) {
            sb.append("DNS Resolution: ").append(timing.dnsEnd - timing.dnsStart).append("ms\n");
        }

        // 连接建立时间
        if (timing.connectStart > 0 && timing.connectEnd > 0) {
            sb.append("Connection: ").append(timing.connectEnd - timing.connectStart).append("ms\n");
        }

        // SSL 握手时间（如果有）
        if (timing.secureConnectStart > 0 && timing.secureConnectEnd > 0) {
            sb.append("SSL Handshake: ").append(timing.secureConnectEnd - timing.secureConnectStart).append("ms\n");
        }

        // 请求发送时间
        if (timing.requestHeadersStart > 0 && timing.requestBodyEnd > 0) {
            sb.append("Request Send: ").append(timing.requestBodyEnd - timing.requestHeadersStart).append("ms\n");
        }

        // 响应接收时间
        if (timing.responseHeadersStart > 0 && timing.responseBodyEnd > 0) {
            sb.append("Response Receive: ").append(timing.responseBodyEnd - timing.responseHeadersStart).append("ms\n");
        }

        sb.append("==========================================\n");

        // Logged at info level, above the debug level used for the per-phase lines.
        Log.i(TAG, sb.toString());
    }
}
