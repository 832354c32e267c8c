/*
 * Singleton entry point of the network layer. init must run once before any request: it fills
 * NetworkDeploy with the domains, the trimmed and de-duplicated backup IPs and the backup socket
 * proxies, then prepares the v4 HTTP strategy. sendMsg sends each request to the socket queue or
 * to HTTP. The two volatile flags that steer it may be set from other threads, and
 * initSocketConnection opens the socket on a worker thread.
 */
package com.lannoria.www.library_net;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.library_net.http.NetworkHttp;
import com.lannoria.www.library_net.http.ZGHttp;
import com.lannoria.www.library_net.http.strategy.v4.ZGV4HttpStrategy;
import com.lannoria.www.library_net.socket.NetworkSocket;
import com.lannoria.www.library_net.socket.implement.java.webproxy.util.WProxyAddress;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.ThreadUtils;

/**
 * Entry of the network layer: keeps the hosts and sends each request over HTTP, or over the long
 * connection when that is in use.
 */
public class NetworkManager {

    private static final String TAG = "SDK_NETWORK";

    private static final NetworkManager INSTANCE = new NetworkManager();

    private Context mContext;
    private boolean isCHNRegion;
    private volatile boolean socketAvailable;
    private volatile boolean forceSocket;

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param domains JSON array of {"domain":...} objects
     * @param ips     comma-separated backup IPs, or null
     */
    public void init(Application context, String domains, String ips, boolean isCHNRegion) {
        mContext = context;
        this.isCHNRegion = isCHNRegion;
        NetworkDeploy.getInstance().doDomainList(domains);
        if (!TextUtils.isEmpty(ips)) {
            for (String ip : ips.split(",")) {
                if (!TextUtils.isEmpty(ip.trim()) && !NetworkDeploy.mIpList.contains(ip.trim())) {
                    NetworkDeploy.mIpList.add(ip.trim());
                }
            }
        }
        // Backup socket proxies come from the config key ht_backup: "host:port[,host:port...]".
        String sockets = ZGBaseConfig.getBaseInfo().getHtBackup();
        if (!TextUtils.isEmpty(sockets)) {
            for (String address : sockets.split(",")) {
                // Splitting on the last colon turns "host:443" into host and 443; an entry with no
                // colon, or only a leading one, is skipped.
                int colon = address.lastIndexOf(':');
                if (colon > 0) {
                    // A port that is not a number makes parseInt throw NumberFormatException out
                    // of init.
                    NetworkDeploy.mBackupSocket.add(new WProxyAddress(address.substring(0, colon).trim(),
                            Integer.parseInt(address.substring(colon + 1).trim())));
                }
            }
        }
        ZGLog.d(TAG, "init domains:" + NetworkDeploy.mDomainList + " ips:" + NetworkDeploy.mIpList + " chn:" + isCHNRegion);
        // The strategy is prepared last, after every host list has been filled.
        ZGV4HttpStrategy.getInstance().prepare();
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isSocketAvailable() {
        return socketAvailable;
    }

    public void setIsSocketAvailable(boolean available) {
        socketAvailable = available;
    }

    public void setForceSocket(boolean force) {
        forceSocket = force;
    }

    public void initSocketConnection(String host, int port) {
        // The connection is made on a ThreadUtils worker, so its network I/O stays off the
        // caller's thread.
        ThreadUtils.executeRunnable(() -> NetworkSocket.getInstance().init(host, port));
    }

    /**
     * The long connection carries the request when it is connected and either the request asks
     * for it or HTTP has failed over to it; otherwise HTTP does.
     */
    public void sendMsg(ZGHttp request) {
        // socketConnect is checked only when a socket is wanted; when the socket is not connected,
        // the request always goes over HTTP.
        if ((forceSocket || request.useSocketIfAvailable()) && NetworkSocket.getInstance().socketConnect()) {
            NetworkSocket.getInstance().addReq(request);
        } else {
            NetworkHttp.getInstance().doRequest(request);
        }
    }
}
