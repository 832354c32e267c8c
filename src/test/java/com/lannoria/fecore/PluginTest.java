/*
 * Exercises the plug-in layer behind the game's action calls. It covers dispatch of action codes
 * through FunctionExt, statistics init and event fan-out to AppsFlyer and Facebook, share results,
 * ad check and display, Crashlytics reports of engine errors, install-referrer invites, pushes
 * held until login, Helpshift screens and permission results. Most tests start the game with
 * GameRun, take a mark of the engine's sent messages, call game.action with a code and JSON body,
 * and then wait for the reply event with a given code after that mark. Some tests build their own
 * FunctionExt holding the Recorder plug-in, to watch dispatch outside the route table.
 */
package com.lannoria.fecore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.installreferrer.api.InstallReferrerClient;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.lannoria.annotation.RouteMeta;
import com.lannoria.basic.GameActivity;
import com.lannoria.fecore.bean.FunctionExtOwn;
import com.lannoria.fecore.function.push.PushManager;
import com.lannoria.fecore.function.statistics.IStatistics;
import com.lannoria.fecore.function.statistics.StatisticManager;
import com.lannoria.fecore.ibase.BaseFunctionExtAdapter;
import com.lannoria.sharecore.ShareSDK;
import com.lannoria.testing.GameRun;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.zrouter_api.ZRouter;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import standin.server.StandInGameServer;

@RunWith(RobolectricTestRunner.class)
public class PluginTest {

