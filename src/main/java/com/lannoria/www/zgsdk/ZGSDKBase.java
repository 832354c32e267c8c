/*
 * Holds the SDK's application context and the signed-in user, both in memory and in a preferences
 * file. setUserInfo parses the JSON into ZGUserInfo, adds a deviceId to the JSON, and stores user
 * id, key and time Base64-encoded on a background thread. getCacheUserInfo reads them back and
 * caches the result. The monitor obj serializes the writes, clears and loads of that preference
 * data. attachBaseApplication or initApplication must run before any preference access, since
 * those accesses use mApplicationContext.
 */
package com.lannoria.www.zgsdk;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.utils.ZGAndroidUtils;
import com.lannoria.www.zgsdk.platform.model.ZGUserInfo;
import com.melrevo.security.Base64Utils;
import com.melrevo.utils.BaseSpNormal;
import com.melrevo.utils.ThreadUtils;

import kotlin.text.Charsets;

import org.json.JSONException;
import org.json.JSONObject;

public class ZGSDKBase {

    private static class InnerClass {
        private static final ZGSDKBase ins = new ZGSDKBase();
    }

    private ZGSDKBase() {
    }


    public static ZGSDKBase getInstance() {

        return InnerClass.ins;
    }

    private Context mApplicationContext;
    private ZGUserInfo  mUserInfo;

    /**
     * Lock for zgCacheUserInfo and the c_KU, c_KY and c_TE preference keys.
     */
    private final Object obj = new Object();

    private JSONObject mUserJson;

    private ZGUserInfo zgCacheUserInfo = null;

    public void attachBaseApplication(Application application) {
        mApplicationContext = application;
    }

    public void initApplication(Application application) {

        mApplicationContext = application;

    }


    public void attachBaseContext(Context base) {
        ZGBaseConfig.initConfig(base);
    }


    public void clearUserInfo(){
        mUserInfo = null;
        mUserJson = null;
        zgCacheUserInfo = null;
    }

    /**
     * Checks only the in-memory user, which needs a non-empty user id, key and time; the stored
     * copy is not consulted.
     */
    public boolean isUserInfoLegalize(){
        if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getUserId()) && !TextUtils.isEmpty(mUserInfo.getKey()) && !TextUtils.isEmpty(mUserInfo.getTime())){
            return true;
        }

        return  false;
    }


    /**
     * mUserInfo is parsed before deviceId is added, so only mUserJson carries deviceId. Null input
     * leaves all state untouched. The preference write runs asynchronously, so a getCacheUserInfo
     * call right after this may still see the old values.
     */
    public void setUserInfo(JSONObject userJson) {

        if (userJson == null) {
            return;
        }
        final ZGUserInfo zgUserInfo = new Gson().fromJson(userJson.toString(), ZGUserInfo.class);
        mUserInfo = zgUserInfo;
        try {
            userJson.putOpt("deviceId", ZGAndroidUtils.matchUserTag(getInstance().getApplicationContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ThreadUtils.executeRunnable(() -> saveUserInfo2Sp(zgUserInfo));

        mUserJson = userJson;

    }



    /**
     * 清除缓存的用户uid，时间戳，Key
     */
    public void clearUserInfoWithCache() {
        // The in-memory fields are cleared outside the lock, while the cache and the stored keys
        // are cleared together under obj.
        mUserInfo = null;
        mUserJson = null;
        synchronized (obj) {
            zgCacheUserInfo = null;
            BaseSpNormal.SpNormal sp = BaseSpNormal.getInstance().getSP(mApplicationContext, ZGSDKConstant.SAVE_USERINFO_SPNAME);
            if (sp.contains("c_KU")){
                sp.remove("c_KU");
            }
            if (sp.contains("c_KY")){
                sp.remove("c_KY");
            }
            if (sp.contains("c_TE")){
                sp.remove("c_TE");
            }
        }
    }

    /**
     * Resets zgCacheUserInfo after writing, so the next getCacheUserInfo reloads the new values
     * from preferences.
     */
    private void saveUserInfo2Sp(ZGUserInfo userInfo) {
        if (null != userInfo) {
            synchronized (obj) {
                BaseSpNormal.SpNormal sp = BaseSpNormal.getInstance().getSP(mApplicationContext, ZGSDKConstant.SAVE_USERINFO_SPNAME);
                sp.saveString("c_KU", Base64Utils.encode(userInfo.getUserId()));
                sp.saveString("c_KY", Base64Utils.encode(userInfo.getKey()));
                sp.saveString("c_TE", Base64Utils.encode(userInfo.getTime()));
                zgCacheUserInfo = null;
            }
        }
    }

    /**
     * The fast path returns the cached object without locking. Otherwise the object is built under
     * obj. Key and time are loaded only when a user id is stored. With no stored id, an empty
     * ZGUserInfo is cached and returned, and later calls keep returning it until a save or a clear
     * resets the cache.
     */
    public ZGUserInfo getCacheUserInfo() {
        if (zgCacheUserInfo != null) {
            return zgCacheUserInfo;
        }
        synchronized (obj) {
            if (zgCacheUserInfo == null) {
                zgCacheUserInfo = new ZGUserInfo();
            }

            BaseSpNormal.SpNormal sp = BaseSpNormal.getInstance().getSP(mApplicationContext, ZGSDKConstant.SAVE_USERINFO_SPNAME);
            String userIdStr = sp.getString("c_KU", "");
            if (!TextUtils.isEmpty(userIdStr)) {
                zgCacheUserInfo.setUserId(Base64Utils.decode(userIdStr, Charsets.UTF_8.name()));

                String keyStr = sp.getString("c_KY", "");
                if (zgCacheUserInfo != null && !TextUtils.isEmpty(keyStr)) {
                    zgCacheUserInfo.setKey(Base64Utils.decode(keyStr, Charsets.UTF_8.name()));
                }
                String timeStr = sp.getString("c_TE", "");
                if (zgCacheUserInfo != null && !TextUtils.isEmpty(timeStr)) {
                    zgCacheUserInfo.setTime(Base64Utils.decode(timeStr, Charsets.UTF_8.name()));
                }
            }
            return zgCacheUserInfo;
        }
    }

    public Context getApplicationContext() {

        return mApplicationContext;
    }

    public ZGUserInfo getUserInfo() {

        return mUserInfo;
    }

    public JSONObject getUserJson() {

        return mUserJson;
    }
}
