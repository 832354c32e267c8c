/*
 * Holds only the key names of a request's trace values. The private constructor keeps the class
 * from being instantiated.
 */
package com.lannoria.www.service.network.data;

/**
 * Keys of a request's trace values.
 */
public class NetworkTraceBean {
    public static final String RESPONSE_BODY_SIZE = "responseBodySize";
    public static final String RESPONSE_CODE = "responseCode";

    private NetworkTraceBean() {
    }
}
