/*
 * Contract for a pluggable function module: only isSupport must be implemented, while app-level
 * init, context init, callback-reported init and both doAction forms default to doing nothing.
 */
package com.lannoria.fecore.ibase;

import android.app.Application;
import android.content.Context;

import com.lannoria.www.ibase.ICommonCallback;

import org.json.JSONObject;

public interface IFunctionExt {
    default void initApp(Application app) {
    }

    default void init(Context context, JSONObject configData) {
    }

    /**
     * 初始化方法，初始化结果通过回调返回
     *
     * @param context
     * @param configData
     * @param listener
     */
    default void init(Context context, JSONObject configData, ICommonCallback listener) {
    }

    /**
     * 是否支持当前方法
     *
     * @param functionId
     */
    boolean isSupport(int functionId);

    /**
     * The default returns null for any T, so callers need a null check.
     */
    default <T> T doAction(Context context, int functionId, JSONObject params) {
        return null;
    }

    default void doAction(Context context, int functionId, JSONObject params, ICommonCallback<JSONObject> callback) {
    }
}
