/*
 * Drives initialization of each registered channel adapter and records its state: 5 while pending,
 * 1 on success, 3 on failure. An adapter initializes without remote data, with JSON cached from an
 * earlier request, or after fetching parameters from the server through RequestApi. initAll
 * reports to its caller once, with the first channel to finish, while launch timing is recorded
 * per channel. initWaitTimeout lets a later caller join an initialization already in progress by
 * polling the state on the main looper.
 */
package com.lannoria.channelcore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannoria.channelcore.bean.ChannelOwn;
import com.lannoria.channelcore.ibase.IChannelAdapter;
import com.lannoria.channelcore.ibase.ISDKBase;
import com.lannoria.channelcore.service.RequestChannelId;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.report.launch.LaunchTimeManager;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.melrevo.log.ZGLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InitManager {

    private static class InnerClass {
        private static final InitManager ins = new InitManager();
    }

    public static InitManager getInstance() {
        return InitManager.InnerClass.ins;
    }

    private InitManager() {
    }

    public final static String TAG = "init";

    /**
     * Main-looper handler, so polling checks run on the main thread.
     */
    protected Handler initHandler = new Handler(Looper.getMainLooper());

    public void initAll(final Context context, final ICommonCallback<String> callback) {
        List<ChannelOwn> list = ChannelSDK.getInstance().getChannelOwnList();
        // A one-element array lets the lambda flip the flag. The first channel to finish passes
        // its code and message to the caller, success or failure, and later results only update
        // timing. With no channels the callback is never called.
        final boolean[] groupAlreadyDone = new boolean[]{false};
        for (ChannelOwn channelOwn : list) {
            LaunchTimeManager.initStart(channelOwn.getMeta().getName());
            init(context, channelOwn, (code, info) -> {
                if (!groupAlreadyDone[0]) {
                    groupAlreadyDone[0] = true;
                    callback.onFinished(code, info);
                }
                // LaunchTimeManager gets 1 for success, and 2 with the message for any other code.
                if (code == 1) {
                    LaunchTimeManager.initEnd(channelOwn.getMeta().getName(),1, "");
                } else {
                    ZGLog.d("OGSDK", String.format("model:%s data:%s", channelOwn.getMeta().getName(), info));
                    LaunchTimeManager.initEnd(channelOwn.getMeta().getName(),2, info);
                }

            });
        }
    }

    /**
     * Sets the state again after initWait. When init did the work the state is already set, and on
     * a polling timeout this step moves the adapter from 5 to 3.
     */
    public void initWaitTimeout(Context context, ChannelOwn channelOwn, final ICommonCallback<String> callback) {
        initWait(context, channelOwn, (code, msg) -> {
            if (code == 1) {
                updateState(channelOwn.getAdapter(), 1);
            } else {
                updateState(channelOwn.getAdapter(), 3);
            }
            callback.onFinished(code, msg);
        });
    }


    private void init(Context context, ChannelOwn channelOwn, final ICommonCallback<String> callback) {
        final IChannelAdapter adapter = channelOwn.getAdapter();

        // An already-initialized adapter answers 1 at once and keeps its state.
        if (adapter.isInitSuccess()) {
            callback.onFinished(1, channelOwn.getMeta().getName() + " "+ context.getResources().getString(R.string.zg_sdk_has_init));
            return;
        }
        final ISDKBase sdkBase = adapter.getSDKBase();

        // Marked pending before any branch runs, so initWait callers poll instead of starting a
        // second init.
        adapter.setInitState(5);
        final ICommonCallback<String> initCallback = (code, msg) -> {
            if (code == 1) { //初始化成功
                updateState(adapter, 1);
            } else {            //初始化失败
                updateState(adapter, 3);
            }
            callback.onFinished(code, msg);
        };

        //sdk未传递参数给第三方初始化
        if (!sdkBase.initOnline()) {
            sdkBase.init(context, null, initCallback);
            return;
        }

        //已经存在已请求到的初始化参数
        if (adapter.getInitJson() != null) {
            sdkBase.init(context, adapter.getInitJson(), initCallback);
            return;
        }

        // Request parameters start with p set to the channel type. The adapter's own init
        // parameters are added next and overwrite p if they use that key.
        final HashMap<String, Object> params = new HashMap<>();
        //支付渠道 用于拉取初始化参数
        params.put("p", channelOwn.getMeta().getType());
        Map<String, Object> cip = sdkBase.appendInitParameter();
        if (cip != null) {
            params.putAll(cip);
        }

        // The cache key depends on the channel type, so type X gives zgCIInfoX.
        initThirdReq("zgCIInfo" + channelOwn.getMeta().getType(), params, new RequestApi.RequestCallback() {
            @Override
            public void onFinished(JSONObject object) {
                ZGLog.d(TAG, "初始化成功:" + object);

                // Any ret other than 1 counts as failure, and the whole response text becomes the
                // message sent with code 3.
                if (object.optInt("ret") == 1) {
                    invokeInit(object);
                } else {
                    onError("" + object);
                }
            }

            private void invokeInit(JSONObject object) {
                // Caching the JSON lets a later re-init skip the request through the getInitJson
                // branch above.
                adapter.setInitJson(object);

                sdkBase.init(context, object, initCallback);
            }

            @Override
            public void onError(String info) {
                ZGLog.d(TAG, "初始化失败:" + info);
                initCallback.onFinished(3, info);
            }
        });
    }

    private void updateState(IChannelAdapter adapter, int i) {
        adapter.setInitState(i);
    }


    /**
     * 500ms 定时重试
     *
     * @param channelOwn
     * @param callback
     */
    private void initWait(Context context, ChannelOwn channelOwn, final ICommonCallback<String> callback) {
        // States 1, 3 and 4 go through init, which answers 1 at once for an initialized channel,
        // and 5 polls. Any other state logs and starts init too, so the callback is always called.
        switch (channelOwn.getAdapter().getInitState()) {
            case 1:     //初始化成功
            case 3:     //初始化失败
            case 4:     //重新初始化
                init(context, channelOwn, callback);
                break;
            case 5:     //初始化请求中等待结果
                // Polls every 500 ms. The check at 500 ms carries retry 10 and each later check
                // carries one less. The check at 5500 ms has retry 0 and, if still pending, times
                // out with code 3.
                int retry = 10;
                initHandler.postDelayed(() -> retryFunction(channelOwn.getAdapter(), callback, retry), 500);
                break;
            default:
                ZGLog.d(TAG, "unknown code:" + channelOwn.getAdapter().getInitState());
                init(context, channelOwn, callback);
        }
    }

    private void retryFunction(IChannelAdapter channelAdapter, final ICommonCallback<String> callback, final int retry) {
        ZGLog.d(TAG, "on init : " + channelAdapter.getInitState());
        // Only states 1, 3 and 5 produce a result or another poll; any other state logs and stops
        // polling.
        switch (channelAdapter.getInitState()) {
            case 1:     //初始化成功
                callback.onFinished(1, "init success");
                break;
            case 3:     //初始化失败
                callback.onFinished(3, "init failure");
                break;
            case 5:     //初始化请求中等待结果
                if (retry == 0) { //超时
                    callback.onFinished(3, "此次请求已超时");
                } else {
                    int r = retry - 1;
                    ZGLog.d(TAG, "重试次数 : " + r);
                    initHandler.postDelayed(() -> retryFunction(channelAdapter, callback, r), 500);
                }
                break;
            default:
                ZGLog.d(TAG, "unknown code:" + channelAdapter.getInitState());
                break;
        }
    }

    /**
     * supportType is added only when parseSupportType has produced a non-empty all-support string,
     * and params is modified in place.
     */
    public void initThirdReq(String typeCache, HashMap<String, Object> params, RequestApi.RequestCallback callback) {

        if (!TextUtils.isEmpty(ChannelBaseConfig.getAllSupportType())) {
            params.put("supportType", ChannelBaseConfig.getAllSupportType());
        }
        RequestApi.getInstance().commonRequest(RequestApi.Api(RequestChannelId.INIT_THIRD_SDK, Api.ApiType.COMMON), params, 1, typeCache, 18,callback);
    }

}
