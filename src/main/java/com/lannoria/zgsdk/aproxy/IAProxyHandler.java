/*
 * Forwards every call on the proxy to the wrapped object by reflection. When that object is null,
 * it answers with defaults instead: true for isCloseAllAdvert, false for other boolean methods, ""
 * for String methods and null otherwise.
 */
package com.lannoria.zgsdk.aproxy;

import com.melrevo.log.ZGLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

//转发到广告实现类,实现类缺失时返回默认值
public class IAProxyHandler implements InvocationHandler {
    private Object originalObj;

    private String TAG = "AdManager";

    public IAProxyHandler(Object originalObj) {
        this.originalObj = originalObj;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

        //originalObj 为空的话 直接返回默认值
        if (originalObj == null) {
            ZGLog.i(TAG, "originalObj is null,check ad sdk");

            //如果是判断是否关闭了广告展示，就直接判定为true
            if ("isCloseAllAdvert".equals(method.getName())) {
                return true;
            }

            if (method.getReturnType() == boolean.class) {
                return false;
            } else if (method.getReturnType() == String.class) {
                return "";
            }

            return null;
        }

        //其他的调用广告实现类
        return method.invoke(originalObj, args);
    }
}
