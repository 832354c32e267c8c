/*
 * Sends v4 requests over a persistent socket. init opens a NetworkClient for a host and port. When
 * the socket is flagged unavailable or its client has closed, socketReady reconnects to a random
 * backup address, or to a built-in default. addReq runs a request through ZGV4HttpStrategy,
 * converts it with ProxyHttpUtil.UrlToPB and sends it as command 103. Replies arrive on a client
 * callback and are handled on the main thread. There, a command-104 payload is decoded by the same
 * strategy and handed to the request's listener as JSON. Failures are logged and passed to
 * onError; a timeout also marks the socket unavailable and closes the client.
 */
package com.lannoria.www.library_net.socket;

import android.net.Uri;
import android.util.Log;

import com.lannoria.www.library_net.INetworkListener;
import com.lannoria.www.library_net.NetworkDeploy;
import com.lannoria.www.library_net.NetworkManager;
import com.lannoria.www.library_net.NetworkUtils;
import com.lannoria.www.library_net.http.ZGHttp;
import com.lannoria.www.library_net.http.ZGRequestBody;
import com.lannoria.www.library_net.http.implement.forkok.strategy.PollHelper;
import com.lannoria.www.library_net.http.strategy.v4.ZGV4HttpStrategy;
import com.lannoria.www.library_net.socket.implement.java.NetworkClient;
import com.lannoria.www.library_net.socket.implement.java.webproxy.node.NodeMessage;
import com.lannoria.www.library_net.socket.implement.java.webproxy.util.ProxyHttpUtil;
import com.lannoria.www.library_net.socket.implement.java.webproxy.util.WProxyAddress;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.ThreadUtils;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

public class NetworkSocket {
    public static final String TAG = "NETWORK_SOCKET";

    private static NetworkSocket sInstance;
    /**
     * Holds the last host:port passed to init, exposed through getUseSocket.
     */
    private String useSocket;

    private NetworkSocket() {
    }

    /**
     * Lazy singleton; synchronized keeps concurrent first calls from creating two instances.
     */
    public static synchronized NetworkSocket getInstance() {
        if (sInstance == null) {
            sInstance = new NetworkSocket();
        }
        return sInstance;
    }

    /**
     * Shared by addReq and the reply handler, and replaced only in init.
     */
    private NetworkClient mClient;

    /**
     * A client in any state other than closed is kept, yet the new address is still recorded and
     * the socket is still marked available.
     */
    public void init(String  host, int port) {
        // A client whose connection has ended is replaced, so the fallback can connect again.
        if (null == mClient || mClient.getState() == NetworkClient.STATE_CLOSED) {
            mClient = new NetworkClient(new InetSocketAddress(host, port));
            mClient.connect();
        }
        useSocket = host + ":" + port;
        NetworkManager.getInstance().setIsSocketAvailable(true);
    }

    public synchronized void socketReady() {
        // The flag stays set when the peer ends the connection, so an ended client counts as unavailable too.
        if (!NetworkManager.getInstance().isSocketAvailable()
                || (mClient != null && mClient.getState() == NetworkClient.STATE_CLOSED)) {
            // Sets the force-socket flag before reconnecting.
            NetworkManager.getInstance().setForceSocket(true);
            //socket不可用时随机选择一个备用socket重新连接
            ArrayList<WProxyAddress> mBackupSocket = NetworkDeploy.mBackupSocket;
            if (mBackupSocket != null && mBackupSocket.size() > 0) {
                // Picks a backup uniformly; with 3 backups, nextInt(3) gives index 0, 1 or 2.
                int i = new Random().nextInt(mBackupSocket.size());
                ZGLog.d(TAG, "nextPolling  socket ip：" + mBackupSocket.get(i).getHost() + ":" + mBackupSocket.get(i).getPort());
                NetworkManager.getInstance().initSocketConnection(mBackupSocket.get(i).getHost(), mBackupSocket.get(i).getPort());
            } else {
                ZGLog.d(TAG, "nextPolling local socket ip：" + "203.0.113.10" + ":" + 8992);
                // With no backups configured, a fixed built-in address is used.
                NetworkManager.getInstance().initSocketConnection("203.0.113.10", 8992);
            }
        }
    }

