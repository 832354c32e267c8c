/*
 * Part of the Unity stand-in: a console that plays the Unity game's part. Android is simulated by Robolectric: the
 * stand-in game server starts, ZGApp starts, the launcher shows the privacy agreement, and then each line of a
 * script (or of standard input) is a call the game makes on the game activity. Every call's return value, every
 * UnitySendMessage, toast, dialog and started activity is printed. Screens the app opens for a result (sign-in,
 * Facebook dialogs) are answered as a user who accepts them. The billing stand-in is never told to pay from here.
 *
 * Calls, one a line ("#" starts a comment):
 *   agree | refuse                       answer the privacy agreement dialog (refuse twice more to quit)
 *   login OBJ CB ID | sAccount OBJ CB ID
 *   pay OBJ CB JSON ID
 *   action OBJ CB CODE JSON ID           JSON may be "" (written as two quotes) or any text without spaces
 *   idle MS                              run the loopers for MS milliseconds, so network answers arrive
 *   pause | resume | back | newIntent URI
 *   product ID PRICE CURRENCY [subs]     a product of the stand-in Play store
 */
package standin.unity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Process;
import android.app.ActivityManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.lannoria.basic.GameActivity;
import com.lannoria.basic.SplashActivity;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.sdkbase.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInGameServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UnityConsole.DeviceMemory.class)
public class UnityConsole {

    private ActivityController<SplashActivity> splash;
    private ActivityController<GameActivity> game;
    private Dialog shownDialog;
    private String shownToast;
    private boolean killed;

    public static void main(String[] args) {
        System.setProperty("unity.script", args.length > 0 ? args[0] : "-");
        Result result = new JUnitCore().run(UnityConsole.class);
        result.getFailures().forEach(failure -> System.out.println("console stopped: " + failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        // The ports are those that build_app.properties names: host and the backup socket ht_backup.
        String host = ZGBaseConfig.getBaseInfo().getHost();
        String socket = ZGBaseConfig.getBaseInfo().getHtBackup();
        StandInGameServer.start(Integer.parseInt(host.substring(host.lastIndexOf(':') + 1)),
                Integer.parseInt(socket.substring(socket.lastIndexOf(':') + 1)));
        setUpDevice();
        say("server", "stand-in game server for " + host + " (socket " + socket + ")");
        splash = Robolectric.buildActivity(SplashActivity.class).setup();
        say("start", "SplashActivity shown");
        idle(500);
        String script = System.getProperty("unity.script", "-");
        try (BufferedReader in = new BufferedReader("-".equals(script) ? new InputStreamReader(System.in) : new FileReader(script))) {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                run(split(line));
                idle(50);
            }
        }
    }

    /**
     * The simulated phone: 4 GB of memory, on Wi-Fi, 80% battery, and with a browser that opens web links.
     */
    private static void setUpDevice() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi.getConnectionInfo();
        shadowOf(wifiInfo).setRssi(-55);
        shadowOf(wifiInfo).setLinkSpeed(72);
        shadowOf(wifi).setConnectionInfo(wifiInfo);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        memory.availMem = 3L << 30;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        ComponentName browser = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
    }

    private void run(List<String> words) throws Exception {
        String command = words.get(0);
        switch (command) {
            case "agree":
            case "refuse":
                answerAgreement("agree".equals(command));
                break;
            case "login":
                gameActivity().login(words.get(1), words.get(2), Long.parseLong(words.get(3)));
                break;
            case "sAccount":
                gameActivity().sAccount(words.get(1), words.get(2), Long.parseLong(words.get(3)));
                break;
            case "pay":
                gameActivity().pay(words.get(1), words.get(2), words.get(3), Long.parseLong(words.get(4)));
                break;
            case "action":
                String ret = gameActivity().action(words.get(1), words.get(2), Integer.parseInt(words.get(3)), words.get(4),
                        Long.parseLong(words.get(5)));
                say("return", ret);
                break;
            case "idle":
                idle(Long.parseLong(words.get(1)));
                break;
            case "pause":
                game.pause().stop();
                break;
            case "resume":
                game.restart().start().resume();
                break;
            case "back":
                gameActivity().onBackPressed();
                break;
            case "newIntent":
                game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(words.get(1))));
                break;
            case "product":
                long micros = new BigDecimal(words.get(2)).movePointRight(6).longValueExact();
                String type = words.size() > 4 && "subs".equals(words.get(4)) ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP;
                BillingClient.putProduct(words.get(1), type, micros, words.get(3));
                break;
            default:
                say("error", "unknown call " + command);
        }
    }

    private GameActivity gameActivity() {
        if (game == null) {
            throw new IllegalStateException("the game activity is not open: answer the agreement first");
        }
        return game.get();
    }

    private void answerAgreement(boolean agree) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            say("error", "no agreement dialog is showing");
            return;
        }
        View button = dialog.findViewById(agree ? R.id.zg_upad_orange_btn : R.id.zg_upad_blue_btn);
        button.performClick();
    }

    /**
     * Runs the main looper for the given time, in small steps of real and simulated time, and reports what the
     * app showed.
     */
    private void idle(long millis) throws InterruptedException {
        long end = System.nanoTime() + millis * 1_000_000L;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            report();
            Thread.sleep(10);
        } while (System.nanoTime() < end);
        shadowOf(Looper.getMainLooper()).idle();
        report();
    }

    private void report() {
        if (!killed && ShadowProcess.wasKilled(Process.myPid())) {
            killed = true;
            say("process", "the app ended its process");
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(shownToast)) {
            shownToast = toast;
            say("toast", toast);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
            shownDialog = dialog;
            say("dialog", describe(dialog));
        }
        if (splash != null && game == null) {
            Intent next = shadowOf(splash.get()).getNextStartedActivity();
            if (next != null) {
                shadowOf(splash.get()).getNextStartedActivityForResult();
                say("startActivity", next.toString());
                game = Robolectric.buildActivity(GameActivity.class, next).setup();
                say("start", "GameActivity shown");
            }
        }
        if (game != null) {
            Activity activity = game.get();
            ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
            Intent plain = shadowOf(activity).getNextStartedActivity();
            if (forResult != null && forResult.requestCode >= 0) {
                say("startActivityForResult", forResult.intent + " (the user accepts)");
                shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_OK, forResult.intent);
            } else if (plain != null) {
                say("startActivity", plain.toString());
            }
        }
    }

    private static String describe(Dialog dialog) {
        if (dialog instanceof AlertDialog) {
            TextView message = dialog.findViewById(android.R.id.message);
            return message == null ? dialog.toString() : message.getText().toString();
        }
        TextView title = dialog.findViewById(R.id.tv_sub_title);
        return dialog.getClass().getSimpleName() + (title == null ? "" : ": " + title.getText());
    }

    /**
     * The phone's memory use by process, which Robolectric leaves out: the JVM's own heap in use.
     */
    @Implements(ActivityManager.class)
    public static class DeviceMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                // Unlike Android, which fills many PSS and dirty-page fields for each process,
                // this shadow sets only dalvikPss, in KB, to the whole JVM's used heap, the same
                // value for every pid; all other fields stay 0.
                infos[i].dalvikPss = (int) ((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1024);
            }
            return infos;
        }
    }

    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        for (String word : line.split("\\s+")) {
            words.add("\"\"".equals(word) ? "" : word);
        }
        return words;
    }

    private static void say(String kind, String text) {
        System.out.println("  [" + kind + "] " + text);
    }
}
