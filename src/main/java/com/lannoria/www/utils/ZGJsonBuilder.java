/*
 * Builds a JSONObject through chained calls, skipping null values and logging JSON errors instead
 * of throwing.
 */
package com.lannoria.www.utils;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ZGJsonBuilder {
    /**
     * build returns this same instance, so adding entries after build also changes the object
     * already returned.
     */
    private JSONObject json = new JSONObject();
    public ZGJsonBuilder add(String name, Object value){
        // An empty name or a null value is logged and skipped, and the chain continues.
        if(TextUtils.isEmpty(name) || value==null){
            Log.i("JSONException", name + " params is null");
            return this;
        }
        try {
            json.put(name, value);
        } catch (JSONException e) {
            Log.i("JSONException", "name:"+name+" value:"+value);
        }
        return this;
    }

    public ZGJsonBuilder addRet(Object value){
        // Unlike add, a null value is skipped silently, with no log entry.
        if(value == null){
            return this;
        }
        try {
            json.put("ret", value);
        } catch (JSONException e) {
            Log.i("JSONException", "name: ret value:"+value);
        }
        return this;
    }

    public ZGJsonBuilder addMsg(Object value){
        if(value == null){
            return this;
        }
        try {
            json.put("msg", value);
        } catch (JSONException e) {
            Log.i("JSONException", "name: msg value:"+value);
        }
        return this;
    }

    public ZGJsonBuilder addRequestId(String requestId){
        return add("requestId", requestId);
    }

    /**
     * Puts the items as a JSON array under the given name.
     */
    public ZGJsonBuilder addContents(java.util.List<String> contents, String name){
        // A null list passes null to add, which skips the entry. Otherwise each string becomes one
        // array element in list order.
        return add(name, contents == null ? null : new org.json.JSONArray(contents));
    }

    public JSONObject build(){
        return json;
    }
}
