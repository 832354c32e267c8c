/*
 * Endpoint path of the statistics init request, the same string StatisticManager sends.
 */
package com.lannoria.fecore.service;

public class RequestFunctionExtId {

    public static final String GET_STATISTICS_INIT_CONFIG = "uroute/sdk/p1u9Inits";
}
