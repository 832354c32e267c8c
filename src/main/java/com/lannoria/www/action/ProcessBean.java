/*
 * Carries one action's state through the interceptor chain: the caller's parameter, the result
 * data, a result code with an error message, and optional extra JSON.
 */
package com.lannoria.www.action;

import org.json.JSONObject;

public class ProcessBean<T, R> {

    /**
     * This is a non-static inner class, but its field is a compile-time constant, so
     * ProcessCode.NOT_ENDING can be used without a ProcessBean instance.
     */
    public class ProcessCode {
        public static final int NOT_ENDING = -1;
    }

    /**
     * Stays at NOT_ENDING (-1) until a result is recorded. The fields are package-private so code
     * in the action package can set them directly.
     */
    int processCode = ProcessCode.NOT_ENDING;
    String errorMsg;
    JSONObject extraData;
    T processData;
    R invokeParam;

    /**
     * @return 如果进程处理失败，返回错误信息，否则为空
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * @return 返回额外的参数
     */
    public JSONObject getExtraData() {
        return extraData;
    }

    /**
     * @return 返回调用方请求的参数
     */
    public R getInvokeParam() {
        return invokeParam;
    }

    /**
     * @return 返回处理结果编码
     */
    public int getProcessCode() {
        return processCode;
    }

    /**
     * @return 返回处理结果的数据
     */
    public T getProcessData() {
        return processData;
    }

    /**
     * 设置处理结果编码与错误信息
     */
    public void result(int processCode, String errorMsg) {
        this.processCode = processCode;
        this.errorMsg = errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setExtraData(JSONObject extraData) {
        this.extraData = extraData;
    }

    public void setInvokeParam(R invokeParam) {
        this.invokeParam = invokeParam;
    }

    public void setProcessCode(int processCode) {
        this.processCode = processCode;
    }

    public void setProcessData(T processData) {
        this.processData = processData;
    }
}
