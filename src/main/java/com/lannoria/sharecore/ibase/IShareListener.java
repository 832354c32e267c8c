/*
 * Listener with one ShareRet callback per share outcome: start, result, error and cancel.
 */
package com.lannoria.sharecore.ibase;

import com.lannoria.sharecore.bean.ShareRet;

public interface IShareListener {
    void onStart(ShareRet ret);

    void onResult(ShareRet ret);

    void onError(ShareRet ret);

    void onCancel(ShareRet ret);
}
