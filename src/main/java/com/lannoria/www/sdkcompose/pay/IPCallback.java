/*
 * Receives the outcome of a payment: a result of type T, a failure message, or a cancel.
 */
package com.lannoria.www.sdkcompose.pay;

/**
 * Result of a payment.
 */
public interface IPCallback<T> {
    void onSuccess(T result);

    void onFailed(String msg);

    void onCancel();
}
