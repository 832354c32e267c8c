/*
 * Loads plugin adapters from the router table, keeps them sorted by priority, and dispatches app
 * setup, activity lifecycle callbacks and numbered function actions to them. attachBaseContext
 * must run first, since it builds the plugin list once. initApp calls each adapter's initApp and
 * registers one lifecycle listener per plugin. init initialises each adapter and registers a proxy
 * that sends function calls to checkAndDoAction. isSupport resolves actions: it caches the first
 * host-context plugin that supports an action and remembers actions no plugin supports.
 * registerFunctionExt adds a plugin later and re-sorts the list.
 */
package com.lannoria.fecore;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.lannoria.annotation.RouteMeta;
import com.lannoria.fecore.bean.FunctionExtOwn;
import com.lannoria.fecore.function.statistics.StatisticManager;
import com.lannoria.fecore.ibase.BaseFunctionExtAdapter;
import com.lannoria.fecore.ibase.IFunctionExt;
import com.lannoria.fecore.ibase.PluginSyncHelper;
import com.lannoria.www.ibase.IActivityBase;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.utils.ZGJsonBuilder;
import com.lannoria.www.zgsdk.LifeCycleManager;
import com.lannoria.www.zgsdk.function.FunctionExtProxy;
import com.lannoria.www.zgsdk.function.IFunction;
import com.lannoria.zrouter_api.ZRouter;
import com.melrevo.log.ZGLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 功能扩展插件管理: 加载插件, 分发生命周期和功能调用
 */
public class FunctionExt {
    public static final String TAG = "Ext";

    private AtomicBoolean mPluginState = new AtomicBoolean(false);
    /**
     * Kept sorted by ascending priority value; every dispatch loop walks it in this order, so a
     * plugin with priority 1 is asked before one with priority 5.
     */
    private List<FunctionExtOwn> mFunctionExtOwnList = new ArrayList<>();
    /**
     * Action-to-adapter cache filled by isSupport and doAction; entries are never removed, so a
     * plugin registered later does not replace a cached one even if it sorts earlier.
     */
    private Map<Integer, IFunctionExt> mFuncMap = new ConcurrentHashMap<>();
    /**
     * Actions no plugin supported when last asked. Registering a plugin clears it, so a plugin
     * registered later is found for them.
     */
    private List<Integer> mNotSupportFuncList = new Vector<>();

    /**
     * Holder class: the JVM creates the single instance the first time getInstance runs, and class
     * initialisation makes that thread-safe.
     */
    private static class InnerClass {
        private static final FunctionExt ins = new FunctionExt();
    }

    public static FunctionExt getInstance() {
        return InnerClass.ins;
    }

    private Context mApplicationContext;

