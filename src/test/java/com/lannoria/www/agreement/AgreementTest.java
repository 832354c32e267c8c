/*
 * Robolectric tests drive the privacy-agreement dialog that SplashActivity shows before the game
 * starts. Each test first sets the stored consent through PromptAgreement, launches the splash
 * with GameRun.splash(), then clicks dialog buttons. It then checks whether GameActivity was
 * started, whether the process was killed and which agreement version is stored. Every helper
 * reads ShadowDialog.getLatestDialog(), so checks always concern the newest dialog. The same
 * orange and blue button ids appear on both the main and the reconfirm dialog, so what a click
 * means depends on which dialog is newest.
 */
package com.lannoria.www.agreement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.lannoria.basic.GameActivity;
import com.lannoria.basic.SplashActivity;
import com.lannoria.testing.GameRun;
import com.lannoria.www.sdkbase.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInGameServer;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    /** The version the stand-in server hands out unless a test changes it. */
    private static final String SERVER_VERSION = "1";

    /**
     * True only when the newest dialog exists, is still showing and contains the given view; this
     * is how the tests tell the main dialog (lv_zg_user_privacy_agreement) from the reconfirm
     * dialog (tv_reconfirm_dialog_content).
     */
    private static boolean showing(int viewId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(viewId) != null;
    }

    /**
     * Clicks on the newest dialog and then idles the looper for 50 ms, so that posted work such as
     * a dismiss, a new dialog or an activity start has run before the next assertion; a missing
     * dialog or view throws a NullPointerException.
     */
    private static void click(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        GameRun.idle(50);
    }

    /**
     * peekNextStartedActivity does not consume the intent, so this can be called repeatedly,
     * including inside idleUntil, and keeps answering the same way once GameActivity was started.
     */
    private static boolean gameStarted(ActivityController<SplashActivity> splash) {
        Intent next = shadowOf(splash.get()).peekNextStartedActivity();
        return next != null && GameActivity.class.getName().equals(next.getComponent().getClassName());
    }

    /** Records what reaches the launcher's listener, and passes it on. */
    private static List<String> recordListener() {
        List<String> calls = new ArrayList<>();
        // The listener already registered must be captured before setListener replaces it, because
        // every recorded call is forwarded to it; without forwarding, the launcher's own handling
        // of accept, refuse or cancellation would not run.
        IAgreementListener launcher = AgreementManager.getInstance().getAgreementListener();
        AgreementManager.getInstance().setListener(new IAgreementListener() {
            @Override
            public void accept() {
                calls.add("accept");
                launcher.accept();
            }

            @Override
            public void refuse() {
                calls.add("refuse");
                launcher.refuse();
            }

            @Override
            public void cancellation() {
                calls.add("cancellation");
                launcher.cancellation();
            }
        });
        // The list is live and starts empty; callbacks append to it later, when buttons are
        // clicked.
        return calls;
    }

    @Test
    public void firstRunShowsTheDialogAndAcceptStartsTheGame() {
        // Clearing the consent makes the splash show the main agreement dialog instead of starting
        // the game.
        PromptAgreement.rejectProtocol();
        ActivityController<SplashActivity> splash = GameRun.splash();
        assertTrue(showing(R.id.lv_zg_user_privacy_agreement));
        assertFalse(gameStarted(splash));

        // Orange on the main dialog accepts; the game is started at once and the splash finishes.
        click(R.id.zg_upad_orange_btn);
        assertTrue(PromptAgreement.hasAgreement());
        assertTrue(gameStarted(splash));
        assertTrue(splash.get().isFinishing());
        // the accepted version is fetched from the server afterwards
        assertTrue(GameRun.idleUntil(() -> SERVER_VERSION.equals(PromptAgreement.getPrivacyAgreementVersion()), 3000));
    }

    @Test
    public void refuseShowsTheReconfirmDialogWhoseBackReturnsAndExitRefuses() {
        PromptAgreement.rejectProtocol();
        ActivityController<SplashActivity> splash = GameRun.splash();
        List<String> calls = recordListener();

        // Blue on the main dialog opens the reconfirm dialog, blue on the reconfirm dialog goes
        // back, and orange on the reconfirm dialog refuses.
        click(R.id.zg_upad_blue_btn);
        assertTrue(showing(R.id.tv_reconfirm_dialog_content));
        click(R.id.zg_upad_blue_btn);
        assertTrue("back shows the main dialog", showing(R.id.lv_zg_user_privacy_agreement));
        click(R.id.zg_upad_blue_btn);
        assertTrue(showing(R.id.tv_reconfirm_dialog_content));
        // Going back once must leave the process alive; only the final refuse reaches the
        // launcher.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        click(R.id.zg_upad_orange_btn);
        assertEquals(List.of("refuse"), calls);
        // The refuse forwarded to the launcher's listener kills the process, and no GameActivity
        // intent is left behind.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(gameStarted(splash));
    }

    @Test
    public void afterGoingBackTwiceTheNextRefuseRefusesWithoutReconfirm() {
        PromptAgreement.rejectProtocol();
        GameRun.splash();
        List<String> calls = recordListener();
        // After two rounds of opening the reconfirm dialog and going back, the third blue click
        // refuses directly instead of asking again.
        for (int i = 0; i < 2; i++) {
            click(R.id.zg_upad_blue_btn);
            assertTrue(showing(R.id.tv_reconfirm_dialog_content));
            click(R.id.zg_upad_blue_btn);
        }
        // Kept so that assertSame can prove that the last click created no new dialog.
        Dialog main = ShadowDialog.getLatestDialog();
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        click(R.id.zg_upad_blue_btn);
        assertSame("no reconfirm dialog", main, ShadowDialog.getLatestDialog());
        assertEquals(List.of("refuse"), calls);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void keptConsentStartsTheGameWithoutTheDialog() {
        // Stored consent for the version the server also reports means no dialog should appear;
        // the dialog captured before the launch lets assertSame prove that none was created.
        PromptAgreement.agreementProtocol();
        PromptAgreement.savePrivacyAgreementVersion(SERVER_VERSION);
        Dialog before = ShadowDialog.getLatestDialog();
        ActivityController<SplashActivity> splash = GameRun.splash();
        // Waited for rather than checked once, since the game starts only after the version check
        // against the server has answered.
        assertTrue(GameRun.idleUntil(() -> gameStarted(splash), 3000));
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void changedTermsShowTheChangeDialogBeforeAccept() {
        PromptAgreement.agreementProtocol();
        PromptAgreement.savePrivacyAgreementVersion(SERVER_VERSION);
        StandInGameServer server = GameRun.server();
        // The server now reports "2" while "1" is stored, so the splash shows the agreement dialog
        // again, with the changed sub-title.
        server.setProtocolVersion("2");
        try {
            ActivityController<SplashActivity> splash = GameRun.splash();
            assertTrue(GameRun.idleUntil(() -> showing(R.id.lv_zg_user_privacy_agreement), 3000));
            TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.tv_sub_title);
            assertEquals("用户协议与隐私政策更新", title.getText().toString());
            assertFalse(gameStarted(splash));

            click(R.id.zg_upad_orange_btn);
            assertTrue(gameStarted(splash));
            // The new version is stored by the time accept returns, so no idleUntil is needed
            // here.
            assertEquals("2", PromptAgreement.getPrivacyAgreementVersion());
        } finally {
            // The server is shared through GameRun.server(), so its version is reset for the tests
            // that follow.
            server.setProtocolVersion(SERVER_VERSION);
        }
    }
}
