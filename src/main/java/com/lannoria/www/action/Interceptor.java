/*
 * Chain-of-responsibility contract; the chain gives each step the context and the data object
 * shared by the run.
 */
package com.lannoria.www.action;

import android.content.Context;

/**
 * One step of an action run. A step continues the run by calling chain.proceed(); a step that
 * does not, ends it.
 */
public interface Interceptor<T> {

    void intercept(Chain<T> chain);

    interface Chain<T> {
        void proceed();

        Context getContext();

        T getData();
    }
}
