/*
 * Turns the raw orientation angles reported by the sensor into one of four quadrant codes. It
 * reports a code to the registered listeners only after five samples in a row agree. getInstance
 * builds the single instance on the SDK application context and then enables it. enable and
 * disable do nothing before that instance exists. The sample window and the listener list live on
 * that one instance.
 */
package com.lannoria.game.orientation;

import android.content.Context;
import android.view.OrientationEventListener;

import com.lannoria.www.zgsdk.ZGSDKBase;

import java.util.ArrayList;

/**
 * Singleton on the application context, enabled when first created. It keeps the last five
 * bucketed samples and notifies listeners when all five are the same bucket.
 */
public class ZG_OrientationEventListener extends OrientationEventListener {

    private static ZG_OrientationEventListener sInstance;

    private ArrayList<IScreenOrientationListener> mListener= new ArrayList<IScreenOrientationListener>();

    // 最近五次的方向采样，用于判定屏幕方向
    private int[] samples = { 10,10,10,10,10};

    private ZG_OrientationEventListener(Context context) {
        super(context);
    }

    public synchronized static ZG_OrientationEventListener getInstance() {
        if (sInstance == null) {
            sInstance = new ZG_OrientationEventListener(ZGSDKBase.getInstance().getApplicationContext());
            // enable runs after sInstance is assigned, because the overridden enable() returns
            // early while sInstance is null.
            sInstance.enable();
        }
        return sInstance;
    }

    public void registListener(IScreenOrientationListener orientationListener) {
        if (this.mListener == null) {
            this.mListener = new ArrayList<IScreenOrientationListener>();
        }
        // Duplicates are not checked, so a listener added twice is notified twice per event.
        // unRegistListener removes only one of the copies.
        this.mListener.add(orientationListener);
    }

    public void unRegistListener(IScreenOrientationListener orientationListener) {
        if (this.mListener == null || this.mListener.size() == 0) {
            return;
        }
        if (this.mListener.contains(orientationListener)) {
            this.mListener.remove(orientationListener);
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // With no listeners, samples are not recorded, so the window keeps its older values until
        // a listener registers.
        if (mListener == null || this.mListener.size() == 0) {
            return;
        }

        // Unknown readings, such as a device lying flat, are dropped without shifting the window.
        if(orientation == ORIENTATION_UNKNOWN){
            return;
        }

        // 采样后移，为最新的方向腾出位置
        for (int i = 4; i > 0; i--) {
            samples[i] = samples[i - 1];
        }

        // 20–109 degrees gives 1, 110–199 gives 2 and 200–289 gives 3. Everything else, both
        // 290–359 and 0–19, gives 4, so 45 becomes 1 and 350 becomes 4.
        if (orientation >= 20 && orientation < 110) {
            samples[0] = 1;
        } else if (orientation >= 110 && orientation < 200) {
            samples[0] = 2;
        } else if (orientation >= 200 && orientation < 290) {
            samples[0] = 3;
        } else {
            samples[0] = 4;
        }
        // For example, five samples of 3 sum to 15, giving type 3. Only five equal samples are sent,
        // so mixed samples and any initial 10 still in the window send nothing.
        int total = samples[0] + samples[1] + samples[2] + samples[3] + samples[4];
        int type = 0;
        // A sum alone can be misleading, since 1,1,1,3,4 also adds up to 10. That is why the
        // equality check below is still needed.
        switch (total) {
            case 5:
                type = 1;
                break;
            case 10:
                type = 2;
                break;
            case 15:
                type = 3;
                break;
            case 20:
                type = 4;
                break;
        }
        if (type != 0 && samples[0] == samples[1] && samples[1] == samples[2] && samples[2] == samples[3] && samples[3] == samples[4]) {
            // Listeners are called on every new sample while all five still agree, not just when
            // the quadrant changes.
            for (IScreenOrientationListener listener : mListener) {
                listener.onScreenOrientaionChanged(type);
            }
        }
    }

    @Override
    public void enable() {
        // Returns early before the instance exists, so the superclass call happens only on the
        // single instance.
        if(sInstance == null){
            return;
        }
        super.enable();
    }

    @Override
    public void disable() {
        if(sInstance == null){
            return;
        }
        super.disable();
    }
}
