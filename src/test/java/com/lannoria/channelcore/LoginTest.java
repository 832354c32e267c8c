/*
 * Drives the SDK's login, logout, bind, profile-change and channel-init flows under Robolectric.
 * Each test sends an action code through GameActivity.action, answers any sign-in screen, and
 * waits through GameRun for the reply message. It then checks both that reply and the last request
 * the test server recorded for the route. The login helper covers action 88 and its 131 reply.
 * Set-up and tear-down clear the user in memory, the saved guest accounts and the Facebook token.
 */
package com.lannoria.channelcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.jeremyliao.liveeventbus.core.LiveEventBusCore;
import com.lannoria.annotation.RouteMeta;
import com.lannoria.basic.GameActivity;
import com.lannoria.channelcore.bean.ChannelOwn;
import com.lannoria.facebook.TimeoutHandler;
import com.lannoria.sdk.GuestSdk;
import com.lannoria.sdk.account.AccountHelper;
import com.lannoria.testing.GameRun;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.www.zgsdk.platform.model.ZGUserInfo;
import com.melrevo.log.ZGLog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import standin.server.StandInGameServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInGameServer server;

    /** Every test starts logged out, with no saved guest account and no Facebook token. */
    @Before
    public void loggedOut() {
        server = GameRun.server();
        ZGSDKBase.getInstance().clearUserInfo();
        // commit rather than apply, so the accounts are cleared before the test begins.
        AccountHelper.getInstance(app).getAccountsSp().edit().clear().commit();
        AccessToken.setCurrentAccessToken(null);
    }

    @After
    public void forgetUser() {
        // The same resets as set-up, so a test that fails part way leaves no user, token or saved
        // account behind.
        ZGSDKBase.getInstance().clearUserInfo();
        AccessToken.setCurrentAccessToken(null);
        AccountHelper.getInstance(app).getAccountsSp().edit().clear().commit();
    }

    @Test
    public void guestLoginSetsTheUser() throws Exception {
        GameActivity game = GameRun.game().get();
        JSONObject answer = login(game, "GUEST_LOGIN", null);
        assertEquals(1, answer.getInt("code"));
        // guest "1" marks a first guest login; the saved-account test below expects "2".
        assertEquals("1", last("p/guest/login").getString("guest"));
        ZGUserInfo user = ZGSDKBase.getInstance().getUserInfo();
        assertTrue(ZGSDKBase.getInstance().isUserInfoLegalize());
        // msg is itself a JSON string, parsed again to reach userId.
        assertEquals(new JSONObject(answer.getString("msg")).getString("userId"), user.getUserId());
        assertFalse(user.getKey().isEmpty() || user.getTime().isEmpty());
    }

    @Test
    public void savedGuestAccountLogsInAgainAndAWrongPasswordIsRefused() throws Exception {
        GameActivity game = GameRun.game().get();
        assertEquals(1, login(game, "GUEST_LOGIN", null).getInt("code"));
        ZGUserInfo first = ZGSDKBase.getInstance().getUserInfo();

        // the next start of the app: no user in memory, the account saved on the device
        ZGSDKBase.getInstance().clearUserInfo();
        // With no user in memory the saved account is used: guest "2" and the saved username are
        // sent, and the same userId comes back.
        assertEquals(1, login(game, "GUEST_LOGIN", null).getInt("code"));
        JSONObject sent = last("p/guest/login");
        assertEquals("2", sent.getString("guest"));
        assertEquals(first.getUsername(), sent.getString("username"));
        assertEquals(first.getUserId(), ZGSDKBase.getInstance().getUserInfo().getUserId());

        ZGSDKBase.getInstance().clearUserInfo();
        // Overwrites the saved password, so the next login sends it and the server refuses it.
        AccountHelper.getInstance(app).saveAccountSp(first.getUsername(), "wrong-password");
        JSONObject refused = login(game, "GUEST_LOGIN", null);
        assertEquals(0, refused.getInt("code"));
        // The reply text must contain code 5003, and that text doubles as the assertion message.
        assertTrue(refused.getString("msg"), refused.getString("msg").contains("5003"));
        assertEquals("wrong-password", last("p/guest/login").getString("pwd"));
        assertNull(ZGSDKBase.getInstance().getUserInfo());
    }

    @Test
    public void googleMailLoginAndLogout() throws Exception {
        GameActivity game = GameRun.game().get();
        // Signed out first, so the sign-in screen appears and newGoogleAccount has a screen to
        // answer.
        googleSignOut(game);
        // Counting before and after means exactly one new loginX request must come from this
        // login, whatever the list held before.
        int asked = server.received("p/gmail/loginX").size();
        assertEquals(1, login(game, "GMAIL_LOGIN", () -> newGoogleAccount(game)).getInt("code"));
        assertEquals(asked + 1, server.received("p/gmail/loginX").size());
        // A plain login sends no action field; the bind test expects "bind" there.
        assertFalse(last("p/gmail/loginX").has("action"));
        assertEquals(1, ZGSDKBase.getInstance().getUserInfo().getPlatType());

        // Action 112 with an unknown loginStyle gets 300 ms and must leave the user in place.
        game.action("go", "cb", 112, "{\"loginStyle\":\"NO_SUCH_LOGIN\"}", 1);
        GameRun.idle(300);
        assertNotNull("an unknown channel logs nobody out", ZGSDKBase.getInstance().getUserInfo());
        // With no loginStyle, the channel of the last login logs out, which here also ends the
        // Google sign-in.
        game.action("go", "cb", 112, "{}", 1);
        assertTrue("without a style the last login channel logs out",
                GameRun.idleUntil(() -> ZGSDKBase.getInstance().getUserInfo() == null, 3000));
        assertNull(GoogleSignIn.getLastSignedInAccount(game));
    }

    @Test
    public void facebookLoginCancelledThenAcceptedWithoutTheTokenInTheLog() throws Exception {
        // Called before the logins, so the log scan at the end runs with it in effect.
        ZGLog.setDebugModel();
        GameActivity game = GameRun.game().get();
        JSONObject cancelled = login(game, "FACEBOOK_LOGIN", () -> answer(game, Activity.RESULT_CANCELED));
        // A cancelled screen gives code 2 and sets no user.
        assertEquals(2, cancelled.getInt("code"));
        assertNull(ZGSDKBase.getInstance().getUserInfo());

        int asked = server.received("p/facebook/loginX").size();
        assertEquals(1, login(game, "FACEBOOK_LOGIN", () -> answer(game, Activity.RESULT_OK)).getInt("code"));
        assertTrue(server.received("p/facebook/loginX").size() > asked);
        // The server must get the Facebook user id of the current access token as thirdUserId.
        assertEquals(AccessToken.getCurrentAccessToken().getUserId(), last("p/facebook/loginX").getString("thirdUserId"));
        assertEquals(2, ZGSDKBase.getInstance().getUserInfo().getPlatType());
        String token = AccessToken.getCurrentAccessToken().getToken();
        // ShadowLog holds what went through android.util.Log, so no logged message may contain the
        // token.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains(token));
        }
    }

    @Test
    public void facebookProfileWaitStartedTwiceRunsTheLoginOnce() throws Exception {
        Profile.setCurrentProfile(null);
        // a profile event of an earlier test would end the wait at once
        Field bus = LiveEventBusCore.class.getDeclaredField("bus");
        // bus is a private field of LiveEventBusCore, reached by reflection so the stored profile
        // event can be dropped.
        bus.setAccessible(true);
        ((Map<?, ?>) bus.get(LiveEventBusCore.get())).remove("onGetFacebookProfileResult");
        // A one-element array, because a lambda can change an element but not a local variable.
        int[] runs = {0};
        TimeoutHandler.INSTANCE.startTimeout(() -> runs[0]++);
        TimeoutHandler.INSTANCE.startTimeout(() -> runs[0]++);
        // The test idles four seconds of main-looper time and expects exactly one run from two
        // starts, so the wait ends within that time and the second start adds no run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, runs[0]);
    }

    @Test
    public void bindGoogleToTheLoggedInUser() throws Exception {
        GameActivity game = GameRun.game().get();
        assertEquals(1, login(game, "GUEST_LOGIN", null).getInt("code"));
        String userId = ZGSDKBase.getInstance().getUserInfo().getUserId();
        googleSignOut(game);

        int mark = GameRun.mark();
        // Action 140 with bindstyle GMAIL_LOGIN binds a fresh Google account to the guest user
        // logged in above.
        game.action("go", "cb", 140, "{\"bindstyle\":\"GMAIL_LOGIN\"}", 1);
        newGoogleAccount(game);
        JSONObject bound = new JSONObject(GameRun.unityMessage(mark, "action", "147", 5000));
        assertEquals(1, bound.getInt("bindState"));
        // The bind uses the loginX route, marked by action bind and carrying the guest's userId.
        JSONObject sent = last("p/gmail/loginX");
        assertEquals("bind", sent.getString("action"));
        assertEquals(userId, sent.getString("userId"));

        mark = GameRun.mark();
        game.action("go", "cb", 140, "{\"bindstyle\":\"NO_SUCH_LOGIN\"}", 1);
        // An unknown bindstyle answers 147 with the fixed text shown here, not with JSON.
        assertEquals("绑定功能暂不支持", GameRun.unityMessage(mark, "action", "147", 3000));
    }

    @Test
    public void loginChannelNamesForTheGameSkipAChannelWithoutAName() throws Exception {
        GameActivity game = GameRun.game().get();
        // The SDK's live list, so the channel added at the front is one that action 152 must skip.
        List<ChannelOwn> channels = ChannelSDK.getInstance().getChannelLoginList();
        channels.add(0, new ChannelOwn(new RouteMeta(GuestSdk.class, "channel", "UNNAMED_LOGIN", 0, 0, 0), new GuestSdk()));
        JSONArray names;
        try {
            // Action 152 answers through the return value of action, with the names under
            // loginsdk.
            names = new JSONObject(game.action("go", "cb", 152, "", 1)).getJSONArray("loginsdk");
        } finally {
            // Removed in finally, so the extra channel is gone even when the action throws.
            channels.remove(0);
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < names.length(); i++) {
            list.add(names.getString(i));
        }
        // The set check fixes which names appear and the size check rules out duplicates: exactly
        // guest_88, gmail_88 and fb_88.
        assertEquals(new HashSet<>(Arrays.asList("guest_88", "gmail_88", "fb_88")), new HashSet<>(list));
        assertEquals(3, list.size());
    }

    @Test
    public void modifyUserInfoReachesTheServerAndItsRefusalTheGame() throws Exception {
        GameActivity game = GameRun.game().get();
        assertEquals(1, login(game, "GUEST_LOGIN", null).getInt("code"));
        int mark = GameRun.mark();
        game.action("go", "cb", 1133, "{\"nickName\":\"Hero\"}", 1);
        // Action 1133 carries the fields to change; the answer arrives as action 2038, with ret 1
        // on success.
        JSONObject answer = new JSONObject(GameRun.unityMessage(mark, "action", "2038", 3000));
        assertEquals(1, answer.getInt("ret"));
        JSONObject sent = last("uroute/modifyUserInfo");
        assertEquals(ZGSDKBase.getInstance().getUserInfo().getUserId(), sent.getString("userId"));
        // modiStr is the change object sent as a JSON string, parsed again to reach nickName.
        assertEquals("Hero", new JSONObject(sent.getString("modiStr")).getString("nickName"));

        mark = GameRun.mark();
        // An empty change object gives ret 0 and the fixed message below.
        game.action("go", "cb", 1133, "{}", 1);
        answer = new JSONObject(GameRun.unityMessage(mark, "action", "2038", 3000));
        assertEquals(0, answer.getInt("ret"));
        assertEquals("没有可修改的内容", answer.getString("msg"));
    }

    @Test
    public void gameStartInitialisesTheChannelsNotYetInitialisedAndAWaitOnAnInitialisedOneIsAnswered() throws Exception {
        List<ChannelOwn> channels = ChannelSDK.getInstance().getChannelOwnList();
        GameRun.game();
        // The first start; all channels get up to 5000 ms to report init success.
        assertTrue(GameRun.idleUntil(() -> channels.stream().allMatch(c -> c.getAdapter().isInitSuccess()), 5000));
        // Google Play stays initialised (its init is once a process); the login channels start again
        for (ChannelOwn channel : channels) {
            if (channel.getAdapter().getLoginBase() != null) {
                // Login channels go back to init state 4 with no init JSON, so the second start
                // has to initialise them again.
                channel.getAdapter().setInitState(4);
                channel.getAdapter().setInitJson(null);
            }
        }
        // Counted before the second start, so only the requests it causes are checked.
        int asked = server.received("p/common/getPIConfig").size();
        GameRun.game();
        assertTrue(GameRun.idleUntil(() -> channels.stream().allMatch(c -> c.getAdapter().isInitSuccess()), 5000));
        List<JSONObject> sent = server.received("p/common/getPIConfig");
        HashSet<String> types = new HashSet<>();
        // Each new request names one type in p and lists all four in supportType; together the p
        // values must be 913, 968 and 1000, so 859 is not asked again.
        for (JSONObject request : sent.subList(asked, sent.size())) {
            types.add(request.getString("p"));
            assertEquals("913.968.859.1000", request.getString("supportType"));
        }
        assertEquals(new HashSet<>(Arrays.asList("913", "968", "1000")), types);
        // Every channel, reset or not, ends with init JSON whose p equals its own route type.
        for (ChannelOwn channel : channels) {
            assertEquals(channel.getMeta().getType(), channel.getAdapter().getInitJson().getInt("p"));
        }
        int[] code = {0};
        // Channel 0 is initialised by now, and nothing idles before the check, so the callback
        // must run with code 1 before initWaitTimeout returns.
        InitManager.getInstance().initWaitTimeout(app, channels.get(0), (c, msg) -> code[0] = c);
        assertEquals(1, code[0]);
    }

    /** A login from the game (action 88), with the sign-in screen answered by screen if one is given; returns the 131 event. */
    private JSONObject login(GameActivity game, String style, Runnable screen) throws Exception {
        GameRun.idle(1000); // the SDK refuses a second login within a second
        // The mark is passed to unityMessage, which waits up to 8000 ms for the action 131
        // message; null means no reply came.
        int mark = GameRun.mark();
        game.action("go", "cb", 88, style, 1);
        // The screen is answered after the action, once there is a sign-in screen to answer.
        if (screen != null) {
            screen.run();
        }
        String data = GameRun.unityMessage(mark, "action", "131", 8000);
        assertNotNull("login answered", data);
        return new JSONObject(data);
    }

    private static void answer(Activity activity, int resultCode) {
        // Waits up to 3000 ms for GameRun.answerStartedForResult to give a non-null result for the
        // started screen and resultCode.
        assertTrue("screen started for a result",
                GameRun.idleUntil(() -> GameRun.answerStartedForResult(activity, resultCode) != null, 3000));
    }

    /** The Google sign-in screen answered with an account that no other test has used. */
    private static void newGoogleAccount(Activity activity) {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        assertTrue("sign-in screen", GameRun.idleUntil(() -> {
            // Each poll takes the next started screen off the queue; only a request for a result,
            // requestCode 0 or above, is kept, since a plain startActivity uses -1.
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            if (next != null && next.requestCode >= 0) {
                started[0] = next;
            }
            return started[0] != null;
        }, 3000));
        // putExtra returns the same intent, so the reply is the started intent itself, carrying an
        // id from nanoTime that no earlier call in the run has used.
        Intent account = started[0].intent.putExtra("id", "1" + System.nanoTime());
        shadowOf(activity).receiveResult(started[0].intent, Activity.RESULT_OK, account);
    }

    private static void googleSignOut(Activity activity) {
        GoogleSignIn.getClient(activity, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build()).signOut();
    }

    private JSONObject last(String route) {
        List<JSONObject> sent = server.received(route);
        // Fails the test when the route got no request; otherwise returns the final entry as the
        // newest.
        assertFalse("server got " + route, sent.isEmpty());
        return sent.get(sent.size() - 1);
    }
}
