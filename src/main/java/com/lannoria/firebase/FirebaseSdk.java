/*
 * Function plug-in that answers only the custom error-stack function. isSupport and doAction both
 * test that id, so any other id is refused, or ignored without a callback.
 */
package com.lannoria.firebase;

import android.content.Context;

import com.lannoria.fecore.ibase.BaseFunctionExtAdapter;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.utils.ZGJsonBuilder;
import com.lannoria.zrouter_api.FunctionType;

import org.json.JSONObject;

/**
 * Firebase plug-in: reports the game's error stacks (action 408) to Crashlytics.
 */
public class FirebaseSdk extends BaseFunctionExtAdapter {

    @Override
    public boolean isSupport(int functionId) {
        return functionId == FunctionType.CUSTOM_ERROR_STACK_REPORT;
    }

    @Override
    public void doAction(Context context, int functionId, JSONObject params, ICommonCallback<JSONObject> callback) {
        if (functionId != FunctionType.CUSTOM_ERROR_STACK_REPORT) {
            return;
        }
        // Null params are replaced with an empty object, so the helper always receives a
        // JSONObject.
        CrashlyticsHelper.reportError(context, params == null ? new JSONObject() : params);
        if (callback != null) {
            // Success is reported as soon as the helper returns; a null callback is simply
            // skipped.
            callback.onFinished(1, new ZGJsonBuilder().add("ret", 1).add("msg", "reported").build());
        }
    }
}
