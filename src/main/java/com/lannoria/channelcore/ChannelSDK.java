/*
 * Singleton hub for channel plugins that finds adapters from ZRouter route metadata and keeps them
 * in one list sorted by ascending priority. It hands init, login, pay and exit to InitManager,
 * LoginManager and PayManager. attachBaseContext must come first, so that the list is filled and
 * lifecycle listeners are registered. init then builds the support-type strings before starting
 * each channel's initialization. Login and pay move to the main thread and reject calls repeated
 * within one second, and the login and pay sublists are built lazily from the main list.
 */
package com.lannoria.channelcore;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.lannoria.annotation.RouteMeta;
import com.lannoria.channelcore.bean.ChannelOwn;
import com.lannoria.channelcore.bean.OrangeInfo;
import com.lannoria.channelcore.ibase.IChannelAdapter;
import com.lannoria.channelcore.pay.ICustomPayUI;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.zgsdk.LifeCycleManager;
import com.lannoria.www.zgsdk.ZGSDKBase;
import com.lannoria.zrouter_api.ZRouter;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.IntervalsUtils;
import com.melrevo.utils.ThreadUtils;
import com.melrevo.widget.XToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 渠道
 */
public class ChannelSDK {
    public final static String TAG = "channel";
    /**
     * Guards only the contains-then-add in addChannel, so a channel equal to one already listed is
     * not added a second time.
     */
    private static Object lock = new Object();

    private Context mApplicationContext;
    private List<ChannelOwn> mChannelLoginList;
    private List<ChannelOwn> mChannelpayList;

    /**
     * Flipped by the first parseChannelPluginConfig, so route discovery runs at most once.
     */
    private AtomicBoolean mPluginState = new AtomicBoolean(false);
    private List<ChannelOwn> mChannelOwnList = new ArrayList<>();

    private ChannelSDK() {
    }

    public static ChannelSDK getInstance() {
        return ChannelSDK.InnerClass.ins;
    }

    /**
     * Holder class: class initialization creates the single instance on the first getInstance
     * call.
     */
    private static class InnerClass {
        private static final ChannelSDK ins = new ChannelSDK();
    }


    /**
     * The context argument is not read here. A parsing exception is printed and does not stop
     * lifecycle registration, which then works with whatever channels were already added.
     */
    public void attachBaseContext(Context context) {
        try {
            parseChannelPluginConfig();
        }catch (Exception e){
            e.printStackTrace();
        }
        this.registerLifeCycle();
    }

    /**
     * Each channel's SDK base becomes an application listener and its activity base an activity
     * listener; null bases are skipped.
     */
    private void registerLifeCycle() {
        List<ChannelOwn> list = ChannelSDK.getInstance().getChannelOwnList();
        for (ChannelOwn channelOwn : list) {
            if (channelOwn.getAdapter().getSDKBase() != null) {
                LifeCycleManager.getInstance().registerApplicationListener(channelOwn.getAdapter().getSDKBase());
            }
            if (channelOwn.getAdapter().getActivityBase() != null) {
                LifeCycleManager.getInstance().registerActivityListener(channelOwn.getAdapter().getActivityBase());
            }
        }
    }

    /**
     * parseSupportType must run before initAll, because initThirdReq sends the all-support string
     * built here as supportType.
     */
    public void init(Context context, ICommonCallback<String> callback) {
        ChannelBaseConfig.parseSupportType();
        InitManager.getInstance().initAll(context, callback);
    }

    public void login(final Context context, final JSONObject object, final ICommonCallback<String> callback) {
        ThreadUtils.runOnMainThread(() -> {
            ZGLog.d(ChannelSDK.TAG, "start ChannelSDK login");
            // A login that falls within 1000 ms under the "GP_login" key fails with code 6 and
            // never reaches LoginManager.
            if (IntervalsUtils.withinInterval("GP_login", 1000L)) {
                callback.onFinished(6, "两次登录间隔太短，请检查登录逻辑");
                return;
            }

            // optString yields an empty string when "loginstyle" is absent, and that value is
            // passed on unchanged.
            final String loginStyle = object.optString("loginstyle");
            LoginManager.getInstance().login(context, loginStyle, object, callback);
        });
    }

    /**
     * Same as the four-argument pay with no custom pay UI.
     */
    public void pay(Context context, OrangeInfo info, ICommonCallback<String> callback) {
        pay(context, info, callback, null);
    }

    public boolean exit(Context context) {
        return LoginManager.getInstance().exit(context);
    }

