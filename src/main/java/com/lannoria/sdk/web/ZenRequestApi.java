/*
 * Builds and sends the platform login request to "p/guest/login", for both guest logins and
 * saved-account logins. loginNoPwd fills five fields and signs them. It adds CPU information for
 * one app id, then hands the map to loginPlatform, which waits for the referrer lookup before
 * calling LoginManager. login only passes its arguments on to loginNoPwd.
 */
package com.lannoria.sdk.web;

import android.content.Context;
import android.os.Build;

import com.lannoria.channelcore.LoginManager;
import com.lannoria.channelcore.login.LoginRet;
import com.lannoria.sdk.ReferredHelper;
import com.lannoria.sdk.account.AccountHelper;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.utils.ZGAndroidUtils;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.BaseUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ZenRequestApi {
    public static final String TAG = "365you";
    /**
     * 后台的游客登录地址
     **/
    private static final String LOGIN = "p/guest/login";
    private static final String KEY = "YOUR_SIGN_KEY";


    public void login(Context context, boolean isGuestLogin, String account, String pwd, ICommonCallback<LoginRet> callback) {
        loginNoPwd(context, isGuestLogin, account, pwd, callback);
    }

    public void loginNoPwd(Context context, boolean isGuestLogin, String account, String pwd, ICommonCallback<LoginRet> callback) {
        String[] data = null;
        // Guest login sends an empty username and password, guest flag "1", and a platId made of
        // the user tag plus the current milliseconds. Saved-account login sends the account, the
        // password, "2" and an empty platId. Both expire 500 seconds from now; at 1700000000000
        // ms, expireTime is "1700000500".
        if (isGuestLogin) {
            //游客登录
            data = new String[]{"", "", "1", ZGAndroidUtils.matchUserTag(context) + System.currentTimeMillis(),
                    String.valueOf(System.currentTimeMillis() / 1000 + 500)};
        } else {
            //使用保存的账号自动登录
            data = new String[]{account, pwd, "2", "", String.valueOf(System.currentTimeMillis() / 1000 + 500)};
        }


        HashMap<String, Object> rawData = new HashMap<>();
        rawData.put("username", data[0]);
        rawData.put("pwd", data[1]);
        rawData.put("guest", data[2]);
        rawData.put("platId", data[3]);
        rawData.put("expireTime", data[4]);
        // The signature is the MD5 of the MD5 of the joined fields. Example: account "u", password
        // "p" gives "u.p.2..1700000500." followed by KEY; the empty platId still adds its dot.
        rawData.put("sign", BaseUtils.md5Str(BaseUtils.md5Str(this.buildSign(data, '.', KEY))));

        //特定游戏，额外上报cpu信息
        String gameId = ZGBaseConfig.getBaseInfo().getAppId();
        // cpuName is added only for app id 35129.
        if (gameId.equals("35129")) {
            String cpuAbis = getAbis();
            rawData.put("cpuName", cpuAbis);
        }
        loginPlatform(context, LOGIN, rawData, callback);
    }


    /**
     * Joins the device's supported ABIs with commas and drops the trailing one. Example:
     * ["arm64-v8a","armeabi-v7a"] gives "arm64-v8a,armeabi-v7a". An empty array makes substring(0,
     * -1) throw, so the method returns null.
     */
    public static String getAbis() {
        String[] abis = Build.SUPPORTED_ABIS;
        StringBuilder sb = new StringBuilder();
        for (String abi : abis) {
            sb.append(abi).append(",");
        }
        try {
            String result = sb.substring(0, sb.toString().length() - 1);
            return result;
        } catch (Exception e) {
            return null;
        }

    }


    /**
     * The login request is sent only after the referrer lookup answers, so it always carries
     * referrerUrl (empty when unavailable). Server code 1 saves the account through AccountHelper
     * and maps to callback code 1; any other code, or a request error, maps to 6.
     */
    private void loginPlatform(Context context, String path, HashMap<String, Object> rawData, final ICommonCallback<LoginRet> callback) {
        //先获取推荐链接，再发起登录请求
        ReferredHelper.getReferrerUrl(context, new ReferredHelper.ReferredListener() {
            @Override
            public void after(String referrerUrl) {
                // The same map is read again after a successful login to save username and pwd.
                rawData.put("referrerUrl", referrerUrl);
                LoginManager.getInstance().loginReq(path, rawData, new LoginManager.ILoginReqCallback() {
                    @Override
                    public void onSuccess(int code, JSONObject response) {
                        if (code == 1) {
                            //登录成功
                            ZGLog.i(TAG, "loginReqDsl auth login onFinished");
                            // Keeps the account for the next login: a guest login has no
                            // credentials of its own, so they come from the user the server made.
                            AccountHelper.getInstance(context).toSaveAccountSp(ZGSDKBase.getInstance().getUserInfo(),
                                    (String) rawData.get("username"), (String) rawData.get("pwd"));
                            callback.onFinished(1, new LoginRet("success"));
                        } else {
                            ZGLog.i(TAG, "平台登录,失败：$response");
                            callback.onFinished(6, new LoginRet("login error : " + response));
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        callback.onFinished(6, new LoginRet(errorMsg));
                    }
                });
            }
        });
    }


    /**
     * A null value is skipped along with its separator, while an empty string still adds one. So a
     * null password yields a different sign string than an empty one.
     */
    private String buildSign(String[] values, char split, String key) {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < values.length; i++) {
            String value = values[i];
            if (value != null) {
                sb.append(value).append(split);
            }
        }

        sb.append(key);
        return sb.toString();
    }
}