    @Test
    public void unknownActionIsNotSupportedAndTypedActionReachesItsPlugin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Object[] answer = new Object[2];
        // The callback form answers code 2 with a data message when no plug-in supports the
        // action.
        FunctionExt.getInstance().checkAndDoAction(app, 4242, new JSONObject(), (code, data) -> {
            answer[0] = code;
            answer[1] = data;
        });
        assertEquals(2, answer[0]);
        assertEquals("action 4242 is not support", ((JSONObject) answer[1]).getString("data"));
        // The returning form gives null for the same unsupported action, while 905 is answered by
        // a plug-in with a value.
        assertNull(FunctionExt.getInstance().<Object>checkAndDoAction(app, 4242, null));
        assertNotNull("905, the advertising id", FunctionExt.getInstance().<String>checkAndDoAction(app, 905, null));
    }

    @Test
    public void statisticsInitThenGameEventReachesAppsFlyerAndFacebook() throws Exception {
        ZGSDKBase.getInstance().clearUserInfo();
        StandInGameServer server = GameRun.server();
        // Counts earlier init requests, so the wait below notices only the one this game start
        // sends.
        int inits = server.received("uroute/sdk/p1u9Inits").size();
        GameActivity game = GameRun.game().get();
        assertTrue("statistics init asked", GameRun.idleUntil(() -> server.received("uroute/sdk/p1u9Inits").size() > inits, 5000));
        List<JSONObject> asked = server.received("uroute/sdk/p1u9Inits");
        String types = asked.get(asked.size() - 1).getString("types");
        // The types field of the latest init request must name both appsFlyer and facebook.
        assertTrue(types, types.contains("appsFlyer") && types.contains("facebook"));
        // The event is fired only after supportStatistic turns true.
        assertTrue(GameRun.idleUntil(StatisticManager.getInstance()::supportStatistic, 3000));

        String name = "level_up_" + System.nanoTime();
        // These log sizes are taken before the event, so the sublists below hold only entries this
        // test added.
        int af = AppsFlyerLib.getLoggedEvents().size();
        int fb = AppEventsLogger.getLoggedEvents().size();
        // Action 187 returns "1" at once, but delivery to both SDKs happens later, hence the wait
        // below.
        assertEquals("1", game.action("go", "cb", 187,
                "{\"eventName\":\"" + name + "\",\"data\":[{\"eventParamName\":\"level\",\"eventParamValue\":\"3\"}]}", 1));
        // Both loggers write the name followed by the params as a map, so value "3" under level
        // becomes {level=3}.
        String event = name + " {level=3}";
        assertTrue(GameRun.idleUntil(() -> AppsFlyerLib.getLoggedEvents().subList(af, AppsFlyerLib.getLoggedEvents().size()).contains(event)
                && AppEventsLogger.getLoggedEvents().subList(fb, AppEventsLogger.getLoggedEvents().size()).contains(event), 3000));
        int again = server.received("uroute/sdk/p1u9Inits").size();
        // Starting the game again sends another init; once it has arrived, the idle gives any
        // resent event time to show up.
        GameRun.game();
        assertTrue(GameRun.idleUntil(() -> server.received("uroute/sdk/p1u9Inits").size() > again, 5000));
        GameRun.idle(300);
        // A count of 1 over the whole AppsFlyer log shows the second init did not send the event
        // again.
        assertEquals("a later init sends no past event again", 1, Collections.frequency(AppsFlyerLib.getLoggedEvents(), event));

        int mark = GameRun.mark();
        // A body that is not JSON must still be answered with event 2029, carrying ret 0.
        game.action("go", "cb", 1125, "not-json", 1);
        assertEquals(0, new JSONObject(GameRun.unityMessage(mark, "action", "2029", 2000)).getInt("ret"));
    }

    @Test
    public void facebookShareResultCancelAndUnknownTypeReachTheGame() throws Exception {
        GameActivity game = GameRun.game().get();
        // Way 0 shares a URL with a quote, and the transaction is echoed back so each result can
        // be matched to its request.
        String share = "{\"type\":\"fb_share\",\"way\":0,\"url\":\"https://example.com\",\"quote\":\"fun\",\"transaction\":\"%s\"}";
        int mark = GameRun.mark();
        game.action("go", "cb", 78, String.format(share, "t1"), 1);
        // answer completes the share screen with RESULT_OK, which must come back as flag 1 with
        // transaction t1.
        assertNotNull("share dialog shown", answer(game, Activity.RESULT_OK));
        JSONObject result = new JSONObject(GameRun.unityMessage(mark, "action", "121", 3000));
        assertEquals(1, result.getInt("flag"));
        assertEquals("t1", result.getString("transaction"));

        mark = GameRun.mark();
        game.action("go", "cb", 78, String.format(share, "t2"), 1);
        // RESULT_CANCELED must come back as flag 2.
        assertNotNull(answer(game, Activity.RESULT_CANCELED));
        result = new JSONObject(GameRun.unityMessage(mark, "action", "121", 3000));
        assertEquals(2, result.getInt("flag"));
        assertEquals("t2", result.getString("transaction"));

        mark = GameRun.mark();
        // A type that has no registered share channel answers flag 0, with a desc naming the type.
        game.action("go", "cb", 78, "{\"type\":\"wa_share\",\"way\":0,\"url\":\"https://example.com\"}", 1);
        result = new JSONObject(GameRun.unityMessage(mark, "action", "121", 3000));
        assertEquals(0, result.getInt("flag"));
        assertEquals("no match type, wa_share support share", result.getString("desc"));
    }

    @Test
    public void aRouteThatCannotBeBuiltLeavesTheSharesAfterItRegistered() throws Exception {
        List<RouteMeta> routes = ZRouter.getInstance().getRouteMetaList();
        // A route whose class is Integer cannot be built as a share plug-in; it is put first so it
        // is tried before the real shares.
        RouteMeta noPlugin = new RouteMeta(Integer.class, "Share", "no_plugin", -1, 1, 1);
        routes.add(0, noPlugin);
        try {
            // A fresh ShareSDK is made through its non-public constructor, so registration runs
            // against the altered route list.
            Constructor<ShareSDK> fresh = ShareSDK.class.getDeclaredConstructor();
            fresh.setAccessible(true);
            ShareSDK share = fresh.newInstance();
            share.attachBaseContext(RuntimeEnvironment.getApplication());
            // fb_share is still registered after the failing route, so one bad route does not stop
            // the rest.
            assertNotNull(share.getChannelOwn("fb_share"));
        } finally {
            // The route list is shared, so the extra route is removed even when the assertion
            // fails.
            routes.remove(noPlugin);
        }
    }

    @Test
    public void adCheckAndDisplayAnswerTheGameAfterLogin() throws Exception {
        ZGSDKBase.getInstance().clearUserInfo();
        GameActivity game = GameRun.game().get();
        // The ad actions run with a guest logged in; loginGuest returns 1 when the login succeeds.
        assertEquals(1, GameRun.loginGuest(game));

        int mark = GameRun.mark();
        // Action 135 checks a placement; appAdTypes 4 answers event 145 with ret 1 and echoes the
        // placement and the type.
        game.action("go", "cb", 135, "{\"placementId\":\"p1\",\"appAdTypes\":4}", 1);
        JSONObject state = new JSONObject(GameRun.unityMessage(mark, "action", "145", 3000));
        assertEquals(1, state.getInt("ret"));
        assertEquals("p1", state.getString("placementId"));
        assertEquals(4, state.getInt("adType"));

        mark = GameRun.mark();
        // appAdTypes 3 answers ret 2, with a msg that starts with failure:.
        game.action("go", "cb", 135, "{\"placementId\":\"p1\",\"appAdTypes\":3}", 1);
        state = new JSONObject(GameRun.unityMessage(mark, "action", "145", 3000));
        assertEquals(2, state.getInt("ret"));
        assertTrue(state.getString("msg"), state.getString("msg").startsWith("failure:"));

        mark = GameRun.mark();
        // Action 136 displays an ad in a rect given in a 1280 by 720 design space; success answers
        // event 146 with ret 1 and a serial number.
        game.action("go", "cb", 136, "{\"placementId\":\"p1\",\"appAdTypes\":4,\"rect\":{\"x\":0,\"y\":0,\"width\":100,\"height\":50},"
                + "\"designWidth\":1280,\"designHeight\":720}", 1);
        JSONObject shown = new JSONObject(GameRun.unityMessage(mark, "action", "146", 3000));
        assertEquals(1, shown.getInt("ret"));
        assertFalse(shown.getString("serialNum").isEmpty());

        mark = GameRun.mark();
        game.action("go", "cb", 136, "{\"placementId\":\"p1\",\"appAdTypes\":4}", 1);
        // A display within 2 s of the last one gets no answer at all; a 500 ms wait shows that
        // nothing arrived.
        assertNull("a display within 2 s of the last is dropped", GameRun.unityMessage(mark, "action", "146", 500));
        // After 2 s a display is accepted again. The mark is reused because nothing was sent since
        // it was taken, and type 3 then answers ret 6.
        GameRun.idle(2000);
        game.action("go", "cb", 136, "{\"placementId\":\"p1\",\"appAdTypes\":3}", 1);
        shown = new JSONObject(GameRun.unityMessage(mark, "action", "146", 3000));
        assertEquals(6, shown.getInt("ret"));
        assertEquals("failure", shown.getString("msg"));
    }

    @Test
    public void errorStacksAndMessagesReachCrashlytics() {
        GameActivity game = GameRun.game().get();
        int recorded = FirebaseCrashlytics.getRecordedExceptions().size();
        int logs = FirebaseCrashlytics.getLogs().size();
        game.action("go", "cb", 408, "{\"errorType\":3,\"errorMessage\":\"NullReferenceException\","
                + "\"errorStack\":\"Game:Start () (at Assets/Game.cs:10)\"}", 1);
        // errorType 4 carries a JS stack. at Obj.run (/data/app.js:12:5) becomes class Obj and
        // method run, with the whole location kept as the file name and 12 as the line.
        game.action("go", "cb", 408, "{\"errorType\":4,\"errorMessage\":\"x is undefined\","
                + "\"errorStack\":\"at Obj.run (/data/app.js:12:5)\"}", 1);
        // errorType 1 without a stack is logged as a message instead of being recorded as an
        // exception.
        game.action("go", "cb", 408, "{\"errorType\":1,\"errorMessage\":\"only a message\"}", 1);
        // The counts taken earlier let the checks index the new entries: two exceptions in call
        // order, then one log.
        assertTrue(GameRun.idleUntil(() -> FirebaseCrashlytics.getRecordedExceptions().size() >= recorded + 2
                && FirebaseCrashlytics.getLogs().size() > logs, 3000));

        List<Throwable> exceptions = FirebaseCrashlytics.getRecordedExceptions();
        Throwable cs = exceptions.get(recorded);
        assertEquals("[UnityRuntimeException] NullReferenceException", cs.getMessage());
        assertEquals(new StackTraceElement("Game", "Start", "Assets/Game.cs", 10), cs.getStackTrace()[0]);
        Throwable js = exceptions.get(recorded + 1);
        assertEquals("[JSRuntimeException] x is undefined", js.getMessage());
        assertEquals(new StackTraceElement("Obj", "run", "/data/app.js:12:5", 12), js.getStackTrace()[0]);
        assertEquals("only a message", FirebaseCrashlytics.getLogs().get(logs));
    }

    @Test
    public void inviteParamsComeFromTheInstallReferrer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The referrer carries an invite code and a URL-encoded deep link; the game gets the whole
        // referrer string back as path.
        String referrer = "https://play.example/store?zg_invite_code=AB12&zg_invite_dp=lannoria%3A%2F%2Fgame%2Finvite";
        InstallReferrerClient.setInstallReferrer(app, referrer);
        try {
            GameActivity game = GameRun.game().get();
            int mark = GameRun.mark();
            // Two requests are sent back to back, and both must be answered with event 2024, ret
            // 1.
            game.action("go", "cb", 1139, "", 1);
            game.action("go", "cb", 1139, "", 1);
            assertTrue(GameRun.idleUntil(() -> events(mark, "2024").size() >= 2, 3000));
            for (String data : events(mark, "2024")) {
                JSONObject invite = new JSONObject(data);
                assertEquals("two requests at once both get it", referrer, invite.getString("path"));
                assertEquals(1, invite.getInt("ret"));
            }
        } finally {
            // The referrer is cleared so later tests do not inherit it.
            InstallReferrerClient.setInstallReferrer(app, null);
        }
    }

    @Test
    public void pushOpenedBeforeLoginIsDeliveredAfterItAndSdkActionsRunWhileLoggedIn() throws Exception {
        ZGSDKBase.getInstance().clearUserInfo();
        ActivityController<GameActivity> controller = GameRun.game();
        GameActivity game = controller.get();
        game.action("go", "cb", 1123, "", 1); // the game runs and hears events
        int mark = GameRun.mark();
        // The push arrives while no user is logged in; a zero wait checks that nothing has been
        // sent to the game yet.
        controller.newIntent(push("m1", "lannoria://game/gift?id=7"));
        GameRun.idle(300);
        assertNull("held until login", GameRun.unityMessage(mark, "action", "2025", 0));

        assertEquals(1, GameRun.loginGuest(game));
        // Login releases the held push. title, content and extraData arrive as title, body and
        // extra, and the Base64 protocol is decoded back into path.
        JSONObject data = new JSONObject(GameRun.unityMessage(mark, "action", "2025", 3000));
        assertEquals("m1", data.getString("messageId"));
        assertEquals("Gift", data.getString("title"));
        assertEquals("Come-back", data.getString("body"));
        assertEquals("lannoria://game/gift?id=7", data.getString("path"));
        assertEquals("e1", data.getString("extra"));

        mark = GameRun.mark();
        // m2 carries show_runing=0 and m3 is an sdk/action with actionId -5, so the first event
        // 2025 after the mark is the msg of m3.
        controller.newIntent(push("m2", "lannoria://game/quiet?show_runing=0"));
        controller.newIntent(push("m3", "lannoria://sdk/action?actionId=-5&msg=" + Uri.encode("{\"gift\":7}")));
        assertEquals("show_runing=0 is not shown; sdk/action runs the action", "{\"gift\":7}",
                GameRun.unityMessage(mark, "action", "2025", 3000));
    }

    @Test
    public void customerServiceOpensFaqsSingleFaqOrConversation() throws Exception {
        GameActivity game = GameRun.game().get();
        // Action 126 with isFaq true and no id opens the FAQ list.
        game.action("go", "cb", 126, "{\"isFaq\":true}", 1);
        assertEquals("com.helpshift.stand_in.FAQS", nextHelpshift(game).getAction());

        // A faqPublishId opens that single FAQ and passes the id on as publish_id.
        game.action("go", "cb", 126, "{\"isFaq\":true,\"faqPublishId\":\"42\"}", 1);
        Intent faq = nextHelpshift(game);
        assertEquals("com.helpshift.stand_in.FAQ", faq.getAction());
        assertEquals("42", faq.getStringExtra("publish_id"));

        // cusExtra is a JSON string whose tags value is itself a JSON string; the config extra
        // must hold tags as a nested object.
        JSONObject extra = new JSONObject().put("vip", "3").put("tags", new JSONObject().put("a", "b").toString());
        game.action("go", "cb", 126, new JSONObject().put("isFaq", false).put("cusExtra", extra.toString()).toString(), 1);
        Intent conversation = nextHelpshift(game);
        assertEquals("com.helpshift.stand_in.CONVERSATION", conversation.getAction());
        JSONObject config = new JSONObject(conversation.getStringExtra("config"));
        assertEquals("3", config.getString("vip"));
        assertEquals("b", config.getJSONObject("tags").getString("a"));
    }

    @Test
    public void permissionResultReachesAStatisticsPluginOnceThroughEachVariant() {
        GameActivity game = GameRun.game().get();
        Recorder plugin = new Recorder();
        // The plug-in is set to INIT_SUCCESS directly, because no init is run for it here.
        plugin.setInitState(BaseFunctionExtAdapter.INIT_SUCCESS);
        FunctionExt ext = new FunctionExt();
        ext.registerFunctionExt(new FunctionExtOwn(new RouteMeta(Recorder.class, "Analytic", "recorder", -1, 1, 1), plugin));
        // This FunctionExt is not the singleton; after initApp on the application, the activity's
        // permission result must still reach its plug-in.
        ext.initApp(game.getApplication());
        game.onRequestPermissionsResult(7, new String[]{"android.permission.POST_NOTIFICATIONS"}, new int[]{0});
        // Each variant is called exactly once, wrap before plain; a repeated or missing call would
        // change the list.
        assertEquals(Arrays.asList("wrap 7", "plain 7"), plugin.calls);
    }

    @Test
    public void actionOfAPluginOutsideTheHostContextIsAnsweredNotSupported() {
        FunctionExt ext = new FunctionExt();
        // The false flag and the "recorder" argument place the plug-in outside the host context,
        // so 4243 is answered 2 even though Recorder supports it.
        ext.registerFunctionExt(new FunctionExtOwn(new RouteMeta(Recorder.class, "Function", "recorder", -1, 1, 1), new Recorder(), false, "recorder"));
        Object[] answer = new Object[1];
        ext.checkAndDoAction(RuntimeEnvironment.getApplication(), 4243, new JSONObject(), (code, data) -> answer[0] = code);
        assertEquals(2, answer[0]);
    }

    @Test
    public void pushDialogAnswersTheCallersCallback() {
        GameActivity game = GameRun.game().get();
        Object[] answer = new Object[1];
        // The answer is checked with no wait, so showPushDialog must call back with code 1 before
        // it returns.
        PushManager.getInstance().showPushDialog(game, (code, data) -> answer[0] = code);
        assertEquals(1, answer[0]);
    }

    /** A statistics plug-in outside the route table that records its calls; it supports action 4243. */
    public static class Recorder extends BaseFunctionExtAdapter implements IStatistics {
        /**
         * Names of the permission callbacks in call order, read by the permission test.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public boolean isSupport(int action) {
            // Only 4243 is supported, the action the host-context test sends.
            return action == 4243;
        }

        @Override
        public void doAction(Context context, int action, JSONObject params, ICommonCallback<JSONObject> callback) {
            // It echoes params with code 1, so a call that did reach it would answer 1 instead of
            // 2.
            callback.onFinished(1, params);
        }

        @Override
        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            calls.add("plain " + requestCode);
        }

        @Override
        public void onRequestPermissionsResultWrap(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            calls.add("wrap " + requestCode);
        }

        @Override
        public void eventAchieved(Context context, int eventId, JSONObject data) {
        }

        @Override
        public String getType() {
            return "recorder";
        }
    }

    /** The data of every engine event with this code sent since the mark. */
    private static List<String> events(int from, String code) {
        List<String> found = new ArrayList<>();
        // A copy of the tail is iterated, so messages added while scanning do not disturb the
        // loop.
        for (String line : new ArrayList<>(UnityPlayer.SENT.subList(from, UnityPlayer.SENT.size()))) {
            try {
                // Parsing starts at the first brace, which skips the call-target prefix such as
                // "go cb ".
                JSONObject message = new JSONObject(line.substring(line.indexOf('{')));
                if (code.equals(message.optString("errorCode"))) {
                    found.add(message.optString("data"));
                }
            } catch (JSONException notJson) {
                // a message without JSON is no engine event
            }
        }
        return found;
    }

    /**
     * Polls for up to 3 s for an activity started for result and answers it with resultCode. It
     * returns that intent, or null if none appears.
     */
    private static Intent answer(Activity activity, int resultCode) {
        Intent[] answered = new Intent[1];
        GameRun.idleUntil(() -> (answered[0] = GameRun.answerStartedForResult(activity, resultCode)) != null, 3000);
        return answered[0];
    }

    /**
     * Started activities that are not Helpshift screens are consumed and skipped; the test fails
     * if no Helpshift screen starts within 3 s.
     */
    private static Intent nextHelpshift(Activity activity) {
        Intent[] started = new Intent[1];
        GameRun.idleUntil(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getAction() != null && next.getAction().startsWith("com.helpshift")) {
                started[0] = next;
            }
            return started[0] != null;
        }, 3000);
        assertNotNull("Helpshift screen started", started[0]);
        return started[0];
    }

    private static Intent push(String msgId, String protocol) {
        String encoded = Base64.getEncoder().encodeToString(protocol.getBytes(StandardCharsets.UTF_8));
        Uri uri = new Uri.Builder().scheme("zg_push").authority("open").appendQueryParameter("msgId", msgId)
                .appendQueryParameter("plat", "standin").appendQueryParameter("title", "Gift")
                .appendQueryParameter("content", "Come-back").appendQueryParameter("extraData", "e1")
                .appendQueryParameter("protocol", encoded).build();
        return new Intent(Intent.ACTION_VIEW, uri);
    }
}
