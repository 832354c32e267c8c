/*
 * Routes action requests to one registered IFunction implementation and supplies fallback results
 * when none is registered. getInstance returns a single shared instance, created lazily by the
 * nested holder class, so every caller reaches the same registered proxy.
 */
package com.lannoria.www.zgsdk.function;

import android.content.Context;

import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.utils.ZGJsonBuilder;

import org.json.JSONObject;

public class FunctionExtProxy implements IFunction {

    /**
     * Null until registerProxy runs; while null, both doAction overloads take their fallback
     * branch.
     */
    private IFunction mProxy = null;

    /**
     * Replaces any earlier proxy, and passing null brings back the fallback behaviour.
     */
    public void registerProxy(IFunction callback) {
        mProxy = callback;
    }

    @Override
    public void doAction(final Context context, final int action, final JSONObject params, final ICommonCallback<JSONObject> callback) {
        if (mProxy == null) {
            // Without a proxy the callback is still called, so it must not be null, and it
            // receives code 2 with a message naming the action, such as "action 7 is not support".
            callback.onFinished(2, new ZGJsonBuilder().add("data", "action " + action + " is not support").build());
        } else {
            mProxy.doAction(context, action, params, callback);
        }
    }

    @Override
    public <T> T doAction(final Context context, final int action, final JSONObject params) {
        if (mProxy == null) {
            // The generic result is null here, so callers must handle null before using it as T.
            return null;
        }
        return mProxy.doAction(context, action, params);
    }

    public static FunctionExtProxy getInstance() {
        return InnerClass.ins;
    }

    private static class InnerClass {
        private static final FunctionExtProxy ins = new FunctionExtProxy();
    }
}
