/*
 * Shows the launch screen, holds the game start behind the privacy agreement, then hands over to a
 * game screen that a subclass supplies. onCreate sets up the window and fills the layout. It
 * registers an agreement listener and only then asks AgreementManager to run the agreement.
 * Accepting calls toStartGameActivity, which asks buildGameIntent for the next Intent, adds two
 * orientation extras, starts it and finishes this activity. Refusal only logs, so the splash stays
 * open, while cancellation reports state 0 to the engine through JNIEvent.onEvent.
 */
package com.lannoria.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lannoria.game.enginejni.JNIEvent;
import com.lannoria.www.agreement.AgreementManager;
import com.lannoria.www.agreement.IAgreementListener;
import com.lannoria.www.devices.DeviceWrapper;
import com.lannoria.www.report.launch.LaunchTimeManager;
import com.lannoria.www.utils.PermissionUtils;
import com.lannoria.www.utils.ZGAndroidUtils;
import com.lannoria.www.utils.ZGJsonBuilder;
import com.melrevo.log.ZGLog;

public abstract class ZGSplashActivity extends AppCompatActivity {

    protected Activity mActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LaunchTimeManager.splash();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // ROTATION_ANIMATION_SEAMLESS exists only from API 26 (Android O), so older devices fall
        // back to the jump-cut rotation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            lp.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_SEAMLESS;
        } else {
            lp.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT;
        }
        getWindow().setAttributes(lp);

        // 沉浸式全屏，隐藏状态栏和导航栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);

        // Set before DeviceWrapper.getInstance(mActivity) below, which would otherwise receive
        // null.
        mActivity = this;

        ZGAndroidUtils.setDisplayCutoutMode(getWindow());

        setContentView(DeviceWrapper.getInstance(mActivity).getLoginActivityLayout());
        // The listener is registered before agreementInvoke so that a result delivered at once
        // still has a target.
        AgreementManager.getInstance().setListener(new IAgreementListener() {
            @Override
            public void accept() {
                ZGLog.i("agreement", "用户同意");
                toStartGameActivity();
            }

            @Override
            public void refuse() {
                ZGLog.i("agreement", "用户拒绝同意");
            }

            @Override
            public void cancellation() {
                // Delivered only if the engine is set and EngineConfig.CanNotify is true;
                // otherwise JNIEvent.onEvent only logs.
                JNIEvent.onEvent(JNIEvent.NOTIFY_PRIVACY_AGREEMENT_DIALOG_RESULT, new ZGJsonBuilder().add("state", 0).build().toString());
                ZGLog.i("agreement", "用户取消隐私协议同意状态");
            }
        });
        AgreementManager.getInstance().agreementInvoke(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.dealRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    protected abstract Intent buildGameIntent();

    /**
     * A null intent skips the start, but the splash still finishes.
     */
    protected void toStartGameActivity() {
        Intent intent = buildGameIntent();
        if (intent != null) {
            intent.putExtra("orientation", this.getRequestedOrientation());
            intent.putExtra("login_orientation", getResources().getConfiguration().orientation);
            startActivity(intent);
        }

        this.finish();
    }
}
