/*
 * Holds process-wide SDK configuration in static fields: initConfig parses build_app.properties
 * once into a ZGSDKBaseInfo, and the other accessors derive values from it. initConfig must run
 * before isOversea, getChannel or getGameInfo, because each of them dereferences baseInfo. The
 * channel string and gameInfo are cached on first use.
 */
package com.lannoria.www.config;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melrevo.utils.FileUtils;

import org.json.JSONObject;

public class ZGBaseConfig {

    private static final String sdkVersion = "304700".replace(".", "");

    private static String channel;
    private static ZGGameInfo gameInfo;
    private static ZGSDKBaseInfo baseInfo;
    private static ZGSDKExtInfo mSdkExtInfo;

    public static boolean isOversea() {
        return !baseInfo.getRegion().equals("CN");
    }


    public static String getSdkVersion() {
        return TextUtils.isEmpty(sdkVersion) ? "0" : sdkVersion;
    }

    /**
     * Builds channel.subChannel[.thirdLevel] once and caches it. For example, channel a, sub b and
     * an empty third level give "a.b", while a third level c gives "a.b.c". A non-empty value from
     * setChannel takes precedence over the composed one.
     */
    public static String getChannel() {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(baseInfo.getChannel()).append('.').append(baseInfo.getSubChannel());
        if (!TextUtils.isEmpty(baseInfo.getThirdLevelChannel())) {
            sb.append('.').append(baseInfo.getThirdLevelChannel());
        }
        return channel = sb.toString();
    }

    public static void setChannel(String channelTmp) {
        if (!TextUtils.isEmpty(channelTmp)) {
            channel = channelTmp;
        }
    }

    /**
     * The app id is used as the game, charge and embed id. Integer.parseInt throws
     * NumberFormatException when app_id is not an integer.
     */
    public static ZGGameInfo getGameInfo() {
        if (gameInfo == null) {
            gameInfo = new ZGGameInfo();
            int gameId=Integer.parseInt(baseInfo.getAppId());
            gameInfo.setGameId(gameId);
            gameInfo.setChargeGameId(gameId);
            gameInfo.setEmbdeGameId(gameId);
            gameInfo.setGameVersion(0);
        }
        return gameInfo;
    }

    public static ZGSDKExtInfo getSdkExtInfo() {
        if (mSdkExtInfo == null) {
            mSdkExtInfo = new ZGSDKExtInfo();
        }
        return mSdkExtInfo;
    }

    /**
     * 从build_app.properties读取基础配置
     */
    public static void initConfig(Context context) {
        // Only the first call parses; later calls keep that result whatever context they pass.
        if (baseInfo == null) {
            JSONObject jsonObject = FileUtils.getJSONObjectForFile(context, "build_app.properties");

            Gson gson = new Gson();
            baseInfo = gson.fromJson(jsonObject.toString(), ZGSDKBaseInfo.class);
        }
    }


    public static ZGSDKBaseInfo getBaseInfo() {
        return baseInfo;
    }

    public static void setGameInfo(ZGGameInfo gameInfo) {
        ZGBaseConfig.gameInfo = gameInfo;
    }
}
