/*
 * Drives pay requests from the game activity through the Google Play billing client and the
 * StandInGameServer, then reads the outcome from the messages collected in UnityPlayer.SENT. Each
 * test starts logged in as a guest with an empty inventory. It marks the SENT size before acting
 * and counts server requests per route before and after, so traffic from earlier tests does not
 * affect the checks.
 */
package com.lannoria.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.lannoria.basic.GameActivity;
import com.lannoria.channelcore.bean.OrangeInfo;
import com.lannoria.channelcore.pay.bean.SDKPInfo;
import com.lannoria.channelcore.pay.bean.SDKPType;
import com.lannoria.testing.GameRun;
import com.lannoria.www.zgsdk.ZGSDKBase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

import standin.server.StandInGameServer;

/**
 * Pay through the Google Play channel, from the Unity pay call to the engine's pay callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private static final String ITEM = "gem_100";
    /**
     * The pay request JSON the game sends; goodsid must match ITEM, the product registered in the
     * store before each test.
     */
    private static final String PAY = "{\"goodsid\":\"" + ITEM + "\",\"goodsname\":\"100 Gems\",\"price\":\"0.99\",\"goodscount\":1}";

    private StandInGameServer server;
    private GameActivity game;

    @Before
    public void loggedInGame() throws Exception {
        // Starts from no user, so the guest login below is a fresh one rather than the previous
        // test's account.
        ZGSDKBase.getInstance().clearUserInfo();
        server = GameRun.server();
        game = GameRun.game().get();
        // The login waits a second, so a pay of the previous test is not within the pay throttle either.
        assertEquals(1, GameRun.loginGuest(game));
        // Registers ITEM as an in-app product priced in millionths: 990_000 comes back as 0.99 in
        // the product info test.
        BillingClient.putProduct(ITEM, BillingClient.ProductType.INAPP, 990_000, "USD");
        BillingClient store = BillingClient.newBuilder(game).setListener((r, p) -> { }).build();
        // Consumes whatever an earlier test left owned, such as the purchase the verify-failure
        // test keeps, so every test starts with an empty inventory.
        for (Object owned : ownedPurchases()) {
            store.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(((Purchase) owned).getPurchaseToken()).build(), (r, t) -> { });
        }
        GameRun.idle(50);
    }

    private String pay() {
        // Marks the SENT size before paying, so an earlier test's pay message is never taken for
        // this one.
        int mark = GameRun.mark();
        game.pay("go", "cb", PAY, 2);
        // Waits up to 8 s for the pay answer and returns its errorCode as a string, or null when
        // no pay message came.
        return payCode(mark, 8000);
    }

    private static String payCode(int mark, long timeoutMs) {
        String[] code = new String[1];
        GameRun.idleUntil(() -> {
            for (String line : com.unity3d.player.UnityPlayer.SENT.subList(mark, com.unity3d.player.UnityPlayer.SENT.size())) {
                if (line.contains("\"methodName\":\"pay\"")) {
                    // Keeps the digits of errorCode, with an optional minus sign; a pay line
                    // without that field comes back whole, since replaceAll leaves an unmatched
                    // string unchanged.
                    code[0] = line.replaceAll(".*\"errorCode\":\"(-?\\d+)\".*", "$1");
                    return true;
                }
            }
            return false;
        }, timeoutMs);
        return code[0];
    }

    private List<JSONObject> reports() {
        return server.received("report/cliectPReport");
    }

    @Test
    public void unpaidEndsCancelledAndIsReported() {
        int before = reports().size();
        // No approved purchase is queued, so the store flow ends unpaid and pay answers code 2.
        assertEquals("2", pay());
        // At least two client pay reports must arrive; the first carries pRet 1005 and the last
        // 1006.
        GameRun.idleUntil(() -> reports().size() >= before + 2, 3000);
        List<JSONObject> sent = reports().subList(before, reports().size());
        assertEquals("1005", sent.get(0).optString("pRet"));
        assertEquals("1006", sent.get(sent.size() - 1).optString("pRet"));
        // Action 77 sends a report from the game itself; its serialNum must become the newest
        // report on the same route.
        game.action("go", "cb", 77, "{\"serialNum\":\"SN-game\",\"pRet\":\"1006\"}", 3);
        assertTrue("client pay report", GameRun.idleUntil(() -> reports().get(reports().size() - 1).optString("serialNum").equals("SN-game"), 3000));
    }

    @Test
    public void paidPurchaseIsVerifiedAndConsumed() throws Exception {
        int verified = server.received("pcb/googlePlay/verify").size();
        // The store approves only the next purchase, so this pay completes and answers 1.
        BillingClient.approveNextPurchase();
        assertEquals("1", pay());
        // Index verified is the first verify request this pay sent; its purchaseData field is
        // itself a JSON string holding productId.
        JSONObject verify = server.received("pcb/googlePlay/verify").get(verified);
        assertEquals(ITEM, new JSONObject(verify.optString("purchaseData")).optString("productId"));
        assertTrue("consumed", ownedPurchases().isEmpty());
    }

    @Test
    public void verifyFailureThenRestoreAfterLogin() throws Exception {
        BillingClient.approveNextPurchase();
        // The server answers 500 once, so verification fails, pay answers 0 and the purchase stays
        // owned.
        server.failNext("pcb/googlePlay/verify", 500);
        assertEquals("0", pay());
        assertEquals(1, ownedPurchases().size());

        int verified = server.received("pcb/googlePlay/verify").size();
        // A new login must find the owned purchase, verify it exactly once more and consume it.
        assertEquals(1, GameRun.loginGuest(game));
        assertTrue("restored", GameRun.idleUntil(() -> ownedPurchases().isEmpty(), 8000));
        assertEquals(verified + 1, server.received("pcb/googlePlay/verify").size());
    }

    @Test
    public void refusedWhenNotLoggedIn() {
        // Logged out after setup, so pay must answer 0 without asking proute/getBanana for an
        // order.
        ZGSDKBase.getInstance().clearUserInfo();
        int orders = server.received("proute/getBanana").size();
        assertEquals("0", pay());
        assertEquals(orders, server.received("proute/getBanana").size());
    }

    @Test
    public void answeredWhenTheConnectionIsDown() {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as disconnected mobile; pay then answers 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED));
        assertEquals("0", pay());
    }

    @Test
    public void productInfoForInAppAndSubscriptionIds() throws Exception {
        BillingClient.putProduct("vip", BillingClient.ProductType.SUBS, 4_990_000, "USD");
        int mark = GameRun.mark();
        // Action 1137 asks for product info for in-app and subscription ids together; its answer
        // is the action message with errorCode 2042.
        game.action("go", "cb", 1137, "{\"inapps\":[{\"productId\":\"" + ITEM + "\"}],\"subs\":[{\"productId\":\"vip\"}]}", 3);
        JSONObject result = new JSONObject(GameRun.unityMessage(mark, "action", "2042", 5000));
        assertEquals(1, result.optInt("ret"));
        assertEquals("0.99", result.getJSONObject("data").getJSONArray("inapps").getJSONObject(0).optString("price"));
        // Prices come back formatted: 990_000 as 0.99 and 4_990_000 as 4.99.
        assertEquals("4.99", result.getJSONObject("data").getJSONArray("subs").getJSONObject(0).optString("price"));
    }

    @Test
    public void payInfoAndPayTypeKeepTheirFieldsThroughAParcel() {
        SDKPInfo info = new SDKPInfo();
        info.setserialNum("SN-1");
        info.setConfirm(true);
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        // Rewinds the parcel to its start; reading from the write position would find no data.
        parcel.setDataPosition(0);
        SDKPInfo infoCopy = SDKPInfo.CREATOR.createFromParcel(parcel);
        assertEquals("SN-1", infoCopy.getserialNum());
        assertTrue("second confirmation", infoCopy.isConfirm());
        assertNull(infoCopy.getpInfo());

        SDKPType type = new SDKPType();
        type.setProductID(ITEM);
        type.setCbUrl("pcb/googlePlay/verify");
        type.setSubScribe("1");
        parcel = Parcel.obtain();
        type.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The SDKPType setters reach the reader as pInfo JSON under the productId, cbUrl and
        // subscribe keys.
        JSONObject pInfo = SDKPType.CREATOR.createFromParcel(parcel).getpInfo();
        assertEquals(ITEM, pInfo.optString("productId"));
        assertEquals("pcb/googlePlay/verify", pInfo.optString("cbUrl"));
        assertEquals("1", pInfo.optString("subscribe"));
    }

    @Test
    public void payExtraStringKeepsAKeyWithoutValue() {
        OrangeInfo info = new OrangeInfo();
        info.addExtraKV("itemId", "7");
        info.addExtraKV("note", null);
        // Each pair is written as #key=value in insertion order, and a null value is kept as the
        // text null.
        assertEquals("#itemId=7#note=null", info.getExtraString());
    }

    /**
     * Returns the owned in-app purchases: a new client is built for each query, and its callback
     * fills the list during the 50 ms idle.
     */
    private List<Object> ownedPurchases() {
        List<Object> owned = new java.util.ArrayList<>();
        BillingClient client = BillingClient.newBuilder(game).setListener((r, p) -> { }).build();
        client.queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, purchases) -> owned.addAll(purchases));
        GameRun.idle(50);
        return owned;
    }
}
