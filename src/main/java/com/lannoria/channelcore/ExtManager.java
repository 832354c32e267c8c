/*
 * Dispatches an extension action id to channel adapters that expose an extension base and report
 * support for that id. It targets every such channel, or only those whose route name matches. When
 * no channel handles the action, the caller's callback gets code 2 with a message naming the name
 * and action id.
 */
package com.lannoria.channelcore;

import android.content.Context;
import android.text.TextUtils;

import com.lannoria.channelcore.bean.ChannelOwn;
import com.lannoria.www.ibase.ICommonCallback;
import com.lannoria.www.utils.ZGJsonBuilder;
import com.melrevo.log.ZGLog;

import java.util.List;

import org.json.JSONObject;

public class ExtManager {

    private static class InnerClass {
        private static final ExtManager ins = new ExtManager();
    }

    public static ExtManager getInstance() {
        return ExtManager.InnerClass.ins;
    }

    private ExtManager() {
    }

    public final static String TAG = "Ext";

    public void checkAndDoAction(Context activity, final int actionId, JSONObject ext, String metaName, final ICommonCallback<JSONObject> callback) {
        ZGLog.d(TAG, "channel ext  metaName:" + metaName + "  actionId:" + actionId);

        boolean isSuccess = false;

        List<ChannelOwn> channelOwnList = ChannelSDK.getInstance().getChannelOwnList();
        // A null or empty name broadcasts: each supporting channel runs doAction with the same
        // callback, so that callback may be called once per channel.
        if (TextUtils.isEmpty(metaName)) {
            for (ChannelOwn channelOwn : channelOwnList) {
                if (channelOwn.getAdapter().getChannelExtBase() != null) {
                    if (channelOwn.getAdapter().getChannelExtBase().isSupport(actionId)) {
                        channelOwn.getAdapter().getChannelExtBase().doAction(activity, actionId, ext, callback);
                        isSuccess = true;
                    }
                }
            }
        } else {
            for (ChannelOwn channelOwn : channelOwnList) {
                if (channelOwn.getAdapter().getChannelExtBase() != null) {
                    // Several channels may share a name; each one that matches and supports the
                    // action runs it.
                    if (metaName.equals(channelOwn.getMeta().getName())) {
                        if (channelOwn.getAdapter().getChannelExtBase().isSupport(actionId)) {
                            channelOwn.getAdapter().getChannelExtBase().doAction(activity, actionId, ext, callback);
                            isSuccess = true;
                        }
                    }
                }
            }
        }

        // Reached only when no doAction ran; with a null name, the message contains the text null.
        if (!isSuccess) {
            ZGLog.i(TAG, String.format("doAction name:%s  actionId:%d  is Failure", metaName, actionId));
            callback.onFinished(2, new ZGJsonBuilder().addMsg(metaName + " actionId:" + actionId+" isFailure").build());
        }
    }

}
