/*
 * Shows the privacy agreement dialog, its reconfirmation dialog, and agreement pages opened in the
 * browser. Both dialogs are built by buildDialog as modal and non-cancelable, then shown, then
 * made fullscreen by dialogWindowSet, then given a layout supplied by DeviceWrapper.
 * userPrivacyAgreementDialog then wires its two buttons to the caller's callbacks and lets
 * DeviceWrapper call back one of two handlers that attach agreement links. Every link ends in a
 * show method, which opens a URL built by the private getJumpUrl from the configured host plus
 * base request parameters.
 */
package com.lannoria.www.agreement;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoria.www.config.ZGBaseConfig;
import com.lannoria.www.devices.DeviceWrapper;
import com.lannoria.www.sdkbase.R;
import com.lannoria.www.service.RequestUtils;
import com.melrevo.log.ZGLog;
import com.melrevo.utils.AndroidUtils;
import com.melrevo.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserPrivacyAgreementAlert {
    /**
     * These four values are sent as the "protocol" query parameter by the private getJumpUrl to
     * select which agreement page the server shows.
     */
    private static final String USER_AGREEMENT = "userAgreement";
    private static final String PRIVACY_AGREEMENT = "privacyAgreement";
    private static final String CHILD_AGREEMENT = "childAgreement";
    private static final String THIRD_AGREEMENT = "sdkPluginList";

    /**
     * Callers implement this to react to a dialog button; the dialog dismisses itself right after
     * calling it.
     */
    public interface UserPrivacyViewClickCallback {
        /**
         * 点击按钮回调函数
         */
        void onClick();

    }

    /**
     * dialogDesc decides the mode: null shows the first-time agreement text from formContentText,
     * while non-null shows an agreement-change notice whose texts come from that JSON. isFirst is
     * passed through unchanged to every show method.
     */
    public static void userPrivacyAgreementDialog(
        final Activity activity,
        final boolean isFirst,
        final JSONObject dialogDesc,
        final UserPrivacyViewClickCallback refuseClickListener,
        final UserPrivacyViewClickCallback acceptClickListener) {

        // A finishing or missing activity cannot host a dialog, so nothing is shown and no
        // callback will ever run.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // The content view is set only after show(), because an AlertDialog installs its own
        // layout when it is first shown, and that would replace a view set earlier.
        final AlertDialog dialog = buildDialog(activity);
        dialog.show();
        dialogWindowSet(dialog);
        // Portrait asks DeviceWrapper for the layout variant with false, landscape with true.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            dialog.setContentView(DeviceWrapper.getInstance(activity).getUserPrivacyDialog(false));
        } else { // 横屏
            dialog.setContentView(DeviceWrapper.getInstance(activity).getUserPrivacyDialog(true));
        }
        DeviceWrapper.getInstance(activity).addOnGlobalFocusChangeListener(dialog);

        // If no WindowManager is returned, outMetrics keeps widthPixels at 0 and the width clamp
        // below is skipped.
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        }
        int screenWidth = outMetrics.widthPixels;

        LinearLayout lvAgreement = dialog.findViewById(R.id.lv_zg_user_privacy_agreement);
        ViewGroup.LayoutParams params = lvAgreement.getLayoutParams();
        int width = params.width;
        Log.i("AgreementManager", "dialog width = " + width + ", screenWidth = " + screenWidth);

        // The layout's width is narrowed to 80% of the screen only when it is wider than the
        // screen, e.g. 1200 on a 1080-pixel screen becomes (int)(1080 * 0.8) = 864. MATCH_PARENT
        // and WRAP_CONTENT are negative, so they are never changed.
        if (width > screenWidth && screenWidth > 0) {
            width = (int) (screenWidth * 0.8);
            Log.i("AgreementManager", "new dialog width = " + width);
            params.width = width;
            lvAgreement.setLayoutParams(params);
        }

        // Each button calls its callback first and then dismisses the dialog, so the callbacks run
        // while the dialog is still showing; both callbacks must be non-null.
        Button refuseBtn = dialog.findViewById(R.id.zg_upad_blue_btn);
        refuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refuseClickListener.onClick();
                dialog.dismiss();
            }
        });
        Button acceptBtn = dialog.findViewById(R.id.zg_upad_orange_btn);
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acceptClickListener.onClick();
                dialog.dismiss();
            }
        });

        final TextView subTitle = dialog.findViewById(R.id.tv_sub_title);
        final TextView dialogContentDesc = dialog.findViewById(R.id.tv_dialog_content_desc);
        // The description scrolls on its own, so long server text stays inside the dialog.
        dialogContentDesc.setMovementMethod(ScrollingMovementMethod.getInstance());
        // In change mode each of the four texts falls back to a built-in string when its JSON key
        // is missing or empty, since optString returns an empty string for a missing key.
        final boolean isUpdatePrivate = dialogDesc != null;
        if (isUpdatePrivate) {
            if (!TextUtils.isEmpty(dialogDesc.optString("title"))) {
                subTitle.setText(dialogDesc.optString("title"));
            } else {
                subTitle.setText(R.string.zg_user_privacy_agreement_change_dialog_title);
            }
            if (!TextUtils.isEmpty(dialogDesc.optString("content"))) {
                // Server content may carry a literal backslash followed by n; it is turned into a
                // real line break before display.
                dialogContentDesc.setText(dialogDesc.optString("content").replace("\\n", "\n"));

            } else {
                dialogContentDesc.setText(R.string.zg_user_privacy_agreement_change_dialog_desc);

            }
            if (!TextUtils.isEmpty(dialogDesc.optString("rejectBtn"))) {
                refuseBtn.setText(dialogDesc.optString("rejectBtn"));

            } else {
                refuseBtn.setText(R.string.zg_user_privacy_agreement_change_dialog_btn_disagree);
            }
            if (!TextUtils.isEmpty(dialogDesc.optString("agreeBtn"))) {
                acceptBtn.setText(dialogDesc.optString("agreeBtn"));
            } else {
                acceptBtn.setText(R.string.zg_user_privacy_agreement_change_dialog_btn_agree);
            }
        }

        // DeviceWrapper invokes one of these handlers. The phone handler turns keywords inside
        // tv_dialog_content into clickable spans, while the TV handler attaches click listeners to
        // separate text views.
        DeviceWrapper.getInstance(activity).handleUserPrivacyProtocolClick(new DeviceWrapper.PlatformListener() {
            @Override
            public void handlePhoneListener() {
                TextView tvDialogDesc = dialog.findViewById(R.id.tv_dialog_content);
                tvDialogDesc.setMovementMethod(ScrollingMovementMethod.getInstance());

                String userStr = activity.getString(R.string.zg_user_privacy_agreement_dialog_user_services_agreement);
                // Each keyword comes from a string resource and must occur in the displayed text,
                // since a missing keyword yields a start of -1, which setSpan rejects.
                int[] userKeyWordArray = getKeyWordIndex(tvDialogDesc.getText().toString(), userStr);
                int userStartPosition = userKeyWordArray[0];
                int userEndPosition = userKeyWordArray[1];
                // This runs in both handlers because only the first-time mode takes its
                // description from formContentText; change mode keeps the JSON or fallback text
                // set above.
                if (!isUpdatePrivate) {
                    dialogContentDesc.setText(formContentText(activity, ZGBaseConfig.getBaseInfo().getAppType()));
                }

                // An app type of 1 replaces the subtitle with the non-game wording, even in change
                // mode.
                if (ZGBaseConfig.getBaseInfo().getAppType() == 1) {
                    subTitle.setText(R.string.zg_user_privacy_agreement_dialog_sub_title_not_game);
                }

                String privacyStr = activity.getString(R.string.zg_user_privacy_agreement_dialog_privacy_protocol);
                int[] privacyKeyWordArray = getKeyWordIndex(tvDialogDesc.getText().toString(), privacyStr);
                int privacyStartPosition = privacyKeyWordArray[0];
                int privacyEndPosition = privacyKeyWordArray[1];

                String childRivacyStr = activity.getString(R.string.zg_user_privacy_agreement_dialog_child_privacy_protocol);
                int[] childRivacyKeyWordArray = getKeyWordIndex(tvDialogDesc.getText().toString(), childRivacyStr);
                int childRivacyStartPosition = childRivacyKeyWordArray[0];
                int childRivacyEndPosition = childRivacyKeyWordArray[1];

                // Span positions were computed on the same tv_dialog_content text that is copied
                // here, so they line up with the builder's characters.
                SpannableStringBuilder spannableString = new SpannableStringBuilder(tvDialogDesc.getText());
                spannableString.setSpan(new ClickableSpan() {
                                            @Override
                                            public void onClick(View view) {
                                                showUserAgreement(activity, isFirst);
                                            }
                                        },
                    userStartPosition,
                    userEndPosition,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new ClickableSpan() {
                                            @Override
                                            public void onClick(View view) {
                                                showPrivacyAgreement(activity, isFirst);
                                            }
                                        },
                    privacyStartPosition,
                    privacyEndPosition,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new ClickableSpan() {
                                            @Override
                                            public void onClick(View view) {
                                                showChildAgreement(activity, isFirst);
                                            }
                                        },
                    childRivacyStartPosition,
                    childRivacyEndPosition,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The third-party SDK list link is built only in the phone handler; the TV handler
                // wires three links and has no view for this one.
                String thridPartStr = activity.getString(R.string.zg_user_privacy_agreement_dialog_sdk_list);
                int[] thridPartKeyWordArray = getKeyWordIndex(tvDialogDesc.getText().toString(), thridPartStr);
                int thridPartStartPosition = thridPartKeyWordArray[0];
                int thridPartEndPosition = thridPartKeyWordArray[1];

                spannableString.setSpan(new ClickableSpan() {
                                            @Override
                                            public void onClick(View view) {
                                                showThridAgreement(activity, isFirst);
                                            }
                                        },
                    thridPartStartPosition,
                    thridPartEndPosition,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // LinkMovementMethod replaces the scrolling method set earlier, because only this
                // method forwards touches to the ClickableSpans.
                tvDialogDesc.setText(spannableString);
                tvDialogDesc.setMovementMethod(LinkMovementMethod.getInstance());
            }

            @Override
            public void handleTvListener() {
                // These views are looked up in the current layout; they are expected to exist only
                // in the layout DeviceWrapper returns for this handler.
                TextView zgUserProtocolTv = dialog.findViewById(R.id.zg_user_protocol_tv);
                TextView zgPrivacyProtocolTv = dialog.findViewById(R.id.zg_privacy_protocol_tv);
                TextView zgChildrenProtocolTv = dialog.findViewById(R.id.zg_children_protocol_tv);
                if (!isUpdatePrivate) {
                    dialogContentDesc.setText(formContentText(activity, ZGBaseConfig.getBaseInfo().getAppType()));
                }

                zgUserProtocolTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showUserAgreement(activity, isFirst);
                    }
                });
                zgPrivacyProtocolTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPrivacyAgreement(activity, isFirst);
                    }
                });
                zgChildrenProtocolTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showChildAgreement(activity, isFirst);
                    }
                });
            }
        });
    }

    /**
     * Each show method opens the browser at the URL for its protocol value; isFirst does not
     * affect the URL.
     */
    public static void showUserAgreement(Context context, boolean isFirst) {
        AndroidUtils.gotoBrowser(context, getJumpUrl(USER_AGREEMENT));

    }

    public static void showPrivacyAgreement(Context context, boolean isFirst) {
        AndroidUtils.gotoBrowser(context, getJumpUrl(PRIVACY_AGREEMENT));

    }

    public static void showChildAgreement(Context context, boolean isFirst) {
        AndroidUtils.gotoBrowser(context, getJumpUrl(CHILD_AGREEMENT));

    }

    public static void showThridAgreement(Context context, boolean isFirst) {
        AndroidUtils.gotoBrowser(context, getJumpUrl(THIRD_AGREEMENT));
    }

    /**
     * Public mapping from a numeric type to the matching page URL, 1 to 4 in the order user,
     * privacy, child, third-party list; any other number yields an empty string, not a URL.
     */
    public static String getJumpUrl(int protocolType) {
        switch (protocolType) {
            case 1:   //用户协议
                return getJumpUrl(USER_AGREEMENT);
            case 2:    //隐私协议
                return getJumpUrl(PRIVACY_AGREEMENT);
            case 3:  //儿童隐私协议
                return getJumpUrl(CHILD_AGREEMENT);
            case 4:  //第三方SDK列表
                return getJumpUrl(THIRD_AGREEMENT);
            default:
                return "";
        }
    }

    // 拼接出地址
    private static String getJumpUrl(String protocol) {
        String jumpUrl = String.format("https://%s/%s",
            ZGBaseConfig.getBaseInfo().getHost(), "v4/micro/agreement/show");

        Map<String, String> params = new HashMap<String, String>();
        params.put("protocol", protocol);
        jumpUrl += "?";
        String urlParam = CommonUtils.mergeMap2UrlParam(RequestUtils.appendBaseNoSensitiveParams(params));
        jumpUrl += urlParam;

        ZGLog.d("AgreementManager", "hostUrl:" + jumpUrl + "**" + jumpUrl.length());
        return jumpUrl;
    }

    /**
     * Returns the first match as [start, end), e.g. "Privacy Policy" in "Read the Privacy Policy"
     * gives [9, 23]. Later occurrences are ignored; with no match the result is [-1,
     * keyStr.length() - 1].
     */
    private static int[] getKeyWordIndex(String content, String keyStr) {
        int startIndex = content.indexOf(keyStr);
        int endIndex = startIndex + keyStr.length();
        return new int[] {startIndex, endIndex};
    }

    /**
     * 用户协议第二次确认弹窗
     *
     * @param activity
     * @param cancelClickListener  取消按钮
     * @param exitGameClickListener 退出游戏按钮
     */
    public static void reconfirmDialog(Activity activity, UserPrivacyViewClickCallback cancelClickListener, UserPrivacyViewClickCallback exitGameClickListener) {
        // Follows the same build, show, fullscreen, then content order as
        // userPrivacyAgreementDialog, but without its check for a null or finishing activity.
        final AlertDialog dialog = buildDialog(activity);
        dialog.show();
        dialogWindowSet(dialog);
        dialog.setContentView(DeviceWrapper.getInstance(activity).getReconfirmLayout());

        // App type 1 gets the non-game wording; any other type keeps the layout's default text.
        if (ZGBaseConfig.getBaseInfo().getAppType() == 1) {
            TextView tvContent = dialog.findViewById(R.id.tv_reconfirm_dialog_content);
            tvContent.setText(R.string.zg_user_privacy_agreement_reconfirm_dialog_content_not_game);
        }

        // The reconfirm layout reuses the same button ids as the agreement dialog, so both
        // buttons' texts are replaced here with the reconfirm wording.
        Button cancelBtn = dialog.findViewById(R.id.zg_upad_blue_btn);
        cancelBtn.setText(R.string.zg_user_privacy_agreement_reconfirm_dialog_refuse_btn_text);
        cancelBtn.setOnClickListener(v -> {
            cancelClickListener.onClick();
            dialog.dismiss();
        });

        Button exitGameBtn = dialog.findViewById(R.id.zg_upad_orange_btn);
        exitGameBtn.setText(R.string.zg_user_privacy_agreement_reconfirm_dialog_agree_btn_text);
        exitGameBtn.setOnClickListener(v -> {
            exitGameClickListener.onClick();
            dialog.dismiss();
        });
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static void showPermissionPreviewDialog(final Activity activity,
                                                   final UserPrivacyViewClickCallback cancelClickListener,
                                                   final UserPrivacyViewClickCallback exitGameClickListener) {
        // Kept only so existing callers still compile; it shows nothing and never invokes either
        // callback.
        Log.e("TAG", "this method has been deprecated");
    }

    /**
     * @deprecated
     */
    @Deprecated
    public static void showPermissionPreviewDialog(final Activity activity,
                                                   final int gameId,
                                                   final UserPrivacyViewClickCallback cancelClickListener,
                                                   final UserPrivacyViewClickCallback exitGameClickListener) {
        Log.e("TAG", "this method has been deprecated");

    }

    /**
     * Hides the status and navigation bars in sticky immersive mode. The dialog window must exist,
     * which holds once the dialog has been created.
     */
    private static void dialogWindowSet(AlertDialog dialog) {
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        // Whenever the system reports a visibility change, such as bars reappearing after a swipe,
        // the same flags are applied again so the dialog returns to fullscreen.
        dialog.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            dialog.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        });
    }

    private static AlertDialog buildDialog(Activity activity) {
        // requestWindowFeature has to run before the dialog is shown, which is why the no-title
        // request is made here rather than after show().
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.ZGPrivacyDialog).create();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither back nor touches outside can close the dialog, so it ends only through a button.
        // Key events are passed to DeviceWrapper, whose return value decides whether the dialog
        // treats them as handled.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                return DeviceWrapper.getInstance(activity).onKeyDown(keyCode, event);
            }
        });
        return dialog;
    }

    /**
     * Picks the non-game template when appType is 1 and the standard one otherwise. Each
     * template's single placeholder is filled with the more_setup string when the configured app
     * id, as text, equals "30009", and with the setup string otherwise.
     */
    private static String formContentText(Activity activity, int appType) {
        String contentText;
        if (appType == 1) {
            contentText = String.format(activity.getString(R.string.zg_user_privacy_agreement_dialog_content_desc_not_game),
                String.valueOf(ZGBaseConfig.getBaseInfo().getAppId()).equals("30009")
                    ? activity.getString(R.string.zg_user_privacy_agreement_dialog_content_more_setup)
                    : activity.getString(R.string.zg_user_privacy_agreement_dialog_content_setup));
        } else {
            contentText = String.format(activity.getString(R.string.zg_user_privacy_agreement_dialog_content_desc),
                String.valueOf(ZGBaseConfig.getBaseInfo().getAppId()).equals("30009")
                    ? activity.getString(R.string.zg_user_privacy_agreement_dialog_content_more_setup)
                    : activity.getString(R.string.zg_user_privacy_agreement_dialog_content_setup));
        }
        // Returns the fully formatted text, which callers set as the description only in
        // first-time mode.
        return contentText;
    }

}
