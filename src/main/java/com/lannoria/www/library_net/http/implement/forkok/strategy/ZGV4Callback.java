/*
 * Handles the result of each strategy HTTP call and, on failure, retries it on other hosts and
 * finally over the socket. Non-2xx responses and transport errors go to retryRequest, which
 * answers from the local cache when caching is on and a copy exists, and otherwise hands over to
 * pollRequest. pollRequest records the failed host in the request's used lists, asks nextPolling
 * for another domain or IP, and re-enqueues a rewritten request with this callback. The lists
 * therefore grow with each attempt until no host is left, and then the socket is used. Successful
 * ZG responses are decoded, parsed to JSON, optionally cached and posted to the listener on the
 * main thread.
 */
package com.lannoria.www.library_net.http.implement.forkok.strategy;

import android.text.TextUtils;
import android.util.Log;

import com.lannoria.www.library_net.INetworkListener;
import com.lannoria.www.library_net.NetworkManager;
import com.lannoria.www.library_net.NetworkUtils;
import com.lannoria.www.library_net.http.ZGHttp;
import com.lannoria.www.library_net.http.implement.forkok.LocalFileHelper;
import com.lannoria.www.library_net.http.implement.forkok.OkStub;
import com.lannoria.www.library_net.http.strategy.v4.ZGV4HttpStrategy;
import com.lannoria.www.library_net.socket.NetworkSocket;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.ThreadUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 回调相关
 *
 */
public class ZGV4Callback extends OkZGBaseCallback {

    public static final String TAG = "ZGTempCallBack";

    public ZGV4Callback(ZGHttp zgHttpRequest) {
        super(zgHttpRequest);
    }

    @Override
    protected void onZgResponse(Response response) {
        handleResponseCallback(response);
    }

    @Override
    protected void onZgFailure(Call call, Exception e) {
        handleFailureCallback(call, e);
    }

    /**
     * Both early returns close the response themselves, because they sit before the try whose
     * finally closes it on every other path, including the returns inside it.
     */
    private void handleResponseCallback(Response response) {
        ZGLog.d(TAG, "response finish:" + response.code()
                + " tag: " + response.request().tag());

        ZGHttp zgHttp = getZGHttp();
        if (zgHttp == null) {
            Log.d(TAG, "zgHttp is null, tag: " + response.request().tag());
            response.close();
            return;
        }

        INetworkListener callback = zgHttp.callback();
        if (callback == null) {
            Log.d(TAG, "callback is null, tag: " + response.request().tag());
            response.close();
            return;
        }

        try {

            // 网络不通通道
            if (!response.isSuccessful()) {
                // 请求IP优选
                String failMsg =
                        "code: " + response.code()
                                + " msg: " + response.message()
                                + " tag: " + response.request().tag();

                Log.d(TAG, failMsg);
                // A non-2xx status is treated like a network failure: it goes to cache fallback or
                // host polling, and the body is never parsed.
                retryRequest(zgHttp, response.request(), false, failMsg, callback);
                return; // 流程结束
            }


            // 处理HTTP响应
            ResponseBody body = response.body();
            if (body == null) {
                // 已经没有重连逻辑, 失败直接返回失败
                Log.d(TAG, "response body is null, tag: " + response.request().tag());
                onError(callback, "response body is null, tag: " + response.request().tag());
                return;
            }

            byte[] data = body.bytes();
            boolean isHijack = hijackCheck(response.headers(), response.request(), data);
            // 如果被劫持
            if (isHijack) {
                // 被劫持了需要重试，这里把原先的Region【flag】传输过去用，已便于走到被劫持的点
                retryRequest(zgHttp, response.request(), true, "request is hijack", callback);
                return;
            }

            // 第三方的请求不对 走第三方逻辑
            if (zgHttp.method() != ZGHttp.Method.ZGMethod) {
                // Non-ZG methods get the raw bytes without decoding, JSON parsing or caching.
                onThirdFinished(callback, data);
                return;
            }

            // 默认走解密数据
            byte[] strategyData = (byte[]) ZGV4HttpStrategy.getInstance().strategyRespond(data, zgHttp);
            JSONObject json = NetworkUtils.byte2Map(strategyData);
            // 正常返回
            if (json != null) {
                String info = json.toString();
                // Only responses with ret equal to 1 are cached, and only when cacheState is 1 and
                // a cache tag names the entry; these saved copies are what retryRequest serves
                // when a later attempt fails.
                if (zgHttp.cacheState() == 1
                        && json.optInt("ret") == 1) {
                    if (!TextUtils.isEmpty(zgHttp.cacheTag())) {
                        cacheResponse(zgHttp, info);
                    }
                }

                ZGLog.d(TAG, "response succeed:" + info + " tag:" + response.request().tag());
                onZGFinished(callback, json);
                return;
            }

            // 数据解析不了，已经没有重连逻辑了，失败直接返回
            ZGLog.d(TAG, "form response body failed, tag: " + response.request().tag());
            onError(callback, "form response body failed, tag: " + response.request().tag());

        } catch (Exception | Error e) {
            // Error is caught as well, so a failed decode or parse still reaches the listener as
            // onError.
            Log.w(TAG, "tag response exception : " + response.request().tag(), e);
            onError(callback, "tag: " + response.request().tag() + " response exception:" + e.getMessage());

        } finally {
            try {
                response.close();
            } catch (Exception | Error ignored) {

            }
        }
    }

