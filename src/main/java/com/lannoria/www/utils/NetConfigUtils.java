/*
 * Keeps backup host domains and IP lists in the "DAFFODILS" SharedPreferences, encrypted with
 * AESUtils under one fixed key. parseNetHost returns a JSON array whose first entry is derived
 * from the configured host, followed by any decrypted stored domains. parseNetIp joins the
 * decrypted stored IP list with the decrypted backup IPs from the base config, using commas. Hosts
 * are stored exactly as passed to saveEncryptNetHosts, while saveNetIps encrypts before storing.
 * Both read paths decrypt with the same key.
 */
package com.lannoria.www.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.library_net.NetworkDeploy;
import com.melrevo.security.AESUtils;
import com.melrevo.utils.BaseSpNormal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetConfigUtils {

    /**
     * The key used for every encrypt and decrypt call in this class, so stored and packaged values
     * must use it too.
     */
    private static final String KEY = "YOUR_AES_KEY";

    //网络新域名
    private static final String DOMAIN = "do";

    //网络新ip
    private static final String IPS = "so";

    /**
     * Name of the SharedPreferences file that holds both the domain entry and the IP entry.
     */
    private static final String SP_DAFFODILS = "DAFFODILS";

    /**
     * 网络新域名
     * @param context
     * @return
     */
    public static String parseNetHost(Context context) {

        //获取sp存储数据
        String dataStr = BaseSpNormal.getInstance().getSP(context, SP_DAFFODILS, Context.MODE_PRIVATE).getString(DOMAIN, null);
        // Decrypts the stored domain list; a missing entry is passed to the decrypt call as null.
        String domainListInfo = AESUtils.decryptByKey(dataStr, KEY);

        JSONArray tempArray = new JSONArray();
        String oldDomain = "";
        try {
            String url = ZGBaseConfig.getBaseInfo().getHost();
            // Drops everything up to and including the first dot, so a host "a.b.c" gives "b.c". A
            // host with no dot is kept whole, since indexOf returns -1.
            oldDomain = url.substring(url.indexOf(".") + 1);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("domain", oldDomain);
            tempArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With nothing stored, the array contains only the entry for the configured host's domain.
        if (TextUtils.isEmpty(domainListInfo)){
            return tempArray.toString();
        }
        try {
        JSONArray domains = new JSONArray(domainListInfo);
            for (int i= 0;i< domains.length();i++){
                // Stored entries are appended after the base entry as-is. If parsing fails, the
                // array keeps whatever was added before the failure.
                tempArray.put(domains.get(i));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return tempArray.toString();
    }

    public static void saveEncryptNetHosts(Context context,String hosts) {
        // Stores the string unchanged, so parseNetHost can only decrypt it if the caller passes
        // text already encrypted with KEY.
        BaseSpNormal.getInstance().getSP(context,SP_DAFFODILS,Context.MODE_PRIVATE).saveString(DOMAIN,hosts);
    }

    /**
     *   加入到域名集合
     * @param data
     */
    public static void addDomainList(String data){

        if (TextUtils.isEmpty(data)){
            return;
        }
        // Input is expected to be encrypted with KEY. An empty input, or one that decrypts to
        // nothing, stops here without touching NetworkDeploy.
        String domainListInfo = AESUtils.decryptByKey(data,KEY);

        if (TextUtils.isEmpty(domainListInfo)){
            return;
        }

        NetworkDeploy.getInstance().doDomainList(domainListInfo);
    }

    /**
     * 获取本地保存的ips数据
     * @param context
     * @return
     */
    public static String parseNetIp(Context context) {

        //获取sp存储数据
        String dataStr = BaseSpNormal.getInstance().getSP(context, SP_DAFFODILS, Context.MODE_PRIVATE).getString(IPS, null);
        // The decrypted value is treated as a comma-separated IP list by the joining code below.
        String ips = AESUtils.decryptByKey(dataStr, KEY);
        //加上apk自带的备用ip
        String packageIp = ZGBaseConfig.getBaseInfo().getIpBackup();
        if(TextUtils.isEmpty(packageIp)) {
            // With no packaged backup, or one that decrypts to empty, the stored list is returned
            // alone and may be null or empty.
            return ips;
        } else {
            packageIp = AESUtils.decryptByKey(packageIp, KEY);
        }
        if(TextUtils.isEmpty(packageIp)) {
            return ips;
        } else {
            if(TextUtils.isEmpty(ips)) {
                ips = packageIp;
            } else {
                // Avoids a double comma: stored "a," plus backup "b" gives "a,b", and stored "a"
                // plus backup "b" also gives "a,b".
                if(ips.endsWith(",")) {
                    ips = ips + packageIp;
                } else {
                    ips += "," + packageIp;
                }
            }
            return ips;
        }
    }

    /**
     * 保存更新ip数据
     * @param context
     * @param ips
     */
    public static void saveNetIps(Context context, String ips) {
        // Unlike saveEncryptNetHosts, the IP list is encrypted here, which matches the decrypt in
        // parseNetIp.
        BaseSpNormal.getInstance().getSP(context,SP_DAFFODILS,Context.MODE_PRIVATE).saveString(IPS, AESUtils.encryptByKey(ips, KEY));
    }

}
