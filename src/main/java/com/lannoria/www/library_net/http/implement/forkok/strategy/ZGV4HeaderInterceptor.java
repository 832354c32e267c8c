/*
 * Adds polling headers to requests that carry a zgStrategy header and passes all other requests
 * through unchanged. First attempts get retryType 0 and the scene poll value. Retries tagged by
 * ZGV4Callback keep their values and get a fresh rId. Every tagged request leaves with a Host
 * header.
 */
package com.lannoria.www.library_net.http.implement.forkok.strategy;

import android.text.TextUtils;

import com.lannoria.www.library_net.NetworkDeploy;
import com.lannoria.www.library_net.NetworkUtils;
import com.melrevo.log.ZGLog;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp 添加轮询相关请求头
 */
public class ZGV4HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String zgStrategyFlag = request.headers().get("zgStrategy");
        if (TextUtils.isEmpty(zgStrategyFlag)) {
            ZGLog.d(PollHelper.TAG, "not strategy url, skip");
            Response response = chain.proceed(request);
            ZGLog.d(PollHelper.TAG, "out ZGV4HeaderInterceptor by skip");
            return response;
        }

        Headers headers = request.headers();
        Request.Builder builder = request.newBuilder().headers(headers);

        // 轮询请求生成 rID
        if (PollHelper.isPollingRequest(request.headers())) {
            builder.header("rId", NetworkUtils.getRid());
        }

        String currentHost = request.url().uri().getHost();
        // An IP or empty URL host keeps an existing Host header; otherwise it gets "i." plus the
        // first configured domain, or the fixed default when no domain is configured. A domain
        // host is copied into Host.
        if (PollHelper.isIpHost(currentHost) || TextUtils.isEmpty(currentHost)) {

            // 不是轮询 或者轮询请求之前没有添加过Host
            if (!PollHelper.existHost(request.headers())) {

                boolean mainDomainEmpty = NetworkDeploy.mDomainList.size() <= 0;
                String header = mainDomainEmpty ? "i.api-host.example" : "i." + NetworkDeploy.mDomainList.get(0);
                builder.header("Host", header);
            }
        } else {
            builder.header("Host", currentHost);
        }

        if (!PollHelper.isSceneRequest(headers)) {
            builder.header("poll", NetworkDeploy.currentHostScenes);
        }


        // Checked on the original headers, so an incoming non-"0" retryType is kept and only a
        // missing or "0" value becomes "0".
        if (!PollHelper.isPollingRequest(request.headers())) {
            builder.header("retryType", "0");
        }

        Request request1 = builder.build();
        ZGLog.d(ZGV4Callback.TAG, "req url:" + request1.url()
                + " tag:" + request1.tag());
        return chain.proceed(request1);
    }
}
