/*
 * Checks the SDK core one behaviour per test, mostly against the running app and the
 * StandInGameServer. Shared singletons such as LifeCycleManager listeners, AdManager.instance and
 * the logged-in user are put back in finally blocks, so later tests see them unchanged. Server
 * traffic is matched by a unique message built from System.nanoTime rather than by counts, so
 * batches from other tests do not interfere, and asynchronous work is awaited with
 * GameRun.idleUntil.
 */
package com.lannoria.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lannoria.basic.GameActivity;
import com.lannoria.basic.SplashActivity;
import com.lannoria.testing.GameRun;
import com.lannoria.www.agreement.PromptAgreement;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.config.ZGSDKBaseInfo;
import com.lannoria.www.ibase.IActivityBase;
import com.lannoria.www.ibase.IApplicationBase;
import com.lannoria.www.report.ReportManager;
import com.lannoria.www.sdkcompose.ZGSDK;
import com.lannoria.www.sdkcompose.ad.ZGAdInteraction;
import com.lannoria.www.sdkcompose.login.IAccountCallback;
import com.lannoria.www.sdkcompose.login.UserInfoResult;
import com.lannoria.www.utils.PermissionUtils;
import com.lannoria.www.zgsdk.LifeCycleManager;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.www.zgsdk.view.ZGProgressDialog;
import com.lannoria.zgsdk.adcore.AdManager;
import com.lannoria.zgsdk.aproxy.IAProxy;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInGameServer;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    /** The entry of the route's zgBills batches that ends with the message, or null. */
    private static String bill(StandInGameServer server, String route, String msg) {
        // Scans every form the route received, not only the latest, since the message may travel
        // in any batch.
        for (JSONObject form : server.received(route)) {
            for (String entry : form.optString("zgBills").split("@@@")) {
                if (entry.endsWith(msg)) {
                    return entry;
                }
            }
        }
        return null;
    }

    @Test
    public void cachedReportsReachTheServerOnTheFlushTimer() {
        StandInGameServer server = GameRun.server();
        String msg = "core-test-" + System.nanoTime();
        ReportManager.getInstance().eventReport(39, 39003, msg);
        ReportManager.getInstance().gameReport(false, msg);
        // both are cached first, then sent by the 5 s timer
        String[] bills = new String[2];
        // The single & evaluates both sides on every pass, so both bills are stored even while the
        // first is still missing.
        assertTrue(GameRun.idleUntil(() -> (bills[0] = bill(server, "report/commonReportZ", msg)) != null
                & (bills[1] = bill(server, "report/clientReportV2", msg)) != null, 10000));
        // The event entry holds the event id 39, sub id 39003, the app id 10001, a number, then
        // the message; the game entry has the same layout without the two ids.
        assertTrue(bills[0], bills[0].matches("39\\|39003\\|10001\\|\\d+\\|" + msg));
        assertTrue(bills[1], bills[1].matches("10001\\|\\d+\\|" + msg));
    }

    @Test
    public void lifeCycleManagerFansOutToRegisteredListeners() {
        List<String> calls = new ArrayList<>();
        IActivityBase activityListener = new IActivityBase() {
            @Override
            public void onCreate(Activity activity) {
                calls.add("create");
            }

            @Override
            public void onResume(Activity activity) {
                calls.add("resume");
            }

            @Override
            public void onPause(Activity activity) {
                calls.add("pause");
            }

            @Override
            public void onDestroy(Activity activity) {
                calls.add("destroy");
            }
        };
        IApplicationBase applicationListener = new IApplicationBase() {
            @Override
            public void attachBaseContext(Context base) {
                calls.add("attach");
            }

            @Override
            public void onCreate(Application application) {
                calls.add("app create");
            }
        };
        LifeCycleManager manager = LifeCycleManager.getInstance();
        // registering twice still gives one call per event
        manager.registerActivityListener(activityListener);
        manager.registerActivityListener(activityListener);
        manager.registerApplicationListener(applicationListener);
        manager.registerApplicationListener(applicationListener);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The application callbacks are invoked by hand; the activity ones come from the built
            // GameActivity.
            manager.attachBaseContext(app);
            manager.onCreate(app);
            // The server must be running before GameActivity starts.
            GameRun.server();
            Robolectric.buildActivity(GameActivity.class).setup().pause().stop().destroy();
            // The listeners get no stop event, so the list goes straight from pause to destroy.
            assertEquals(Arrays.asList("attach", "app create", "create", "resume", "pause", "destroy"), calls);
        } finally {
            manager.cancelActivityListener(activityListener);
            manager.cancelApplicationListener(applicationListener);
        }
        // After cancelling, an application onCreate reaches neither listener and the count stays
        // at six.
        manager.onCreate(RuntimeEnvironment.getApplication());
        assertEquals(6, calls.size());
    }

    @Test
    public void configIsReadFromBuildAppProperties() throws Exception {
        JSONObject file;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("build_app.properties")) {
            // The properties asset holds JSON; its host and ht_backup must match the parsed
            // config.
            file = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        ZGSDKBaseInfo info = ZGBaseConfig.getBaseInfo();
        // This app id, 10001, is the one the report entries carry.
        assertEquals("10001", info.getAppId());
        assertEquals(file.getString("host"), info.getHost());
        assertEquals(file.getString("ht_backup"), info.getHtBackup());
        assertEquals("gp.1", ZGBaseConfig.getChannel());
        assertTrue(ZGBaseConfig.isOversea());
        assertEquals(10001, ZGBaseConfig.getGameInfo().getGameId());
    }

    @Test
    public void permissionResultsReachTheGrantedAndDeniedCallbacks() {
        // The protocol is rejected before the launcher starts, so consent from an earlier test is
        // not carried in.
        PromptAgreement.rejectProtocol();
        ActivityController<SplashActivity> splash = GameRun.splash();
        Activity activity = splash.get();
        List<String> results = new ArrayList<>();
        PermissionUtils.PermissionCallbacks callbacks = new PermissionUtils.PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(String[] permissions) {
                results.add("granted " + Arrays.toString(permissions));
            }

            @Override
            public void onPermissionsDenied(String[] permissions) {
                results.add("denied " + Arrays.toString(permissions));
            }
        };
        // The permission is already granted, so the granted callback fires after a short idle
        // without any permission result being delivered.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionUtils.requestPermissions(activity, callbacks, new String[]{Manifest.permission.CAMERA});
        GameRun.idle(50);
        assertEquals(Arrays.asList("granted [android.permission.CAMERA]"), results);

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        PermissionUtils.requestPermissions(activity, callbacks,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Answers the first requested permission as granted and the second as denied.
        int[] answer = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answer);
        // a code is answered once
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answer);
        // The second request adds only the denial; the camera, granted again in that round, gives
        // no second granted entry.
        assertEquals(Arrays.asList("granted [android.permission.CAMERA]", "denied [android.permission.RECORD_AUDIO]"), results);
    }

    @Test
    public void failedGameReportIsResentToTheGameEndpoint() {
        StandInGameServer server = GameRun.server();
        String msg = "core-game-" + System.nanoTime();
        // Only the next request to the game endpoint fails, with status 500.
        server.failNext("report/clientReportV2", 500);
        ReportManager.getInstance().gameReport(true, msg);
        // the failed batch is cached again and sent by the 5 s timer
        assertTrue(GameRun.idleUntil(() -> bill(server, "report/clientReportV2", msg) != null, 12000));
        // The resend goes back to clientReportV2, never to the common report endpoint.
        assertNull(bill(server, "report/commonReportZ", msg));
    }

    @Test
    public void loggedOutUserIsNoLongerTheCachedUser() throws Exception {
        ZGSDKBase base = ZGSDKBase.getInstance();
        base.setUserInfo(new JSONObject().put("userId", "u1").put("key", "k1").put("time", "t1"));
        // the user is saved on a worker thread
        assertTrue(GameRun.idleUntil(() -> "u1".equals(base.getCacheUserInfo().getUserId()), 3000));
        // Clears both the live user and the cached copy; after this the cached id and key read as
        // empty.
        base.clearUserInfoWithCache();
        assertTrue(TextUtils.isEmpty(base.getCacheUserInfo().getUserId()));
        assertTrue(TextUtils.isEmpty(base.getCacheUserInfo().getKey()));
    }

    @Test
    public void loadingDialogShowsAgainAfterADismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZGProgressDialog dialog = new ZGProgressDialog(activity, ZGProgressDialog.TextStyle.IsLoading);
        // Two rounds show that a dismissed dialog can be shown again.
        for (int i = 0; i < 2; i++) {
            dialog.show();
            assertTrue(dialog.isShowing());
            dialog.dismiss();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void interstitialIsCheckedShownAndRemovedAsTheTypeThatIsReady() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Keeps the real proxy, initialised before it is wrapped, so every recorded call still
        // reaches it.
        IAProxy ads = AdManager.instance;
        ads.initAd(activity);
        List<String> calls = new ArrayList<>();
        AdManager.instance = (IAProxy) Proxy.newProxyInstance(IAProxy.class.getClassLoader(), new Class[]{IAProxy.class},
                (proxy, method, args) -> {
                    // Reads the ad type from an Integer first argument, otherwise from appAdTypes
                    // in a JSONObject second argument, otherwise null.
                    Object type = args[0] instanceof Integer ? args[0] : args[1] instanceof JSONObject
                            ? ((JSONObject) args[1]).opt("appAdTypes") : null;
                    calls.add(method.getName() + " " + type);
                    // Every call is forwarded unchanged to the real proxy, so ad behaviour stays
                    // the same while name and type are recorded.
                    return method.invoke(ads, args);
                });
        try {
            String[] shown = new String[1];
            assertTrue(ZGAdInteraction.getInstance().ready());
            ZGAdInteraction.getInstance().showInteraction(activity, "inter_1", new ZGAdInteraction.AdInteractionListener() {
                @Override
                public void onAdDismiss() {
                }

                @Override
                public void onError(String err) {
                    shown[0] = err;
                }

                @Override
                public void onAdShow() {
                    shown[0] = "shown";
                }

                @Override
                public void onAdClicked() {
                }
            });
            assertTrue(GameRun.idleUntil(() -> shown[0] != null, 2000));
            ZGAdInteraction.getInstance().removeAD(activity, "inter_1");
            assertEquals("shown", shown[0]);
            // Each step uses ad type 2, in this order: cache check, state check, display, removal.
            assertEquals(Arrays.asList("isAdTypeCacheSucceed 2", "checkAdState 2", "displayAd 2", "removeAd 2"), calls);
        } finally {
            // Restores the real proxy even when an assertion fails, since AdManager.instance is
            // shared by all tests.
            AdManager.instance = ads;
        }
    }

    @Test
    public void facadeLoginWithTheApplicationContextSucceedsAndInitThenAnswers() {
        Activity game = GameRun.game().get();
        // Keeps a second from any earlier login, as GameRun.loginGuest does.
        GameRun.idle(1100);
        ZGSDKBase.getInstance().clearUserInfo();
        String[] result = new String[1];
        try {
            // The application context, not an activity, is passed to the facade login.
            ZGSDK.getInstance().login(RuntimeEnvironment.getApplication(), "GUEST_LOGIN", new IAccountCallback<UserInfoResult>() {
                @Override
                public void onSuccess(UserInfoResult info) {
                    result[0] = "success " + info.getUserId();
                }

                @Override
                public void onFailed(String msg) {
                    result[0] = "failed " + msg;
                }

                @Override
                public void onCancel() {
                    result[0] = "cancel";
                }
            });
            assertTrue(GameRun.idleUntil(() -> result[0] != null, 8000));
            // The reported user id must be the one the SDK now holds.
            assertEquals("success " + ZGSDKBase.getInstance().getUserInfo().getUserId(), result[0]);
            // logged in, init has nothing left to set up and answers at once
            int[] init = new int[1];
            ZGSDK.getInstance().init(game, (code, msg) -> init[0] = code);
            // init calls back before it returns, so no idle is needed to see code 1.
            assertEquals(1, init[0]);
        } finally {
            // Logs out even on failure, so the next test does not start logged in.
            ZGSDKBase.getInstance().clearUserInfo();
        }
    }
}
