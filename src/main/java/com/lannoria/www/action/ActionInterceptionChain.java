/*
 * Runs a list of interceptors in order. Each proceed call hands the interceptor at the current
 * index a new chain one step further on, and that interceptor continues the run by calling proceed
 * on the chain it received.
 */
package com.lannoria.www.action;

import android.content.Context;

import java.util.List;

public class ActionInterceptionChain<T, R> implements Interceptor.Chain<ProcessBean<T, R>> {
    private ProcessBean<T, R> mInvokeInfo;
    private Context mContext;
    private List<Interceptor> mInterceptors;
    private int mIndex;

    ActionInterceptionChain(
            Context context,
            List<Interceptor> interceptors,
            int index,
            ProcessBean<T, R> invokeInfo
    ) {
        mContext = context;
        mInterceptors = interceptors;
        mIndex = index;
        mInvokeInfo = invokeInfo;
    }

    @Override
    public void proceed() {
        proceed(mInvokeInfo);
    }

    public void proceed(ProcessBean<T, R> processBean) {
        // Once the index passes the last interceptor the run ends quietly, so an empty list does
        // nothing.
        if (mIndex >= mInterceptors.size()) {
            return;
        }
        // The pre-increment below also moves this chain's own index, so calling proceed again on
        // the same chain reaches the following interceptor.
        Interceptor interceptor = mInterceptors.get(mIndex);
        // The next interceptor gets a new chain one position further on, sharing the same list and
        // carrying the data passed here.
        interceptor.intercept(new ActionInterceptionChain<>(mContext, mInterceptors, ++mIndex, processBean));
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public ProcessBean<T, R> getData() {
        return mInvokeInfo;
    }
}
