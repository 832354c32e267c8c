/*
 * Finds pay channel plugins in ChannelSDK's pay list and runs the purchase flow. It also keeps
 * static caches of server pay data, keyed by serial number or product id. orange builds a
 * three-stage action pipeline (OrangeGetPType before, OrangePay as the main action, OrangeFinished
 * after) and runs it with ActionInvoke on the given OrangeInfo. goToPay hands each payment to the
 * plugin named "Google_Play". The caches are HashMaps shared by all callers: the save methods fill
 * them and the get methods read them back.
 */
package com.lannoria.channelcore;

import android.content.Context;
import android.text.TextUtils;

import com.lannoria.channelcore.bean.ChannelOwn;
import com.lannoria.channelcore.bean.OrangeInfo;
import com.lannoria.channelcore.ibase.IOrangeBase;
import com.lannoria.channelcore.pay.ICustomPayUI;
import com.lannoria.channelcore.pay.OrangeFinished;
import com.lannoria.channelcore.pay.OrangeGetPType;
import com.lannoria.channelcore.pay.OrangePay;
import com.lannoria.channelcore.pay.PayRet;
import com.lannoria.channelcore.pay.SDKPUtils;
import com.lannoria.channelcore.pay.bean.SDKPType;
import com.lannoria.channelcore.service.RequestChannelId;
import com.lannoria.www.action.ActionConfiguration;
import com.lannoria.www.action.ActionInvoke;
import com.lannoria.www.action.ProcessBean;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.lannoria.www.zgsdk.view.ZGProgressDialog;
import com.melrevo.log.ZGLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class PayManager {
    /**
     * Keyed by the server's serial number and written by savePInfo. A later save with the same
     * serial replaces the earlier entry.
     */
    private static Map<String, JSONObject> sCachePInfo = new HashMap<>();
    private static Map<String, JSONObject> sCacheSpecialPInfo = new HashMap<>();

    /**
     * Maps a key given to savePType to a pay type. getPTypeMap reads it back and returns 0 when
     * the key is missing.
     */
    private static Map<String, Integer> sPTypeserialNum = new HashMap<>();
    public static final String TAG = "channel";

    private static class InnerClass {
        private static final PayManager ins = new PayManager();
    }

    private PayManager() {
    }

    public static PayManager getInstance() {
        return InnerClass.ins;
    }

    /**
     * Returns -1 for a name missing from getPTypePairs. Otherwise it returns that channel's meta
     * type.
     */
    public int getPType(String pTypeName) {
        return getPTypePairs().containsKey(pTypeName) ?getPTypePairs().get(pTypeName) : -1;
    }

    /**
     * Returns the name of the first pay channel whose meta type equals pType, or "" when none
     * does.
     */
    public String getPluginName(int pType) {
        String pluginName = "";
        List<ChannelOwn> list = ChannelSDK.getInstance().getChannelPayList();
        for (ChannelOwn own : list) {
            if (own.getMeta().getType() == pType) {
                pluginName = own.getMeta().getName();
                break;
            }
        }
        return pluginName;
    }

    /**
     * True only when a single channel both has this type and exposes an orange base.
     */
    public boolean isSupportOrange(int pType) {
        boolean isSupport = false;
        List<ChannelOwn> list = ChannelSDK.getInstance().getChannelPayList();
        for (ChannelOwn own : list) {
            if (own.getMeta().getType() == pType && own.getAdapter().getOrangeBase() != null) {
                isSupport = true;
                break;
            }
        }
        return isSupport;
    }


    /*记录渠道充值类型的对照表，key是渠道名，缓存*/
    Map<String, Integer> mPTypePairs = new HashMap<>();

    /**
     * Built once from the pay list and then cached. Because the cache counts only when it is
     * non-empty, an empty pay list is scanned again on every call. Channels with the same name
     * overwrite earlier ones, so the last one wins.
     */
    public Map<String, Integer> getPTypePairs(){
        if (mPTypePairs != null && mPTypePairs.size() > 0) return mPTypePairs;

        final Map<String, Integer> pTypePairs = new HashMap<String, Integer>();
        for (ChannelOwn own : ChannelSDK.getInstance().getChannelPayList()) {
            pTypePairs.put(own.getMeta().getName(), own.getMeta().getType());
        }
        mPTypePairs = pTypePairs;
        return pTypePairs;
    }
    /**
     * 充值入口
     * */
    public void orange(Context context, OrangeInfo orangeInfo, ICommonCallback<String> callback, ICustomPayUI payUI) {

        // The before stage resolves the pay type, the main stage performs the payment with the
        // optional custom UI, and the after stage reports to the callback.
        ActionConfiguration actionConfiguration = new ActionConfiguration();
        actionConfiguration.actionBeforeInterceptors.add(new OrangeGetPType());
        actionConfiguration.actionInterceptors.add(new OrangePay(payUI));
        actionConfiguration.actionAfterInterceptors.add(new OrangeFinished(callback));

        // The ProcessBean carries orangeInfo as its invoke parameter, and the pipeline fills the
        // SDKPType side.
        new ActionInvoke<SDKPType, OrangeInfo>().action(context, actionConfiguration, actionBeanInit(orangeInfo));
    }

    private ProcessBean<SDKPType, OrangeInfo> actionBeanInit(OrangeInfo orangeInfo) {
        ProcessBean<SDKPType, OrangeInfo> actionBean = new ProcessBean<>();
        actionBean.setInvokeParam(orangeInfo);
        return actionBean;
    }

    /**
     * 充值入口，交给Google_Play插件处理
     * @param pTypeName 调用渠道名称
     * @param pTypeInfo 对应渠道的扩展字段
     * */
    public void goToPay(Context context, String pTypeName, OrangeInfo orangeInfo, JSONObject pTypeInfo,
                        ICommonCallback<PayRet> callback) {
        IOrangeBase orangeBase = null;
        ChannelOwn own = null;
        List<ChannelOwn> list = ChannelSDK.getInstance().getChannelPayList();
        // There is no break, so if several channels are named "Google_Play" the last one is used.
        // Objects.equals also tolerates a null name.
        for (ChannelOwn item : list) {
            if (Objects.equals(item.getMeta().getName(), "Google_Play")) {
                own = item;
            }
        }
        if (own != null) {
            orangeBase = own.getAdapter().getOrangeBase();
        }

        if (orangeBase != null) {
            orangeBase.performOrange(context, pTypeName, orangeInfo, pTypeInfo, callback);
        } else {
            // Without a Google_Play plugin or orange base, the callback gets code 1010 and no
            // payment starts.
            callback.onFinished(1010, new PayRet("had not plugin match " + "Google Play"));
        }
    }

    /**
     * Returns null for an empty name or when no pay channel has exactly this name.
     */
    public ChannelOwn getSdkOwn(String name) {
        if (TextUtils.isEmpty(name)) return null;

        ChannelOwn own = null;
        List<ChannelOwn> list = ChannelSDK.getInstance().getChannelPayList();
        for (ChannelOwn item : list) {
            if (item.getMeta().getName().equals(name)) {
                own = item;
                break;
            }
        }
        return own;
    }

    /**
     * 支付回调上报
     * */
    public void notifyPayResult(OrangeInfo orangeInfo, int pType, String order, int resultCode, String msg) {
        ZGLog.d(TAG, "notifyPayResult PType:" + pType + " ,serialNum" + order + " ,resultCode:"+ resultCode +" ,msg:" + msg);
        // buildPayResultMap runs twice: once for this log line and once for the request body.
        ZGLog.d(TAG, "buildPayResultMap: " + SDKPUtils.buildPayResultMap(orangeInfo, pType, order, resultCode, msg));
        // Sent as a REPORT request with a null callback, so this method does not observe the
        // server's answer.
        RequestApi.getInstance().commonRequest(RequestApi.Api(RequestChannelId.NOTIFY_PAY_RESULT, Api.ApiType.REPORT)
                , SDKPUtils.buildPayResultMap(orangeInfo, pType, order, resultCode, msg), null);
    }

    /**
     * 请求到服务器
     * @param url   请求路径
     * @param orangeInfo    客户端请求 游戏传来的参数
     * @param callback      结果回调
     * */
    public void getOrangeReq(Context context, String url, HashMap<String, Object> body, OrangeInfo orangeInfo,
                             RequestApi.RequestCallback callback){
        // The body first goes through buildGetPTypeMap with orangeInfo, and the context is used to
        // show a common loading dialog during the request.
        RequestApi.getInstance().commonRequest(RequestApi.Api(url, Api.ApiType.COMMON),
                SDKPUtils.buildGetPTypeMap(body, orangeInfo), context, ZGProgressDialog.TextStyle.CommonLoading,
                16, callback);
    }

    /**
     * 查询某个支付方式支持的商品
     *
     * @param productIDList 商品ID列表
     * @param productType   商品类型列表
     * @param listener      查询结果回调
     * @return 是否查到商品，支持多个支付方式，其中一个查到就为true
     */
    public boolean getProductInfo(List<String> productIDList, List<String> productType, ICommonCallback<Object> listener) {
        // Asks each plugin that has an orange base, in list order, and stops at the first that
        // returns true. The same listener may already have gone to earlier plugins that returned
        // false.
        boolean founded = false;
        List<ChannelOwn> list = ChannelSDK.getInstance().getChannelPayList();
        for (ChannelOwn own : list) {
            if (own.getAdapter().getOrangeBase() != null) {
                //有任何一个支持orange的插件能查询到商品，就是找到了
                if (own.getAdapter().getOrangeBase().getProductInfo(productIDList, productType, listener)) {
                    founded = true;
                    break;
                }
            }
        }
        return founded;
    }

    /**
     * 缓存服务器返回的渠道信息
     * @param serialNum 服务器返回的唯一单号
     * @param pInfo 服务器返回渠道信息
     * */
    public void savePInfo(String serialNum, JSONObject pInfo) {
        // pInfo must not be null, because it is read before it is stored. A missing adCbAmount is
        // logged as 0.
        ZGLog.d(TAG, "adCbAmount:" + pInfo.optInt("adCbAmount"));
        sCachePInfo.put(serialNum, pInfo);
    }

    /**
     * 记录特殊渠道信息
     * */
    public void saveSpecialPInfo(String productId, JSONObject productInfo) {
        // Same rules as savePInfo, but keyed by product id in the special cache.
        ZGLog.d(TAG, "adCbAmount:" + productInfo.optInt("adCbAmount"));
        sCacheSpecialPInfo.put(productId, productInfo);
    }

    /**
     * 保存对应的支付类型
     *
     * @param key 唯一标识
     * @param pType 支付类型
     * **/
    public void savePType(String key, int pType) {
        sPTypeserialNum.put(key, pType);
    }

    /**
     * 返回服务器返回的信息
     * */
    public JSONObject getPInfo(String serialNum) {
        return sCachePInfo.get(serialNum);
    }

    /**
     * 返回对应特殊商品的服务器返回信息
     *
     */
    public JSONObject getSpecialPInfo(String productId) {
        return sCacheSpecialPInfo.get(productId);
    }

    /**
     * 获取类型
     * */
    public int getPTypeMap(String key) {
        Integer value = sPTypeserialNum.get(key);
        // A missing key gives 0, so callers cannot tell an unsaved key from a saved pay type of 0.
        return (value == null) ? 0 : value;
    }

    public void getApple(Context context, HashMap<String, Object> map, OrangeInfo info,
                         RequestApi.RequestCallback callback){
    }
}
