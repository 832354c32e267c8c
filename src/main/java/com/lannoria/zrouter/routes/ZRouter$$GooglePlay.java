/*
 * Appends three route entries in order, two in group "Function" and then one "Channel" entry named
 * "Google_Play", to the list passed in.
 */
package com.lannoria.zrouter.routes;

import com.lannoria.annotation.RouteMeta;
import com.lannoria.zrouter_api.IRouteAcquirer;

import java.util.List;

public class ZRouter$$GooglePlay implements IRouteAcquirer {

    @Override
    public void loadPlugin(List<RouteMeta> routes) {
        // Unlike the other entries, its last argument is 30 rather than 1.
        routes.add(new RouteMeta(com.lannoria.googleplay.ReferredHelper.class, "Function", "google_play", -1, 1, 30));
        routes.add(new RouteMeta(com.lannoria.gpext.GoogleReviewSdk.class, "Function", "Google_comment", -1, 1, 1));
        routes.add(new RouteMeta(com.lannoria.googleplay.GooglePlaySdk.class, "Channel", "Google_Play", 859, 1, 1));
    }
}
