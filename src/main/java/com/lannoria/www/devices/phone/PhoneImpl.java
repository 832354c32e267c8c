/*
 * Phone implementation of DeviceInterface: it returns phone layout resource ids, runs the phone
 * branch of PlatformListener, adds no focus listener and returns true from onKeyDown for every
 * key.
 */
package com.lannoria.www.devices.phone;

import android.app.Dialog;
import android.view.KeyEvent;

import com.lannoria.www.devices.DeviceInterface;
import com.lannoria.www.devices.DeviceWrapper;
import com.lannoria.www.sdkbase.R;

public class PhoneImpl implements DeviceInterface {

    @Override
    public int getUserPrivacyDialog(boolean isLandscape) {
        // The landscape flag selects the landscape layout. Otherwise the portrait layout is returned.
        if (isLandscape) {
            return R.layout.zg_user_privacy_agreement_lan_dialog;
        }

        return R.layout.zg_user_privacy_agreement_dialog;
    }

    /**
     * The listener must be non-null. Only handlePhoneListener is invoked here, never the TV
     * branch.
     */
    @Override
    public void handleUserPrivacyProtocolClick(DeviceWrapper.PlatformListener listener) {
        listener.handlePhoneListener();
    }

    @Override
    public int getReconfirmLayout() {
        return R.layout.zg_user_privacy_agreement_reconfirm_dialog;
    }

    @Override
    public int getLoginActivityLayout() {
        return R.layout.lannoria_login_activivty_protocol_layout;
    }

    @Override
    public void addOnGlobalFocusChangeListener(Dialog dialog) {
        //NO action
    }

    /**
     * Returns true regardless of the key code or event, without inspecting either.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}
