/*
 * Forwards engine ad calls, passed as JSON strings, to AdManager and turns its asynchronous
 * callbacks into JSON events for JNIEvent.onEvent. removeAd and displayAd report to
 * AD_SHOW_RESULT_EVENT and checkAdState to AD_HAS_READY_EVENT. Each of those payloads starts with
 * os 1, placementId, placementSubId and adType taken from the callback. displayAd first throttles
 * through the shared static mAdLastClickTime. It then rescales the config's rect from design to
 * screen pixels, with y measured from the bottom, before calling AdManager.
 */
package com.lannoria.game.enginejni.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lannoria.game.enginejni.JNIEvent;
import com.lannoria.www.utils.ZGJsonBuilder;
import com.lannoria.zgsdk.adcore.AdManager;
import com.lannoria.zgsdk.aproxy.IAProxyCallBack;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.JSONUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsEX {
	private final static String TAG = "AExt";
	
	/**
	 * displayAd drops requests made within 2000 ms after this timestamp.
	 */
	private static long mAdLastClickTime = 0;
	
	public static void registerAdEvent(final Context context, final String param){
		// A null context or empty param skips registration; a param that is not valid JSON is
		// caught and only printed.
		if(context != null && !TextUtils.isEmpty(param)){
			try {
				JSONObject jsonObject = new JSONObject(param);				
				AdManager.instance.registerAdEvent(context, jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
	}
	
	public static void clickNativeJsonAd(final Context context, final String param){
		AdManager.instance.clickNativeJsonAd(context, param);
	}
	
	public static String getAdInfo(final Context context, final String param){
		return AdManager.instance.getAdInfo(context, param);
	}	
	
    public static void removeAd(final Context context, final String param){
		final JSONObject jsonObject = JSONUtils.string2JSON(param);
		// When errorCode is 1 and the result is a JSONObject, adEventCode, msg and serialNum are
		// copied from it, defaulting to 6, success and an empty string. When errorCode is 1 but
		// the result is not a JSONObject, the event goes out without ret or msg. Any other
		// errorCode reports ret 6 with failure.
		AdManager.instance.removeAd(context, jsonObject, new IAProxyCallBack() {
			@Override
			public void onFinish(int errorCode, int placementType, JSONObject callbackExtra, Object object) {
				
				ZGLog.e(TAG, Arrays.asList(errorCode, placementType, callbackExtra, object).toString());
				try {
					String placementId = callbackExtra.optString("placementId"); 
					String placementSubId = callbackExtra.optString("placementSubId");
					ZGJsonBuilder build = new ZGJsonBuilder().add("os",1).add("placementId", placementId).add("placementSubId", placementSubId).add("adType", placementType);
					JSONObject jObject = build.build();

					if (errorCode == 1){
						if (object instanceof JSONObject){
							JSONObject callbackJson = (JSONObject) object;
							jObject.putOpt("ret", callbackJson.optInt("adEventCode", 6));
							jObject.putOpt("msg", callbackJson.optString("msg", "success"));
							jObject.putOpt("serialNum", callbackJson.optString("serialNum", ""));
						}
					}else {
						jObject.putOpt("ret", 6);
						jObject.putOpt("msg", "failure");
					}
					
					JNIEvent.onEvent(JNIEvent.AD_SHOW_RESULT_EVENT, jObject.toString());

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
    
    public static void checkAdState(final Context context, final String param){
		final JSONObject jsonObject = JSONUtils.string2JSON(param);
		AdManager.instance.checkAdState(context, jsonObject, new IAProxyCallBack() {
			@Override
			public void onFinish(int errorCode, int placementType, JSONObject callbackExtra, Object object) {
				ZGLog.e(TAG, Arrays.asList(errorCode, placementType, callbackExtra, object).toString());
				try {
					String placementId = callbackExtra.optString("placementId"); 
					String placementSubId = callbackExtra.optString("placementSubId");
					JSONObject extra = callbackExtra.optJSONObject("callbackExtra");				
					ZGJsonBuilder build = new ZGJsonBuilder().add("os",1).add("placementId", placementId).add("placementSubId", placementSubId).add("adType", placementType).add("callbackExtra", extra);
					JSONObject jObject = build.build();
					
					if (callbackExtra.has("nativeAdStyle")){
						jObject.putOpt("nativeAdStyle",callbackExtra.optInt("nativeAdStyle"));
					}
					
					// Readiness is reported as ret 1 or 2, not as adEventCode. The failure text
					// concatenates the result object, so a null one gives failure:null.
					if (errorCode == 1){
						jObject.putOpt("ret", 1);
						jObject.putOpt("msg", "success");
					}else {
						jObject.putOpt("ret", 2);
						jObject.putOpt("msg", "failure:" + object);
					}	
					
					JNIEvent.onEvent(JNIEvent.AD_HAS_READY_EVENT, jObject.toString());

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
    
	public static void displayAd(final Context context, final String param){
		long time = System.currentTimeMillis();
		// The throttle applies only when now is later than the last display request. Example: last
		// request at 10000, now 11500, a 1500 ms gap, so the call returns without any callback.
		if (time > AdsEX.mAdLastClickTime) {
			if (time - AdsEX.mAdLastClickTime < 2000) {
				ZGLog.e("ads", "广告跟切换游戏时间相差太短");
				return;
			}
		}
		// This is stored before the request, so a call whose display later fails still starts a
		// new 2000 ms window. When now is not later than the stored time, as after the clock steps
		// back, no throttle applies and now replaces the stored time.
		AdsEX.mAdLastClickTime = time;
		JSONObject jsonObject = JSONUtils.string2JSON(param);
		jsonObject = transLandscapeCoordinate(context, jsonObject);
		ZGLog.e(TAG, "转换后：" + jsonObject);
		AdManager.instance.displayAd(context, jsonObject, new IAProxyCallBack() {
			
			@Override
			public void onFinish(int errorCode,	int placementType, JSONObject callbackExtra, Object callbackExtraObj) {
				ZGLog.e("ads", Arrays.asList(errorCode, placementType, callbackExtra, callbackExtraObj).toString());
				try {
					String placementId = callbackExtra.optString("placementId"); 
					String placementSubId = callbackExtra.optString("placementSubId");
					ZGJsonBuilder build = new ZGJsonBuilder().add("os",1).add("placementId", placementId).add("placementSubId", placementSubId).add("adType", placementType);
					JSONObject jObject = build.build();

					if (errorCode == 1){
						if (callbackExtraObj instanceof JSONObject){
							JSONObject callbackExtra2 = (JSONObject) callbackExtraObj;
							jObject.putOpt("ret", callbackExtra2.optInt("adEventCode", 6));
							//事件描述，success
							jObject.putOpt("msg", callbackExtra2.optString("msg", "success"));
							jObject.putOpt("serialNum", callbackExtra2.optString("serialNum", ""));
							// nativeAdData and nativeIconData are copied only when present as JSON
							// objects; otherwise the event omits them.
							if (callbackExtra2.optJSONObject("nativeAdData") != null) {
								jObject.putOpt("nativeAdData", callbackExtra2.optJSONObject("nativeAdData"));
							}
							if (callbackExtra2.optJSONObject("nativeIconData") != null) {
								jObject.putOpt("nativeIconData", callbackExtra2.optJSONObject("nativeIconData"));
							}
						}
					}else {
						jObject.putOpt("ret", 6);
						jObject.putOpt("msg", "failure");
					}
					
					JNIEvent.onEvent(JNIEvent.AD_SHOW_RESULT_EVENT, jObject.toString());

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 横屏适配
	 */
	private static JSONObject transLandscapeCoordinate(Context context, JSONObject config) {

		// Without a rect the config goes to AdManager unchanged.
		JSONObject rectObject = config.optJSONObject("rect");
		
		if (rectObject == null) {
			return config;
		}
	
		int xCoor = rectObject.optInt("x");
		int yCoor = rectObject.optInt("y");
		int width = rectObject.optInt("width");
		int height = rectObject.optInt("height");
		
		// Design size defaults to 1280x720 and screen size to the display metrics; the config can
		// override each value.
		int designWidth = config.optInt("designWidth", 1280);
		int designHeight = config.optInt("designHeight", 720);
		
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int realWidth = config.optInt("realWidth", metrics.widthPixels);
        int realHeight = config.optInt("realHeight", metrics.heightPixels);
		
		// fitMode 1 tags the rect with type 1 and keeps its numbers, and fitMode 2 keeps
		// everything. Any other value, including the default 0, is scaled below.
		int fitMode = config.optInt("fitMode", 0);
		if (fitMode == 1) {	
			
			try {
				rectObject.put("type", 1);
				config.put("rect", rectObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return config;
		}else if (fitMode == 2){
			return config;
		}
		
		// hw is height/width divided by 9/16, so 1 means exactly 16:9 and a value above 1 means a
		// taller shape. Example: 1024x768 gives 12288/9216 ≈ 1.33.
		double hw = (double)(realHeight*16) / (realWidth*9);	
		ZGLog.e(TAG, "hw："+hw);
		int finalW = width;
		int finalH = height;
		int finalX = xCoor;
		int finalY = yCoor;
	
		// When hw is above 1, all four values scale by realWidth/designWidth, which keeps the
		// rect's proportions. Example: at width 1024 with design width 1280, a 200x100 rect at
		// (100,50) becomes 160x80 at (80,40) before the flip.
		if(hw != 1 && !(hw < 1)){
			finalW = (width* realWidth) / designWidth;
			finalH = (height* realWidth) / designWidth;
			finalX = (xCoor * realWidth) / designWidth;
			finalY = (yCoor * realWidth) / designWidth;
		}else {
			// Otherwise x and width scale with the screen width and y and height with the screen
			// height, each by integer division. Example: on 1920x1080 with design 1280x720, a
			// 100x50 rect at (40,20) becomes 150x75 at (60,30), and the flip then sets y to
			// 1080-30-75 = 975.
			finalW = (width* realWidth) / designWidth;
			finalH = (height* realHeight) / designHeight;
			finalX = (xCoor * realWidth) / designWidth;
			finalY = (yCoor * realHeight) / designHeight;
		}	
		//最终y = 总高度 - 结束y - 目标高度
		finalY = realHeight - finalY - finalH;
		
		try {
			rectObject.put("x", finalX);
			rectObject.put("y", finalY);
			rectObject.put("width", finalW);
			rectObject.put("height", finalH);
			config.put("rect", rectObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		ZGLog.e(TAG, Arrays.asList(width, height, xCoor, yCoor, realWidth, realHeight, finalW, finalH, finalX, finalY).toString());
		
		return config;
	}
}