    public boolean socketConnect() {
        // True only for an existing client in the connected state.
        return mClient != null && mClient.getState() == NetworkClient.STATE_CONNECTED;
    }

    public void addReq(ZGHttp req) {
        // The strategy calls run in a fixed order: headers, URL parameters, URL, then body. The
        // URL-parameter result is dropped, but the call writes PKL into the request's own map, and
        // strategyBody's key choice reads it.
        HashMap<String, String> mOriginHeader = ZGV4HttpStrategy.getInstance().assembleStrategyHeader(req);
        ZGV4HttpStrategy.getInstance().assembleStrategyUrlParams(req);
        ZGHttp.HttpBuilder builder = req.newBuilder();
        // strategyUrl and strategyBody read req, not the builder, so they work from the original
        // request.
        String newUrl = ZGV4HttpStrategy.getInstance().strategyUrl(req);
        builder.url(newUrl);
        // The encoded body replaces the original as an octet-stream post; the cast requires
        // strategyBody to return a byte array or null.
        builder.post(ZGRequestBody.create((byte[]) ZGV4HttpStrategy.getInstance().strategyBody(req), "application/octet-stream"));

        Uri parse = null;
        try {
            parse = Uri.parse(newUrl);
        } catch (Exception e) {
        }
        if (parse != null) {
            String host = parse.getHost();
            // For an IP host, unless the caller set a Host header, it is taken from the first
            // configured domain with an "i." prefix, or else a default; for a named host it is
            // that host.
            if (PollHelper.isIpHost(host)) {
                if (!mOriginHeader.containsKey("Host")) {
                    builder.addHeader("Host", NetworkDeploy.mDomainList.size() > 0 ? "i." + NetworkDeploy.mDomainList.get(0) : "i.gameserver.example");
                }
            } else {
                builder.addHeader("Host", host);
            }
        }
        // poll and retryType are added only when absent. When req's headers carry a retryType
        // other than "0", a successful reply switches the host scene to socket.
        if (!mOriginHeader.containsKey("poll")) {
            builder.addHeader("poll", NetworkDeploy.currentHostScenes);
        }
        if (!mOriginHeader.containsKey("retryType")) {
            builder.addHeader("retryType", "0");
        }

        ZGHttp build = builder.build();
        ZGLog.i(TAG, "NetworkSocket sendRequest 2: " + req.getRequestUrl());
        ZGLog.d(TAG, "socket 2 :" + new JSONObject(build.headers()));
        INetworkListener callback = req.callback();
        ZGRequestBody body = build.body();
        // Fails early through onError when there is no body to send.
        if (body == null) {
            if (callback != null) {
                callback.onError("req body is null");
            }
            return;
        }
        byte[] bs = null;

        try {
            //将restful请求转换为protocol-buffer请求
            bs = ProxyHttpUtil.UrlToPB(build.getRequestUrl(), new JSONObject(build.headers()), null, null, (byte[]) body.getBody());
        } catch (Exception e) {
            Log.i("SDK_NETWORK", "NetworkSocket bs error:" + e.getMessage());
            if (callback != null) {
                SocketErrCollect(req.url(), "NetworkSocket ProxyHttpUtil.UrlToPB exception", 0);
                callback.onError("NetworkSocket ProxyHttpUtil.UrlToPB exception");
            }
            return;
        }
        // A null conversion result is handled the same way as a conversion exception.
        if (bs == null) {
            ZGLog.i("SDK_NETWORK", "NetworkSocket bs null");
            if (callback != null) {
                SocketErrCollect(req.url(), "NetworkSocket ProxyHttpUtil.UrlToPB exception", 0);
                callback.onError("NetworkSocket ProxyHttpUtil.UrlToPB exception");
            }
            return;
        }

        final long startTime = System.currentTimeMillis();//socket开始时间
        // 103 is the request command id. The callback receives a ret code and the reply, and cost
        // is measured from just before sending.
        mClient.sendData(103, bs, (ret, attachments) -> {
            long costTime = System.currentTimeMillis() - startTime;
            ZGLog.d(TAG, "call ret:" + ret + " cost:" + costTime);
            doCallbackInMainThread(req, ret, attachments, costTime);
        });
    }

