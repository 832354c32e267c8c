/*
 * Dispatches plug-in functions by integer action id. One form reports asynchronously through an
 * ICommonCallback; the other returns a value whose type T the caller picks, with no check at the
 * call.
 */
package com.lannoria.www.zgsdk.function;

import android.content.Context;

import com.lannoria.www.ibase.ICommonCallback;

import org.json.JSONObject;

/**
 * Runs a plug-in function by action id, with a callback or returning its value.
 */
public interface IFunction {
    void doAction(Context context, int action, JSONObject params, ICommonCallback<JSONObject> callback);

    <T> T doAction(Context context, int action, JSONObject params);
}
