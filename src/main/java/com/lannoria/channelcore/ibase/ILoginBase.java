/*
 * Login contract that a channel adapter supplies; only login is abstract. The default bind, logout
 * and sAccount report that the operation is unsupported by calling back with code 8 and "no
 * support function". exit returns false, getSupportAccountS returns "1", and the role,
 * anti-addiction and play-time reports do nothing. Implementations override only the operations
 * their channel offers.
 */
package com.lannoria.channelcore.ibase;

import android.content.Context;

import com.lannoria.channelcore.login.LoginRet;
import com.lannoria.www.ibase.ICommonCallback;

import org.json.JSONObject;

public interface ILoginBase {

    public void login(Context context, JSONObject jsonobj, ICommonCallback<LoginRet> callback);

    public default void bind(Context context, JSONObject jsonobj, ICommonCallback<LoginRet> callback){

        // A null callback is tolerated, and then nothing is reported.
        if(null != callback){
            callback.onFinished(8, new LoginRet("no support function"));
        }
    }

    public default void logout(Context context, ICommonCallback<String> callback){
        if(null != callback){
            callback.onFinished(8, "no support function");
        }
    }

    public default boolean exit(Context context){
        return false;
    }

    public default String getSupportAccountS(){
        return "1";
    }

    public default void sAccount(Context context, final JSONObject jsonobj, final ICommonCallback<LoginRet> callback) {
        if(null != callback){
            callback.onFinished(8, new LoginRet("no support function"));
        }
    }


    public default void updateGameRoleInfo(final Context context, JSONObject jsonobj)
    {
    }

    public default void clockGameAntiAddiction(String msg){}

    public default void reportPlayTime(String strParam){}
}
