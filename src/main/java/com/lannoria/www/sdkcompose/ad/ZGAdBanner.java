/*
 * Shows and removes banner ads through the shared AdManager, turning its callbacks into calls on a
 * four-method listener. showBanner builds one params object (placement id, appAdTypes 1, isOg,
 * rect) and asks AdManager for the ad state. Only when that reports type 1 does it rescale the
 * rect from design coordinates to screen pixels and ask AdManager to display the ad, whose events
 * are then mapped by type to the listener. removeBanner sends the same placement id and ad type to
 * AdManager.removeAd and only logs the outcome. One instance is shared through a lazily created
 * holder.
 */
package com.lannoria.www.sdkcompose.ad;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.lannoria.www.utils.ZGJsonBuilder;
import com.lannoria.zgsdk.adcore.AdManager;
import com.lannoria.zgsdk.aproxy.IAProxyCallBack;
import com.melrevo.log.ZGLog;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * banner相关
 */
public class ZGAdBanner {
    private static final String TAG = "ZGAd";

    /**
     * showBanner calls these methods directly, so callers must pass a non-null listener.
     */
    public interface AdBannerListener {
        void onAdDismiss();

        void onError(String err);

        void onAdShow();

        void onAdClicked();

    }


    public static ZGAdBanner getInstance() {
        return InnerClass.ins;
    }

    /**
     * The JVM initialises this holder class on the first getInstance call, which gives one lazily
     * created instance without explicit locking.
     */
    private static class InnerClass {
        private final static ZGAdBanner ins = new ZGAdBanner();
    }

    /**
     * 移除banner广告
     *
     * @param activity
     * @param advertId 广告位 id
     */
    public void removeBanner(final Activity activity, final String advertId) {

        // appAdTypes 1 is the same value showBanner sends, so the removal targets the same kind of
        // ad.
        final JSONObject jsonObject = new ZGJsonBuilder().add("placementId", advertId)
                .add("appAdTypes", 1)
                .add("isOg", true).build();

        AdManager.instance.removeAd(activity, jsonObject, new IAProxyCallBack() {
            @Override
            public void onFinish(int type, int subType, JSONObject method, Object params) {
                // The outcome is only logged, and the caller gets no success or failure signal.
                ZGLog.d(TAG, "removeAd:" + Arrays.asList(type, subType, method, params));

            }
        });
    }

    /**
     * 展示banner
     *
     * @param activity
     * @param advertId 广告 id
     * @param rect     banner区域
     * @param callBack 回调
     */

    public void showBanner(final Activity activity, final String advertId,
                           final JSONObject rect, final AdBannerListener callBack) {
        // rect comes from the caller in design coordinates and is stored under the "rect" key,
        // which transLandscapeCoordinate reads and rewrites.
        final JSONObject params = new ZGJsonBuilder().add("placementId", advertId)
                .add("appAdTypes", 1)
                .add("isOg", true)
                .add("rect", rect).build();

        AdManager.instance.checkAdState(activity, params, new IAProxyCallBack() {
            @Override
            public void onFinish(int type, int subType, JSONObject method, Object data) {
                // Only type 1 from checkAdState goes on to display, and every other type ends in
                // onError with a fixed message.
                if (type == 1) {
                    // p is the same params instance, with its rect updated in place.
                    JSONObject p = transLandscapeCoordinate(activity, params);
                    ZGLog.d(TAG, "tran: " + p);
                    AdManager.instance.displayAd(activity, p, new IAProxyCallBack() {
                        @Override
                        public void onFinish(int type, int subType, JSONObject method, Object params) {

                            // A type-1 event whose payload is a JSONObject with adEventCode 0 is
                            // dropped without calling the listener; optInt also gives 0 when the
                            // key is missing. Every other event goes through the switch.
                            if (params instanceof JSONObject && ((JSONObject) params).optInt("adEventCode") == 0 && type == 1) {

                            } else {
                                // Type 0 is only logged, 1 means shown, 3 dismissed and 4 clicked,
                                // and any other type reports the payload text as an error.
                                switch (type) {
                                    case 0:
                                        ZGLog.d(TAG, "banner广告加载成功");
                                        break;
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
                    callBack.onError("gm配置错误 请联系运营");
                }

            }
        });
    }

    /**
     * 将设计尺寸下的坐标转换为屏幕上的Rect坐标；
     *
     * @param context Activity
     * @param params  所有配置的集合
     * @return processed JSONObject
     */
    private static JSONObject transLandscapeCoordinate(Context context, JSONObject params) {
        // Without a rect there is nothing to convert, so params is returned as it is.
        JSONObject rect = params.optJSONObject("rect");
        if (rect == null) return params;
        int x = rect.optInt("x");
        int y = rect.optInt("y");
        int width = rect.optInt("width");
        int height = rect.optInt("height");


        //获取设计尺寸
        int designWidth = params.optInt("designWidth", 1280);
        // The design size defaults to 1280x720 and the real size to the display metrics unless
        // params carries overrides; showBanner adds none, so the defaults apply there.
        int designHeight = params.optInt("designHeight", 720);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        int realWidth = params.optInt("realWidth", dm.widthPixels);
        int realHeight = params.optInt("realHeight", dm.heightPixels);


        //获取类型
        int type = params.optInt("fitMode", 0);
        // fitMode 1 skips scaling and only tags the rect with type 1, and fitMode 2 returns it
        // untouched. Any other value, including the default 0, falls through to scaling.
        if (type == 1) {
            try {
                // 将type设置为1
                rect.put("type", 1);
                params.put("rect", rect);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return params;
        } else if (type == 2) {
            // 不做转换
            return params;
        }

        //计算机型比例，以16:9为准
        double hw = (double) (16 * realHeight) / (9 * realWidth);
        ZGLog.e(TAG, "hw：" + hw);


        int rw;
        int rh;
        int rx;
        int ry;
        // hw compares the screen to 16:9. For 2340x1080, hw = 17280/21060 ≈ 0.82, so the screen is
        // 16:9 or wider and each axis scales by its own ratio. A 1024x768 screen gives hw ≈ 1.33
        // and uses the width ratio for both axes, so the rect keeps its shape.
        if (hw == 1 || hw < 1) {//宽高分别按设计尺寸比例缩放
            // Multiplying before dividing keeps integer precision: x = 100 gives 100*2340/1280 =
            // 182, where dividing first would give 100*(2340/1280) = 100.
            rw = width * realWidth / designWidth;
            rh = height * realHeight / designHeight;
            rx = x * realWidth / designWidth;
            ry = realHeight - (y * realHeight / designHeight);
        } else {//宽高都按宽度比例缩放
            rw = width * realWidth / designWidth;
            rh = height * realWidth / designWidth;
            rx = x * realWidth / designWidth;
            ry = realHeight - (y * realWidth / designWidth);
        }
        // Design y marks the rect's bottom edge, measured up from the screen bottom, so
        // subtracting the scaled height gives the top edge measured from the top. For example,
        // height 100 and y 0 on a 1080-high screen give rh 150 and ry = 1080 - 0 - 150 = 930.
        ry -= rh;

        try {
            rect.put("x", rx);
            rect.put("y", ry);
            // rw is the scaled width. Example: 400 * 2340 / 1280 = 731.
            rect.put("width", rw);
            rect.put("height", rh);

            // This rect object is already inside params, so this put only rewrites the same key.
            params.put("rect", rect);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logs the inputs next to the results so a conversion can be checked in one line.
        ZGLog.e(TAG, Arrays.asList(width, height, x, y, realWidth, realHeight, rw, rh, rx, ry).toString());
        return params;
    }

}
