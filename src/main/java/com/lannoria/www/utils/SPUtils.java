/*
 * Wraps SharedPreferences reads and writes. It keeps per-notice show counts, a notice show flag
 * and protocol info in the "sp_notice" file. It also offers generic string get/save on an
 * "sp_common" file opened from the SDK's application context. Every write uses apply, so it is
 * queued asynchronously rather than committed at once.
 */
package com.lannoria.www.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannoria.www.zgsdk.ZGSDKBase;
import com.melrevo.log.ZGLog;

/**
 * 记录公告展示次数
 */
public class SPUtils {

    private static final String SP_NOTICE = "sp_notice";
    private static final String SP_COMMON = "sp_common";
    /**
     * A key inside the notice file, not a file name of its own.
     */
    private static final String SP_PROTOCOL_INFO = "sp_protocol_info";


    private static final String SP_IS_SHOW_NOTICE = "sp_is_show_notice";
    private static String TAG = "SPUtils";

    /**
     * The notice id, as a string, is the key; a notice never counted returns 0.
     */
    public static int getNoticeTimes(Context context,int id){
        SharedPreferences spService = context.getSharedPreferences(SP_NOTICE, Context.MODE_PRIVATE);
        int timeNum = spService.getInt(String.valueOf(id), 0);
        ZGLog.i(TAG,"get id:"+id+" show times :" + timeNum);
        return timeNum;
    }

    public static void saveNoticeTimes(Context context,int id){
        SharedPreferences.Editor editService = context.getSharedPreferences(SP_NOTICE, Context.MODE_PRIVATE).edit();
        // Read, increment, then apply: the first call stores 1, the next stores 2. Two calls
        // running at the same time can both read the same old value.
        int timeNum = context.getSharedPreferences(SP_NOTICE, Context.MODE_PRIVATE).getInt(String.valueOf(id), 0);
        timeNum += 1;
        editService.putInt(String.valueOf(id),timeNum);
        editService.apply();
    }

    public static void saveNoticeStatus(Context context,int isShow){
        SharedPreferences.Editor editService = context.getSharedPreferences(SP_NOTICE, Context.MODE_PRIVATE).edit();
        // Stored as an int flag; getNoticeStatus returns 0 when it was never set.
        editService.putInt(SP_IS_SHOW_NOTICE,isShow);
        editService.apply();
    }

    public static int getNoticeStatus(Context context){
        SharedPreferences spService = context.getSharedPreferences(SP_NOTICE, Context.MODE_PRIVATE);
        return spService.getInt(SP_IS_SHOW_NOTICE, 0);
    }

    public static void saveProtocolInfo(Context context,String info){
        // Protocol info lives in the notice file under SP_PROTOCOL_INFO.
        SharedPreferences.Editor editService = context.getSharedPreferences(SP_NOTICE, Context.MODE_PRIVATE).edit();
        editService.putString(SP_PROTOCOL_INFO,info);
        editService.apply();
    }

    public static String getProtocolInfo(Context context){
        SharedPreferences spService = context.getSharedPreferences(SP_NOTICE, Context.MODE_PRIVATE);
        // Returns "0-0,0-0" when nothing has been saved.
        return spService.getString(SP_PROTOCOL_INFO, "0-0,0-0");
    }

    public static SharedPreferences getCommonSp(){
        // Uses the application context held by ZGSDKBase, so the common methods need no Context
        // but require that instance to hold one.
        return ZGSDKBase.getInstance().getApplicationContext().getSharedPreferences(SP_COMMON, Context.MODE_PRIVATE);
    }

    public static void saveCommonInfo(String key,String content){
        SharedPreferences.Editor editService = getCommonSp().edit();
        editService.putString(key,content);
        editService.apply();
    }

    public static String getCommonInfo(String key){
        // A missing key returns an empty string, not null.
        return getCommonSp().getString(key, "");
    }
}
