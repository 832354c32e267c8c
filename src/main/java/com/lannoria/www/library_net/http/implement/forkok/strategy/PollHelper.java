/*
 * Static header and host checks for the polling retry flow, plus selection of the next host to
 * try. getConfigHost compares the shared NetworkDeploy lists with the request's used-domain list.
 * When it falls back to an IP, it also writes NetworkDeploy.useIp.
 */
package com.lannoria.www.library_net.http.implement.forkok.strategy;

import android.text.TextUtils;

import com.lannoria.www.library_net.NetworkDeploy;
import com.lannoria.www.library_net.http.ZGHttp;
import com.melrevo.log.ZGLog;

import java.util.Iterator;

import okhttp3.Headers;

/**
 * 轮询辅助类
 */
public class PollHelper {

    public static final String TAG = "SDK_POLL";

    /**
     * 是否场景请求标志
     *
     * @param headers the headers
     * @return boolean boolean
     */
    public static boolean isSceneRequest(Headers headers) {
        return (headers != null)
                && (!TextUtils.isEmpty(headers.get("poll")));
    }

    /**
     * 是否轮询请求标志
     *
     * @param headers the headers
     * @return boolean boolean
     */
    public static boolean isPollingRequest(Headers headers) {
        // Any non-empty retryType other than "0" counts as polling; the header interceptor writes
        // "0" on first attempts.
        return (headers != null)
                && (!TextUtils.isEmpty(headers.get("retryType")))
                && (!"0".equals(headers.get("retryType")));
    }

    /**
     * 是否已经存在Host字段
     *
     * @param headers the headers
     * @return boolean boolean
     */
    public static boolean existHost(Headers headers) {
        return (headers != null)
                && (!TextUtils.isEmpty(headers.get("Host")));
    }

    /**
     * 请求是否被劫持
     *
     * @param headers the headers
     * @return boolean boolean
     */
    public static boolean beHijacked(Headers headers) {
        return (headers != null)
                && (TextUtils.isEmpty(headers.get("rh")));
    }

    public static boolean isIpHost(String host) {
        boolean isIPHost = false;
        try {
            Double.parseDouble(host.replace(".", ""));
            isIPHost = true;
        } catch (Exception ignored) {
        }
        return isIPHost;
    }

    /**
     * 当前URL访问是否需要重试
     *
     * @param url the url
     * @return boolean boolean
     */
    public static boolean isUrlNeedRetry(String url) {
        for (String ur : NetworkDeploy.mRetryList) {
            if (url.contains(ur)) {
                return true;
            }
        }
        return url.toLowerCase().contains("login");
    }

    public static String getConfigHost(ZGHttp zgHttp) {
        String host = null;
        // Takes the first configured domain not yet recorded as used; if none is left it takes the
        // first configured IP, and returns null when that list is empty too.
        for (String domain : NetworkDeploy.mDomainList) {
            if (!zgHttp.getUseDomainList().contains(domain)) {
                host = domain;
                break;
            }
        }
        if (TextUtils.isEmpty(host) && NetworkDeploy.mIpList.size() > 0) {
            ZGLog.d(TAG, "nextPolling  local ip list：" + NetworkDeploy.mIpList);
            host = NetworkDeploy.mIpList.get(0);
            NetworkDeploy.useIp = host;
        }
        ZGLog.d(TAG, "nextPolling  getConfigHost: " + host);
        return host;
    }

}
