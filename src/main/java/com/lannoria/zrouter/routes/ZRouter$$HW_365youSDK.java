/*
 * Appends one "Channel" route entry named "GUEST_LOGIN" for GuestSdk to the list passed in,
 * leaving existing entries in place.
 */
package com.lannoria.zrouter.routes;

import com.lannoria.annotation.RouteMeta;
import com.lannoria.zrouter_api.IRouteAcquirer;

import java.util.List;

public class ZRouter$$HW_365youSDK implements IRouteAcquirer {

    @Override
    public void loadPlugin(List<RouteMeta> routes) {
        routes.add(new RouteMeta(com.lannoria.sdk.GuestSdk.class, "Channel", "GUEST_LOGIN", 1000, 1, 1));
    }
}
