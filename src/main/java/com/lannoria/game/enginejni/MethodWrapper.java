/*
 * Binds an action code's handler, a class plus a method name, and calls it by reflection with a
 * Context and the parameter string. invoke returns the handler's String or an empty string, never
 * null.
 */
package com.lannoria.game.enginejni;

import android.content.Context;
import android.text.TextUtils;

import com.melrevo.log.ZGLog;

import java.lang.reflect.Method;

public class MethodWrapper {
    public static final String TAG = "MExt";
    private final Class<?> targetClass;
    private final String methodName;
    private Method mMethod;

    public MethodWrapper(Class<?> clazz, String methodName) {
        this.targetClass = clazz;
        this.methodName = methodName;
    }

    public String invoke(Context context, int action, String params) {
        // Any call through a wrapper opens the gate that JNIEvent.onEvent checks. It is set before
        // the empty-name check, so even a call that returns at once sets it.
        EngineConfig.CanNotify = true;
        if (action != JNIDefine.GET_SIGNALSTRENGTH_INFO && action != JNIDefine.GET_BATTERY_LEVEL) {
            ZGLog.d(TAG, "method:" + methodName + " type:" + action + "  param: " + params);
        }
        if (TextUtils.isEmpty(methodName)) {
            if (action != JNIDefine.GET_SIGNALSTRENGTH_INFO) {
                ZGLog.d(TAG, "method:" + methodName + " type:" + action + " return null");
            }
            return "";
        }

        try {
            Class[] argsType = {Context.class, String.class};
            Object[] args = {context, params};

            // The Method is cached after the first successful lookup; a failed lookup leaves it
            // null, so it is retried on the next call.
            if (mMethod == null) {
                mMethod = targetClass.getMethod(methodName, argsType);
            }

            // targetClass is passed as the receiver, which reflection ignores for a static method,
            // so handlers work as public static methods. Non-String results, including null, give
            // an empty string, as does any exception below.
            Object result = mMethod.invoke(targetClass, args);

            if (result instanceof String) {
                if (action != JNIDefine.GET_SIGNALSTRENGTH_INFO) {
                    ZGLog.d(TAG, "method:" + methodName + " type:" + action + " return " + result);
                }
                return (String) result;
            } else {
                if (action != JNIDefine.GET_SIGNALSTRENGTH_INFO) {
                    ZGLog.d(TAG, "method:" + methodName + " type:" + action + " return null");
                }
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (action != JNIDefine.GET_SIGNALSTRENGTH_INFO) {
                ZGLog.d(TAG, "method:" + methodName + " type:" + action + " return null");
            }
        }

        return "";
    }
}
