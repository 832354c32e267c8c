/*
 * Holds one push message decoded from a deep-link URI. remoteMsgParse accepts only the "zg_push"
 * scheme, copies the query parameters into fields, Base64-decodes the protocol parameter into a
 * URI string that RemotePushMsgResolver later parses, and records whether the message arrived
 * through onNewIntent. Fields are package-private, so the resolver reads msgStatue directly. clone
 * gives PushManager a separate object to hand on.
 */
package com.lannoria.fecore.function.push;

import android.net.Uri;
import android.text.TextUtils;

import com.melrevo.log.ZGLog;
import com.melrevo.security.Base64Utils;

/**
 * 推送数据bean
 */
public class RemotePushMsgBean implements Cloneable {

    private static final String TAG = "PUSH_MSH_BEAN";

    static final String T_EXTRA = "extraData";

    private static final String SCHEMES = "zg_push";

    private static final String T_MSG_ID = "msgId";
    static final String T_PLAT = "plat";
    private static final String T_TITLE = "title";
    private static final String T_CONTENT = "content";
    private static final String T_ICON = "icon";
    private static final String T_PROTOCOL = "protocol";
    private static final String T_SUB_TITLE = "subTitle";

    String title;
    String content;
    String plat;
    String icon;
    String msgId;
    String schemes;
    String extraData;
    String protocol;
    String subTitle;
    /**
     * 1 when parsed from onNewIntent, 0 from onCreate and by default; the resolver applies its
     * show_runing check only for 1.
     */
    int msgStatue;

    /**
     * @param isFromNewIntent 消息打开的状态 0:外链打开,1:push内打开
     */
    public static RemotePushMsgBean remoteMsgParse(Uri uri,boolean isFromNewIntent) {
        // Returns null both for a null URI and for a scheme other than SCHEMES, so callers must
        // check the result.
        if (uri == null) return null;

        String scheme = uri.getScheme();
        RemotePushMsgBean bean = null;
        if (isMsgLegal(scheme)) {
            bean = new RemotePushMsgBean();
            bean.setSchemes(scheme);
            bean.setTitle(uri.getQueryParameter(T_TITLE));
            bean.setContent(uri.getQueryParameter(T_CONTENT));
            bean.setPlat(uri.getQueryParameter(T_PLAT));
            bean.setIcon(uri.getQueryParameter(T_ICON));
            bean.setMsgId(uri.getQueryParameter(T_MSG_ID));
            bean.setSubTitle(uri.getQueryParameter(T_SUB_TITLE));
            bean.setExtraData(uri.getQueryParameter(T_EXTRA));
            // protocol is Base64 encoded
            try {
                String base64Str = uri.getQueryParameter(T_PROTOCOL);
                if (TextUtils.isEmpty(base64Str)) {
                    bean.setProtocol("");
                } else {
                    bean.setProtocol(new String(Base64Utils.decode(base64Str)));
                }
            } catch (Exception e) {
                bean.setProtocol("");
                ZGLog.d(TAG, "protocol base64 decode failed!");
            }
            bean.msgStatue = isFromNewIntent ? 1 : 0;
        }

        ZGLog.d(TAG, "parse bean:" + bean);
        return bean;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        RemotePushMsgBean msg = null;
        try {
            msg = (RemotePushMsgBean) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msg;
    }

    @Override
    public String toString() {
        return "RemotePushMsgBean{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", plat='" + plat + '\'' +
                ", icon='" + icon + '\'' +
                ", msgId='" + msgId + '\'' +
                ", schemes='" + schemes + '\'' +
                ", extraData='" + extraData + '\'' +
                ", msgStatue=" + msgStatue +
                ", protocol='" + protocol + '\'' +
                ", subTitle='" + subTitle + '\'' +
                '}';
    }

    private static boolean isMsgLegal(String scheme) {
        // Exact, case-sensitive match; a null scheme gives false.
        return SCHEMES.equals(scheme);
    }

    public String getContent() {
        return content;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getIcon() {
        return icon;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getPlat() {
        return plat;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getSchemes() {
        return schemes;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setSchemes(String schemes) {
        this.schemes = schemes;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
