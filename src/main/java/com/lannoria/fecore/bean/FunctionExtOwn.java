/*
 * Pairs a route's RouteMeta with the BaseFunctionExtAdapter that serves it, together with a flag
 * for running in the host application context and a plugin name. The two-argument constructor
 * keeps the defaults (host context true, empty plugin name) and the four-argument one sets both.
 * Meta and adapter can be replaced later through setters, while the context flag and plugin name
 * are fixed once constructed.
 */
package com.lannoria.fecore.bean;

import com.lannoria.annotation.RouteMeta;
import com.lannoria.fecore.ibase.BaseFunctionExtAdapter;

public class FunctionExtOwn {
    private RouteMeta meta;
    private BaseFunctionExtAdapter adapter;
    private boolean mIsHostApplicationContext = true;
    private String pluginName = "";

    public FunctionExtOwn(RouteMeta meta, BaseFunctionExtAdapter adapter) {
        this.meta = meta;
        this.adapter = adapter;
    }

    public FunctionExtOwn(RouteMeta meta, BaseFunctionExtAdapter adapter, boolean isHostApplicationContext, String pluginName) {
        this.meta = meta;
        this.adapter = adapter;
        this.mIsHostApplicationContext = isHostApplicationContext;
        this.pluginName = pluginName;
    }

    @Override
    public String toString() {
        // Only meta and adapter are printed, so two entries that differ only in context flag or
        // plugin name give the same text.
        return "FunctionExtOwn{" +
                "meta=" + meta +
                ", adapter=" + adapter +
                '}';
    }

    public BaseFunctionExtAdapter getAdapter() {
        return adapter;
    }

    public RouteMeta getMeta() {
        return meta;
    }


    public String getPluginName() {
        return pluginName;
    }

    public boolean isHostApplicationContext() {
        return mIsHostApplicationContext;
    }

    public void setAdapter(BaseFunctionExtAdapter adapter) {
        this.adapter = adapter;
    }

    public void setMeta(RouteMeta meta) {
        this.meta = meta;
    }
}