    //正常结束
    private void onZGFinished(INetworkListener callback, JSONObject json) {
        if (callback == null) {
            return;
        }
        // 响应操作放到主线程
        ThreadUtils.runOnMainThread(() -> callback.onZGFinished(json));
    }

    //错误返回
    private void onError(INetworkListener callback, String msg) {
        if (callback == null) {
            return;
        }

        //调用方需要在主线程进行UI操作
        ThreadUtils.runOnMainThread(() -> callback.onError(msg));
    }

    private void onThirdFinished(INetworkListener callback, byte[] result) {
        if (callback == null) {
            return;
        }
        // Unlike onZGFinished and onError, this calls the listener directly on the current thread
        // instead of posting to the main thread.
        callback.onThirdFinished(result);
    }

    /**
     * When caching is on and a cached JSON object exists for the tag, the listener receives that
     * copy as a success and no other host is tried; otherwise polling takes over.
     */
    private void retryRequest(ZGHttp zgHttpRequest,
                              Request request,
                              boolean isHijack,
                              String failMsg,
                              INetworkListener callback) {
        // 是否需要本地缓存数据
        if (zgHttpRequest.cacheState() == 1
                && !TextUtils.isEmpty(zgHttpRequest.cacheTag())) {
            JSONObject json = getCacheResponse(zgHttpRequest);
            if (json != null) {
                onZGFinished(callback, json);
            } else {
                pollRequest(zgHttpRequest, request, isHijack, failMsg, callback);
            }
            return;
        }

        pollRequest(zgHttpRequest, request, isHijack, failMsg, callback);
    }

