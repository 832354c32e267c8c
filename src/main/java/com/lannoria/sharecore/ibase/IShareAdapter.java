/*
 * Base class a share plug-in extends: init receives its JSON config, then share runs one share and
 * reports the outcome through the callback as a ShareRet.
 */
package com.lannoria.sharecore.ibase;

import android.content.Context;

import com.lannoria.sharecore.bean.ShareRet;
import com.lannoria.sharecore.bean.ZGShareInfo;
import com.lannoria.www.ibase.ICommonCallback;

import org.json.JSONObject;

/**
 * A share plug-in, picked by its route name (the share type). share reports code 1 result,
 * 2 cancel, 4 start, others error.
 */
public abstract class IShareAdapter {

    public abstract void init(Context context, JSONObject config);

    public abstract void share(Context context, ZGShareInfo shareInfo, ICommonCallback<ShareRet> callback);
}
