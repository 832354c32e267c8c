/*
 * Shows and hides a full-screen loading overlay laid over an Activity's decor view.
 * showLoadingDialog inflates the layout and keeps it in dialogView, and dismissLoadingDialog later
 * removes that view. Dismissing always posts an onDismissLoadingDialog event on LiveEventBus.
 */
package com.lannoria.game.utils;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.lannoria.www.sdkbase.R;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.ResUtils;
import com.melrevo.utils.ThreadUtils;

public class LoadingHelper {
    private View dialogView;
    private Activity mActivity;
    public LoadingHelper(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * showLoadingDialog
     */
    public void showLoadingDialog(boolean showLanLoading) {
        try {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            View view = inflater.inflate(ResUtils.getLayout(mActivity, "cydt_loading_nine"), null);
            // An earlier overlay that is still attached is removed before the reference moves on,
            // so dismissLoadingDialog removes the only one.
            ((ViewGroup) mActivity.getWindow().getDecorView()).removeView(dialogView);
            dialogView = view;
            ImageView imageView = view.findViewById(ResUtils.getViewId(mActivity, "imageViewNine"));
            // When showLanLoading is false, the layout's image is swapped for the
            // cydt_bg_welcome_nine_lan drawable; otherwise the layout's own image stays.
            if (imageView != null && !showLanLoading) {
                imageView.setImageResource(R.drawable.cydt_bg_welcome_nine_lan);
            }
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            // The decor view is cast to FrameLayout; if it is not one, the cast throws and the
            // catch only logs, so no overlay appears.
            FrameLayout contentView = (FrameLayout) mActivity.getWindow().getDecorView();
            contentView.addView(dialogView, layoutParams);
        } catch (Exception e) {
            ZGLog.e("zgsdk", "show loading dialog error!!!", e);
        }
    }
    /**
     * dismissLoadingDialog
     */
    public String dismissLoadingDialog() {
        // 获取Activity的根视图
        String ret = "success";
        try {
            FrameLayout decorView = (FrameLayout) mActivity.getWindow().getDecorView();
            // The index is read on the calling thread, but the removal is posted through
            // ThreadUtils.runOnMainThread. The returned text therefore reports the position at
            // call time, or -1 if the overlay was not attached.
            int remove = decorView.indexOfChild(dialogView);
            ThreadUtils.runOnMainThread(() -> {
                decorView.removeView(dialogView);
            });
            Log.i("zgsdk", "removeView loading view:" + remove);
            ret = "success,remove:" + remove;
        } catch (Exception s) {
            Log.e("zgsdk", "removeView loading view error:" + s.getMessage());
            ret = "removeView loading view error:" + s.getMessage();
        }finally {
            // Runs on success and on error, so listeners hear of the dismissal even when removal
            // failed.
            LiveEventBus.get("onDismissLoadingDialog").post("");
        }
        return ret;
    }
}