    /**
     * Must run before initApp and init, which iterate the list this fills. A route that cannot be
     * built is printed and skipped.
     */
    public void attachBaseContext(Context applicationContext) {
        mApplicationContext = applicationContext;
        try {
            // A failure in parsing as a whole is printed and swallowed, so startup continues with
            // whatever plugins were already added.
            parseFunctionPluginConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each adapter gets an empty JSONObject as its config here.
     */
    public void init(Context context) {
        for (FunctionExtOwn functionExtOwn : mFunctionExtOwnList) {
            IFunctionExt adapter = functionExtOwn.getAdapter();
            adapter.init(context, new JSONObject());
        }

        // 注册功能调用代理
        FunctionExtProxy.getInstance().registerProxy(new IFunction() {
            // Both proxy methods go through the support check, so an unsupported action gets code
            // 2 or null instead of reaching a plugin.
            @Override
            public void doAction(Context context, int action, JSONObject config, ICommonCallback<JSONObject> callback) {
                checkAndDoAction(context, action, config, callback);
            }

            @Override
            public <T> T doAction(Context context, int action, JSONObject config) {
                return checkAndDoAction(context, action, config);
            }
        });

        // Statistics start only after the adapters' init calls and the proxy registration.
        StatisticManager.getInstance().initStatistic(context);
    }

    public void initApp(Application application) {
        for (FunctionExtOwn functionExtOwn : mFunctionExtOwnList) {
            IFunctionExt adapter = functionExtOwn.getAdapter();
            adapter.initApp(application);
        }

        // Lifecycle listeners are registered only after every adapter's initApp has run.
        registerLifeCycle();
    }

    private void registerLifeCycle() {
        Log.d(TAG, "register lifeCycle:" + mFunctionExtOwnList.size());
        for (FunctionExtOwn functionExtOwn : mFunctionExtOwnList) {
            // One wrapper per plugin, registered in the list's priority order.
            LifeCycleManager.getInstance().registerActivityListener(new ActivityBaseWrapper(functionExtOwn.getAdapter()));
        }
    }

    /**
     * Returns the plugins whose route group equals scheme, in priority order; the result is null,
     * never an empty list, when scheme is empty or nothing matches.
     */
    public List<FunctionExtOwn> functionRoute(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return null;
        }
        List<FunctionExtOwn> values = null;
        List<FunctionExtOwn> all = FunctionExt.getInstance().getFunctionExtOwnList();
        for (FunctionExtOwn own : all) {
            ZGLog.d(TAG, scheme + "-" + own.getMeta().getGroup());
            if (scheme.equals(own.getMeta().getGroup())) {
                if (values == null) {
                    values = new ArrayList<>();
                }
                values.add(own);
            }
        }

        return values;
    }

    /**
     * Adapts one plugin adapter to the lifecycle listener interface. Each callback first runs the
     * adapter's Wrap variant through PluginSyncHelper.invoke, tagged with the callback's name, and
     * then calls the plain method directly on the same adapter.
     */
    private static class ActivityBaseWrapper implements IActivityBase {

        private final BaseFunctionExtAdapter base;

        public ActivityBaseWrapper(BaseFunctionExtAdapter functionExtAdapter) {
            this.base = functionExtAdapter;
        }

        @Override
        public void onCreate(Activity activity) {
            PluginSyncHelper.invoke(base, new PluginSyncHelper.Function("onCreate") {
                @Override
                public void invoke() {
                    base.onCreateWrap(activity);
                }
            });
            // The plain callback runs after PluginSyncHelper.invoke returns.
            base.onCreate(activity);
        }

        @Override
        public void onStart(Activity activity) {
            PluginSyncHelper.invoke(base, new PluginSyncHelper.Function("onStart") {
                @Override
                public void invoke() {
                    base.onStartWrap(activity);
                }
            });
            base.onStart(activity);
        }

        @Override
        public void onResume(Activity activity) {
            PluginSyncHelper.invoke(base, new PluginSyncHelper.Function("onResume") {
                @Override
                public void invoke() {
                    base.onResumeWrap(activity);
                }
            });
            base.onResume(activity);
        }

        @Override
        public void onRestart(Activity activity) {
            PluginSyncHelper.invoke(base, new PluginSyncHelper.Function("onRestart") {
                @Override
                public void invoke() {
                    base.onRestartWrap(activity);
                }
            });
            base.onRestart(activity);
        }

        @Override
        public void onPause(Activity activity) {
            PluginSyncHelper.invoke(base, new PluginSyncHelper.Function("onPause") {
                @Override
                public void invoke() {
                    base.onPauseWrap(activity);
                }
            });
            base.onPause(activity);
        }

        @Override
        public void onStop(Activity activity) {
            PluginSyncHelper.invoke(base, new PluginSyncHelper.Function("onStop") {
                @Override
                public void invoke() {
                    base.onStopWrap(activity);
                }
            });
            base.onStop(activity);
        }

        @Override
        public void onDestroy(Activity activity) {
            PluginSyncHelper.invoke(base, new PluginSyncHelper.Function("onDestroy") {
                @Override
                public void invoke() {
                    base.onDestroyWrap(activity);
                }
            });
            base.onDestroy(activity);
        }

        @Override
        public void onNewIntent(Activity activity, Intent intent) {
            PluginSyncHelper.invoke(base, new PluginSyncHelper.Function("onNewIntent") {
                @Override
                public void invoke() {
                    base.onNewIntentWrap(activity, intent);
                }
            });
            base.onNewIntent(activity, intent);
        }

        @Override
        public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
            PluginSyncHelper.invoke(base, new PluginSyncHelper.Function("onWindowFocusChanged") {
                @Override
                public void invoke() {
                    base.onWindowFocusChangedWrap(activity, hasFocus);
                }
            });
            base.onWindowFocusChanged(activity, hasFocus);
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            PluginSyncHelper.invoke(base, new PluginSyncHelper.Function("onActivityResult") {
                @Override
                public void invoke() {
                    base.onActivityResultWrap(activity, requestCode, resultCode, data);
                }
            });
            base.onActivityResult(activity, requestCode, resultCode, data);
        }

        @Override
        public void onConfigurationChanged(Activity activity, Configuration newConfig) {
            PluginSyncHelper.invoke(base, new PluginSyncHelper.Function("onConfigurationChanged") {
                @Override
                public void invoke() {
                    base.onConfigurationChangedWrap(activity, newConfig);
                }
            });
            base.onConfigurationChanged(activity, newConfig);
        }

        @Override
        public void onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults) {
            PluginSyncHelper.invoke(base, new PluginSyncHelper.Function("onRequestPermissionsResult") {
                @Override
                public void invoke() {
                    base.onRequestPermissionsResultWrap(activity, requestCode, permissions, grantResults);
                }
            });
            base.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    /**
     * Adds a plugin after startup; a plugin already in the list is not added twice.
     */
    public void registerFunctionExt(FunctionExtOwn handlerOwn) {
        addFunctionOwn(handlerOwn);
        mNotSupportFuncList.clear();

        // Re-sorted so the new plugin takes its priority slot; with priorities 5 and 10 already
        // registered, a new plugin with priority 7 lands between them.
        Collections.sort(mFunctionExtOwnList, (o1, o2) -> o1.getMeta().getPriority() - o2.getMeta().getPriority());
    }

    /**
     * synchronized so concurrent registrations cannot both pass the contains check and add the
     * same plugin twice.
     */
    private synchronized void addFunctionOwn(FunctionExtOwn functionOwn) {
        if (!mFunctionExtOwnList.contains(functionOwn)) {
            mFunctionExtOwnList.add(functionOwn);
        }
    }

    // 路由表中继承 BaseFunctionExtAdapter 的插件在这里实例化并按优先级排序
    private void parseFunctionPluginConfig() throws Exception {
        // compareAndSet flips the flag only on the first call, so any later call skips the whole
        // parse.
        if (mPluginState.compareAndSet(false, true)) {

            List<RouteMeta> allRouter = ZRouter.getInstance().getRouteMetaList();
            for (RouteMeta routeMeta : allRouter) {
                // Each route destination needs a public no-arg constructor; a route that cannot be
                // built is skipped, so the routes after it still register. Instances that are not
                // adapters are built and discarded.
                Object instance;
                try {
                    instance = routeMeta.getDestination().getConstructor().newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                // Only adapters become plugins; each is paired with its route meta, which carries
                // the group and priority used later.
                if (instance instanceof BaseFunctionExtAdapter) {
                    addFunctionOwn(new FunctionExtOwn(routeMeta, (BaseFunctionExtAdapter) instance));
                }
            }
            // Sorted once, after all routes are read, rather than on each insert.
            Collections.sort(mFunctionExtOwnList, (o1, o2) -> o1.getMeta().getPriority() - o2.getMeta().getPriority());

            Log.i(TAG, "plugin parse：" + mFunctionExtOwnList.size());
        }
    }

    /**
     * An unsupported action is answered at once with code 2 and a data message, for example
     * {"data":"action 7 is not support"}; a supported one goes to the cached or first matching
     * plugin.
     */
    public void checkAndDoAction(Context context, int action, JSONObject config, final ICommonCallback<JSONObject> callback) {
        if (isSupport(action)) {
            doAction(context, action, config, callback);
        } else {
            JSONObject data = new ZGJsonBuilder().add("data", "action " + action + " is not support").build();
            callback.onFinished(2, data);
        }
    }

    /**
     * Returns null for an unsupported action; otherwise it returns whatever the chosen adapter
     * returns, cast to the caller's type.
     */
    public <T> T checkAndDoAction(Context context, int action, JSONObject config) {
        if (isSupport(action)) {
            return doAction(context, action, config);
        }
        return null;
    }

    /**
     * Checks the cache first, then the unsupported list, then scans plugins in priority order. Only
     * a supporting plugin with host application context counts, as doAction dispatches to no other.
     */
    public boolean isSupport(int action) {
        // A cached action answers true without asking the plugins.
        if (mFuncMap.get(action) != null) {
            return true;
        }
        // A remembered miss returns false without scanning the plugins again.
        if (mNotSupportFuncList.contains(action)) {
            return false;
        }

        for (FunctionExtOwn handlerOwn : mFunctionExtOwnList) {
            IFunctionExt adapter = handlerOwn.getAdapter();

            boolean support = adapter.isSupport(action);

            // Example: if the priority 1 plugin supports the action without host context and the
            // priority 2 plugin supports it with host context, priority 2 is cached and true is
            // returned.
            if (support && handlerOwn.isHostApplicationContext()) {
                mFuncMap.put(action, handlerOwn.getAdapter());
                return true;
            }
        }
        // Reached when no plugin qualified, including when the list is empty.
        mNotSupportFuncList.add(action);
        return false;
    }

    private void doAction(Context context, int action, JSONObject config, final ICommonCallback<JSONObject> callback) {

        // Once isSupport has returned true, the cache holds this action's adapter, so it is used
        // directly.
        IFunctionExt adapter = mFuncMap.get(action);

        if (adapter != null) {
            adapter.doAction(context, action, config, callback);
            return;
        }

        // The first supporting host-context plugin in priority order handles the call and is
        // cached.
        for (FunctionExtOwn handlerOwn : mFunctionExtOwnList) {

            if (handlerOwn.getAdapter().isSupport(action) && handlerOwn.isHostApplicationContext()) {
                mFuncMap.put(action, handlerOwn.getAdapter());
                handlerOwn.getAdapter().doAction(context, action, config, callback);
                return;
            }
        }
    }

    /**
     * Same lookup as the callback form, but returns the adapter's result, or null when nothing
     * handles the action.
     */
    private <T> T doAction(Context context, int action, JSONObject config) {

        IFunctionExt adapter = mFuncMap.get(action);

        if (adapter != null) {
            return adapter.doAction(context, action, config);
        }
        for (FunctionExtOwn handlerOwn : mFunctionExtOwnList) {
            if (handlerOwn.getAdapter().isSupport(action) && handlerOwn.isHostApplicationContext()) {
                mFuncMap.put(action, handlerOwn.getAdapter());
                return handlerOwn.getAdapter().doAction(context, action, config);
            }
        }
        return null;
    }

    public List<FunctionExtOwn> getFunctionExtOwnList() {
        // The live list is returned, not a copy, so callers see later registrations and
        // re-sorting.
        return mFunctionExtOwnList;
    }
}
