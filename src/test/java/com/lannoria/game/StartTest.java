/*
 * Starts the game activity and checks that the SDK object exists, the loading overlay is shown,
 * the channels fetch their config from the server, and action 1123 removes the overlay.
 */
package com.lannoria.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.lannoria.basic.GameActivity;
import com.lannoria.game.enginejni.EngineConfig;
import com.lannoria.testing.GameRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherAgreementThenGameWithSdkAndOverlay() {
        ActivityController<GameActivity> game = GameRun.game();
        assertNotNull(EngineConfig.getGameSDKJava());
        FrameLayout decor = (FrameLayout) game.get().getWindow().getDecorView();
        int image = game.get().getResources().getIdentifier("imageViewNine", "id", game.get().getPackageName());
        View overlay = decor.findViewById(image);
        assertNotNull("loading overlay shown", overlay);
        // The overlay's parent is kept so its removal from the window can be checked afterwards.
        View overlayRoot = (View) overlay.getParent();
        // A second show while the overlay is up must not add another one; the last assertion
        // checks that none is left.
        EngineConfig.getGameSDKJava().getLoadingHelper().showLoadingDialog(true);
        assertTrue("channels initialised", GameRun.idleUntil(() -> GameRun.server().received("p/common/getPIConfig").size() > 0, 3000));
        assertEquals("", game.get().action("go", "cb", 1123, "", 1));
        GameRun.idle(100);
        assertEquals("1123 dismisses the overlay", null, overlayRoot.getParent());
        assertNull("shown twice, still one overlay to dismiss", decor.findViewById(image));
    }
}
