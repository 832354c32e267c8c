/*
 * Sends ZGHttp requests through one shared OkHttpClient. doRequest rejects an empty URL, then
 * picks a route: a ZGMethod request with a body goes through ZGV4HttpStrategy, which adds headers
 * and URL params, supplies a new URL and a byte body, and is then built by doPost; every other
 * request becomes a plain GET or POST. The built request is enqueued asynchronously with a
 * ZGV4Callback, while an empty URL or a null built request is reported at once through the
 * request's INetworkListener.onError. The client is built lazily with three interceptors and a
 * static connection pool, and setClient can replace it.
 */
package com.lannoria.www.library_net.http.implement.forkok;

import android.text.TextUtils;
import android.util.Log;

import com.lannoria.www.library_net.INetworkListener;
import com.lannoria.www.library_net.http.NetworkHttp;
import com.lannoria.www.library_net.http.ZGHttp;
import com.lannoria.www.library_net.http.ZGRequestBody;
import com.lannoria.www.library_net.http.implement.forkok.strategy.ZGV4Callback;
import com.lannoria.www.library_net.http.implement.forkok.strategy.ZGV4HeaderInterceptor;
import com.lannoria.www.library_net.http.implement.forkok.strategy.ZGV4NetRedirectInterceptor;
import com.lannoria.www.library_net.http.implement.forkok.strategy.ZGV4TimeOutInterceptor;
import com.lannoria.www.library_net.http.strategy.v4.ZGV4HttpStrategy;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Request.Builder;
import okhttp3.RequestBody;

public class OkStub implements NetworkHttp.Stub {

    private static final String TAG = "SDK_NETWORK";

    /**
     * Keeps up to 15 idle connections, each for at most 5 minutes; being static, it is shared by
     * every client getClient builds, including one rebuilt after setClient(null).
     */
    private static final ConnectionPool CONNECTION_POOL = new ConnectionPool(15, 5, TimeUnit.MINUTES);

    private static class Container {
        private static final OkStub sInstance = new OkStub();
    }

    /**
     * Null until the first getClient call; getClient and setClient both synchronize on this
     * instance to read and write it.
     */
    private OkHttpClient mClient;

    private OkStub() {
    }

    public static synchronized OkStub getInstance() {
        return Container.sInstance;
    }

    /**
     * Runs on the caller's thread only up to enqueue; the response is delivered later on OkHttp's
     * dispatcher threads through ZGV4Callback.
     */
    @Override
    public void doRequest(final ZGHttp request) {
        final INetworkListener callback = request.callback();
        if (TextUtils.isEmpty(request.url())) {
            Log.d(TAG, "url is null");
            if (callback != null) {
                callback.onError("url is null,check the params!");
            }
            return;
        }
        Request httpRequest;
        // A ZGMethod request without a body takes normalRequest, where any method other than POST,
        // ZGMethod included, becomes a GET.
        if (request.body() == null || request.method() != ZGHttp.Method.ZGMethod) {
            httpRequest = normalRequest(request);
        } else {
            httpRequest = doStrategyRequest(request);
        }
        // Only doStrategyRequest can yield null here, when the body is not a Map; doGet and doPost
        // always return a built Request.
        if (httpRequest == null) {
            Log.d(TAG, "request is null");
            if (callback != null) {
                callback.onError("request is null,check the params!");
            }
            return;
        }
        getClient().newCall(httpRequest).enqueue(new ZGV4Callback(request));
    }

    private Request doStrategyRequest(ZGHttp request) {
        ZGRequestBody zgBody = request.body();
        if (zgBody == null) {
            return null;
        }
        Object body = zgBody.getBody();
        if (!(body instanceof Map)) {
            return null;
        }
        // Header and URL-param assembly are applied to request first, before the builder is taken
        // from it and before strategyUrl and strategyBody are computed from it.
        ZGV4HttpStrategy.getInstance().assembleStrategyHeader(request);
        ZGV4HttpStrategy.getInstance().assembleStrategyUrlParams(request);
        ZGHttp.HttpBuilder httpBuilder = request.newBuilder();
        httpBuilder.url(ZGV4HttpStrategy.getInstance().strategyUrl(request));
        // strategyBody's result is cast to byte[], so for a Map body it must return bytes or this
        // line throws ClassCastException; it is sent as application/octet-stream.
        httpBuilder.post(ZGRequestBody.create((byte[]) ZGV4HttpStrategy.getInstance().strategyBody(request), "application/octet-stream"));
        return doPost(httpBuilder.build());
    }

