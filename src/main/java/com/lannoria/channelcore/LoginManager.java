/*
 * Routes a game's login, bind, logout, account switch and exit requests to the channel plugins in
 * ChannelSDK's login list, and sends the server login request with device signals added. login
 * picks a channel from the action name, makes sure that channel's adapter is initialized before
 * calling its login base, and reports the start and end of each attempt to LaunchTimeManager. A
 * login that ends with code 1 stores the channel name in loginBaseName. logout, exit,
 * getSupportAccountS and sAccount use that name to reach the same channel, and fall back to the
 * single listed channel while it is empty. The manager is a lazily created singleton, and its name
 * tables are static and shared.
 */
package com.lannoria.channelcore;

import android.content.Context;
import android.text.TextUtils;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lannoria.channelcore.bean.ChannelOwn;
import com.lannoria.channelcore.ibase.IChannelAdapter;
import com.lannoria.channelcore.ibase.ILoginBase;
import com.lannoria.channelcore.login.LoginRet;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.report.launch.LaunchTimeManager;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.utils.DeviceUtils;
import com.lannoria.www.utils.ZGJsonBuilder;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.BaseUtils;
import com.melrevo.widget.XToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {

    /**
     * Maps a channel name to the login type name that getLoginSDK reports to the game. It starts
     * with one entry and grows through registerGameSdkName.
     */
    private static final Map<String, String> sdkNameAdapter = new HashMap<>();
    /**
     * Maps an older action name to a current channel name, so searchChannelOwn resolves a game
     * that calls with "FB_LOGIN" to the channel named "FACEBOOK_LOGIN".
     */
    private static final Map<String, String> sdkNameHistoryAdapter = new HashMap<>();
    static {
        sdkNameAdapter.put("GUEST_LOGIN", "guest_88");
        sdkNameHistoryAdapter.put("FB_LOGIN", "FACEBOOK_LOGIN");
    }

    /**
     * Only login() assigns this, and only on code 1. While it is empty, the lookups below fall
     * back to the single listed channel.
     */
    private String loginBaseName = "";
    private Context mLoginContext;

    public static final String TAG = "channel";
    private GameLogoutListener gameLogoutListener;

    /**
     * Holder idiom: the instance is built the first time getInstance touches InnerClass, and JVM
     * class initialization makes that creation happen once even across threads.
     */
    private static class InnerClass {
        private static final LoginManager ins = new LoginManager();
    }

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return InnerClass.ins;
    }

    /**
     * The listener gets the plugin's code and the LoginRet message, or an empty string when
     * LoginRet is null. Code 1 is recorded as loginEnd status 1, code 7 as status 3 and any other
     * code as status 2. An action that matches no channel returns code 6.
     */
    public void login(Context context, String actionName, JSONObject extInfo, ICommonCallback<String> listener) {
        mLoginContext = context;
        final ChannelOwn own = searchChannelOwn(actionName);
        // The start is reported before the match is checked, with "unknown" as the name when
        // nothing matched. Each path below then records exactly one loginEnd.
        LaunchTimeManager.loginReq(own != null ? own.getMeta().getName() : "unknown", 1, null, 0, null);
        if (own != null) {
            thirdLogin(context, own, extInfo, (code, loginRet) -> {
                ZGLog.i(TAG, "login: ON_USER_LOGIN_PLAT_SUCCESS");
                // The listener runs before loginBaseName is updated, so a logout or sAccount
                // called from inside it still sees the previous channel.
                listener.onFinished(code, loginRet == null ? "" : loginRet.getMsg());
                if (code == 1) {
                    loginBaseName = own.getMeta().getName();
                    LiveEventBus.get("on_user_login_plat_succ").post("");
                    final String isSdkCC = ZGSDKBase.getInstance().getUserJson().optString("isSdkCC");
                    LaunchTimeManager.loginEnd(1, own.getMeta().getName(), String.valueOf(code), isSdkCC, null, null);
                } else if (code == 7) {
                    LaunchTimeManager.loginEnd(3, own.getMeta().getName(), String.valueOf(code), loginRet == null ? "" : loginRet.getMsg(), loginRet == null ? "" : loginRet.getThirdCode(), loginRet == null ? "" : loginRet.getThirdMsg());
                } else {
                    LaunchTimeManager.loginEnd(2, own.getMeta().getName(), String.valueOf(code), loginRet == null ? "" : loginRet.getMsg(), loginRet == null ? "" : loginRet.getThirdCode(), loginRet == null ? "" : loginRet.getThirdMsg());
                }
            });
        } else {
            // Unmatched action: the listener gets code 6 with the localized error text followed by
            // " :" and the action name, for example " :GUEST".
            final String msg = context.getResources().getString(R.string.zg_sdk_login_style_error) + " :" + actionName;
            listener.onFinished(6, msg);
            LaunchTimeManager.loginEnd(2, "unknown", "", "未找到游戏调用的登录类型：" + actionName, null, actionName);
        }
    }

    /**
     * Resolution order: an exact name whose adapter has a login base, then the only channel if
     * exactly one exists, then the alias in sdkNameHistoryAdapter. Because of this order, a
     * single integrated channel is returned for any action name, even when it has no login base.
     * Returns null when nothing matches.
     */
    private static ChannelOwn searchChannelOwn(String actionName) {
        ZGLog.d(TAG, "login action name = " + actionName);
        final List<ChannelOwn> list = ChannelSDK.getInstance().getChannelLoginList();
        ChannelOwn own = null;
        for (ChannelOwn item : list) {
            // A name match counts only if the adapter also has a login base; otherwise the search
            // goes on to the fallbacks.
            if (item.getMeta().getName().equals(actionName) && item.getAdapter().getLoginBase() != null) {
                own = item;
                break;
            }
        }

        if (own == null && list.size() == 1) {
            own = list.get(0);
        }
        if (own == null && sdkNameHistoryAdapter.containsKey(actionName)) {
            final String name = sdkNameHistoryAdapter.get(actionName);
            for (ChannelOwn item : list) {
                if (item.getMeta().getName().equals(name) && item.getAdapter().getLoginBase() != null) {
                    own = item;
                    break;
                }
            }
        }

        return own;
    }

    /**
     * Resolves the channel the same way login does, but does not initialize the adapter and leaves
     * loginBaseName unchanged. The listener receives the LoginRet's ext JSON as text with
     * bindState added: code 1 gives bindState 1 and msg "success", code 7 gives 2, and anything
     * else gives 0. When no channel matches, the code is 1404.
     */
    public void bind(Context context, String actionName, JSONObject extInfo, ICommonCallback<String> listener) {
        final ChannelOwn own = searchChannelOwn(actionName);
        if (own != null) {
            own.getAdapter().getLoginBase().bind(context, extInfo, new ICommonCallback<LoginRet>() {
                @Override
                public void onFinished(int code, LoginRet loginRet) {
                    JSONObject extJson = loginRet.getExtJson();
                    if (extJson == null) {
                        extJson = new JSONObject(); //防止NPE
                    }
                    try {
                        if (code == 1) {
                            extJson.put("bindState", 1);
                            extJson.put("msg", "success");
                        } else if (code == 7) {
                            extJson.put("bindState", 2);
                        } else {
                            extJson.put("bindState", 0);
                        }
                    } catch (Exception e) {
                        ZGLog.d(TAG, "bind: " + e.getMessage());
                    }
                    listener.onFinished(code, extJson.toString());
                }
            });
        } else {
            listener.onFinished(1404, "绑定功能暂不支持");
        }
    }

    /**
     * Has three outcomes: code 6 straight away when the adapter has no login base, a direct plugin
     * login when the adapter is already initialized, or a login that waits for initialization.
     */
    private void thirdLogin(Context context, ChannelOwn own, JSONObject extInfo, ICommonCallback<LoginRet> callback) {
        ZGLog.d(TAG, "thirdLogin  name = " + own.getMeta());
        final IChannelAdapter adapter = own.getAdapter();
        final ILoginBase loginBase = adapter.getLoginBase();

        if (loginBase == null) {
            callback.onFinished(6, new LoginRet("该渠道未实现登录接口"));
            return;
        }

        //已经初始化
        if (adapter.isInitSuccess()) {
            loginBase.login(context, extInfo, callback);
        } else {//初始化
            // The plugin login runs inside this callback, so it starts only after InitManager
            // reports. Any init code other than 1 becomes login code 6, with the init code and
            // data in the LoginRet.
            InitManager.getInstance().initWaitTimeout(context, own, (code, data) -> {
                ZGLog.d(TAG, "初始化结果等到 code：" + code + " data:" + data);
                if (code == 1) {
                    loginBase.login(context, extInfo, callback);
                } else {
                    callback.onFinished(6, new LoginRet(0, "初始化失败 code:" + code, data));
                }
            });
        }
    }

    /**
     * 真实的登陆请求
     */
    public void realLoginReq(String url, HashMap<String, Object> body, ILoginReqCallback callback) {
        // Changes the caller's map in place. Before sending, it adds iaMark, supportType when
        // configured, ChannelBaseConfig's query parameters, and then vco and zone from
        // appendDeviceParams.
        body.put("iaMark", AndroidUtils.getIpAddrMask());

        final String loginSupportType = ChannelBaseConfig.getLoginSupportType();
        if(!TextUtils.isEmpty(loginSupportType)){
            body.put("supportType", loginSupportType);
        }
        ChannelBaseConfig.appendQueryParameter(body);

        // The request key passed to commonRequest is the digest that BaseUtils.md5Str computes
        // from the url.
        final String apiMd5 = BaseUtils.md5Str(url);
        appendDeviceParams(body);
        RequestApi.getInstance().commonRequest(RequestApi.Api(url, Api.ApiType.COMMON), body, 1, apiMd5, 1 | 16,
                new RequestApi.RequestCallback() {
                    @Override
                    public void onFinished(JSONObject responseObject) {
                        // ret 1 stores the whole response as the user info. Any other ret outside
                        // 5001, 1017, 5005, 5006 and 5007 shows a toast with msg, or with data
                        // when msg is empty. onSuccess is called for every parsed response,
                        // including failures, so the caller must check retCode.
                        int ret = responseObject.optInt("ret");
                        if (ret == 1) {//成功
                            ZGSDKBase.getInstance().setUserInfo(responseObject);
                        }else if (ret != 5001 && ret != 1017 && ret != 5005 && ret != 5006 && ret != 5007) {//以上列出的特殊状态码不弹出Toast
                            final String msg = responseObject.optString("msg");
                            final String data = responseObject.optString("data");
                            if (!TextUtils.isEmpty(msg) && ZGSDKBase.getInstance().getApplicationContext() != null) {
                                XToast.showToast(ZGSDKBase.getInstance().getApplicationContext(), msg);
                            } else if (!TextUtils.isEmpty(data)) {
                                XToast.showToast(ZGSDKBase.getInstance().getApplicationContext(), data);
                            }
                        }
                        callback.onSuccess(ret, responseObject);
                    }

                    @Override
                    public void onError(String msg) {
                        callback.onError(msg);
                    }
                });
    }

    /**
     * Adds "vco", a JSON of 0/1 environment flags from DeviceUtils, with isEl and isRt fixed at 0
     * and isElName empty. It also adds "zone", the device time zone.
     */
    private void appendDeviceParams(HashMap<String, Object> data) {
        final Context appContext = ZGSDKBase.getInstance().getApplicationContext();
        data.put("vco", new ZGJsonBuilder()
                .add("isElName", "")
                .add("isFa", DeviceUtils.isFrida() ? 1 : 0)
                .add("isMk", DeviceUtils.isMagisk() ? 1 : 0)
                .add("isEl", 0)
                .add("isRt", 0)
                .add("isVn", DeviceUtils.isVpn(appContext) ? 1 : 0)
                .add("isVn2", DeviceUtils.isVpnInUse() ? 1 : 0)
                .add("isXd", DeviceUtils.isXposed() ? 1 : 0).build()
        );
        data.put("zone", DeviceUtils.getTimeZone());
    }

    /**
     * Passes the url, map and callback to realLoginReq unchanged.
     */
    public void loginReq(String url, HashMap<String, Object> map, ILoginReqCallback callback) {
        realLoginReq(url, map, callback);
    }


    /**
     * Both names must be non-empty. A second registration for the same channel name replaces the
     * first, and because the map is static the change is visible to every caller.
     */
    public void registerGameSdkName(String adapterSdkName, String gameSdkName){
        if(!TextUtils.isEmpty(adapterSdkName) && !TextUtils.isEmpty(gameSdkName)){
            sdkNameAdapter.put(adapterSdkName, gameSdkName);
        }
    }

    /**
     * Returns a new list of the map's keys, which are channel names, not the game-facing names.
     * Its order follows HashMap iteration and is unspecified.
     */
    public ArrayList<String> getLoginSDKList() {
        return new ArrayList<>(sdkNameAdapter.keySet());
    }

    /**
     * Collects the game-facing name of each login-capable channel that has a mapping. For example,
     * a channel "GUEST_LOGIN" with a login base yields ["guest_88"]. When nothing maps, the result
     * is ["guest"].
     */
    public JSONArray getLoginSDK() {
        final JSONArray array = new JSONArray();

        //项目集成的渠道登录类型
        final List<ChannelOwn> list = ChannelSDK.getInstance().getChannelLoginList();

        try {
            for (int i = 0; i < list.size(); i++) {
                ChannelOwn channelOwn = list.get(i);
                //该渠道含有登录类
                if (channelOwn.getAdapter().getLoginBase() != null) {
                    //获取游戏调起需要的类型
                    final String gameSdkName = sdkNameAdapter.get(channelOwn.getMeta().getName());
                    ZGLog.d(TAG, "获取gameSdkName类型：" + gameSdkName);
                    if (!TextUtils.isEmpty(gameSdkName)) {
                        array.put(gameSdkName);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(array.length() < 1){
            try {
                // The array is empty here, so putting at index 0 works the same as appending.
                array.put(0, "guest");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }

    /**
     * Returns the plugin's exit result. With several channels listed and no login yet, or with a
     * stored name that no longer matches, it returns false.
     */
    public boolean exit(Context context) {
        final List<ChannelOwn> list = ChannelSDK.getInstance().getChannelLoginList();
        if(TextUtils.isEmpty(loginBaseName)){
            if(list.size() == 1){
                return list.get(0).getAdapter().getLoginBase().exit(context);
            }
        }else {
            for (ChannelOwn own : list) {
                if (own.getMeta().getName().equals(loginBaseName)) {
                    return own.getAdapter().getLoginBase().exit(context);
                }
            }
        }
        return false;
    }

    public void logout(Context context, ICommonCallback<String> listener) {
        logout(context, "", listener);
    }

    /**
     * @param channelName 要登出的渠道名称，为空时使用当前登录的渠道
     */
    public void logout(Context context, String channelName, ICommonCallback<String> listener) {
        final List<ChannelOwn> list = ChannelSDK.getInstance().getChannelLoginList();

        ChannelOwn own = null;
        if (!TextUtils.isEmpty(channelName)) {
            for (ChannelOwn item : list) {
                if (item.getMeta().getName().equals(channelName)) {
                    own = item;
                    break;
                }
            }
        }else if(!TextUtils.isEmpty(loginBaseName)){
            for (ChannelOwn item : list) {
                if (item.getMeta().getName().equals(loginBaseName)) {
                    own = item;
                    break;
                }
            }
        }else if(list.size() == 1){
            own = list.get(0);
        }
        if (own != null) {
            own.getAdapter().getLoginBase().logout(context, listener);
        } else {
            listener.onFinished(2, "do not find channel sdk");
        }
    }

    /**
     * Uses the same channel choice as logout without an explicit name, and returns "2" when no
     * channel is found.
     */
    public String getSupportAccountS() {
        final List<ChannelOwn> list = ChannelSDK.getInstance().getChannelLoginList();

        ChannelOwn own = null;
        if(!TextUtils.isEmpty(loginBaseName)){
            for (ChannelOwn temp : list) {
                if (temp.getMeta().getName().equals(loginBaseName)) {
                    own = temp;
                    break;
                }
            }
        }else if(list.size() == 1){
            own = list.get(0);
        }
        if (own != null) {
            return own.getAdapter().getLoginBase().getSupportAccountS();
        } else {
            return "2";
        }
    }

    /**
     * 渠道switch 账号
     */
    public void sAccount(Context context, JSONObject extInfo, ICommonCallback<LoginRet> listener) {
        final List<ChannelOwn> list = ChannelSDK.getInstance().getChannelLoginList();

        ChannelOwn own = null;
        if(!TextUtils.isEmpty(loginBaseName)){
            for (ChannelOwn temp : list) {
                if (temp.getMeta().getName().equals(loginBaseName)) {
                    own = temp;
                    break;
                }
            }
        }else if(list.size() == 1){
            own = list.get(0);
        }
        if (own != null) {
            own.getAdapter().getLoginBase().sAccount(context, extInfo, new ICommonCallback<LoginRet>() {
                @Override
                public void onFinished(int code, LoginRet objectT) {
                    listener.onFinished(code, objectT);
                }
            });
        } else {
            listener.onFinished(2, new LoginRet("do not find channel sdk"));
        }
    }

    /**
     * Calls the listener most recently stored by registerGameLogoutListener.
     */
    public void notifyGameLogout() {
        gameLogoutListener.logout();
    }


    /**
     * 登陆请求回调
     */
    public interface ILoginReqCallback {
        //成功回调
        void onSuccess(int retCode, JSONObject responseObject);

        //失败
        void onError(String error);
    }

    private static String array2String(String[] array) {
        String result = "";
        for (int i = 0; i < array.length - 1; i++) {
            if (i != 0) result += ",";
            result += array[i];
        }
        return result;
    }

    public String getLoginBaseName() {
        return loginBaseName;
    }

    public interface GameLogoutListener{
        void logout();
    }

    /**
     * Only one listener is kept; registering another replaces it.
     */
    public void registerGameLogoutListener(GameLogoutListener listener){
        this.gameLogoutListener = listener;
    }
}