    public void pay(Context context, OrangeInfo info, ICommonCallback<String> callback, ICustomPayUI customPayUI) {
        ThreadUtils.runOnMainThread(() -> {
            ZGLog.d(TAG, "start pay");
            // Without a valid user, a toast is shown and the callback gets code 1010 with the same
            // text, before the interval check is reached.
            if(!ZGSDKBase.getInstance().isUserInfoLegalize()) {
                XToast.showToast(context, R.string.pay_no_login_tips);
                callback.onFinished(1010, context.getString(R.string.pay_no_login_tips));
                return;
            }

            // A rapid repeat also answers 1010, so callers can tell it apart from the
            // not-logged-in case only by the message.
            if (IntervalsUtils.withinInterval("GP_PAY", 1000L)) {
                callback.onFinished(1010, "两次支付拉起间隔太短，请检查支付逻辑");
                return;
            }
            //支付
            PayManager.getInstance().orange(context, info, callback, customPayUI);
        });
    }

    /**
     * 动态注册渠道 并且重新排序
     * @param channelOwn
     */
    public void registerChannel(ChannelOwn channelOwn) {

        // A channel equal to one already listed is ignored, but the list is still re-sorted.
        addChannel(channelOwn);

        // Ascending priority: priorities 3 and 1 put the priority-1 channel first.
        // Collections.sort is stable, so channels with equal priority keep their insertion order.
        Collections.sort(mChannelOwnList, (left, right) -> {
            int p1 = left.getMeta().getPriority();
            int p2 = right.getMeta().getPriority();

            return p1-p2;
        });

    }


    private void parseChannelPluginConfig() throws Exception {
        // Only the first call flips the flag and scans routes. Later calls do nothing, even if the
        // first one threw.
        if (mPluginState.compareAndSet(false, true)) {
            List<RouteMeta> routeMetas = ZRouter.getInstance().getRouteMetaList();

            for (RouteMeta routeMeta : routeMetas) {
                // Each destination needs a public no-argument constructor; one that cannot be built
                // is skipped, so the routes after it still register. Destinations that are not
                // IChannelAdapter instances are instantiated and then dropped.
                Object instance;
                try {
                    instance = routeMeta.getDestination().getConstructor().newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                if (instance instanceof IChannelAdapter) {
                    IChannelAdapter adapter = (IChannelAdapter) instance;
                    // The adapter is given its route type before wrapping; the same type later
                    // appears in the support strings and init requests.
                    adapter.setPType(routeMeta.getType());
                    ChannelOwn channelOwn = new ChannelOwn(routeMeta, adapter);
                    addChannel(channelOwn);
                }
            }
            // Sorted once after all routes are added, by the same ascending-priority rule as
            // registerChannel.
            Collections.sort(mChannelOwnList, (left, right) -> {
                int p1 = left.getMeta().getPriority();
                int p2 = right.getMeta().getPriority();

                return p1 - p2;
            });
            Log.i(ChannelSDK.TAG, "plugin parse：" + mChannelOwnList.size());
        }
    }

    private void addChannel(ChannelOwn channelOwn) {
        synchronized (lock) {
            if (!mChannelOwnList.contains(channelOwn)) {
                mChannelOwnList.add(channelOwn);
            }
        }
    }

    /**
     * Built from the main list on the first call and cached after that, so channels registered
     * later do not appear in it. Its order follows the priority sort at build time.
     */
    public List<ChannelOwn> getChannelLoginList() {
        if (mChannelLoginList != null) {
            return mChannelLoginList;
        }
        mChannelLoginList = new ArrayList<>();
        for (ChannelOwn channelOwn : mChannelOwnList) {
            if (channelOwn.getAdapter().getLoginBase() != null) {
                mChannelLoginList.add(channelOwn);
            }
        }
        return mChannelLoginList;

    }

    /**
     * Cached on the first call in the same way as the login list, filtered on the orange base.
     */
    public List<ChannelOwn> getChannelPayList() {
        if (mChannelpayList != null) {
            return mChannelpayList;
        }
        mChannelpayList = new ArrayList<>();
        for (ChannelOwn channelOwn : mChannelOwnList) {
            if (channelOwn.getAdapter().getOrangeBase() != null) {
                mChannelpayList.add(channelOwn);
            }
        }
        return mChannelpayList;
    }


    /**
     * Linear search by route name that returns the first match in priority order, or null when
     * none matches.
     */
    public ChannelOwn getChannelOwn(String name) {
        for (ChannelOwn channelOwn : mChannelOwnList) {
            if (channelOwn.getMeta().getName().equals(name)) {
                return channelOwn;
            }
        }
        return null;
    }


    /**
     * Null until initApplication has been called.
     */
    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public List<ChannelOwn> getChannelOwnList() {
        return mChannelOwnList;
    }

    public void initApplication(Application application) {
        this.mApplicationContext = application;
    }


}
