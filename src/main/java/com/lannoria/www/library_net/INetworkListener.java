/*
 * Three-way request listener; onThirdFinished has a no-op default, so callers that only use SDK
 * requests implement just the JSON and error methods.
 */
package com.lannoria.www.library_net;

import org.json.JSONObject;

/**
 * Result of a network request. onZGFinished and onError come on the main thread; onThirdFinished
 * (plain GET/POST) on the network thread.
 */
public interface INetworkListener {
    void onZGFinished(JSONObject result);

    void onError(String msg);

    default void onThirdFinished(byte[] data) {
    }
}
