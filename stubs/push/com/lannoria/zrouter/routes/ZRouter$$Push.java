/* Route table of the push stand-in module (stubs/push), in the form of the modules' generated tables. */
package com.lannoria.zrouter.routes;

import com.lannoria.annotation.RouteMeta;
import com.lannoria.zrouter_api.IRouteAcquirer;

import java.util.List;

public class ZRouter$$Push implements IRouteAcquirer {

    @Override
    public void loadPlugin(List<RouteMeta> routes) {
        routes.add(new RouteMeta(standin.push.StandInPush.class, "push", "StandInPush", -1, 1, 1));
    }
}
