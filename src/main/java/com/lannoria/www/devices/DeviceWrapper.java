/*
 * Picks one DeviceInterface implementation at first use, based on the device_type in the parsed
 * base config, and forwards every interface call to it unchanged. ZGBaseConfig.initConfig must run
 * before the first getInstance call, because init reads getBaseInfo.
 */
package com.lannoria.www.devices;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;

import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.devices.phone.PhoneImpl;
import com.lannoria.www.devices.tv.TvImpl;

/**
 * 代理类，按设备类型把需要区分手机和TV的功能点交给对应的impl实现类
 */
public class DeviceWrapper implements DeviceInterface {
    private static DeviceWrapper sInstance;
    private DeviceInterface deviceImpl = null;

    /**
     * Lazily creates and initialises the single instance. The context matters only on the first
     * call; later arguments are ignored.
     */
    public static DeviceWrapper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DeviceWrapper();
            sInstance.init(context);
        }
        return sInstance;
    }

    /**
     * The context argument is not read. Only the exact value "tv" selects TvImpl; anything else,
     * including null, selects PhoneImpl.
     */
    public void init(Context context) {
        if ("tv".equals(ZGBaseConfig.getBaseInfo().getDeviceType())) {
            deviceImpl = new TvImpl();
            Log.d("DeviceWrapper", "tv环境");
        } else {
            deviceImpl = new PhoneImpl();
            Log.d("DeviceWrapper", "手机环境");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return deviceImpl.onKeyDown(keyCode, event);
    }

    @Override
    public int getUserPrivacyDialog(boolean isLandscape) {
        return deviceImpl.getUserPrivacyDialog(isLandscape);
    }

    @Override
    public void addOnGlobalFocusChangeListener(Dialog dialog) {
        deviceImpl.addOnGlobalFocusChangeListener(dialog);
    }

    @Override
    public void handleUserPrivacyProtocolClick(PlatformListener listener) {
        deviceImpl.handleUserPrivacyProtocolClick(listener);
    }

    @Override
    public int getReconfirmLayout() {
        return deviceImpl.getReconfirmLayout();
    }

    @Override
    public int getLoginActivityLayout() {
        return deviceImpl.getLoginActivityLayout();
    }

    /**
     * The caller supplies both branches, and handleUserPrivacyProtocolClick runs the one that
     * matches the chosen implementation.
     */
    public interface PlatformListener {
        void handleTvListener();

        void handlePhoneListener();
    }


}
