/*
 * Shows toast messages from any caller by posting the work to the main thread through ThreadUtils.
 * Two shared static toasts are kept, one with default placement and one anchored at the bottom
 * with a pixel offset. Each is created on first use and then reused with setText, so a new message
 * replaces the current one. Resource-id overloads resolve the string first. Each newly created
 * toast passes through hook, which uses cached reflective fields.
 */
package com.melrevo.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.melrevo.utils.ThreadUtils;

import java.lang.reflect.Field;

public class XToast {

    /**
     * Shared toast for default placement; null until the first non-empty show.
     */
    public static Toast mToast;

    /**
     * Separate shared toast for the overloads that take a bottom offset.
     */
    public static Toast mToastPx;


    public static void showToast(Context context, int resId) {
        showToast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String tips) {
        showToast(context, tips, Toast.LENGTH_SHORT);
    }


    public static void showToast(final Context context, final int tipsId, final int duration) {
        try {
            showToast(context, context.getString(tipsId), duration);
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
    }


    public static void showToast(final Context context, final int tipsId, final int duration, final int px) {
        try {
            showToast(context, context.getString(tipsId), duration, px);
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
        }
    }

    public static void showToast(final Context context, final String tips, final int duration) {

        // Null or empty text returns before anything is posted to the main thread.
        if (TextUtils.isEmpty(tips)) {
            return;
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (null == mToast) {
                    // The application context is used, so the static toast holds no reference to
                    // the caller's context.
                    mToast = Toast.makeText(context.getApplicationContext(), tips, duration);
                    hook(mToast);
                } else {
                    // Reusing the toast swaps the text of one already on screen instead of queuing
                    // another.
                    mToast.setText(tips);
                }
                mToast.show();
            }
        });
    }

    public static void showToast(final Context context, final String tips, final int duration, final int px) {
        if (TextUtils.isEmpty(tips)) {
            return;
        }

        ThreadUtils.runOnMainThread(() -> {
            if (null == mToastPx) {
                mToastPx = Toast.makeText(context.getApplicationContext(), tips, duration);
                // Anchors to the bottom edge with px as the vertical offset.
                mToastPx.setGravity(Gravity.BOTTOM, 0, px);
                hook(mToastPx);
            } else {
                mToastPx.setText(tips);
            }
            mToastPx.show();
        });
    }


    /**
     * Cached by initField on the first hook and null until then.
     */
    private static Field sField_TN;
    private static Field sField_TN_Handler;


    public static class SafelyHandlerWrapper extends Handler {

        private Handler impl;

        public SafelyHandlerWrapper(Handler impl) {
            this.impl = impl;
        }

        /**
         * Handler's normal dispatch reaches handleMessage, and so the wrapped handler; any
         * Exception thrown there is dropped.
         */
        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch (Exception ignored) {
            }
        }

        @Override
        public void handleMessage(Message msg) {
            impl.handleMessage(msg);
        }
    }


    /**
     * Throws NoSuchFieldException if either private field is absent, which hook catches.
     */
    private static void initField() throws NoSuchFieldException {
        sField_TN = Toast.class.getDeclaredField("mTN");
        sField_TN.setAccessible(true);
        sField_TN_Handler = sField_TN.getType().getDeclaredField("mHandler");
        sField_TN_Handler.setAccessible(true);
    }

    // Wraps the toast's internal handler on API 25 so exceptions during dispatch are swallowed
    private static void hook(Toast toast) {
        // On any other SDK level the toast is left unchanged.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) return;
        try {
            // A failed lookup leaves a field null, so the next hook retries it.
            if (sField_TN == null || sField_TN_Handler == null)
                initField();
            Object tn = sField_TN.get(toast);
            // The original handler becomes impl, so messages keep their usual handling.
            Handler preHandler = (Handler) sField_TN_Handler.get(tn);
            //替换实现类
            sField_TN_Handler.set(tn, new SafelyHandlerWrapper(preHandler));
        } catch (Exception e) {
        }
    }
}
