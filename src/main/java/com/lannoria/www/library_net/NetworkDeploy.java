/*
 * Process-wide host state of the network layer, kept in static fields behind a singleton. The
 * domain, IP and retry lists are copy-on-write, so they can be iterated while other threads add to
 * them. doDomainList fills the domain list without duplicates; NetworkManager.init fills the IP
 * and backup socket lists.
 */
package com.lannoria.www.library_net;

import android.text.TextUtils;

import com.lannoria.www.library_net.socket.implement.java.webproxy.util.WProxyAddress;
import com.melrevo.log.ZGLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where requests may go: the domain list (bare domains, "a.com"), backup IPs, backup socket
 * proxies, and the scene of the current host that goes out in the "poll" header.
 */
public class NetworkDeploy {

    private static final String TAG = "SDK_POLL";

    public static final List<String> mDomainList = new CopyOnWriteArrayList<>();
    public static final List<String> mIpList = new CopyOnWriteArrayList<>();
    /**
     * Paths that may be polled on other hosts after a failure, besides login paths.
     */
    public static final List<String> mRetryList = new CopyOnWriteArrayList<>();
    public static ArrayList<WProxyAddress> mBackupSocket = new ArrayList<>();
    public static String useIp;
    /**
     * volatile, so a scene set on one thread is seen by a request that reads it on another; it
     * starts as "main".
     */
    public static volatile String currentHostScenes = "main";

    private static final NetworkDeploy INSTANCE = new NetworkDeploy();

    private NetworkDeploy() {
    }

    public static NetworkDeploy getInstance() {
        return INSTANCE;
    }

    public void setCurrentHostScenes(String scenes) {
        currentHostScenes = scenes;
    }

    /**
     * Adds the domains of a JSON array [{"domain":"a.com"}, ...] that are not listed yet.
     */
    public void doDomainList(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                // Entries that are not objects are skipped. optString gives "" for an object
                // without a domain key, and the isEmpty check drops that too.
                String domain = item == null ? null : item.optString("domain");
                if (!TextUtils.isEmpty(domain) && !mDomainList.contains(domain)) {
                    mDomainList.add(domain);
                }
            }
        } catch (Exception e) {
            // A parse failure leaves the list as it was and is only logged.
            ZGLog.w(TAG, "bad domain list: " + json);
        }
    }
}
