/*
 * Robolectric tests send requests through the SDK's network layer to the StandInGameServer
 * returned by GameRun. Requests go in through RequestApi or OkStub, answers are collected by
 * Reply, and server.received(route) shows what the server decoded. Some tests replace process-wide
 * state, such as the OkStub client, the NetworkDeploy domain list, the current host scenes and the
 * socket connection, and put it back in finally blocks because other tests in the same process
 * rely on it. The cases cover encoding, user keys, cache fallback, domain polling, socket
 * fallback, error paths and socket messages with large bodies.
 */
package com.lannoria.www.library_net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.TextUtils;

import com.lannoria.game.service.GameRequestApi;
import com.lannoria.sdk.web.ZenRequestApi;
import com.lannoria.testing.GameRun;
import com.lannoria.www.library_net.http.ZGHttp;
import com.lannoria.www.library_net.http.implement.forkok.LocalFileHelper;
import com.lannoria.www.library_net.http.implement.forkok.OkStub;
import com.lannoria.www.library_net.http.implement.forkok.strategy.ZGV4HeaderInterceptor;
import com.lannoria.www.library_net.http.implement.forkok.strategy.ZGV4NetRedirectInterceptor;
import com.lannoria.www.library_net.http.implement.forkok.strategy.ZGV4TimeOutInterceptor;
import com.lannoria.www.library_net.socket.NetworkSocket;
import com.lannoria.www.library_net.socket.implement.java.webproxy.bean.HttpRequest;
import com.lannoria.www.library_net.socket.implement.java.webproxy.buff.IoBuffer;
import com.lannoria.www.library_net.socket.implement.java.webproxy.util.ProxyHttpUtil;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.zgsdk.ZGSDKBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import standin.server.StandInGameServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    /**
     * Filled in before each test by setUp.
     */
    private StandInGameServer server;

    /** A RequestApi callback that keeps what arrived. */
    private static final class Reply implements RequestApi.RequestCallback {
        /**
         * volatile because callbacks may arrive on a network thread while the test thread polls
         * these fields in idleUntil.
         */
        volatile JSONObject response;
        volatile String error;

        @Override
        public void onFinished(JSONObject response) {
            this.response = response;
        }

        @Override
        public void onError(String msg) {
            error = msg;
        }

        /**
         * Waits until either field is set and fails the test on timeout; it returns this so a call
         * can be chained after send.
         */
        Reply await(long ms) {
            assertTrue("no answer in time", GameRun.idleUntil(() -> response != null || error != null, ms));
            return this;
        }
    }

    @Before
    public void setUp() {
        server = GameRun.server();
    }

    /**
     * The params are alternating keys and values, e.g. ("p", "913") gives {p=913}; an odd count
     * throws ArrayIndexOutOfBoundsException. The 10 is passed on to commonRequest unchanged.
     */
    private static Reply send(String url, int cacheState, String cacheTag, String... params) {
        HashMap<String, Object> body = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            body.put(params[i], params[i + 1]);
        }
        Reply reply = new Reply();
        RequestApi.getInstance().commonRequest(url, body, cacheState, cacheTag, 10, reply);
        return reply.await(8000);
    }

    private static String route(String route) {
        return RequestApi.Api(route, Api.ApiType.COMMON);
    }

    /**
     * Throws when the list is empty, i.e. when the server saw no such request.
     */
    private static JSONObject last(List<JSONObject> received) {
        return received.get(received.size() - 1);
    }

    /**
     * Closes the connections on the server side, then waits until the client's socket also reports
     * that it is disconnected.
     */
    private void closeSocket() {
        server.closeSocketConnections();
        assertTrue(GameRun.idleUntil(() -> !NetworkSocket.getInstance().socketConnect(), 3000));
    }

    @Test
    public void requestIsSentEncodedAndItsDecodedAnswerArrives() {
        // p is sent as the string "913" and comes back readable as the int 913. The server's view
        // shows the decoded body, including the channel "gp.1" that the client adds.
        Reply reply = send(route("p/common/getPIConfig"), 0, null, "p", "913");
        assertNull(reply.error);
        assertEquals(1, reply.response.optInt("ret"));
        assertEquals(913, reply.response.optInt("p"));
        assertEquals("public_profile,user_friends", reply.response.optString("permissions"));
        JSONObject seen = last(server.received("p/common/getPIConfig"));
        assertEquals("913", seen.optString("p"));
        assertEquals("gp.1", seen.optString("channel"));
    }

    @Test
    public void userKeyRouteIsKeyedWithTheLoggedInUsersSignKey() {
        // An array so the lambda can write to it; 0 means the login has not answered yet, and 1 is
        // the success code expected below.
        int[] login = {0};
        new ZenRequestApi().login(RuntimeEnvironment.getApplication(), true, null, null, (code, ret) -> login[0] = code);
        try {
            assertTrue(GameRun.idleUntil(() -> login[0] != 0, 8000));
            assertEquals(1, login[0]);
            String userId = ZGSDKBase.getInstance().getUserInfo().getUserId();
            Reply reply = new Reply();
            GameRequestApi.modifyUserInformation("{\"nickName\":\"Hero\"}", reply);
            reply.await(8000);
            assertNull(reply.error);
            assertEquals("修改成功", reply.response.optString("msg"));
            assertEquals("Hero", reply.response.optJSONObject("data").optString("nickName"));
            // The userId the server decoded from the keyed request must equal the logged-in
            // user's.
            assertEquals(userId, last(server.received("uroute/modifyUserInfo")).optString("userId"));
        } finally {
            // Logs the user out again so later tests run without a user.
            ZGSDKBase.getInstance().clearUserInfo();
        }
    }

    @Test
    public void failedCacheStateRequestIsAnsweredFromTheCache() {
        Context context = RuntimeEnvironment.getApplication();
        // nanoTime makes the tag unique, so a cache entry written by an earlier run cannot answer
        // the first request.
        String tag = "network-test-" + System.nanoTime();
        Reply first = send(route("p/common/getPIConfig"), 1, tag, "p", "859");
        assertEquals(1, first.response.optInt("ret"));
        // The first answer comes from the server itself, so it carries no isSdkCC field.
        assertFalse(first.response.has("isSdkCC"));
        // the reply is written to the cache on a worker thread
        assertTrue(GameRun.idleUntil(() -> !TextUtils.isEmpty(LocalFileHelper.getLocalCacheJsonInfo(context, tag)), 3000));

        // The next request to this route fails with status 500; with cacheState 1 the cached reply
        // is returned instead, marked with isSdkCC and still holding p = 859.
        server.failNext("p/common/getPIConfig", 500);
        Reply second = send(route("p/common/getPIConfig"), 1, tag, "p", "859");
        assertNull(second.error);
        assertEquals("缓存", second.response.optString("isSdkCC"));
        assertEquals(859, second.response.optInt("p"));
    }

    @Test
    public void loginPathIsPolledOnTheNextDomainAfterTheFirstFails() {
        // CopyOnWriteArrayList because the dns lookup and the network interceptor run on OkHttp
        // threads.
        List<String> lookedUp = new CopyOnWriteArrayList<>();
        List<String> sent = new CopyOnWriteArrayList<>();
        // A network interceptor runs only once a connection exists, so the failed attempt on
        // i.down.test never reaches sent, while the dns lambda records every lookup.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ZGV4NetRedirectInterceptor())
                .addInterceptor(new ZGV4TimeOutInterceptor())
                .addInterceptor(new ZGV4HeaderInterceptor())
                .addNetworkInterceptor(chain -> {
                    okhttp3.Request r = chain.request();
                    // other requests of the app may go through the client meanwhile
                    if (r.url().host().endsWith(".test")) {
                        sent.add(r.url().host() + " retryType=" + r.header("retryType") + " poll=" + r.header("poll")
                                + " pollFail=" + r.header("pollFail"));
                    }
                    return chain.proceed(r);
                })
                .dns(host -> {
                    if (host.endsWith(".test")) {
                        lookedUp.add(host);
                    }
                    // nothing listens on 127.0.0.2
                    return Collections.singletonList(InetAddress.getByName(host.endsWith("down.test") ? "127.0.0.2" : "127.0.0.1"));
                })
                // the stand-in's certificate names 127.0.0.1, not the test domains
                .hostnameVerifier((host, session) -> true)
                .retryOnConnectionFailure(false)
                .build();
        // A copy taken so the shared domain list can be restored in the finally block.
        List<String> domains = new ArrayList<>(NetworkDeploy.mDomainList);
        OkStub.getInstance().setClient(client);
        NetworkDeploy.mDomainList.clear();
        NetworkDeploy.mDomainList.addAll(Arrays.asList("down.test", "up.test"));
        try {
            int before = server.received("p/guest/login").size();
            Reply reply = send("https://i.down.test:" + server.httpsPort() + "/p/guest/login", 0, null, "guest", "1");
            assertNull(reply.error);
            assertNotNull(reply.response);
            assertEquals(Arrays.asList("i.down.test", "i.up.test"), lookedUp);
            assertEquals(Collections.singletonList("i.up.test retryType=2 poll=spare pollFail=down.test"), sent);
            assertEquals(before + 1, server.received("p/guest/login").size());
        } finally {
            // Clears the injected client and refills the domain list saved above, so later tests
            // use the same client and domains as before.
            OkStub.getInstance().setClient(null);
            NetworkDeploy.mDomainList.clear();
            NetworkDeploy.mDomainList.addAll(domains);
        }
    }

    @Test
    public void pathWhoseHostIsDownIsCarriedOverTheSocketAlsoAfterTheConnectionDropped() {
        // Starts with the socket closed, so the request has to open a new socket connection.
        closeSocket();
        String scenes = NetworkDeploy.currentHostScenes;
        try {
            // The second round runs after the first round closed the socket, so it shows the
            // fallback reconnects rather than reusing a live connection.
            for (int round = 1; round <= 2; round++) {
                int before = server.received("game/login/echo").size();
                HashMap<String, String> params = new HashMap<>();
                params.put("level", String.valueOf(round));
                HashMap<String, String> headers = new HashMap<>();
                headers.put("http_remove_auto_tag", "game");
                Reply reply = new Reply();
                // a login path, so it is polled; no HTTP host is left, so it goes to ht_backup
                RequestApi.getInstance().commonRequest(new Api("https://127.0.0.1:1/game/login/echo", Api.ApiType.CALLBACK),
                        params, headers, reply);
                reply.await(10000);
                assertNull("round " + round, reply.error);
                assertEquals("/game/login/echo", reply.response.optString("path"));
                assertEquals(String.valueOf(round), reply.response.optJSONObject("data").optString("level"));
                assertEquals(before + 1, server.received("game/login/echo").size());
                // After the reply the socket is connected and currentHostScenes has switched to
                // "socket".
                assertTrue(NetworkSocket.getInstance().socketConnect());
                assertEquals("socket", NetworkDeploy.currentHostScenes);
                closeSocket();
            }
        } finally {
            closeSocket();
            NetworkDeploy.getInstance().setCurrentHostScenes(scenes);
            NetworkManager.getInstance().setForceSocket(false);
        }
    }

    @Test
    public void errorReplyOnAPathThatIsNotPolledReachesOnError() {
        // The server does not serve this route, so the 404 reaches onError with an error text
        // noting that the path is not polled, and onFinished is never called.
        Reply reply = send(route("uroute/noSuchRoute"), 0, null);
        assertNull(reply.response);
        assertTrue(reply.error, reply.error.contains("code: 404") && reply.error.contains("不支持轮询"));
    }

    @Test
    public void routeWhoseUrlAlreadyHasTheVersionPrefixKeepsItOnce() {
        int before = server.received("p/common/getPIConfig").size();
        // The URL already contains /v4/; the server still sees exactly one request under
        // p/common/getPIConfig, so the prefix was not added a second time.
        Reply reply = send(route("p/common/getPIConfig").replace("/p/common/", "/v4/p/common/"), 0, null, "p", "7");
        assertNull(reply.error);
        assertEquals(7, reply.response.optInt("p"));
        assertEquals(before + 1, server.received("p/common/getPIConfig").size());
    }

    @Test
    public void postWithoutABodyIsSentEmpty() {
        String[] error = new String[1];
        INetworkListener listener = new INetworkListener() {
            @Override
            public void onZGFinished(JSONObject result) {
            }

            @Override
            public void onError(String msg) {
                error[0] = msg;
            }
        };
        // A POST with a null body; the listener records only errors, because a 400 from the server
        // is the expected outcome.
        OkStub.getInstance().doRequest(new ZGHttp("https://127.0.0.1:" + server.httpsPort() + "/game/echo", new HashMap<>(),
                null, new HashMap<>(), ZGHttp.Method.POST, listener, false, 0, 0, null, 10, null, null, ""));
        assertTrue(GameRun.idleUntil(() -> error[0] != null, 8000));
        // the stand-in refuses an empty v4 body, so the request reached it
        assertTrue(error[0], error[0].contains("code: 400"));
    }

    @Test
    public void socketMessageKeepsABodyOfMoreThan32767Bytes() throws Exception {
        // 40000 exceeds 32767, the largest signed 16-bit value, so a length kept in such a field
        // would overflow; (byte) i wraps modulo 256, e.g. 200 becomes -56.
        byte[] body = new byte[40000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        HttpRequest request = new HttpRequest();
        // Encodes a socket message with UrlToPB and parses it back with HttpRequest.read; the
        // parsed body must match the original byte for byte.
        request.read(IoBuffer.wrap(ProxyHttpUtil.UrlToPB("https://127.0.0.1:1/v4/report/clientReportV2", new JSONObject(), null, null, body)));
        assertArrayEquals(body, request.getBody().getBval());
    }
}
