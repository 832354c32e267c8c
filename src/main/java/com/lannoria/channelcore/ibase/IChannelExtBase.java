/*
 * Optional hook for channel-specific actions chosen by an int code. By default no code is
 * supported, and doAction does nothing and never invokes the callback.
 */
package com.lannoria.channelcore.ibase;

import android.content.Context;

import com.lannoria.www.ibase.ICommonCallback;

import org.json.JSONObject;

public interface IChannelExtBase {


    public default boolean isSupport(int code)
    {
        return false;
    }

    public default void doAction(Context context, int code, JSONObject jsonObject, ICommonCallback<JSONObject> callback)
    {
    }
}
