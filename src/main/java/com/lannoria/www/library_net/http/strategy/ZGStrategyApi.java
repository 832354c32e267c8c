/*
 * Contract of an encoding strategy: given a ZGHttp, it supplies the headers, URL parameters, body
 * and URL to send, and turns the raw reply into the value that is handed back.
 */
package com.lannoria.www.library_net.http.strategy;

import com.lannoria.www.library_net.http.ZGHttp;

import java.util.HashMap;

/**
 * How a request is encoded on the wire and its reply decoded.
 */
public interface ZGStrategyApi {
    HashMap<String, String> assembleStrategyHeader(ZGHttp zgHttp);

    HashMap<String, Object> assembleStrategyUrlParams(ZGHttp zgHttp);

    Object strategyBody(ZGHttp zgHttp);

    Object strategyRespond(Object responseBody, ZGHttp zgHttp);

    String strategyUrl(ZGHttp zgHttp);

    void prepare();
}
