/*
 * Shows a modal loading dialog with a spinning circle image, an animated dots image and an
 * optional caption image chosen by TextStyle. onCreate inflates the layout, picks the caption and
 * loads the rotation animation, and onStart and onStop start and stop both animations on each show
 * and dismiss. onStop clears animationDrawable, so onStart has to fetch it from the view again.
 */
package com.lannoria.www.zgsdk.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.sdkbase.R;

public class ZGProgressDialog extends ProgressDialog {

    /**
     * The style picks the caption image, and only CommonLoading hides both the caption and the
     * dots.
     */
    public enum TextStyle {
        IsLoading, PicLoading, CommonLoading, ResultLoading
    }

    private FrameLayout fy_loading_circle;
    private ImageView iv_loading_circle;
    private ImageView iv_loading_center;
    private ImageView iv_loading_diandian;
    private ImageView iv_progress_text;
    private Animation animation;
    private AnimationDrawable animationDrawable;
    private TextStyle textStyle;

    public ZGProgressDialog(Context context, TextStyle loadingtype){
        // The style is stored here and applied in onCreate, which runs on the first show, so a
        // change made after that point has no effect.
        super(context, R.style.CYProgressDialog);
        textStyle = loadingtype;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cy_progress_dialog);
        this.setCanceledOnTouchOutside(false);
        fy_loading_circle = findViewById(R.id.fy_loading_circle);
        iv_loading_circle = findViewById(R.id.iv_loading_circle);
        iv_loading_center = findViewById(R.id.iv_loading_center);
        iv_loading_diandian = findViewById(R.id.iv_loading_diandian);
        iv_progress_text = findViewById(R.id.iv_progress_text);

        // The caption images are chosen only when the loading skin is 0; any other skin keeps
        // whatever the layout itself defines.
        if (ZGBaseConfig.getBaseInfo().getLoadingSkin() == 0) {
            switch (textStyle) {
                case IsLoading:
                    iv_progress_text.setImageResource(R.drawable.cy_progress_text_loading);
                    break;
                case PicLoading:
                    iv_progress_text.setImageResource(R.drawable.cy_progress_text_pic);
                    break;
                case CommonLoading:
                    // INVISIBLE hides these views but keeps their space, so the circle stays where
                    // it is in the layout.
                    iv_progress_text.setVisibility(View.INVISIBLE);
                    iv_loading_diandian.setVisibility(View.INVISIBLE);
                    break;
                case ResultLoading:
                    iv_progress_text.setImageResource(R.drawable.cy_progress_process_result_text);
                    break;
                default:
            }
        }
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.cy_progress_circle_anim);
        // Keeps the circle at the last frame of the animation after it ends, rather than jumping
        // back to its starting pose.
        animation.setFillAfter(true);
        // The cast requires the dots view's background to be an AnimationDrawable; any other
        // background throws ClassCastException.
        animationDrawable = (AnimationDrawable) iv_loading_diandian.getBackground();
        animationDrawable.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation is loaded in onCreate, which runs before the first onStart. Each show
        // starts the dots again, since onStop stops and drops them.
        if (animation != null) {
            iv_loading_circle.startAnimation(animation);
            animationDrawable = (AnimationDrawable) iv_loading_diandian.getBackground();
            animationDrawable.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        iv_loading_circle.clearAnimation();
        // Relies on onStart having set animationDrawable for this show; nulling it here makes the
        // next onStart look it up again.
        animationDrawable.stop();
        animationDrawable = null;
    }
}
