/*
 * Loads the statistics adapters from the "Analytic" function route once, keyed by each adapter's
 * getType(). It then asks the server for per-type init config and initialises each adapter that
 * receives some. Adapters whose init callback returns 1 become INIT_SUCCESS and join workableOwns.
 * A processed ret-1 response posts the sticky "on_statistic_init_success" event. eventAchieved
 * waits on that event, then hands each reported event to every adapter in workableOwns.
 */
package com.lannoria.fecore.function.statistics;

import android.content.Context;
import android.util.Log;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lannoria.fecore.FunctionExt;
import com.lannoria.fecore.bean.FunctionExtOwn;
import com.lannoria.fecore.ibase.BaseFunctionExtAdapter;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.service.Api;
import com.lannoria.www.service.RequestApi;
import com.melrevo.log.ZGLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticManager {
    private static final String TAG = "STATISTIC_MANAGER";

    /**
     * The instance is created on the first getInstance call, through class initialisation of this
     * holder.
     */
    private static class InnerClass {
        private final static StatisticManager ins = new StatisticManager();
    }

    public static StatisticManager getInstance() {
        return StatisticManager.InnerClass.ins;
    }

    private StatisticManager() {
        getStatisticOwn();
    }

    /**
     * Maps type to owner for each route entry whose adapter implements IStatistics; it is never
     * null after construction.
     */
    Map<String, FunctionExtOwn> owns;
    Map<String, IStatistics> workableOwns = new HashMap<>();

    public void initStatistic(Context context) {
        ZGLog.d(TAG, "initStatistic");
        HashMap<String, Object> map = new HashMap<>();
        List<String> typeList = getTypeList();
        // With no adapters the method returns before any request, so this call posts no init
        // event.
        if (typeList == null || typeList.size() <= 0) {
            return;
        }
        // Two adapter types "A" and "B" give the value ["A","B"], in key-set order.
        map.put("types", new JSONArray(typeList).toString());
        RequestApi.getInstance().commonRequest(RequestApi.Api("uroute/sdk/p1u9Inits", Api.ApiType.COMMON), map, new RequestApi.RequestCallback() {
            @Override
            public void onFinished(JSONObject object) {
                // A missing ret reads as -1. Any response without ret 1 is dropped without calling
                // onError and without posting the init event.
                if (object != null && object.optInt("ret", -1) == 1) {
                    try {
                        JSONObject data = object.optJSONObject("data");
                        if (data == null) return;
                        // Walks the requested types, not the response keys, so extra entries in
                        // data are ignored.
                        for (String type : typeList) {
                            JSONObject configData = data.optJSONObject(type);
                            if (configData != null) {
                                FunctionExtOwn own = owns.get(type);
                                if (own == null) {
                                    Log.e(TAG, "type info is null");
                                    continue;
                                }
                                // Only code 1 enables the adapter; other codes leave it NO_INIT.
                                // The cast holds because owns admits only IStatistics adapters.
                                own.getAdapter().init(context, configData, new ICommonCallback() {
                                    @Override
                                    public void onFinished(int i, Object o) {
                                        if (i == 1) {
                                            // Setting the state first runs this adapter's
                                            // PluginSyncHelper queue before the adapter joins
                                            // workableOwns.
                                            own.getAdapter().setInitState(BaseFunctionExtAdapter.INIT_SUCCESS);
                                            workableOwns.put(type, (IStatistics) own.getAdapter());
                                        }
                                    }
                                });
                            } else {
                                ZGLog.d("OGSDK", String.format("统计:%s 缺失初始化信息", type));
                            }
                        }
                    } catch (Exception e) {
                        ZGLog.d(TAG, "uroute/sdk/p1u9Inits respond request convert filed!");
                    }
                    // Posted after init has been called on each adapter. An adapter whose callback
                    // comes later is absent from workableOwns when the waiting observers run.
                    LiveEventBus.get("on_statistic_init_success").post("");
                }
            }

            @Override
            public void onError(String msg) {
                ZGLog.d(TAG, "uroute/sdk/p1u9Inits respond request filed!" + msg);
            }
        });
    }

    public boolean supportStatistic() {
        return workableOwns != null && workableOwns.size() > 0;
    }

    public void eventAchieved(Context context, int eventId, JSONObject jsonObject) {
        ZGLog.d("OGSDK", String.format("统计 [eventId]:%s [data]:%s", eventId, jsonObject));
        // Sticky observation fires at once if the init event was already posted, otherwise when it
        // is posted, and then ends. The event goes only to the adapters in workableOwns at that
        // moment.
        LiveEventBus.get("on_statistic_init_success").observeStickyForever(new Observer<Object>() {
            @Override
            public void onChanged(Object t) {
                if (workableOwns != null && workableOwns.size() > 0) {
                    for (IStatistics ins : workableOwns.values()) {
                        ins.eventAchieved(context, eventId, jsonObject);
                    }
                }
                // Removing itself makes each eventAchieved call deliver once, even though the
                // sticky event stays posted.
                LiveEventBus.get("on_statistic_init_success").removeObserver(this);
            }
        });

    }

    /**
     * With two adapters of the same type, the later one in the route list replaces the earlier
     * one.
     */
    private Map<String, FunctionExtOwn> getStatisticOwn() {
        if (owns != null && owns.size() > 0) {
            return owns;
        }

        List<FunctionExtOwn> own = FunctionExt.getInstance().functionRoute("Analytic");
        if (own != null && own.size() > 0) {
            owns = new HashMap<>();
            for (FunctionExtOwn o : own) {
                if (o.getAdapter() instanceof IStatistics) {
                    IStatistics data = (IStatistics) o.getAdapter();
                    owns.put(data.getType(), o);
                }
            }
        }
        if (owns == null) {
            owns = new HashMap<>();
        }
        return owns;
    }

    private List<String> getTypeList() {
        // Copies the keys into a fixed-size list; returns null, not an empty list, when there are
        // no adapters.
        return owns != null && owns.size() > 0 ? Arrays.asList(owns.keySet().toArray(new String[0])) : null;
    }
}
