/*
 * Device-specific behaviour for privacy dialogs, key handling and login layouts; DeviceWrapper
 * picks a phone or TV implementation and forwards each call to it.
 */
package com.lannoria.www.devices;

import android.app.Dialog;
import android.view.KeyEvent;

public interface DeviceInterface {
    boolean onKeyDown(int keyCode, KeyEvent event);

    int getUserPrivacyDialog(boolean isLandscape);

    void addOnGlobalFocusChangeListener(Dialog dialog);

    void handleUserPrivacyProtocolClick(DeviceWrapper.PlatformListener listener);

    int getReconfirmLayout();

    int getLoginActivityLayout();
}
