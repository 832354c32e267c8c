/*
 * Starts the app in tests the way a launch would: the StandInGameServer on the configured ports,
 * the splash launcher, the agreement dialog, then the game activity built from the intent the
 * launcher started. Every wait goes through idleUntil. Messages to Unity are read from
 * UnityPlayer.SENT by index: mark records its size before an action, and unityMessage scans only
 * what came after it.
 */
package com.lannoria.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.lannoria.basic.GameActivity;
import com.lannoria.basic.SplashActivity;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.config.ZGSDKBaseInfo;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.www.sdkbase.R;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.StandInGameServer;

/**
 * The app started as the console starts it: the stand-in server, the launcher, the agreement, the game activity.
 */
public final class GameRun {

    private GameRun() {
    }

    /**
     * The stand-in server on the ports that build_app.properties names (host and ht_backup).
     */
    public static StandInGameServer server() {
        ZGSDKBaseInfo info = ZGBaseConfig.getBaseInfo();
        return StandInGameServer.start(port(info.getHost()), port(info.getHtBackup()));
    }

    private static int port(String address) {
        // Takes the digits after the last colon, so an address ending in :8080 gives 8080; an
        // address without a port number makes parseInt throw NumberFormatException.
        return Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
    }

    /**
     * Runs the main looper in small steps of real and simulated time until the condition holds or the time is up.
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        // The deadline is in wall-clock nanoseconds; simulated looper time advances separately, 10
        // ms per pass.
        long end = System.nanoTime() + timeoutMs * 1_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Checked before the deadline, so the condition is tested at least once even with a
            // zero timeout.
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.nanoTime() > end) {
                return false;
            }
            try {
                // A real pause lets work on other threads finish between looper steps.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void idle(long ms) {
        // The condition never holds, so this always runs the whole time and returns false.
        idleUntil(() -> false, ms);
    }

    public static ActivityController<SplashActivity> splash() {
        // Starts the server first; the launcher's start waits on its answers.
        server();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idle(100);
        return splash;
    }

    public static void clickAgreement(boolean agree) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Agreeing clicks the orange button and refusing clicks the blue one, in the latest dialog
        // shown.
        dialog.findViewById(agree ? R.id.zg_upad_orange_btn : R.id.zg_upad_blue_btn).performClick();
        idle(100);
    }

    /**
     * Launcher, agreement accepted, then the game activity the launcher asked for.
     */
    public static ActivityController<GameActivity> game() {
        ActivityController<SplashActivity> splash = splash();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is absent or hidden when consent was kept from an earlier start, and then no
        // click is needed.
        if (dialog != null && dialog.isShowing()) {
            clickAgreement(true);
        }
        // With consent kept from an earlier start, the launcher opens the game once the server's tips answer.
        Intent[] next = new Intent[1];
        // The assignment inside the condition keeps the intent it found; after 5 s without one,
        // next[0] is still null and the activity is built without an intent.
        idleUntil(() -> (next[0] = shadowOf(splash.get()).getNextStartedActivity()) != null, 5000);
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, next[0]).setup();
        idle(200);
        return game;
    }

    /**
     * A new guest login from the game (action 88), a second after any earlier login, which the SDK would refuse;
     * returns the code of the login event 131, or -1 when none came.
     */
    public static int loginGuest(GameActivity game) throws Exception {
        // 1100 ms leaves a margin over that second.
        idle(1100);
        ZGSDKBase.getInstance().clearUserInfo();
        int mark = mark();
        game.action("go", "cb", 88, "GUEST_LOGIN", 1);
        String data = unityMessage(mark, "action", "131", 8000);
        // Reads code from the event's data JSON; optInt gives 0 when the data has no code field.
        return data == null ? -1 : new JSONObject(data).optInt("code");
    }

    /**
     * Answers the screen the activity started for a result, as the user would.
     */
    public static Intent answerStartedForResult(Activity activity, int resultCode) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Entries with a negative request code were plain starts, not starts for a result, and are
        // skipped.
        while (started != null && started.requestCode < 0) {
            started = shadowOf(activity).getNextStartedActivityForResult();
        }
        if (started == null) {
            return null;
        }
        // The started intent itself is handed back to the activity as the result data.
        shadowOf(activity).receiveResult(started.intent, resultCode, started.intent);
        return started.intent;
    }

    public static int mark() {
        // The index the next message will take, passed to unityMessage as its start.
        return UnityPlayer.SENT.size();
    }

    /**
     * Waits for a UnitySendMessage sent after the mark whose JSON has the given methodName and errorCode, and
     * returns its data; null when none came in time.
     */
    public static String unityMessage(int from, String methodName, String errorCode, long timeoutMs) {
        String[] found = new String[1];
        idleUntil(() -> {
            for (int i = from; i < UnityPlayer.SENT.size(); i++) {
                String line = UnityPlayer.SENT.get(i);
                try {
                    // Parses from the first brace on; a line with no brace or no valid JSON throws
                    // and is skipped.
                    JSONObject json = new JSONObject(line.substring(line.indexOf('{')));
                    if (methodName.equals(json.optString("methodName")) && errorCode.equals(json.optString("errorCode"))) {
                        found[0] = json.optString("data");
                        return true;
                    }
                } catch (Exception ignored) {
                }
            }
            return false;
        }, timeoutMs);
        return found[0];
    }
}
