package com.lannoria.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.lannoria.basic.GameActivity;
import com.lannoria.basic.SplashActivity;
import com.lannoria.testing.GameRun;
import com.lannoria.www.agreement.PromptAgreement;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.config.ZGSDKBaseInfo;
import com.lannoria.www.ibase.IActivityBase;
import com.lannoria.www.ibase.IApplicationBase;
import com.lannoria.www.report.ReportManager;
import com.lannoria.www.utils.PermissionUtils;
import com.lannoria.www.zgsdk.LifeCycleManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.server.StandInGameServer;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    /** The entry of the route's zgBills batches that ends with the message, or null. */
    private static String bill(StandInGameServer server, String route, String msg) {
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
        assertTrue(GameRun.idleUntil(() -> (bills[0] = bill(server, "report/commonReportZ", msg)) != null
                & (bills[1] = bill(server, "report/clientReportV2", msg)) != null, 10000));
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
            manager.attachBaseContext(app);
            manager.onCreate(app);
            GameRun.server();
            Robolectric.buildActivity(GameActivity.class).setup().pause().stop().destroy();
            assertEquals(Arrays.asList("attach", "app create", "create", "resume", "pause", "destroy"), calls);
        } finally {
            manager.cancelActivityListener(activityListener);
            manager.cancelApplicationListener(applicationListener);
        }
        manager.onCreate(RuntimeEnvironment.getApplication());
        assertEquals(6, calls.size());
    }

    @Test
    public void configIsReadFromBuildAppProperties() throws Exception {
        JSONObject file;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("build_app.properties")) {
            file = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        ZGSDKBaseInfo info = ZGBaseConfig.getBaseInfo();
        assertEquals("10001", info.getAppId());
        assertEquals(file.getString("host"), info.getHost());
        assertEquals(file.getString("ht_backup"), info.getHtBackup());
        assertEquals("gp.1", ZGBaseConfig.getChannel());
        assertTrue(ZGBaseConfig.isOversea());
        assertEquals(10001, ZGBaseConfig.getGameInfo().getGameId());
    }

    @Test
    public void permissionResultsReachTheGrantedAndDeniedCallbacks() {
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PermissionUtils.requestPermissions(activity, callbacks, new String[]{Manifest.permission.CAMERA});
        GameRun.idle(50);
        assertEquals(Arrays.asList("granted [android.permission.CAMERA]"), results);

        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        PermissionUtils.requestPermissions(activity, callbacks,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] answer = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answer);
        // a code is answered once
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, answer);
        assertEquals(Arrays.asList("granted [android.permission.CAMERA]", "denied [android.permission.RECORD_AUDIO]"), results);
    }
}
