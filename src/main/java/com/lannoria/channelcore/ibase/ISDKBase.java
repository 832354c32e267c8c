/*
 * Contract a channel SDK implements to be initialised; as an IApplicationBase it also receives the
 * application callbacks. Only init has to be written. The three defaults ask for the online config
 * and add no parameters, so a channel overrides them only to skip the fetch or to add its own
 * keys.
 */
package com.lannoria.channelcore.ibase;

import android.content.Context;

import com.lannoria.www.ibase.IApplicationBase;
import com.lannoria.www.ibase.ICommonCallback;

import org.json.JSONObject;

import java.util.Map;

/**
 * Initialisation of a channel SDK. By default the init parameters are fetched from the server
 * (p/common/getPIConfig) and handed to init; the channel adds nothing to the requests.
 */
public interface ISDKBase extends IApplicationBase {

    /**
     * @param sdkInitInfo the server's init config, or null when initOnline is false
     */
    void init(Context context, JSONObject sdkInitInfo, ICommonCallback<String> callback);

    default boolean initOnline() {
        return true;
    }

    /**
     * Extra parameters of the init config request, or null.
     */
    default Map<String, Object> appendInitParameter() {
        return null;
    }

    /**
     * Parameters added to login and pay requests once this channel is initialised, or null.
     */
    default Map<String, Object> appendQueryParameter() {
        return null;
    }
}
