/*
 * Connects the Helpshift support SDK to the function router. At app start it installs Helpshift
 * with the app ID and domain looked up by the keys HelpShift_Appid and HelpShift_Domain, then
 * subscribes to the "on_user_login_plat_succ" event so the signed-in user is passed to Helpshift.
 * The show action parses the caller's JSON to choose between the FAQ list, a single FAQ or a
 * conversation. SimpleJsonConverter turns the nested "cusExtra" JSON into a plain config map.
 */
package com.lannoria.helpshift;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.helpshift.Helpshift;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lannoria.fecore.ibase.BaseFunctionExtAdapter;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.zrouter_api.FunctionType;
import com.melrevo.utils.AndroidUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HelpShiftSDK extends BaseFunctionExtAdapter {
    private static final String TAG = "HelpShiftSDK";

    @Override
    public boolean isSupport(int actionId) {
        return actionId == FunctionType.SHOW_HELP_SHIFT_DIALOG;
    }

    @Override
    public void initApp(Application application) {
        Log.e(TAG, "start init");
        String helpshift_domain = AndroidUtils.getMetaInApplication(application, "HelpShift_Domain");
        String helpShift_appid = AndroidUtils.getMetaInApplication(application, "HelpShift_Appid");
        Map<String, Object> hsConfig = new HashMap<>();
        try {
            // A failed install is only printed; the login observer is still registered below.
            Helpshift.install(application, helpShift_appid, helpshift_domain, hsConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateUserInfo();
    }

    @Override
    public void doAction(Context context, int actionId, JSONObject params, ICommonCallback<JSONObject> commonCallback) {
        // The base adapter handles the call first. The dialog is then shown only for the show
        // action, and context must be an Activity for the cast.
        super.doAction(context, actionId, params, commonCallback);
        if (actionId == FunctionType.SHOW_HELP_SHIFT_DIALOG) {
            showCustomDialog((Activity) context, params.toString());
        }
    }


    public static void showCustomDialog(Activity activity, String cusParams) {
        Log.e(TAG, "start show customDialog");
        showRealConversation(activity, cusParams);
    }

    /**
     * 更新用户基本信息
     */
    public static void updateUserInfo() {
        // Sticky observation replays the last login event at once if one was already posted, and
        // observeForever keeps the observer for the process. Each call adds another observer.
        LiveEventBus.get("on_user_login_plat_succ").observeStickyForever(new Observer<Object>() {
            @Override
            public void onChanged(Object object) {
                String TgmUserId = ZGSDKBase.getInstance().getUserInfo().getUserId();
                Log.e(TAG, "updateUserInfo userId = " + TgmUserId);
                Map<String, String> profileUserData = new HashMap<>();
                // With no user ID the map stays empty, and Helpshift.login is still called with
                // it.
                if (!TextUtils.isEmpty(TgmUserId)) {
                    profileUserData.put("userId", TgmUserId);
                    String userName = ZGSDKBase.getInstance().getUserInfo().getAccountName();
                    profileUserData.put("userName", userName);
                }
                // 登录
                boolean isLoginSuccess = Helpshift.login(profileUserData);
                Log.d(TAG, "isLoginSuccess : " + isLoginSuccess);
            }
        });
    }

    private static void showRealConversation(Activity activity, String cusParams){
        // These defaults remain when parsing fails: not FAQ, no FAQ ID, empty config.
        String tgmCustomParam = "";
        boolean isFaq = false;
        String faqId = "";
        Map<String, Object> cusConfig = new HashMap<>();

        try {
            JSONObject tgmJSON = new JSONObject(cusParams);
            tgmCustomParam = tgmJSON.optString("cusExtra");
            isFaq = tgmJSON.optBoolean("isFaq");
            faqId = tgmJSON.optString("faqPublishId");

            // cusExtra is a JSON string inside the JSON. If it is absent, optString gives "" and
            // this line throws, so cusConfig stays empty while isFaq and faqId, read earlier, are
            // kept.
            JSONObject tgmParam = new JSONObject(tgmCustomParam);
            cusConfig = SimpleJsonConverter.parseJsonRecursive(tgmParam.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // isFaq with no ID opens the FAQ list, isFaq with an ID opens that single FAQ, and
        // anything else opens a conversation.
        if (isFaq) {
            if (TextUtils.isEmpty(faqId)) {
                Helpshift.showFAQs(activity, cusConfig);
            } else {
                Helpshift.showSingleFAQ(activity, faqId, cusConfig);
            }
        } else {
            Helpshift.showConversation(activity, cusConfig);
        }
    }


    /**
     * Turns a JSON object into nested Java maps and lists, also expanding string values that
     * themselves hold JSON objects. For example, a field "a" whose string value is {"b":1} becomes
     * a nested map with b = 1.0, since Gson reads untyped numbers as Double.
     */
    public static class SimpleJsonConverter {
        private static final Gson gson = new Gson();

        public static Map<String, Object> parseJsonRecursive(String jsonString) {
            Type mapType = new TypeToken<Map<String, Object>>(){}.getType();
            // Input that is not a JSON object throws here, and showRealConversation catches it.
            Map<String, Object> rawMap = gson.fromJson(jsonString, mapType);
            return (Map<String, Object>) processMapRecursively(rawMap, mapType);
        }

        private static Map<String, Object> processMapRecursively(Map<String, Object> map, Type mapType) {
            // Result maps are new HashMaps, so key order from the JSON is not kept.
            Map<String, Object> result = new HashMap<>();

            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();

                if (value instanceof Map) {
                    // 递归处理嵌套的Map
                    Map<String, Object> nestedMap = (Map<String, Object>) value;
                    result.put(key, processMapRecursively(nestedMap, mapType));
                } else if (value instanceof String && isJsonString((String) value)) {
                    // 递归处理字符串格式的JSON
                    try {
                        // Strings that only look like JSON fall back to the raw text. "[1,2]"
                        // passes isJsonString but is not an object, so fromJson throws and the
                        // string is kept.
                        Map<String, Object> nestedMap = gson.fromJson((String) value, mapType);
                        result.put(key, processMapRecursively(nestedMap, mapType));
                    } catch (Exception e) {
                        result.put(key, value);
                    }
                } else if (value instanceof List) {
                    // 递归处理列表
                    result.put(key, processListRecursively((List<?>) value, mapType));
                } else {
                    // 其他类型直接保留
                    result.put(key, value);
                }
            }
            return result;
        }

        private static List<Object> processListRecursively(List<?> list, Type mapType) {
            List<Object> result = new ArrayList<>();

            // Items follow the same rules as map values, so a list can mix expanded maps, nested
            // lists and raw values.
            for (Object item : list) {
                if (item instanceof Map) {
                    // 递归处理Map元素
                    Map<String, Object> nestedMap = (Map<String, Object>) item;
                    result.add(processMapRecursively(nestedMap, mapType));
                } else if (item instanceof String && isJsonString((String) item)) {
                    // 递归处理字符串JSON元素
                    try {
                        Map<String, Object> nestedMap = gson.fromJson((String) item, mapType);
                        result.add(processMapRecursively(nestedMap, mapType));
                    } catch (Exception e) {
                        result.add(item);
                    }
                } else if (item instanceof List) {
                    // 递归处理嵌套列表
                    result.add(processListRecursively((List<?>) item, mapType));
                } else {
                    // 其他类型直接保留
                    result.add(item);
                }
            }

            return result;
        }

        private static boolean isJsonString(String str) {
            // Checks only the first and last non-blank characters, so "{not json}" passes; the
            // parse attempt in the caller decides.
            if (str == null || str.trim().isEmpty()) {
                return false;
            }
            String trimmed = str.trim();
            return (trimmed.startsWith("{") && trimmed.endsWith("}")) ||
                    (trimmed.startsWith("[") && trimmed.endsWith("]"));
        }
    }
}