    /**
     * isHijack is only passed on, to become retryType 1 on the rewritten or socket request; other
     * failures use 2.
     */
    private void pollRequest(ZGHttp zgHttp,
                             Request request,
                             boolean isHijack,
                             String failMsg,
                             INetworkListener callback) {

        // 是否需要重试之轮询
        if (!PollHelper.isUrlNeedRetry(request.url().uri().getPath())) {
            // Paths that match no retry-list entry and do not contain login stop here with an
            // error and are not retried on another host.
            onError(callback, failMsg + " 不支持轮询");
            return;
        }

        Log.w(TAG, "ready loop");
        String currentHost = request.url().host();
        // IP and domain hosts are recorded in different lists and change what nextPolling may
        // return, so the IP test must come first.
        boolean ipHost = PollHelper.isIpHost(currentHost);
        ZGLog.d(TAG, "currentHost：" + currentHost + " isIp:" + ipHost);

        // 保存已经使用过的Host
        String usedHost = saveUseHost(zgHttp, ipHost, currentHost);

        // 获取下一组域名或ip
        String nextHost = nextPolling(zgHttp, ipHost, currentHost, usedHost);

        ZGLog.d(TAG, "polling 缓存结果：" + Collections.singletonList(zgHttp.getUseDomainList())
                + "  ip:" + Collections.singletonList(zgHttp.getUseIpList()));

        if (!TextUtils.isEmpty(nextHost)) {
            ZGLog.d(TAG, "nextHost：" + nextHost);

            // 替换URL，构造新的请求
            Request newRequest = redirectRequest(request, nextHost, isHijack);
            if (newRequest == null) {
                onError(callback, failMsg + " request ecp");
                return;
            }
            // The same callback instance is reused, so the retried call's result comes back here
            // with the same ZGHttp and its accumulated used-host lists.
            OkStub.getInstance().getClient().newCall(newRequest).enqueue(this);
            return;
        }

        // 检测长链接是否开启
        ZGLog.d(TAG, "nextSocket");
        // Once no host is left, the socket is asked to get ready; if it already reports connected,
        // the request is sent over it at once.
        NetworkSocket.getInstance().socketReady();
        if (NetworkSocket.getInstance().socketConnect()) {
            ZGLog.d(TAG, "长链接已准备好，开始链接");
            redirectSocket(zgHttp, request, isHijack);
            return;
        }

        // Otherwise a background task checks the connection every 300 ms for up to 5000 ms. The
        // first successful check moves the request to the socket, and reaching the limit reports a
        // timeout error.
        ThreadUtils.executeRunnable(() -> {
            long current = System.currentTimeMillis();
            // 等待长链接
            while ((System.currentTimeMillis() - current < 1000 * 5)) {
                if (!NetworkSocket.getInstance().socketConnect()) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    ZGLog.d(TAG, "等待长链接链接成功");
                    redirectSocket(zgHttp, request, isHijack);
                    return;
                }
            }

            ZGLog.d(TAG, "长链接链接等待超时，返回超时结果");
            onError(callback, failMsg + " 长链接链接等待超时");
        });
    }

    /**
     * Builds a new ZGHttp from this one's builder and marks it as a socket poll, using the same
     * retryType rule as HTTP retries. It lists the hosts already tried in pollFail and hands the
     * result to NetworkSocket.addReq.
     */
    private void redirectSocket(ZGHttp zgHttp, Request request, boolean isHijack) {
        // 3 通过长链接重试请求
        // 通过长链接重试 修改 1、修改header  2、添加reqId
        ZGHttp.HttpBuilder httpBuilder = zgHttp.newBuilder();
        String host = request.headers().get("Host");
        if (host == null) {
            host = "i.api-host.example";
        }

        httpBuilder.addHeader("Host", host);
        // 并且 header添加轮询ip||域名
        httpBuilder.addHeader("poll", "socket");
        httpBuilder.addHeader("retryType", isHijack ? "1" : "2");

        // With false, getUsePoll leaves out the socket name, so pollFail lists only the used
        // domains and IPs.
        String waitHttpList = getUsePoll(false);
        httpBuilder.addHeader("pollFail", waitHttpList);
        String usePsc = NetworkSocket.getInstance().getUseSocket();
        httpBuilder.useSocket(usePsc);

        ZGHttp zgreq = httpBuilder.build();
        NetworkSocket.getInstance().addReq(zgreq);
    }

    /**
     * Records the host that failed. An IP is stored whole, while a domain loses its first label:
     * "i.example.com" is stored as "example.com" so it can be compared with the configured domain
     * list. A name with no dot gives indexOf -1 and is stored whole.
     */
    private String saveUseHost(ZGHttp zgHttp, boolean isIpHost, String currentHost) {
        String useHost;
        if (isIpHost) {
            useHost = currentHost;
            zgHttp.getUseIpList().add(useHost);
        } else {
            int i = currentHost.indexOf(".");
            useHost = currentHost.substring(i + 1);
            zgHttp.getUseDomainList().add(useHost);
        }
        return useHost;
    }

    /**
     * Asks for a configured host only when the current host is a domain; after an IP host it
     * returns null, so pollRequest moves to the socket.
     */
    public String nextPolling(ZGHttp zgHttp,
                              boolean isIpHost,
                              String currentHost,
                              String useHost) {
        String pollingOut = null;
        // 如果不是ip 才走域名轮询
        if (!isIpHost) {
            pollingOut = PollHelper.getConfigHost(zgHttp);
        }

        // With no host left, a socket connection is started in the background ahead of the socket
        // check in pollRequest.
        if (TextUtils.isEmpty(pollingOut)) {
            // 直接再去获取一次长链接
            ThreadUtils.executeRunnable(() -> NetworkSocket.getInstance().socketReady());
        }

        // A domain result keeps the current host's prefix: with current "i.example.com", used
        // "example.com" and next "example.net", the new host is "i.example.net". An IP result is
        // returned as is.
        if (pollingOut != null && !PollHelper.isIpHost(pollingOut)) {
            // replace old host to find the same pattern host
            pollingOut = currentHost.replace(useHost, pollingOut);
        }
        ZGLog.d(TAG, "nextPolling polling out：" + pollingOut);
        return pollingOut;
    }


    /**
     * Transport failures from OkHttp and exceptions thrown while handling a response both arrive
     * here and follow the same retry path as a non-2xx status, with isHijack false.
     */
    private void handleFailureCallback(Call call, Exception e) {

        ZGLog.d(TAG, "response error tag: " + call.request().tag(), e);

        ZGHttp zgHttp = getZGHttp();
        if (zgHttp == null) {
            Log.d(TAG, "zgHttp is null, tag: " + call.request().tag());
            return;
        }

        INetworkListener callback = zgHttp.callback();
        if (callback == null) {
            Log.d(TAG, "callback is null, tag: " + call.request().tag());
            return;
        }


        String failMsg =
                "response error msg: " + e.getMessage()
                        + " tag: " + call.request().tag();

        Log.d(TAG, failMsg);

        retryRequest(zgHttp, call.request(), false, failMsg, callback);
    }

    /**
     * Returns a rebuilt request with the host swapped and the polling headers set, or null if
     * building it throws; pollRequest turns null into a "request ecp" error.
     */
    private Request redirectRequest(Request request, String redirectHost, boolean isHijack) {
        Request newReq = null;
        try {
            URI uri = request.url().uri();
            boolean redirectIsIP = PollHelper.isIpHost(redirectHost);

            // String replace swaps the host text inside the URL string. poll becomes ip for an IP
            // target and spare for a domain.
            newReq = request.newBuilder()
                    // 轮询标识 1、此次请求是否被劫持 2、是否是轮询或者场景请求
                    .header("retryType", isHijack ? "1" : "2")
                    .header("poll", redirectIsIP ? "ip" : "spare")
                    .header("pollFail", getUsePoll(false))
                    .url(uri.toString().replace(uri.getHost(), redirectHost)).build();
        } catch (Exception e) {
            Log.w(TAG, "", e);
        }
        return newReq;
    }

    private String getUsePoll(boolean isMark) {
        ZGHttp zgHttp = getZGHttp();
        ArrayList<String> useDomainList = zgHttp.getUseDomainList();
        ArrayList<String> useIpList = zgHttp.getUseIpList();

        StringBuilder sb = new StringBuilder();
        for (String domain : useDomainList) {
            sb.append(domain).append(",");
        }

        for (String ip : useIpList) {
            sb.append(ip).append(",");
        }

        String socketPsc = zgHttp.useSocket();

        if (isMark && !TextUtils.isEmpty(socketPsc)) {
            sb.append(socketPsc);
        }

        String nowPol = sb.toString();
        if (nowPol.endsWith(",")) {
            nowPol = nowPol.substring(0, nowPol.length() - 1);
        }

        return nowPol;
    }

    private Map<String, String> coverHeader2Map(Headers headers) {
        Map<String, String> headMap = new HashMap<>();
        for (Object header : headers) {
            String headStr = header.toString();
            headMap.put(headStr, headers.get(headStr));
        }
        return headMap;
    }

    /**
     * 取出本地的缓存
     */
    private JSONObject getCacheResponse(ZGHttp zgHttpRequest) {
        // Reads the stored text for the cache tag and returns it as a JSON object, or null when
        // nothing is stored or the text is not a JSON object.
        String localCacheJsonInfo = LocalFileHelper.getLocalCacheJsonInfo(
                NetworkManager.getInstance().getContext(),
                zgHttpRequest.cacheTag()
        );

        JSONObject cacheObj = null;
        if (!TextUtils.isEmpty(localCacheJsonInfo)) {
            cacheObj = LocalFileHelper.isJsonObject(localCacheJsonInfo);
            if (cacheObj != null) {
                ZGLog.d(TAG, "使用缓存信息 tag:" + zgHttpRequest.cacheTag() + " data:" + cacheObj);
                try {
                    // The isSdkCC field marks the result as coming from the cache; if adding it
                    // fails, the object is still returned without the mark.
                    cacheObj.put("isSdkCC", "缓存");
                    return cacheObj;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return cacheObj;
                }
            }
        }

        ZGLog.d(TAG, "无可用缓存信息 tag:" + zgHttpRequest.cacheTag() + " data:" + cacheObj);
        return cacheObj;
    }

    /**
     * 接口缓存
     */
    private void cacheResponse(ZGHttp zgHttpRequest, String info) {
        // The write runs on a background thread, so delivering the response does not wait for it.
        ThreadUtils.executeRunnable(() -> {
            ZGLog.d(TAG, "缓存请求信息 tag:" + zgHttpRequest.cacheTag());
            LocalFileHelper.localizationOfJsonInfo(
                    NetworkManager.getInstance().getContext(),
                    info,
                    zgHttpRequest.cacheTag()
            );
        });
    }

    private boolean hijackCheck(Headers headers, Request request, byte[] data) {
        return false;
    }
}
