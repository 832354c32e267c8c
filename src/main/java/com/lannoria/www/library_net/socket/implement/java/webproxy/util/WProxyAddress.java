/*
 * Immutable host and port pair of a socket proxy, stored exactly as given.
 */
package com.lannoria.www.library_net.socket.implement.java.webproxy.util;

/**
 * Address of a socket proxy.
 */
public class WProxyAddress {
    private final String host;
    private final int port;

    public WProxyAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