    private void doCallbackInMainThread(ZGHttp req, int ret, Object attachments, long costTime) {
        // Moves all reply handling onto the main thread, so the listener runs there.
        ThreadUtils.runOnMainThread(() -> {
            String errMsg = null;
            INetworkListener callback = req.callback();
            switch (ret) {
                // ret 0 means a reply arrived; only a non-empty NodeMessage with command 104 is
                // decoded, and anything else ends in onError.
                case 0:
                    if (callback != null && attachments != null) {
                        NodeMessage nodeMessage = (NodeMessage) attachments;
                        byte[] respondBody = nodeMessage.getData();
                        if (respondBody != null && respondBody.length > 0) {
                            // 104: v4 响应
                            if (nodeMessage.getCmdId() == 104) {
                                //重试请求经socket成功后切换到socket场景
                                HashMap<String, String> headers = req.headers();
                                if (headers.containsKey("retryType")
                                        && !"0".equals(headers.get("retryType"))) {
                                    NetworkDeploy.getInstance().setCurrentHostScenes("socket");
                                }
                                // Only ZGMethod requests are answered over the socket; others get
                                // onError even after a reply arrives.
                                if (req.method() != ZGHttp.Method.ZGMethod) {
                                    ZGLog.d(TAG, "socket not support other req");
                                    callback.onError("socket not support other req");
                                    return;
                                }
                                // strategyRespond recomputes the key from the original req, using
                                // its "time" header or body signKey.
                                byte[] byteRespond = (byte[]) ZGV4HttpStrategy.getInstance().strategyRespond(nodeMessage.getData(), req);
                                JSONObject respondJson = NetworkUtils.byte2Map(byteRespond);
                                ZGLog.d(TAG, "socket response:" + respondJson);
                                // A null JSON result falls through to the shared error path after
                                // the switch.
                                if (respondJson != null) {
                                    callback.onZGFinished(respondJson);
                                    return;
                                } else {
                                    errMsg = "respond is empty!";
                                }
                            } else {
                                errMsg = "socket protocol version not v4!";
                            }
                        } else {
                            ZGLog.d(TAG, "form response body failed!");
                            callback.onError("form response body failed!");
                            return;
                        }

                    } else {
                        // A missing listener or reply returns without logging an error or calling
                        // onError.
                        Log.d(TAG, "callback or data is null:" + callback);
                        return;
                    }
                    break;
                case -1:
                    errMsg = "send request failed";
                    break;
                case -2:
                    errMsg = "send request timeout";
                    ZGLog.i(TAG, errMsg);
                    // Marking the socket unavailable and closing the client makes the next
                    // socketReady reconnect.
                    NetworkManager.getInstance().setIsSocketAvailable(false);
                    mClient.close();
                    //socket关闭并上报超时
                    socketTimeOutReport(req.getRequestUrl());
                    break;
                case -3:
                    errMsg = "callback expired";
                    break;
                default:
                    errMsg = "unknown ret value";
                    break;
            }

            //记录失败信息
            SocketErrCollect(req.getRequestUrl(), errMsg, costTime);

            // Every non-success path that reaches here is logged first, then reported to the
            // listener.
            if (callback != null) {
                callback.onError(errMsg);
            }
        });
    }

    /**
     * Only logs; the methodName parameter carries the error message.
     */
    private void SocketErrCollect(String url, String methodName, long costTime) {
        ZGLog.i(TAG, "url:" + url + " error:" + methodName + "  costTime:" + costTime);
    }

    /**
     * Looks up a static socketConnectedFileReport(String) by reflection and calls it. Any failure,
     * such as the class or method being absent, is swallowed, and nothing is reported.
     */
    private void socketTimeOutReport(String url) {
        try {
            Class<?> zgSdkHelper = Class.forName("com.lannoria.platform.ZGSDKHelper");
            Method socketConnectedFileReport = zgSdkHelper.getMethod("socketConnectedFileReport", String.class);
            socketConnectedFileReport.invoke(null, url);
        } catch (Exception e) {
        }
    }

    public String getUseSocket() {
        return useSocket;
    }
}
