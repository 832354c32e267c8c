/*
 * Acts as a single shared entry point that passes a game's init, login, logout, pay, share, exit,
 * event and Activity lifecycle calls on to channel, share, ad, statistics and report managers.
 * Several overloads of login and pay convert between JSON, typed info objects and a generic (ret,
 * data) callback, where 1 means success and 7 (login) or 1006 (typed pay) means cancel. Init,
 * login and pay calls store the latest Context in mContext. Login also stores its typed callback
 * so that the two-argument login can reuse it. Successful logins and payments trigger ad setup, OG
 * event reports and statistics before the caller's callback runs.
 */
package com.lannoria.www.sdkcompose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lannoria.channelcore.ChannelSDK;
import com.lannoria.channelcore.LoginManager;
import com.lannoria.channelcore.PayManager;
import com.lannoria.channelcore.bean.ChannelOwn;
import com.lannoria.channelcore.bean.OrangeInfo;
import com.lannoria.channelcore.pay.ICustomPayUI;
import com.lannoria.fecore.FunctionExt;
import com.lannoria.fecore.function.statistics.StatisticManager;
import com.lannoria.fecore.function.statistics.StatisticsEvent;
import com.lannoria.sharecore.ShareManager;
import com.lannoria.sharecore.ShareSDK;
import com.lannoria.sharecore.bean.ShareRet;
import com.lannoria.sharecore.bean.ZGShareInfo;
import com.lannoria.sharecore.ibase.IShareListener;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.report.ReportConstant;
import com.lannoria.www.report.ReportManager;
import com.lannoria.www.sdkcompose.login.IAccountCallback;
import com.lannoria.www.sdkcompose.login.UserInfoResult;
import com.lannoria.www.sdkcompose.pay.IPCallback;
import com.lannoria.www.sdkcompose.pay.PResult;
import com.lannoria.www.sdkcompose.pay.ZGPInfo;
import com.lannoria.www.utils.ZGJsonBuilder;
import com.lannoria.www.zgsdk.LifeCycleManager;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.zgsdk.adcore.AdManager;
import com.melrevo.log.ZGLog;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZGSDK {

    /**
     * 登录参数中登录风格的键
     */
    public static final String LOGIN_STYLE = "loginstyle";
    private static final String TAG = "ZGSDK";
    /**
     * Gates every OG event report (register, login, purchase). While it is false, those methods
     * return before building or sending anything.
     */
    private static boolean isOg;

    private ZGSDK() {

    }

    /**
     * Holder idiom: InnerClass is loaded on the first getInstance call, and class initialisation
     * creates the single instance once.
     */
    private static class InnerClass {
        private static final ZGSDK ins = new ZGSDK();
    }

    public static ZGSDK getInstance() {
        return InnerClass.ins;
    }

    public void init(Activity activity, ICommonCallback<String> callback) {
        realInit(activity, new ICommonCallback<String>() {
            @Override
            public void onFinished(int ret, String data) {
                ZGLog.d(TAG, "初始化获取结果 code:" + ret + " data:" + data);
                // The caller always gets 1 here, whatever code realInit produced; the real result
                // is only logged. When realInit skips initialization, it answers 1 at once.
                callback.onFinished(1, "初始化成功");
            }
        });
    }


    /**
     * Holds the Context from the most recent realInit, login or pay call, overwritten each time.
     * getContext hands it out and it is null before any of those calls.
     */
    private Context mContext;

    /**
     * 用户信息未合法化时，初始化渠道、分享和功能模块
     */
    public void realInit(Context context, ICommonCallback<String> callback) {
        mContext = context;
        // Only in the not-legalized branch does the result code come from ChannelSDK, because the
        // caller's callback is passed straight to its init. Share and function modules start
        // alongside it without waiting for that result.
        if (!ZGSDKBase.getInstance().isUserInfoLegalize()) {
            ChannelSDK.getInstance().init(context, callback);
            ShareSDK.getInstance().init(context, null);
            FunctionExt.getInstance().init(context);
        } else {
            callback.onFinished(1, "初始化成功");
        }
    }

    /**
     * 以通用回调返回登录结果：成功返回用户信息json
     */
    public void login(Context context, JSONObject params, ICommonCallback<String> callback) {
        // Maps the typed result onto generic codes: success gives 1 with the user JSON string from
        // ZGSDKBase, failure gives 2 with the message, and cancel gives 7.
        login(context, params, new IAccountCallback<UserInfoResult>() {
            @Override
            public void onSuccess(UserInfoResult result) {
                callback.onFinished(1, ZGSDKBase.getInstance().getUserJson().toString());
            }

            @Override
            public void onFailed(String msg) {
                callback.onFinished(2, msg);
            }

            @Override
            public void onCancel() {
                callback.onFinished(7, "支付取消");
            }
        });
    }

    /**
     * 使用之前保存的登录回调进行登录
     */
    public void login(Context context, String loginStyle) {
        // Needs an earlier login call that stored a callback. Otherwise the request is only logged
        // and no login starts.
        if (mLoginCallback != null) {
            login(context, loginStyle, mLoginCallback);
        } else {
            ZGLog.d(TAG, "不允许没有callback下调用login");
        }
    }

    /**
     * Set by the JSON login overload on every call, so the two-argument login always reports to
     * the most recently supplied callback.
     */
    private IAccountCallback<UserInfoResult> mLoginCallback;

    /**
     * 提供强类型的回调，以loginStyle构建登录参数
     */
    public void login(Context context, String loginStyle, final IAccountCallback<UserInfoResult> callback) {
        // Wraps the style in a one-key JSON object, so "guest" becomes {"loginstyle":"guest"}
        // before the JSON overload reads it back.
        login(context, new ZGJsonBuilder().add(LOGIN_STYLE, loginStyle).build(), callback);
    }

    /**
     * 从登录参数中获取loginStyle，已登录且不允许多次登录时直接返回缓存的用户信息
     */
    public void login(final Context context, final JSONObject params, final IAccountCallback<UserInfoResult> callback) {
        mContext = context;
        mLoginCallback = callback;
        // A missing key gives an empty style rather than null, and that empty value then goes into
        // the report strings.
        final String loginStyle = params.optString(LOGIN_STYLE);

        // The cached shortcut needs stored user JSON, stored user info and a config that forbids
        // repeated logins. In that case the callback gets the cached data with isCache true, and
        // no ad setup or login event happens.
        if (ZGSDKBase.getInstance().getUserJson() != null && ZGSDKBase.getInstance().getUserInfo() != null && !ZGBaseConfig.getBaseInfo().isAllowManyLogin()) {
            //已经登录过了
            callback.onSuccess(convertLoginResult(ZGSDKBase.getInstance().getUserJson(), true));
            return;
        }

        // Channel codes are mapped here: 1 is success, 7 is cancel, and any other code is failure
        // with data passed as the message.
        ICommonCallback<String> loginCallback = (ret, data) -> {
            if (ret == 1) {
                handleAdInit(context);
                // Builds the result from the user JSON held by ZGSDKBase, not from data, so the
                // channel must have stored it before reporting 1.
                UserInfoResult result = convertLoginResult(ZGSDKBase.getInstance().getUserJson(), false);
                onEventLogin(result, loginStyle, false);
                callback.onSuccess(result);
            } else if (ret == 7) {
                callback.onCancel();
            } else {
                callback.onFailed(data);
            }
        };
        ChannelSDK.getInstance().login(context, params, loginCallback);
    }

    /**
     * A regStatus of "1" counts as a new registration; any other value counts as a login. Both
     * events carry the same style#cache payload.
     */
    private void onEventLogin(UserInfoResult result, String loginStyle, boolean isCache) {
        if (!isOg) {
            return;
        }
        if (result.getRegStatus().equals("1")) {
            onEventRegister(loginStyle, isCache);
        } else {
            onEventLogin(loginStyle, isCache);
        }
    }

    private void onEventRegister(String loginStyle, boolean isCache) {
        // Joins style and cache flag with '#'; for example style "guest" from a fresh login gives
        // "guest#false".
        String registerstring = String.format("%s#%s", loginStyle, isCache);
        ReportManager.getInstance().eventReport(ReportConstant.OG_EVENT_ID,
                ReportConstant.OG_REGISTER_EVENT_ID, registerstring);
    }

    private void onEventLogin(String loginStyle, boolean isCache) {
        String loginstring = String.format("%s#%s", loginStyle, isCache);
        ReportManager.getInstance().eventReport(ReportConstant.OG_EVENT_ID,
                ReportConstant.OG_LOGIN_EVENT_ID, loginstring);
    }

    /**
     * Gathers report fields from the pay JSON: pType is looked up by order id in PayManager,
     * "currency" is sent as chargeLevel, and success is fixed as true. handleStatistic calls this
     * overload only for ret 1.
     */
    public void onEventPurchase(JSONObject object, String orderId) {
        if (!isOg) {
            return;
        }
        String productType = object.optString("productType");
        String goodsname = object.optString("goodsname");
        int pType = PayManager.getInstance().getPTypeMap(orderId);
        String chargeLevel = object.optString("currency");
        String price = object.optString("price");
        onEventPurchase(orderId, object.optString("goodsid"), goodsname,
                productType, pType, chargeLevel, true, price);
    }

    /**
     * 上报支付事件
     */
    public void onEventPurchase(String orderId, String productId, String goodsname,
                                String productType, int ptype, String chargeLevel, boolean isSucceed, String price) {
        if (!isOg) {
            return;
        }
        // Eight fields joined by '#' in fixed order, with ints and booleans printed by %s. For
        // example: "o1#g1#Gold#consumable#2#CNY#true#6".
        String sorder = String.format("%s#%s#%s#%s#%s#%s#%s#%s", orderId, productId, goodsname
                , productType, ptype, chargeLevel, isSucceed, price);
        ZGLog.d(TAG, "onEventPurchase: " + sorder);
        ReportManager.getInstance().eventReport(ReportConstant.OG_EVENT_ID,
                ReportConstant.OG_P_EVENT_ID, sorder);
    }

    /**
     * 登录成功后初始化广告
     */
    private void handleAdInit(Context context) {
        // The game's close-all-ads setting is checked first, so ads stay off even when an Activity
        // is available.
        if (AdManager.instance.isCloseAllAdvert(context)) {
            ZGLog.d("ads_v", "游戏通知sdk不展示任何广告");
            return;
        }
        // Ads need an Activity; with any other context they are not initialised here.
        if (context instanceof Activity) {
            AdManager.instance.initAd((Activity) context);
        }
    }

    /**
     * Copies the user JSON field by field. Absent keys become 0 for ret and empty strings for the
     * rest, and isCache records whether the cached shortcut produced the result.
     */
    private UserInfoResult convertLoginResult(JSONObject data, boolean isCache) {
        UserInfoResult info = new UserInfoResult();
        info.setRet(data.optInt("ret"));
        info.setMsg(data.optString("msg"));
        info.setRegStatus(data.optString("regStatus"));
        info.setUserId(data.optString("userId"));
        info.setNickName(data.optString("nickName"));
        info.setIconUrl(data.optString("iconUrl"));
        info.setToken(data.optString("token"));
        info.setTime(data.optString("time"));
        info.setCache(isCache);
        return info;
    }


    /**
     * 登出所有已登录的渠道
     */
    public void logout(final Context context) {
        // Sends a separate logout to each channel in the login list. Stored user info is cleared
        // whenever any channel answers 1, so it can be cleared more than once.
        for (ChannelOwn channel : ChannelSDK.getInstance().getChannelLoginList()) {
            LoginManager.getInstance().logout(context, channel.getMeta().getName(), new ICommonCallback<String>() {
                @Override
                public void onFinished(int ret, String data) {
                    ZGLog.i(TAG, "logout:" + ret + ",data:" + data);
                    if (ret == 1) {
                        ZGSDKBase.getInstance().clearUserInfo();
                    }
                }
            });
        }
    }

    /**
     * 按参数中的loginStyle登出对应渠道
     */
    public void logout(Context context, String logoutParams) {
        // If the parameter string does not parse, the error is only logged and logout still goes
        // ahead with the empty channel name. Note that the camel-case key "loginStyle" is read
        // here.
        String channelName = "";
        try {
            JSONObject object = new JSONObject(logoutParams);
            channelName = object.optString("loginStyle");
        } catch (Exception e) {
            ZGLog.d(TAG, "logout params : " + e.getMessage());
        }
        LoginManager.getInstance().logout(context, channelName, new ICommonCallback<String>() {
            @Override
            public void onFinished(int ret, String data) {
                ZGLog.i(TAG, "logout:" + ret + ",data:" + data);
                if (ret == 1) {
                    ZGSDKBase.getInstance().clearUserInfo();
                }
            }
        });
    }

    /**
     * 以json参数发起支付，回调中上报统计事件
     */
    public void pay(final Context context, JSONObject pInfo, ICommonCallback<String> callback) {
        mContext = context;
        // Null or empty JSON is rejected with 1018 at once, before any OrangeInfo is built or the
        // channel is contacted.
        if (pInfo == null || pInfo.length() < 1) {
            callback.onFinished(1018, "pInfo not json string");
            return;
        }

        OrangeInfo info = buildOrangeInfo(pInfo);

        // Statistics run before the caller's callback. On success this can add serialNum and
        // hw_report to the caller's own pInfo object.
        ChannelSDK.getInstance().pay(context, info, new ICommonCallback<String>() {
            @Override
            public void onFinished(int ret, String data) {
                handleStatistic(context, pInfo, ret, data);
                callback.onFinished(ret, data);
            }
        });
    }

    /**
     * 直接以OrangeInfo发起渠道支付
     */
    public void pay(Context context, OrangeInfo orangeInfo, ICommonCallback<String> callback) {
        mContext = context;
        if (orangeInfo == null) {
            callback.onFinished(1018, "pInfo not json string");
            return;
        }
        ChannelSDK.getInstance().pay(context, orangeInfo, callback);
    }

    /**
     * Unlike the JSON overloads, this one does not update mContext, check for null input or record
     * statistics. Cancel is signalled by 1006 here, not 7.
     */
    public void pay(Context context, ZGPInfo zgPInfo, IPCallback<PResult> callback) {
        ChannelSDK.getInstance().pay(context, convertPInfo(zgPInfo), new ICommonCallback<String>() {
            @Override
            public void onFinished(int ret, String data) {
                if (ret == 1) {
                    PResult result = convertPResult(ret, data, zgPInfo);
                    callback.onSuccess(result);
                } else if (ret == 1006) {
                    callback.onCancel();
                } else {
                    callback.onFailed(data);
                }
            }
        });
    }

    /**
     * Treats data as the order id. Price and product id come from the pay info PayManager stored
     * for that order if there is one, otherwise from the original ZGPInfo. For example, stored
     * {"amount":"6","productid":"p1"} gives price "6" and product "p1".
     */
    private PResult convertPResult(int ret, String data, ZGPInfo info) {
        PResult result = new PResult();
        result.setRet(1);
        result.setOrderId(data);
        JSONObject pInfoJson = PayManager.getInstance().getPInfo(data);
        String price;
        String productId;
        if (pInfoJson == null) {
            price = info.getPrice();
            productId = info.getGoodsId();
        } else {
            price = pInfoJson.optString("amount");
            productId = pInfoJson.optString("productid");
        }

        // pay calls this only with ret 1, so the success branch applies there. The other branches
        // set ret 0 with a cancel or failure message.
        switch (ret) {
            case 1:
                result.setRet(1);
                result.setMsg("支付成功");
                break;
            case 1006:
                result.setRet(0);
                result.setMsg("支付取消");
                break;
            default:
                result.setRet(0);
                result.setMsg("支付失败");
        }


        result.setPrice(price);
        result.setProductId(productId);
        return result;
    }


    private OrangeInfo convertPInfo(ZGPInfo info) {
        // Count is fixed at 1. After buildOrangeInfo, goodsid also shows up in extra as itemId,
        // and goodscount sets count 1 plus itemNum "1".
        JSONObject object = new ZGJsonBuilder()
                .add("goodsname", info.getGoodsName())
                .add("goodsid", info.getGoodsId())
                .add("goodsdesc", info.getGoodsDesc())
                .add("price", info.getPrice())
                .add("goodscount", 1)
                .add("extra", info.getExtra())
                .build();

        return buildOrangeInfo(object);
    }


    /**
     * 使用自定义支付界面发起支付
     */
    public void pay(final Context context, final JSONObject pInfo, ICommonCallback<String> callback, ICustomPayUI customPayUI) {
        // Same flow as the JSON pay overload, with the custom UI object passed to ChannelSDK to
        // use for this payment.
        mContext = context;
        if (pInfo == null || pInfo.length() < 1) {
            callback.onFinished(1018, "PInfo not json string");
            return;
        }

        OrangeInfo orangeInfo = buildOrangeInfo(pInfo);

        ChannelSDK.getInstance().pay(context, orangeInfo, new ICommonCallback<String>() {
            @Override
            public void onFinished(int ret, String data) {
                handleStatistic(context, pInfo, ret, data);
                callback.onFinished(ret, data);
            }
        }, customPayUI);

    }

    /**
     * A statistics event fires for every result. For success, the purchase report and serial
     * number are added first, so the PAY_SUCCEED payload already contains any serialNum and
     * hw_report.
     */
    private void handleStatistic(Context context, JSONObject pInfo, int ret, String data) {
        if (ret == 1) {
            onEventPurchase(pInfo, data);
            supplyserialNum(pInfo, data);
        }
        StatisticManager.getInstance().eventAchieved(context,
                ret == 1 ? StatisticsEvent.PAY_SUCCEED : StatisticsEvent.PAY_FAILED, pInfo);
    }

    /**
     * 存在特殊支付信息时补充serialNum和hw_report字段
     */
    private void supplyserialNum(JSONObject pInfo, String orderId) {
        // Special pay info is looked up by order id. When it exists, the caller's pInfo is changed
        // in place, and any failure from put is only logged.
        JSONObject hw_pinfo = PayManager.getInstance().getSpecialPInfo(orderId);
        if (hw_pinfo != null) {
            try {
                pInfo.put("serialNum", orderId);
                pInfo.put("hw_report", hw_pinfo);
            } catch (Exception e) {
                ZGLog.d(TAG, "supply serialNum: " + e.getMessage());
            }
        }
    }

    /**
     * 交由渠道处理退出，返回渠道的结果
     */
    public boolean exit(Context context) {
        return ChannelSDK.getInstance().exit(context);
    }

    /**
     * The caller's listener is replaced on each share call. The fixed mShareListener below is what
     * ShareManager holds, and it forwards each event to whichever listener is current, dropping
     * events when none is set.
     */
    private IShareListener mListener;
    private IShareListener mShareListener = new IShareListener() {
        @Override
        public void onStart(ShareRet shareRet) {
            if (mListener != null) {
                mListener.onStart(shareRet);
            }
        }

        @Override
        public void onResult(ShareRet shareRet) {
            if (mListener != null) {
                mListener.onResult(shareRet);
            }
        }

        @Override
        public void onError(ShareRet shareRet) {
            if (mListener != null) {
                mListener.onError(shareRet);
            }
        }

        @Override
        public void onCancel(ShareRet shareRet) {
            if (mListener != null) {
                mListener.onCancel(shareRet);
            }
        }

    };

    /**
     * 调用ShareSDK分享功能
     */
    public void share(Context context, ZGShareInfo info, IShareListener mListener) {
        // The listener is stored and registered before share starts, so events raised during the
        // share call already reach it.
        this.mListener = mListener;
        ShareManager.getInstance().setListener(mShareListener);
        ShareManager.getInstance().share(context, info);
    }


    /**
     * 构造OrangeInfo，并补充缺少的游戏信息
     */
    public OrangeInfo buildOrangeInfo(JSONObject pInfo) {
        // Keys match without regard to case. orderId, price, goodsname/itemName and goodsdesc fill
        // dedicated fields and skip extra. goodsid adds itemId and is also kept under its own key.
        // goodscount sets count and itemNum. Every other key is copied into extra as a string. For
        // example, {"goodsid":"g1","goodscount":2} gives extra itemId=g1, goodsid=g1, itemNum=2,
        // goodscount=2 and count 2. If both goodsname and itemName are present, key iteration
        // order decides which one wins.
        OrangeInfo info = new OrangeInfo();
        Iterator<String> it = pInfo.keys();
        while (it.hasNext()) {
            String key = it.next();
            if (key.equalsIgnoreCase("orderId")) {
                info.setOrderId(pInfo.optString(key));
                continue;
            } else if (key.equalsIgnoreCase("price")) {
                info.setPrice(pInfo.optString(key));
                continue;
            } else if (key.equalsIgnoreCase("goodsname")) {
                info.setGoodsname(pInfo.optString(key));
                continue;
            } else if (key.equalsIgnoreCase("itemName")) {
                info.setGoodsname(pInfo.optString(key));
                continue;
            } else if (key.equalsIgnoreCase("goodsdesc")) {
                info.setGoodsdesc(pInfo.optString(key));
                continue;
            } else if (key.equalsIgnoreCase("goodsid")) {
                info.addExtraKV("itemId", pInfo.optString(key));
            }
            if (key.equalsIgnoreCase("goodscount")) {
                info.setCount(pInfo.optInt(key));
                info.addExtraKV("itemNum", pInfo.optString(key));
            }
            info.addExtraKV(key, pInfo.optString(key));
        }

        // Game defaults from ZGBaseConfig fill only keys the caller did not supply. containsKey is
        // case-sensitive, so a caller key spelled differently does not block the default.
        if (!info.getExtra().containsKey("gameId")) {
            info.addExtraKV("gameId", ZGBaseConfig.getGameInfo().getGameId());
        }
        if (!info.getExtra().containsKey("chargeGameId")) {
            info.addExtraKV("chargeGameId", ZGBaseConfig.getGameInfo().getChargeGameId());
        }
        if (!info.getExtra().containsKey("gameVersion")) {
            info.addExtraKV("gameVersion", ZGBaseConfig.getGameInfo().getGameVersion());
        }
        return info;
    }


    /**
     * 独立打点事件上报
     */
    public void log(Context context, String eventName, Map<String, String> params) {

        // The payload shape is {"eventName":...,
        // "data":[{"eventParamName":k,"eventParamValue":v},...]}. If params is null, the exception
        // is caught and the event is still sent.
        JSONArray array = new JSONArray();
        JSONObject object = new ZGJsonBuilder().add("eventName", eventName).add("data", array).build();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                array.put(new ZGJsonBuilder().add("eventParamName", entry.getKey()).add("eventParamValue", entry.getValue()).build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        StatisticManager.getInstance().eventAchieved(context, StatisticsEvent.GAME_REPORT, object);
    }


    /**
     * activity periodic dispatch
     */
    public void onCreate(Activity activity) {
        // Each lifecycle method passes its arguments to LifeCycleManager unchanged.
        LifeCycleManager.getInstance().onCreate(activity);
    }

    public void onResume(Activity activity) {
        LifeCycleManager.getInstance().onResume(activity);
    }

    public void onPause(Activity activity) {
        LifeCycleManager.getInstance().onPause(activity);
    }

    public void onDestroy(Activity activity) {
        LifeCycleManager.getInstance().onDestroy(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LifeCycleManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    private void onEventHeart() {
    }


    public Context getContext() {
        return mContext;
    }
    public void onEvent(String s, JSONObject eventParams) {
    }
}
