/*
 * Base class a channel integration extends to expose its SDK entry point and its optional login,
 * pay, activity and extension parts. Every such getter except the abstract getSDKBase returns null
 * unless overridden, so callers must null-check the result. The class also holds mutable
 * per-channel state: a PType number starting at -1, an init state starting at 4, and the JSON kept
 * from initialisation.
 */
package com.lannoria.channelcore.ibase;

import com.lannoria.www.ibase.IActivityBase;

import org.json.JSONObject;

public abstract class IChannelAdapter {

    public abstract ISDKBase getSDKBase();

    public String[] getChannelSupportPType() {
        return null;
    }

    public String getChannelOwnPType() {
        return null;
    }

    public IOrangeBase getOrangeBase() {
        return null;
    }

    public IActivityBase getActivityBase() {
        return null;
    }

    protected int INIT_STATE = 4;
    protected int mType = -1;
    protected JSONObject mInitJson = null;

    public int getPType() {
        return mType;
    }

    public void setPType(int pType) {
        this.mType = pType;
    }

    public void setInitState(int state) {
        this.INIT_STATE = state;
    }

    public int getInitState() {
        return INIT_STATE;
    }

    public int getMaxSDKVersion(){
        return 9999;
    }
    public void setInitJson(JSONObject json) {
        this.mInitJson = json;
    }

    public JSONObject getInitJson() {
        return this.mInitJson;
    }

    /**
     * Only state 1 counts as success; the starting value 4 and every other number report false.
     */
    public boolean isInitSuccess() {
        // 1 表示初始化成功
        if(INIT_STATE == 1)
            return true;

        return false;
    }

    public IChannelExtBase getChannelExtBase() {
        return null;
    }

    public ILoginBase getLoginBase() {
        return null;
    }
}
