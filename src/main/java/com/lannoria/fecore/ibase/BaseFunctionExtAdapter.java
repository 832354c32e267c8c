/*
 * Base adapter tracking an init state that starts at NO_INIT; setInitState(INIT_SUCCESS) also
 * makes PluginSyncHelper run the calls it queued for this adapter.
 */
package com.lannoria.fecore.ibase;

import com.lannoria.www.ibase.IActivityBase;

public abstract class BaseFunctionExtAdapter implements IFunctionExt, IActivityBase, IActivityWrap {
    public static int INIT_SUCCESS = 1;
    public static int NO_INIT = 0;
    protected String TAG = "BExt";
    protected int INIT_STATE = NO_INIT;

    public void setInitState(int state) {
        INIT_STATE = state;
        if (isInitSuccess()) {
            PluginSyncHelper.notifyInit(this);
        }
    }

    public boolean isInitSuccess() {
        return INIT_STATE == INIT_SUCCESS;
    }
}
