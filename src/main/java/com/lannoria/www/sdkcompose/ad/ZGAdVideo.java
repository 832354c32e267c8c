/*
 * Checks for and shows video ads through the shared AdManager with ad type 4. showVideo asks
 * AdManager for the ad state and, only on type 1, displays the ad with the same params and turns
 * display event types into listener calls. On any other check result it reports a fixed error
 * message. videoReady reads AdManager's cache for type 4, and one instance is shared through a
 * lazily created holder.
 */
package com.lannoria.www.sdkcompose.ad;

import android.app.Activity;

import com.lannoria.www.utils.ZGJsonBuilder;
import com.lannoria.zgsdk.adcore.AdManager;
import com.lannoria.zgsdk.aproxy.IAProxyCallBack;

import org.json.JSONObject;

/**
 * 视频
 */

public class ZGAdVideo {

    public interface AdVideoListener {
        void onAdDismiss();

        void onError(String err);

        void onAdShow();

        void onAdClicked();

        void onAdCancel();
    }


    public static ZGAdVideo getInstance() {
        return InnerClass.ins;
    }

    private static class InnerClass {
        private final static ZGAdVideo ins = new ZGAdVideo();
    }

    /**
     * 检查本地是否有视频广告
     */
    public boolean videoReady() {

        // Reads AdManager's cache state for type 4 directly with no callback, so it can be checked
        // before showVideo.
        return AdManager.instance.isAdTypeCacheSucceed(4);
    }


    /**
     * 展示视频广告
     *
     * @param activity
     * @param advertId 广告 id
     * @param callBack 回调
     */
    public void showVideo(final Activity activity, final String advertId, final AdVideoListener callBack) {
        final JSONObject params = new ZGJsonBuilder().add("placementId", advertId)
                .add("appAdTypes", 4)
                .add("isOg", true).build();


        AdManager.instance.checkAdState(activity, params, new IAProxyCallBack() {
            @Override
            public void onFinish(int type, int subType, JSONObject method, Object data) {
                if (type == 1) {
                    AdManager.instance.displayAd(activity, params, new IAProxyCallBack() {
                        @Override
                        public void onFinish(int type, int subType, JSONObject method, Object params) {

                            // A type-1 event with a JSONObject payload whose adEventCode is 0 or
                            // absent is ignored, and every other event goes to the switch.
                            if (params instanceof JSONObject && ((JSONObject) params).optInt("adEventCode") == 0 && type == 1) {

                            } else {
                                // Types 1, 3 and 4 map to show, dismiss and click, and all other
                                // types, including 0, go to onError with the payload text.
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
                    // A check result other than 1 ends here with a fixed message rather than the
                    // data from AdManager.
                    callBack.onError("gm配置错误 请联系运营");
                }

            }
        });
    }

}
