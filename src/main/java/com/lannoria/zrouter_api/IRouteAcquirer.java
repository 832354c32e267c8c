/*
 * Contract of one generated route table: ZRouter builds each table through its public no-argument
 * constructor and hands loadPlugin a fresh list to fill.
 */
package com.lannoria.zrouter_api;

import com.lannoria.annotation.RouteMeta;

import java.util.List;

/**
 * A plug-in module's route table (com.lannoria.zrouter.routes.ZRouter$$Module): adds its routes to the list.
 */
public interface IRouteAcquirer {
    void loadPlugin(List<RouteMeta> routes);
}
