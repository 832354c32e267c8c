/*
 * Stores privacy consent as an int flag and the last accepted agreement version as a string, in
 * two separate shared-preference files under the SDK's application context. Consent is also cached
 * in a static flag. After the first hasAgreement call, reads come from memory, and only writes
 * through saveIntInCurrentSp change the flag.
 */
package com.lannoria.www.agreement;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.utils.BaseSpNormal;

public class PromptAgreement {

    public static final int USER_AGREE_PROTOCOL_TAG = 1;
    public static final int USER_NO_AGREE_PROTOCOL_TAG = 0;
    public static final String PERMISSION_REQUEST_TIME = "PERMISSION_REQUEST_TIME";

    public static final String SP_TAG_PRIVACY_AGREEMENT_STATUE = "HAD_AGREED";
    private static final String P_A_VERSION = "ZG_PRIVACY_AGREEMENT_VERSION";

    private static boolean hasAgreement = false;
    /**
     * Makes hasAgreement read preferences only once per process.
     */
    private static boolean isFirstReqAgreement = true;

    // 用户同意隐私政策
    public static void agreementProtocol() {
        saveIntInCurrentSp(SP_TAG_PRIVACY_AGREEMENT_STATUE, USER_AGREE_PROTOCOL_TAG);
        // Subscribers to onAcceptPrivacyProtocol learn of the consent through this event bus post.
        LiveEventBus.get("onAcceptPrivacyProtocol").post("");
    }

    // 用户不同意隐私政策
    public static void rejectProtocol() {
        saveIntInCurrentSp(SP_TAG_PRIVACY_AGREEMENT_STATUE, USER_NO_AGREE_PROTOCOL_TAG);

    }

    //保存信息
    public static void saveIntInCurrentSp(String key, int value) {
        // Only the consent key updates the cache: 1 sets it true and any other value sets it
        // false. Other keys are just saved.
        if (SP_TAG_PRIVACY_AGREEMENT_STATUE.equals(key)) {
            if (value == USER_AGREE_PROTOCOL_TAG) {
                hasAgreement = true;
            } else {
                hasAgreement = false;
            }
        }
        BaseSpNormal.getInstance().getSP(ZGSDKBase.getInstance().getApplicationContext(), "ZG_USER_PRIVACY_AGREEMENT_STATUE").saveIntImmediately(key, value);
    }

    public static int getIntInCurrentSp(String key) {
        int result = BaseSpNormal.getInstance().getSP(ZGSDKBase.getInstance().getApplicationContext(), "ZG_USER_PRIVACY_AGREEMENT_STATUE").getInt(key, 0);
        // Reading only ever sets the cache true. A stored 0, which is also the default when
        // nothing was saved, leaves the cache as it was.
        if (SP_TAG_PRIVACY_AGREEMENT_STATUE.equals(key)) {
            if (result == USER_AGREE_PROTOCOL_TAG) {
                hasAgreement = true;
            }
        }
        return result;
    }

    public static boolean hasAgreement() {
        if (isFirstReqAgreement) {
            isFirstReqAgreement = false;
            getIntInCurrentSp(SP_TAG_PRIVACY_AGREEMENT_STATUE);
        }
        return hasAgreement;
    }

    public static void savePrivacyAgreementVersion(String version) {
        // The version is kept in a file of its own under the key protocol, so clearing it leaves
        // the consent flag untouched.
        BaseSpNormal.getInstance().getSP(ZGSDKBase.getInstance().getApplicationContext(), P_A_VERSION).saveString("protocol", version);
    }

    public static String getPrivacyAgreementVersion() {
        return BaseSpNormal.getInstance().getSP(ZGSDKBase.getInstance().getApplicationContext(), P_A_VERSION).getString("protocol", "");
    }

    public static void clearLocalPrivacyAgreementVersion() {
        BaseSpNormal.getInstance().getSP(ZGSDKBase.getInstance().getApplicationContext(), P_A_VERSION).removeImmediately("protocol");
    }
}
