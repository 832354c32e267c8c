/*
 * Calls game actions the way the engine does, through GameActivity.action with a code and a JSON
 * body, and checks their return values or the reply events they send. The groups cover the
 * first-call gate on notices, legacy login, device and app info, cellular signal, billing queries,
 * protocol messages, platform UI, privacy, account dialogs, HTTP requests with a socket fallback,
 * unzip, push status and Facebook. event() takes a mark, calls the action and waits up to 6 s for
 * the named reply, failing if none comes.
 */
package com.lannoria.game.enginejni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.os.Process;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.android.billingclient.api.BillingClient;
import com.lannoria.basic.GameActivity;
import com.lannoria.game.enginejni.impl.PlatEX;
import com.lannoria.game.sdk.SequentialHandler;
import com.lannoria.testing.GameRun;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Game actions as Unity calls them on the game activity, by group.
 */
@RunWith(RobolectricTestRunner.class)
public class GameActionsTest {

    private static String action(GameActivity game, int code, String json) {
        return game.action("go", "cb", code, json, 1);
    }

    private static JSONObject event(GameActivity game, int code, String json, String event) throws Exception {
        // The mark is taken before the action, so a reply sent during the call itself is still
        // found.
        int mark = GameRun.mark();
        action(game, code, json);
        String data = GameRun.unityMessage(mark, "action", event, 6000);
        assertNotNull("event " + event + " for action " + code, data);
        return new JSONObject(data);
    }

    @Test
    public void eventsWaitForTheFirstUnityCallAndActionsReturnValues() {
        // Closing the notify gate makes this run start as if the engine had not called in yet,
        // even if an earlier test opened it.
        EngineConfig.CanNotify = false;
        ActivityController<GameActivity> game = GameRun.game();
        int mark = GameRun.mark();
        game.pause().resume();
        GameRun.idle(100);
        // An unchanged mark shows that nothing was sent for the resume while the gate was closed.
        assertEquals("resume notice dropped before the first call", mark, GameRun.mark());
        // Action 103 returns the package name; as the first engine call it lets the next resume
        // send event 2004.
        assertEquals("com.lannoria.basic.game", action(game.get(), 103, ""));
        game.pause().resume();
        assertNotNull(GameRun.unityMessage(mark, "action", "2004", 1000));
    }

    @Test
    public void legacyLoginReachesUnityWithTheUserJson() throws Exception {
        GameActivity game = GameRun.game().get();
        GameRun.idle(1100);
        ZGSDKBase.getInstance().clearUserInfo();
        int mark = GameRun.mark();
        // Login answers through the login method with event 1. The userId in its payload must
        // match the SDK's stored user, and the last message goes to the go cb target.
        game.login("go", "cb", 7);
        String data = GameRun.unityMessage(mark, "login", "1", 6000);
        assertEquals(ZGSDKBase.getInstance().getUserInfo().getUserId(), new JSONObject(data).optString("userId"));
        assertTrue(UnityPlayer.SENT.get(UnityPlayer.SENT.size() - 1).startsWith("go cb "));
    }

    @Test
    public void deviceAndAppInfo() throws Exception {
        GameActivity game = GameRun.game().get();
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With Wi-Fi as the active network, action 133 reports netType 2 in event 144.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("1.0.0", action(game, 101, ""));
        assertEquals("1", action(game, 22, ""));
        assertEquals("304700", action(game, 102, ""));
        assertEquals("gp.1", action(game, 11, ""));
        assertEquals("{\"zone\":\"US\"}", action(game, 1140, ""));
        // Action 128 stores the game version, which action 40 then returns as the string "12".
        action(game, 128, "{\"gameVersion\":12}");
        assertEquals("12", action(game, 40, ""));
        assertTrue(action(game, 59, "").contains("appId=10001"));
        assertTrue(action(game, 132, "").endsWith("Download"));
        assertTrue(new JSONObject(action(game, 1144, "")).optInt("width") > 0);
        assertTrue(new JSONObject(PlatEX.getAppWindowSize(game.getApplicationContext(), "")).optInt("width") > 0);
        assertEquals(2, event(game, 133, "", "144").optInt("netType"));
    }

    @Test
    public void cellularSignalReportsTheStrongestLevel() throws Exception {
        GameActivity game = GameRun.game().get();
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Action 133 on a mobile network makes each new signal reading send event 144.
        action(game, 133, "");
        GameRun.idle(100);
        TelephonyManager tm = (TelephonyManager) game.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        int mark = GameRun.mark();
        // LTE 2, EVDO 0, CDMA 0 and GSM 3 have a strongest level of 3, reported as 4; the next
        // reading's strongest level is 4, reported as 5.
        shadowOf(tm).setSignalStrength(new Levels(2, 0, 0, 3));
        assertEquals(4, new JSONObject(GameRun.unityMessage(mark, "action", "144", 3000)).optInt("cellularSignalLevel"));
        mark = GameRun.mark();
        shadowOf(tm).setSignalStrength(new Levels(0, 1, 0, 4));
        assertEquals(5, new JSONObject(GameRun.unityMessage(mark, "action", "144", 3000)).optInt("cellularSignalLevel"));
    }

