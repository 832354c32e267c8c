/*
 * Holds the process-wide list of share plugins. attachBaseContext reads the router's route table
 * once, builds each destination class, keeps those that implement IShareAdapter paired with their
 * RouteMeta, and sorts the list by ascending priority. registerShare adds plugins by hand and
 * re-sorts. ShareManager reads this same list object through getShareOwnList.
 */
package com.lannoria.sharecore;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.lannoria.annotation.RouteMeta;
import com.lannoria.sharecore.bean.ShareOwn;
import com.lannoria.sharecore.ibase.IShareAdapter;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.zrouter_api.ZRouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ShareSDK {


    public static final String TAG = "channel";

    private Context mApplicationContext;

    /**
     * Becomes true on the first parse and is never reset, so the route table is read at most once
     * per process.
     */
    private AtomicBoolean mPluginState = new AtomicBoolean(false);

    /**
     * getShareOwnList hands out this object itself, so callers see later additions and re-sorts.
     */
    private List<ShareOwn> mShareOwnList = new ArrayList<>();

    /**
     * Makes the contains-then-add step in addShare atomic, so two concurrent adds cannot insert
     * the same entry twice.
     */
    private static Object lock = new Object();

    private static class InnerClass {
        private static final ShareSDK ins = new ShareSDK();
    }

    private ShareSDK() {

    }

    public static ShareSDK getInstance() {

        return InnerClass.ins;
    }



    /**
     * Parse errors are printed and swallowed. A route whose adapter cannot be built is skipped, so
     * later routes still register.
     */
    public void attachBaseContext(Context context) {
        try {
            //解析插件配置
            parseSharePluginConfig();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void initApplication(Application application) {
        this.mApplicationContext = application;
    }





    public void init(Context context, final ICommonCallback<String> listener) {


    }


    public void registerShare(ShareOwn shareOwn) {
        addShare(shareOwn);
        // Sorts ascending by priority using subtraction, so priorities 3, 1, 2 end up as 1, 2, 3;
        // Collections.sort is stable, so entries with equal priorities keep their insertion order.
        Collections.sort(mShareOwnList, (o1, o2) -> o1.getMeta().getPriority() - o2.getMeta().getPriority());
    }


    /**
     * 解析并注册分享插件
     *
     * @throws IllegalAccessException
     * @throws NoSuchMethodException
     * @throws InvocationTargetException
     * @throws InstantiationException
     */
    private void parseSharePluginConfig() throws Exception {


        if (mPluginState.compareAndSet(false, true)) {
            //拿到路由
            List<RouteMeta> list = ZRouter.getInstance().getRouteMetaList();
            for (RouteMeta meta : list) {
                // Every route destination is instantiated through a public no-arg constructor; a
                // route that cannot be built is skipped, so the routes after it still register.
                // Instances that are not IShareAdapter are dropped.
                Object adapterObj;
                try {
                    adapterObj = meta.getDestination().getConstructor().newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                if (adapterObj instanceof IShareAdapter) {
                    addShare(new ShareOwn(meta, (IShareAdapter) adapterObj));
                }
            }

            Collections.sort(mShareOwnList, (o1, o2) -> o1.getMeta().getPriority() - o2.getMeta().getPriority());

            Log.i(TAG, "share plugin parse：" + mShareOwnList.size());
        }
    }

    private void addShare(ShareOwn shareOwn) {
        synchronized (lock) {
            // ShareOwn does not override equals, so this rejects only the same instance; two
            // ShareOwn objects wrapping the same route are both kept.
            if (!mShareOwnList.contains(shareOwn)) {
                mShareOwnList.add(shareOwn);
            }
        }
    }

    /**
     * Scans in priority order and returns the first exact name match, or null when nothing
     * matches.
     */
    public ShareOwn getChannelOwn(String name) {

        for (ShareOwn own : mShareOwnList) {
            if (own.getMeta().getName().equals(name)) {
                return own;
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

    public List<ShareOwn> getShareOwnList() {
        return mShareOwnList;
    }



}
