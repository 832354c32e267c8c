/*
 * Single entry point for HTTP: a lazily created NetworkHttp singleton whose doRequest hands each
 * ZGHttp straight to the OkStub singleton, which implements the Stub contract declared here.
 */
package com.lannoria.www.library_net.http;

import com.lannoria.www.library_net.http.implement.forkok.OkStub;

public class NetworkHttp {

    public interface Stub {
        void doRequest(ZGHttp request);
    }

    private static class Container {
        private static final NetworkHttp sInstance = new NetworkHttp();
    }

    private NetworkHttp() {
    }

    public static synchronized NetworkHttp getInstance() {
        return Container.sInstance;
    }

    public void doRequest(ZGHttp request) {
        OkStub.getInstance().doRequest(request);
    }
}
