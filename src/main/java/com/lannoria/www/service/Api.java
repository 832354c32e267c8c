package com.lannoria.www.service;

import android.text.TextUtils;

import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.config.ZGSDKBaseInfo;

/**
 * An SDK request address: a route on the API host (COMMON), on the report host (REPORT), or a
 * full URL given by the server (CALLBACK).
 */
public class Api {

    public enum ApiType {
        COMMON, REPORT, CALLBACK
    }

    private final String route;
    private final ApiType type;

    public Api(String route, ApiType type) {
        this.route = route;
        this.type = type;
    }

    public ApiType getType() {
        return type;
    }

    public String getUrl() {
        if (type == ApiType.CALLBACK) {
            return route;
        }
        ZGSDKBaseInfo info = ZGBaseConfig.getBaseInfo();
        String host = type == ApiType.REPORT && !TextUtils.isEmpty(info.getReportHost()) ? info.getReportHost() : info.getHost();
        return "https://" + host + "/" + route;
    }
}
