/*
 * Routes a share request to the registered plugin whose route name equals the request's type, and
 * relays that plugin's numeric outcome code to one app-wide listener. ShareSDK must fill its
 * plugin list first, or every share ends in a no-match error.
 */
package com.lannoria.sharecore;

import android.content.Context;
import android.text.TextUtils;

import com.lannoria.sharecore.bean.ShareOwn;
import com.lannoria.sharecore.bean.ShareRet;
import com.lannoria.sharecore.bean.ZGShareInfo;
import com.lannoria.sharecore.ibase.IShareListener;

import java.util.List;

import org.json.JSONObject;

public class ShareManager {


    /**
     * Read when each outcome arrives, not when share is called; while it is null, every outcome,
     * including the early validation errors, is dropped.
     */
    private IShareListener mShareListener;

    /**
     * Holder class: the JVM creates the single instance on the first getInstance call, lazily and
     * without explicit locking.
     */
    private static class InnerClass {
        private static final ShareManager ins = new ShareManager();
    }

    private ShareManager(){

    }

    public static ShareManager getInstance() {
        return InnerClass.ins;
    }

    public void init(Context ctx, JSONObject config) {
        List<ShareOwn> shareOwnList = ShareSDK.getInstance().getShareOwnList();

        // Only plugins already in ShareSDK's list at this moment are initialized; plugins
        // registered later are not.
        for (ShareOwn shareOwn : shareOwnList) {

            shareOwn.getAdapter().init(ctx, config);
        }
    }



    /**
     * 分享
     * @param ctx Context
     * @param shareInfo ZGShareInfo
     */
    public void share(Context ctx, ZGShareInfo shareInfo) {

        if(null==shareInfo){
            if(mShareListener!=null)
                mShareListener.onError(new ShareRet("shareInfo is null"));
            return;
        }

        final String type = shareInfo.getType();
        // TextUtils.isEmpty treats both null and "" as missing.
        if(TextUtils.isEmpty(type)){
            if(mShareListener!=null)
                mShareListener.onError(new ShareRet("type is null, no support default ui"));
            return;
        }

        ShareOwn chooseShare = null;
        List<ShareOwn> list = ShareSDK.getInstance().getShareOwnList();
        // The list is kept sorted by ascending priority, so when two plugins have the same name
        // the one with the lower priority value wins.
        for (ShareOwn tmp : list) {
            if (tmp.getMeta().getName().equals(type)) {
                chooseShare = tmp;
                break;
            }
        }
        if (null == chooseShare) {
            if(mShareListener!=null)
                mShareListener.onError(new ShareRet("no match type, " + type + " support share"));
            return;
        }

        // Effectively-final copy so the lambda can capture it; chooseShare itself is reassigned
        // above.
        final ShareOwn finalChooseShare = chooseShare;
        chooseShare.getAdapter().share(ctx, shareInfo, (method, ret) -> {

            if (ret != null) {
                ret.setSdkName(finalChooseShare.getMeta().getName());
            }

            // Code 1 maps to onResult, 2 to onCancel and 4 to onStart; any other value, such as 3
            // or 0, goes to onError.
            switch (method) {
                case 1:
                    if(mShareListener != null) mShareListener.onResult(ret);
                    break;
                case 2:
                    if(mShareListener != null) mShareListener.onCancel(ret);
                    break;
                case 4:
                    if(mShareListener != null) mShareListener.onStart(ret);
                    break;
                default:
                    if(mShareListener != null) mShareListener.onError(ret);
                    break;
            }
        });
    }


    public void setListener(IShareListener listener) {
        mShareListener = listener;
    }



}
