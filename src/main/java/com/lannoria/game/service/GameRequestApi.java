/*
 * Sends a profile-change request by putting the given text under the key "modiStr" and passing it
 * through the shared RequestApi to the MODIFY_USER_INFORMATION route. The outcome is reported
 * through the callback.
 */
package com.lannoria.game.service;

import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.melrevo.log.ZGLog;

import java.util.HashMap;

public class GameRequestApi {

    /**
     * 修改个人资料
     */
    public static void modifyUserInformation(String modiStr, RequestApi.RequestCallback callback) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("modiStr", modiStr);
        // The full text is logged before the request is sent.
        ZGLog.e("devtag", "modiStr = " + modiStr);
        RequestApi.getInstance().commonRequest(RequestApi.Api(GameRequestId.MODIFY_USER_INFORMATION, Api.ApiType.COMMON), params, callback);
    }
}
