/*
 * Pairs a route's metadata with the adapter built from it; ShareManager matches on the metadata's
 * name and then calls the adapter. Equality is object identity, and ShareSDK's duplicate check
 * relies on that.
 */
package com.lannoria.sharecore.bean;

import com.lannoria.annotation.RouteMeta;
import com.lannoria.sharecore.ibase.IShareAdapter;

public class ShareOwn {
    //RouteMeta
    private RouteMeta meta;
    //IShareAdapter
    private IShareAdapter adapter;

    public ShareOwn(RouteMeta meta,IShareAdapter adapter){
        this.meta =meta;
        this.adapter =adapter;
    }


    @Override
    public String toString() {
        return "ShareOwn{" +
                "meta=" + meta +
                ", adapter=" + adapter +
                '}';
    }

    public IShareAdapter getAdapter() {
        return adapter;
    }

    public RouteMeta getMeta() {
        return meta;
    }

    /**
     * Registered entries are the same objects ShareManager reads, so replacing the adapter here
     * changes where later shares go.
     */
    public void setAdapter(IShareAdapter adapter) {
        this.adapter = adapter;
    }

    public void setMeta(RouteMeta meta) {
        this.meta = meta;
    }
}
