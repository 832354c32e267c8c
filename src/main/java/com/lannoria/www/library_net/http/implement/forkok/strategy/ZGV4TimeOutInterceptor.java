/*
 * Cuts the connect and read timeouts to three seconds for requests that PollHelper marks as
 * polling. Every other request proceeds with the chain's own timeouts. The shorter values apply
 * only to this one chain call.
 */
package com.lannoria.www.library_net.http.implement.forkok.strategy;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Gives retried requests (header retryType 1 or 2) shorter connect and read timeouts, so polling
 * reaches the next host sooner.
 */
public class ZGV4TimeOutInterceptor implements Interceptor {

    private static final int RETRY_TIMEOUT_SECONDS = 3;

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (PollHelper.isPollingRequest(chain.request().headers())) {
            return chain.withConnectTimeout(RETRY_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .withReadTimeout(RETRY_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .proceed(chain.request());
        }
        return chain.proceed(chain.request());
    }
}