    /** A signal reading with the given LTE, EVDO, CDMA and GSM levels. */
    public static class Levels extends SignalStrength {
        /**
         * The order is LTE, EVDO, CDMA, GSM; a getter fails if fewer values are given than its
         * index.
         */
        private final int[] levels;

        public Levels(int... levels) {
            this.levels = levels;
        }

        @Override
        public int getLteLevel() {
            return levels[0];
        }

        @Override
        public int getEvdoLevel() {
            return levels[1];
        }

        @Override
        public int getCdmaLevel() {
            return levels[2];
        }

        @Override
        public int getGsmLevel() {
            return levels[3];
        }
    }

    @Test
    public void productQueryWithOnlySubscriptionsReachesThePayChannel() throws Exception {
        GameActivity game = GameRun.game().get();
        // Only a subscription product exists, so the query names only subs and must still answer
        // ret 1.
        BillingClient.putProduct("vip", BillingClient.ProductType.SUBS, 4_990_000, "USD");
        JSONObject result = event(game, 1137, "{\"subs\":[{\"productId\":\"vip\"}]}", "2042");
        assertEquals(1, result.optInt("ret"));
        assertEquals("vip", result.getJSONObject("data").getJSONArray("subs").getJSONObject(0).optString("productId"));
    }

    @Test
    public void protocolMessageBeforeTheFirstLoginAndAgainLaterBothReachTheGame() throws Exception {
        GameActivity game = GameRun.game().get();
        action(game, 103, "");
        SequentialHandler handler = EngineConfig.getGameSDKJava().getSequHandler();
        int mark = GameRun.mark();
        // Message 13 carries a protocol string. Handled before message 2, it is held and only
        // reaches the game as event 123 once 2 is sent.
        handler.handleMessage(Message.obtain(handler, 13, "365you://cg/swiAccount/enter"));
        handler.sendEmptyMessage(2);
        assertEquals("365you://cg/swiAccount/enter", GameRun.unityMessage(mark, "action", "123", 3000));
        mark = GameRun.mark();
        // After that, a protocol message goes straight to the game with no release needed.
        handler.handleMessage(Message.obtain(handler, 13, "365you://cg/swiAccount/again"));
        assertEquals("365you://cg/swiAccount/again", GameRun.unityMessage(mark, "action", "123", 3000));
    }