    private Request normalRequest(ZGHttp request) {
        // Only POST goes to doPost; GET and every other method value build a GET request.
        return request.method() == ZGHttp.Method.POST ? doPost(request) : doGet(request);
    }

    private Request doGet(ZGHttp request) {
        Builder builder = new Builder().url(request.getRequestUrl());
        builder = addHeader2Request(builder, request);
        return builder.get().build();
    }

    /**
     * A missing body is sent empty. Content type defaults to text/plain for null or String bodies
     * and application/octet-stream for byte[] or File bodies. Any other body type throws a RuntimeException, which escapes
     * doRequest uncaught. headers() is dereferenced without a null check.
     */
    private Request doPost(final ZGHttp request) {
        Builder builder = new Builder().url(request.getRequestUrl());
        RequestBody body;
        Object o = request.body() == null ? null : request.body().getBody();
        MediaType contentType;
        if (o == null) {
            contentType = request.body() == null || TextUtils.isEmpty(request.body().contentType()) ? MediaType
                    .parse("text/plain") : MediaType.parse(request.body().contentType());
            body = RequestBody.create("", contentType);
        } else if (o instanceof String) {
            contentType = TextUtils.isEmpty(request.body().contentType()) ? MediaType
                    .parse("text/plain") : MediaType.parse(request.body().contentType());
            body = RequestBody
                    .create((String) request.body().getBody(), contentType);
        } else if (o instanceof byte[]) {
            contentType = TextUtils.isEmpty(request.body().contentType()) ? MediaType
                    .parse("application/octet-stream") : MediaType.parse(request.body().contentType());
            body = RequestBody.create((byte[]) request.body().getBody(), contentType);
        } else if (o instanceof File) {
            contentType = TextUtils.isEmpty(request.body().contentType()) ? MediaType.parse("application/octet-stream") : MediaType.parse(
                    request.body().contentType());
            body = RequestBody.create((File) request.body().getBody(), contentType);
        } else {
            throw new RuntimeException("no support body type");
        }
        HashMap<String, String> headers = request.headers();
        // The rId header value also becomes the OkHttp request tag; addHeader2Request below still
        // sends it as an ordinary header.
        if (headers.containsKey("rId")) {
            builder.tag(headers.get("rId"));
        }
        builder = addHeader2Request(builder, request);
        builder.post(body);
        return builder.build();
    }

    /**
     * builder.header replaces any earlier value for the same name, so each key yields one header;
     * a null or empty map leaves the builder unchanged.
     */
    private Builder addHeader2Request(Builder builder, ZGHttp request) {
        if (request.headers() != null) {
            if (request.headers().size() > 0) {
                Iterator<String> iterator = request.headers().keySet().iterator();
                String key = "";
                while (iterator.hasNext()) {
                    key = iterator.next();
                    builder.header(key, request.headers().get(key));
                }
            }
        }
        return builder;
    }

    /**
     * Interceptors run in the order added: redirect, timeout, then header. Connecting may take 5 s
     * and the whole call 10 s, and with retryOnConnectionFailure(false) OkHttp does not retry a
     * failed connection itself.
     */
    public synchronized OkHttpClient getClient() {
        if (mClient == null) {
            mClient =
                    new OkHttpClient.Builder()
                            .addInterceptor(new ZGV4NetRedirectInterceptor())
                            .addInterceptor(new ZGV4TimeOutInterceptor())
                            .addInterceptor(new ZGV4HeaderInterceptor())
                            .retryOnConnectionFailure(false)
                            .connectionPool(CONNECTION_POOL)
                            .connectTimeout(5, TimeUnit.SECONDS)
                            .callTimeout(10, TimeUnit.SECONDS)
                            .build();
        }
        return mClient;
    }

    /**
     * Affects only calls created afterwards, since newCall binds each call to the client it came
     * from; passing null makes the next getClient build the default client again.
     */
    public synchronized void setClient(OkHttpClient client) {
        mClient = client;
    }

}
