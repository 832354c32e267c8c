/*
 * Pairs a RouteMeta with the IChannelAdapter it belongs to in one mutable holder. The constructor
 * sets both fields, setters can replace either one later, and toString prints both for logging.
 */
package com.lannoria.channelcore.bean;

import com.lannoria.annotation.RouteMeta;
import com.lannoria.channelcore.ibase.IChannelAdapter;

public class ChannelOwn {
    private RouteMeta meta;
    private IChannelAdapter adapter;

    public ChannelOwn(RouteMeta meta, IChannelAdapter adapter) {
        this.meta = meta;
        this.adapter = adapter;
    }


    @Override
    public String toString() {
        return "ChannelOwn{" +
                "meta=" + meta +
                ", adapter=" + adapter +
                '}';
    }

    public IChannelAdapter getAdapter() {
        return adapter;
    }

    public RouteMeta getMeta() {
        return meta;
    }

    public void setAdapter(IChannelAdapter adapter) {
        this.adapter = adapter;
    }

    public void setMeta(RouteMeta meta) {
        this.meta = meta;
    }
}