    @Test
    public void platformUi() throws Exception {
        GameActivity game = GameRun.game().get();
        action(game, 4, "hello");
        GameRun.idle(50);
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        action(game, 1, "copied");
        GameRun.idle(50);
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        action(game, 12, "https://www.example.com/");
        assertEquals("https://www.example.com/", shadowOf(game).getNextStartedActivity().getDataString());
        action(game, 81, "1");
        GameRun.idle(50);
        assertTrue((game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        action(game, 124, "{\"orientation\":\"landscape\"}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
        action(game, 1150, "{\"type\":\"notification\"}");
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", shadowOf(game).getNextStartedActivity().getAction());
        // The first exit action only arms the exit; a second one within 2.5 s kills the process.
        action(game, 6, "");
        GameRun.idle(50);
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        action(game, 6, "");
        assertTrue("a second exit within 2.5 s ends the app", ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void privacyFromTheGame() throws Exception {
        GameActivity game = GameRun.game().get();
        action(game, 1127, "{\"state\":0}");
        assertEquals(0, new JSONObject(action(game, 1136, "")).optInt("state"));
        action(game, 1127, "{\"state\":1}");
        assertEquals(1, new JSONObject(action(game, 1136, "")).optInt("state"));
        // Action 1807 with type 2 returns the privacy agreement URL, while 188 with type 1 opens
        // the user agreement in a browser.
        assertTrue(new JSONObject(action(game, 1807, "{\"type\":2}")).optString("url").contains("protocol=privacyAgreement"));
        action(game, 188, "{\"type\":1}");
        Intent browser = shadowOf(game).getNextStartedActivity();
        assertTrue(browser.getDataString().contains("/v4/micro/agreement/show?") && browser.getDataString().contains("protocol=userAgreement"));
    }

    @Test
    public void accountNoticesAndAuthorizeCode() throws Exception {
        GameActivity game = GameRun.game().get();
        assertEquals(1, GameRun.loginGuest(game));
        // Action 1166 returns the logged-in user's priCode as code.
        String code = new JSONObject(action(game, 1166, "")).optString("code");
        assertEquals(ZGSDKBase.getInstance().getUserInfo().getPriCode(), code);
        action(game, 1164, "");
        GameRun.idle(100);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(android.R.id.message));
        assertEquals("", event(game, 141, "", "148").optString("sdkName"));
        action(game, 409, "");
        // The dialog from action 409 must show the user id; the wait ends once it does, and the
        // assertion then fails if it never did.
        GameRun.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()
                .toString().contains(ZGSDKBase.getInstance().getUserInfo().getUserId()), 3000);
        assertTrue(((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText()
                .toString().contains(ZGSDKBase.getInstance().getUserInfo().getUserId()));
        // Action 89 is answered with the function-not-supported toast.
        action(game, 89, "");
        GameRun.idle(100);
        assertEquals(game.getString(com.lannoria.www.gamecore.R.string.function_not_supported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gameHttpRequestAnswerErrorAndSocketFallback() throws Exception {
        GameActivity game = GameRun.game().get();
        String host = "https://127.0.0.1:" + GameRun.server().httpsPort();
        // A request to the local HTTPS server gives state 1, with the reply kept as a string whose
        // data echoes the param.
        JSONObject ok = event(game, 410, "{\"url\":\"" + host + "/game/echo\",\"urlTag\":\"a\",\"param\":{\"level\":\"3\"}}", "2032");
        assertEquals(1, ok.optInt("state"));
        assertEquals("3", new JSONObject(ok.optString("data")).getJSONObject("data").optString("level"));
        // A path the server does not serve gives state 0.
        assertEquals(0, event(game, 410, "{\"url\":\"" + host + "/game/missing\",\"urlTag\":\"b\"}", "2032").optInt("state"));
        // Port 1 is not reachable, so state 1 for this login path shows that the request was
        // answered over the socket instead.
        JSONObject bySocket = event(game, 410, "{\"url\":\"https://127.0.0.1:1/game/login/echo\",\"urlTag\":\"c\",\"param\":{\"level\":\"4\"}}", "2032");
        assertEquals(1, bySocket.optInt("state"));
        // The client must notice within 3 s that the server closed its sockets.
        GameRun.server().closeSocketConnections();
        assertTrue(GameRun.idleUntil(() -> !com.lannoria.www.library_net.socket.NetworkSocket.getInstance().socketConnect(), 3000));
    }

    @Test
    public void unzip() throws Exception {
        GameActivity game = GameRun.game().get();
        File dir = Files.createTempDirectory("unzip").toFile();
        File zip = new File(dir, "res.zip");
        // A one-entry zip with a nested path: a/b.txt holding a single byte.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a/b.txt"));
            out.write(1);
        }
        // The archive is unpacked beside itself, so a/b.txt appears in the same directory and ret
        // is "1".
        JSONObject done = event(game, 1117, "{\"sourcePath\":\"" + zip.getPath() + "\"}", "2023");
        assertEquals("1", done.optString("ret"));
        assertTrue(new File(dir, "a/b.txt").isFile());
        // A missing archive answers ret "0".
        assertEquals("0", event(game, 1117, "{\"sourcePath\":\"" + dir + "/none.zip\"}", "2023").optString("ret"));
    }

    @Test
    public void pushStatusAndPermission() throws Exception {
        GameActivity game = GameRun.game().get();
        assertTrue(new JSONObject(action(game, 1151, "")).optBoolean("support"));
        assertTrue(event(game, 1153, "", "2053").optBoolean("notification"));
    }

    @Test
    public void facebookFriendsTokenAndInvites() throws Exception {
        GameActivity game = GameRun.game().get();
        GameRun.idle(1100);
        ZGSDKBase.getInstance().clearUserInfo();
        int mark = GameRun.mark();
        // FACEBOOK_LOGIN opens the login screen, which is answered OK here; event 131 then reports
        // code 1.
        action(game, 88, "FACEBOOK_LOGIN");
        GameRun.idle(100);
        assertNotNull(GameRun.answerStartedForResult(game, Activity.RESULT_OK));
        assertEquals(1, new JSONObject(GameRun.unityMessage(mark, "action", "131", 6000)).optInt("code"));
        // After the login, action 1119 answers ret 0 and action 1113 answers ret 1.
        assertEquals(0, event(game, 1119, "", "2027").optInt("ret"));
        assertEquals(1, event(game, 1113, "", "2020").optInt("ret"));
        mark = GameRun.mark();
        // Action 1118 opens an invite screen; answering it OK gives isSuccess "1" in event 2030,
        // and no further screen may be left waiting.
        action(game, 1118, "{\"title\":\"Join\",\"message\":\"Play\"}");
        GameRun.idle(100);
        assertNotNull(GameRun.answerStartedForResult(game, Activity.RESULT_OK));
        assertEquals("1", new JSONObject(GameRun.unityMessage(mark, "action", "2030", 3000)).optString("isSuccess"));
        assertNull("no screen left open", GameRun.answerStartedForResult(game, Activity.RESULT_OK));
    }
}
