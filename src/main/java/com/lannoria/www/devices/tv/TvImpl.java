/*
 * TV variant of DeviceInterface. It returns the TV layouts for the privacy, reconfirm and login
 * screens, sends protocol clicks to the listener's TV handler, and filters keys. Focus
 * highlighting is attached to each dialog window through a global focus listener.
 */
package com.lannoria.www.devices.tv;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;

import com.lannoria.www.devices.DeviceInterface;
import com.lannoria.www.devices.DeviceWrapper;
import com.lannoria.www.sdkbase.R;

/**
 * TV behaviour: D-pad focus moves between the dialog's links and buttons, and the focused one is
 * marked selected.
 */
public class TvImpl implements DeviceInterface {

    @Override
    public int getUserPrivacyDialog(boolean isLandscape) {
        // Only the privacy dialog has a separate landscape TV layout; the other getters return one
        // layout for both orientations.
        if (isLandscape) {
            return R.layout.zg_user_privacy_agreement_lan_tv_dialog;
        }
        return R.layout.zg_user_privacy_agreement_tv_dialog;
    }

    @Override
    public void handleUserPrivacyProtocolClick(DeviceWrapper.PlatformListener listener) {
        listener.handleTvListener();
    }

    @Override
    public int getReconfirmLayout() {
        return R.layout.zg_user_privacy_agreement_reconfirm_tv_dialog;
    }

    @Override
    public int getLoginActivityLayout() {
        return R.layout.lannoria_login_activivty_protocol_tv_layout;
    }

    @Override
    public void addOnGlobalFocusChangeListener(Dialog dialog) {
        // A dialog that has no window gets no focus listener, so its views are never marked
        // selected.
        if (dialog.getWindow() == null) {
            return;
        }
        // Moving the selected flag along with focus keeps exactly one view selected in this window
        // at a time.
        dialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener((View oldFocus, View newFocus) -> {
            if (oldFocus != null) {
                oldFocus.setSelected(false);
            }
            if (newFocus != null) {
                newFocus.setSelected(true);
            }
        });
    }

    /**
     * D-pad and select keys go on to focus navigation and clicks; the others, BACK included, are
     * swallowed as on phones.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key. KEYCODE_BACK falls to default and is consumed, while
        // DPAD_LEFT returns false and goes on to focus search.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return false;
            default:
                return true;
        }
    }
}
