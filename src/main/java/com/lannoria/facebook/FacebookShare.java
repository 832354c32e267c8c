/*
 * Shares a web link, image or video through the Facebook share dialog and reports the outcome to
 * the caller's callback. share first registers a result listener on a fresh ShareDialog, using the
 * shared CallbackManager. It then picks a helper by the share way. Each helper checks its input,
 * builds the matching content and shows the dialog. The callback gets code 1 for success, 2 for
 * cancel, 0 for failure and -1 for an unsupported way; the dialog results carry the share's
 * transaction.
 */
package com.lannoria.facebook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.lannoria.sharecore.bean.ShareRet;
import com.lannoria.sharecore.bean.ZGShareInfo;
import com.lannoria.sharecore.ibase.IShareAdapter;
import com.lannoria.www.ibase.ICommonCallback;
import com.melrevo.log.ZGLog;

import java.io.File;

import org.json.JSONObject;

/**
 * <p>facebook 分享</P>
 */

public class FacebookShare extends IShareAdapter {
    private static final String TAG = "FacebookShare";

    /**
     * Both fields are reassigned on every share call, and the helpers show the dialog held here.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    @Override
    public void init(Context context, JSONObject config) {
    }

    @Override
    public void share(Context activity, ZGShareInfo shareInfo, ICommonCallback<ShareRet> callback) {
        callbackManager = CallbackManagerWrapper.INSTANCE.getInstance();
        // The context must be an Activity, because the dialog is built on it; any other context
        // type throws ClassCastException here.
        shareDialog = new ShareDialog((Activity) activity);
        // Registered before any content is shown, so the dialog's outcome reaches this listener.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                ZGLog.e(TAG, "分享成功");
                callback.onFinished(1, new ShareRet("share success", shareInfo.getTransaction()));
            }

            @Override
            public void onCancel() {
                ZGLog.e(TAG, "分享取消");
                callback.onFinished(2, new ShareRet("share cancel", shareInfo.getTransaction()));
            }

            @Override
            public void onError(FacebookException error) {
                ZGLog.e(TAG, "分享失败: " + error.getMessage());
                callback.onFinished(0, new ShareRet(error.getMessage(), shareInfo.getTransaction()));
            }
        });

        // Ways 0 and 5 share a link, 1 an image and 3 a video; any other value, such as 2, is
        // reported as unsupported.
        int shareWay = shareInfo.getWay();
        switch (shareWay) {
            case 0:
            case 5:// 分享网页
                shareUrl(shareInfo, callback);
                break;
            case 1: // 分享图片
                shareImg(shareInfo, callback);
                break;
            case 3: // 视频
                shareVideo(shareInfo, callback);
                break;
            default:
                if (callback != null) {
                    // No transaction is attached to this result, unlike the three dialog results
                    // above.
                    callback.onFinished(-1, new ShareRet("not support way"));
                }
                break;
        }
    }

    /**
     * 网页分享
     */
    private void shareUrl(ZGShareInfo shareInfo, ICommonCallback<ShareRet> callback) {
        String url = shareInfo.getUrl();
        // An empty or null url fails with code 0 before the dialog is checked.
        if (TextUtils.isEmpty(url)) {
            callback.onFinished(0, new ShareRet("url 为空"));
            return;
        }

        if (ShareDialog.canShow(ShareLinkContent.class)) {
            // The quote and hashtag come straight from shareInfo, alongside the parsed url.
            ShareLinkContent content = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(url))
                    .setQuote(shareInfo.getQuote())
                    .setShareHashtag(new ShareHashtag.Builder()
                            .setHashtag(shareInfo.getHashTag())
                            .build())
                    .build();
            shareDialog.show(content);
        }
    }

    /**
     * 图片分享
     */
    private void shareImg(ZGShareInfo shareInfo, ICommonCallback<ShareRet> callback) {
        if (TextUtils.isEmpty(shareInfo.getPath())) {
            callback.onFinished(0, new ShareRet("分享图片路径为空"));
            return;
        }
        String imgPath = shareInfo.getPath();
        File file = new File(imgPath);
        // File.length returns 0 for a missing file, so this single check rejects both a missing
        // image and an empty one.
        if (file.length() <= 0) {
            ZGLog.e(TAG, "图片不存在");
            callback.onFinished(0, new ShareRet("分享图片不存在"));
            return;
        }
        if (ShareDialog.canShow(SharePhotoContent.class)) {
            ZGLog.e(TAG, "准备分享图片 " + imgPath);

            // The whole image is decoded into a bitmap in memory before it is attached to the
            // photo content.
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            SharePhoto photo = new SharePhoto.Builder()
                    .setBitmap(bitmap)
                    .build();

            SharePhotoContent photoContent = new SharePhotoContent.Builder()
                    .addPhoto(photo)
                    .build();

            shareDialog.show(photoContent);
        } else {
            ZGLog.e(TAG, "no canShow");
            // Reported as a failure with code 0 when the dialog cannot show photo content.
            callback.onFinished(0, new ShareRet("no canShow"));
        }
    }

    /**
     * 视频分享
     */
    private void shareVideo(ZGShareInfo shareInfo, ICommonCallback<ShareRet> callback) {
        // An empty path or a missing file fails with code 0.
        String videoPath = shareInfo.getPath();
        if (TextUtils.isEmpty(videoPath)) {
            ZGLog.e(TAG, "视频分享地址为空");
            callback.onFinished(0, new ShareRet("视频分享地址为空"));
            return;
        }
        File file = new File(videoPath);
        // Only existence is checked here, so an existing but empty video file passes on to the
        // dialog.
        if (!file.exists()) {
            callback.onFinished(0, new ShareRet("分享视频不存在"));
            return;
        }
        if (ShareDialog.canShow(ShareVideoContent.class)) {
            ZGLog.e(TAG, "准备分享视频： " + videoPath);
            // The file URI is handed to the share model as the video's local URL.
            Uri uri = Uri.fromFile(file);
            ShareVideo video = new ShareVideo.Builder()
                    .setLocalUrl(uri)
                    .build();
            ShareVideoContent content = new ShareVideoContent.Builder()
                    .setContentTitle(shareInfo.getTitle())
                    .setContentDescription(shareInfo.getDescrption())
                    .setVideo(video)
                    .build();

            shareDialog.show(content);
        } else {
            callback.onFinished(0, new ShareRet("no canShow"));
        }
    }

}
