/*
 * Re-issues a request while its response is a redirect, up to three more times. Each new request
 * is built from the previous one with only the URL replaced, so the method, headers and body carry
 * over. A missing or unresolvable Location ends the loop and returns the redirect response itself.
 */
package com.lannoria.www.library_net.http.implement.forkok.strategy;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Follows an HTTP redirect of a v4 request to its new location, keeping the v4 headers and body.
 */
public class ZGV4NetRedirectInterceptor implements Interceptor {

    private static final int MAX_REDIRECTS = 3;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // With MAX_REDIRECTS at 3 the chain runs at most four times. If the fourth answer is still
        // a redirect, it is returned as is.
        for (int i = 0; i < MAX_REDIRECTS && response.isRedirect(); i++) {
            String location = response.header("Location");
            if (location == null || response.request().url().resolve(location) == null) {
                break;
            }
            Request next = response.request().newBuilder()
                    .url(response.request().url().resolve(location)).build();
            // Closes the replaced response so that its body and connection are released before the
            // next call.
            response.close();
            response = chain.proceed(next);
        }
        return response;
    }
}
