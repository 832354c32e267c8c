/*
 * Builds one interceptor list for an action in the fixed order before, main, after, then starts a
 * chain over it at index 0 with the given ProcessBean.
 */
package com.lannoria.www.action;

import android.content.Context;

import com.melrevo.log.ZGLog;

import java.util.ArrayList;
import java.util.List;

public class ActionInvoke<T, R> {
    public void action(Context context, ActionConfiguration configuration, ProcessBean<T, R> processBean) {
        generateInterceptorChain(context, configuration, processBean);
    }

    void generateInterceptorChain(Context context, ActionConfiguration configuration, ProcessBean<T, R> processBean) {
        // A fresh list is built on each call, so the configuration's own lists are only read,
        // never changed.
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.addAll(configuration.actionBeforeInterceptors);
        interceptors.addAll(configuration.actionInterceptors);
        interceptors.addAll(configuration.actionAfterInterceptors);
        ZGLog.d("wayen", interceptors.toString());
        new ActionInterceptionChain<>(
                context,
                interceptors, 0,
                processBean
        ).proceed();
    }
}
