/*
 * Builds three dot-separated strings of channel types from ChannelSDK's channel list: one for
 * channels whose adapter has an SDK base, one for those with a login base and one for those with
 * an orange base. It also merges extra request parameters from initialized channels into a
 * caller's map. The getters return null until parseSupportType has run, and ChannelSDK.init calls
 * it before initialization starts.
 */
package com.lannoria.channelcore;

import android.text.TextUtils;

import com.lannoria.channelcore.bean.ChannelOwn;

import java.util.List;
import java.util.Map;

public class ChannelBaseConfig {

    private static String allSupport;
    private static String loginSupport;
    private static String pSupport;

    /**
     * Walks the channels in list order, so the priority sort done in ChannelSDK sets the order of
     * the types. Two channels of types A and B that both have a login base give loginSupport
     * "A.B". With no matching channel the string stays empty.
     */
    protected static void parseSupportType() {
        StringBuilder sbAll = new StringBuilder();
        StringBuilder sbLogin = new StringBuilder();
        StringBuilder sbpay = new StringBuilder();

        List<ChannelOwn> list = ChannelSDK.getInstance().getChannelOwnList();

        for (ChannelOwn channelOwn : list) {
            if (channelOwn.getAdapter().getSDKBase() != null) {
                sbAll.append(channelOwn.getMeta().getType()).append(".");
            }

            if (channelOwn.getAdapter().getLoginBase() != null) {
                sbLogin.append(channelOwn.getMeta().getType()).append(".");
            }

            if (channelOwn.getAdapter().getOrangeBase() != null) {
                sbpay.append(channelOwn.getMeta().getType()).append(".");
            }
        }

        allSupport = sbAll.toString();
        // Removes the single trailing dot left by the loop, so "A.B." becomes "A.B".
        if (!TextUtils.isEmpty(allSupport) && allSupport.endsWith(".")) {
            allSupport = allSupport.substring(0, allSupport.length() - 1);
        }

        loginSupport = sbLogin.toString();
        if (!TextUtils.isEmpty(loginSupport) && loginSupport.endsWith(".")) {
            loginSupport = loginSupport.substring(0, loginSupport.length() - 1);
        }

        pSupport = sbpay.toString();
        if (!TextUtils.isEmpty(pSupport) && pSupport.endsWith(".")) {
            pSupport = pSupport.substring(0, pSupport.length() - 1);
        }
    }

    /**
     * Only adapters that report init success contribute, and a null map is skipped. Maps are
     * merged in list order, so on a duplicate key the later channel's value wins.
     */
    public static void appendQueryParameter(Map<String, Object> params) {
        List<ChannelOwn> list = ChannelSDK.getInstance().getChannelOwnList();

        Map<String, Object> cap;
        for (ChannelOwn channel : list) {
            if (channel.getAdapter().isInitSuccess()) {
                cap = channel.getAdapter().getSDKBase().appendQueryParameter();
                if (cap != null) {
                    params.putAll(cap);
                }
            }
        }
    }

    public static String getAllSupportType() {
        return allSupport;
    }

    public static String getLoginSupportType() {
        return loginSupport;
    }

    public static String getPSupportType() {
        return pSupport;
    }
}
