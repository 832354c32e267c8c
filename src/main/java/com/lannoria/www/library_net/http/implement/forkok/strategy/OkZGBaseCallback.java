/*
 * Adapts OkHttp's callback to the two abstract hooks onZgResponse and onZgFailure. It keeps the
 * ZGHttp request the call was made for, so subclasses can read it through getZGHttp.
 */
package com.lannoria.www.library_net.http.implement.forkok.strategy;

import com.lannoria.www.library_net.http.ZGHttp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class OkZGBaseCallback implements Callback {

    private ZGHttp mZgHttp;

    protected OkZGBaseCallback(ZGHttp zgHttp) {
        mZgHttp = zgHttp;
    }

    protected abstract void onZgResponse(Response response);

    protected abstract void onZgFailure(Call call, Exception e);

    @Override
    public void onFailure(Call call, IOException e) {
        onZgFailure(call, e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Any exception thrown while handling a response is routed to onZgFailure, so subclasses
        // have a single failure path.
        try {
            onZgResponse(response);
        } catch (Exception e) {
            onZgFailure(call, e);
        }
    }

    public ZGHttp getZGHttp() {
        return mZgHttp;
    }
}
