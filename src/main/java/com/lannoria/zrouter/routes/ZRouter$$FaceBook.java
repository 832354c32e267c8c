/*
 * Appends four Facebook route entries, in groups "Analytic", "Function", "Share" and "Channel", to
 * the caller's list without clearing it, so repeated calls add duplicates.
 */
package com.lannoria.zrouter.routes;

import com.lannoria.annotation.RouteMeta;
import com.lannoria.zrouter_api.IRouteAcquirer;

import java.util.List;

public class ZRouter$$FaceBook implements IRouteAcquirer {

    @Override
    public void loadPlugin(List<RouteMeta> routes) {
        routes.add(new RouteMeta(com.lannoria.facebook.FacebookReport.class, "Analytic", "Facebook", -1, 1, 1));
        routes.add(new RouteMeta(com.lannoria.facebook.FacebookApi.class, "Function", "FACEBOOK", -1, 1, 1));
        routes.add(new RouteMeta(com.lannoria.facebook.FacebookShare.class, "Share", "fb_share", -1, 1, 1));
        routes.add(new RouteMeta(com.lannoria.facebook.FbLogin.class, "Channel", "FACEBOOK_LOGIN", 913, 1, 1));
    }
}
