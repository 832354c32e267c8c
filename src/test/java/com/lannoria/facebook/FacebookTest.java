/*
 * Checks that Facebook shares and app events behave correctly when reached from the game. A share
 * of an image or video whose file does not exist must answer failure. An event logged through
 * FacebookReport must reach the Facebook logger under the name the game chose.
 */
package com.lannoria.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.appevents.AppEventsLogger;
import com.lannoria.basic.GameActivity;
import com.lannoria.testing.GameRun;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Facebook share and app events, from the game's call to Facebook.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {

    @Test
    public void imageAndVideoShareOfAMissingFileFail() throws Exception {
        GameActivity game = GameRun.game().get();
        for (int way : new int[]{1, 3}) {
            File missing = new File(game.getFilesDir(), "missing_" + way);
            // The mark is the current size of the engine's sent-message list, so only replies to
            // this request are read.
            int mark = GameRun.mark();
            game.action("go", "cb", 78, "{\"type\":\"fb_share\",\"way\":" + way + ",\"path\":\"" + missing + "\",\"transaction\":\"t" + way + "\"}", 1);
            JSONObject result = new JSONObject(GameRun.unityMessage(mark, "action", "121", 3000));
            assertEquals(0, result.getInt("flag"));
            // Failing must not create the file as a side effect.
            assertFalse(missing.exists());
        }
    }

    @Test
    public void sdkReportEventIsLoggedUnderItsName() throws Exception {
        FacebookReport report = new FacebookReport();
        report.init(RuntimeEnvironment.getApplication(), new JSONObject(), (code, msg) -> { });
        // nanoTime makes the name unique, so an event left in the log by another test cannot
        // satisfy the check.
        String name = "AchievementEarned_" + System.nanoTime();
        report.eventAchieved(RuntimeEnvironment.getApplication(), 30001, new JSONObject(
                "{\"eventName\":\"" + name + "\",\"data\":[{\"eventParamName\":\"level\",\"eventParamValue\":1}]}"));
        // The logger records the name and then its params as a map, so eventParamName level with
        // value 1 becomes {level=1}.
        assertTrue(AppEventsLogger.getLoggedEvents().contains(name + " {level=1}"));
    }
}
