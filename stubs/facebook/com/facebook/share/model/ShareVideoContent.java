/* Stand-in for the Facebook Android SDK's ShareVideoContent (the SDK is not served here): only the members this project calls. */
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookException;

import java.io.File;

public class ShareVideoContent extends ShareContent {

    private final String contentTitle;
    private final String contentDescription;
    private final ShareVideo video;

    private ShareVideoContent(Builder builder) {
        this.contentTitle = builder.contentTitle;
        this.contentDescription = builder.contentDescription;
        this.video = builder.video;
    }

    /** A local video must be a readable file, as the share screen reads it. */
    @Override
    public Bundle toBundle() {
        Uri uri = video == null ? null : video.getLocalUrl();
        if (uri == null) {
            throw new FacebookException("ShareVideo needs a local URL");
        }
        if ("file".equals(uri.getScheme()) && (uri.getPath() == null || !new File(uri.getPath()).isFile())) {
            throw new FacebookException("video file not found: " + uri);
        }
        Bundle bundle = new Bundle();
        bundle.putString("type", "video");
        bundle.putString("video", uri.toString());
        bundle.putString("title", contentTitle);
        bundle.putString("description", contentDescription);
        return bundle;
    }

    public static class Builder {
        private String contentTitle;
        private String contentDescription;
        private ShareVideo video;

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public Builder setVideo(ShareVideo video) {
            this.video = video;
            return this;
        }

        public ShareVideoContent build() {
            return new ShareVideoContent(this);
        }
    }
}
