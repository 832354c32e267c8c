/*
 * Receives the outcome of a login: a result of type T, a failure message, or a cancel.
 */
package com.lannoria.www.sdkcompose.login;

/**
 * Result of a login.
 */
public interface IAccountCallback<T> {
    void onSuccess(T result);

    void onFailed(String msg);

    void onCancel();
}
