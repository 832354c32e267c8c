/*
 * Channel adapter for guest and saved-account login. init reports success at once without doing
 * any setup. login reads the most recent stored account through AccountHelper and, if there is
 * one, logs in with it through ZenRequestApi; otherwise it asks for a new guest login.
 * getLoginBase and getSDKBase both return this same instance.
 */
package com.lannoria.sdk;

import android.content.Context;

import com.lannoria.channelcore.ibase.IChannelAdapter;
import com.lannoria.channelcore.ibase.ILoginBase;
import com.lannoria.channelcore.ibase.ISDKBase;
import com.lannoria.channelcore.login.LoginRet;
import com.lannoria.sdk.account.AccountHelper;
import com.lannoria.sdk.web.ZenRequestApi;
import com.lannoria.www.ibase.IActivityBase;
import com.lannoria.www.ibase.IApplicationBase;
import com.lannoria.www.ibase.ICommonCallback;
import com.melrevo.log.ZGLog;

import org.json.JSONObject;

public class GuestSdk extends IChannelAdapter implements ISDKBase, ILoginBase, IApplicationBase, IActivityBase {

    public final static String TAG = "365you";

    public GuestSdk() {
    }

    @Override
    public void init(Context context, JSONObject data, ICommonCallback<String> callback) {
        ZGLog.e(TAG, "start init");
        // 执行完初始化
        callback.onFinished(1, "执行完初始化");
    }


    @Override
    public void login(Context ctx, JSONObject action, ICommonCallback<LoginRet> callback) {
        // data is {account, password}; data[1] can be null when no password was stored for that
        // account, and the request is still sent with that null.
        String[] data = AccountHelper.getInstance(ctx).getRecentAccountSp();

        if (data != null) {
            //已存在账号sp,则帮用户登录
            new ZenRequestApi().login(ctx, false, data[0], data[1], callback);
        } else {
            //没有本地保存的账号，走游客登录
            new ZenRequestApi().login(ctx, true, null, null, callback);
        }
    }

    @Override
    public ILoginBase getLoginBase() {
        return this;
    }

    @Override
    public ISDKBase getSDKBase() {
        return this;
    }


}
