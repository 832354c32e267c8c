/*
 * Generic one-method result callback that takes an int code and typed data.
 */
package com.lannoria.www.ibase;

/**
 * Result callback of the SDK: code 1 is success, other codes are failures or cancels.
 */
public interface ICommonCallback<T> {
    void onFinished(int code, T data);
}
