/*
 * Shows, removes and checks interstitial ads through the shared AdManager, using ad type 2 in
 * every request. showInteraction first asks AdManager for the ad state. Only when that reports
 * type 1 does it display the ad with the same params and pass its events to the listener by type.
 * ready answers from AdManager's cache for type 2 without a request, and removeAD only logs the
 * outcome. One instance is shared through a lazily created holder.
 */
package com.lannoria.www.sdkcompose.ad;

import android.app.Activity;

import com.lannoria.www.utils.ZGJsonBuilder;
import com.lannoria.zgsdk.adcore.AdManager;
import com.lannoria.zgsdk.aproxy.IAProxyCallBack;
import com.melrevo.log.ZGLog;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 插屏
 */

public class ZGAdInteraction {
    private static final String TAG = "ZGAd";

    public interface AdInteractionListener {
        void onAdDismiss();

        void onError(String err);

        void onAdShow();

        void onAdClicked();

    }


    /**
     * The holder class is initialised on the first call here, so the instance is built lazily and
     * only once.
     */
    public static ZGAdInteraction getInstance() {
        return InnerClass.ins;
    }

    private static class InnerClass {
        private final static ZGAdInteraction ins = new ZGAdInteraction();
    }

    /**
     * 检查本地是否有插屏广告
     */
    public boolean ready() {
        // Answers from AdManager for type 2 with no callback, so it can be called before
        // showInteraction to decide whether to show.
        return AdManager.instance.isAdTypeCacheSucceed(2);
    }


    /**
     * 移除广告
     *
     * @param activity
     * @param advertId 广告位 id
     */
    public void removeAD(final Activity activity, final String advertId) {

        // Removal uses appAdTypes 2, the type that ready() and showInteraction use too.
        final JSONObject jsonObject = new ZGJsonBuilder().add("placementId", advertId)
                .add("appAdTypes", 2)
                .add("isOg", true).build();

        AdManager.instance.removeAd(activity, jsonObject, new IAProxyCallBack() {
            @Override
            public void onFinish(int type, int subType, JSONObject method, Object params) {
                // Removal results are only logged, and nothing reaches the caller.
                ZGLog.d(TAG, "removeAd:" + Arrays.asList(type, subType, method, params));

            }
        });
    }

    /**
     * 展示插屏广告
     *
     * @param activity
     * @param advertId 广告 id
     * @param callBack 回调
     */
    public void showInteraction(final Activity activity, final String advertId, final AdInteractionListener callBack) {
        final JSONObject params = new ZGJsonBuilder().add("placementId", advertId)
                .add("appAdTypes", 2)
                .add("isOg", true).build();
        AdManager.instance.checkAdState(activity, params, new IAProxyCallBack() {
            @Override
            public void onFinish(int type, int subType, JSONObject method, Object data) {
                // The raw check result is logged before branching on its type.
                ZGLog.d(TAG, "checkAdState:" + Arrays.asList(type, subType, method, data));
                if (type == 1) {
                    // params goes to displayAd unchanged because it has no rect, so no coordinate
                    // conversion is needed.
                    AdManager.instance.displayAd(activity, params, new IAProxyCallBack() {
                        @Override
                        public void onFinish(int type, int subType, JSONObject method, Object params) {

                            // A type-1 event whose JSONObject payload has adEventCode 0, or no
                            // adEventCode since optInt defaults to 0, is ignored; all others are
                            // dispatched.
                            if (params instanceof JSONObject && ((JSONObject) params).optInt("adEventCode") == 0 && type == 1) {

                            } else {
                                // There is no case for type 0, so a type 0 event reaches default
                                // and is reported through onError.
                                switch (type) {
                                    case 1:
                                        callBack.onAdShow();
                                        break;
                                    case 3:
                                        callBack.onAdDismiss();
                                        break;
                                    case 4:
                                        callBack.onAdClicked();
                                        break;
                                    default:
                                        callBack.onError(params.toString());
                                        break;
                                }
                            }

                        }
                    });
                } else {
                    // The check's own data text becomes the error message, so the listener sees
                    // what AdManager returned.
                    callBack.onError(data.toString());
                }

            }
        });
    }
}
