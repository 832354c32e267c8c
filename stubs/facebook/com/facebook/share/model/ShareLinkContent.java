/* Stand-in for the Facebook Android SDK's ShareLinkContent (the SDK is not served here): only the members this project calls. */
package com.facebook.share.model;

import android.net.Uri;
import android.os.Bundle;

import com.facebook.FacebookException;

public class ShareLinkContent extends ShareContent {

    private final Uri contentUrl;
    private final String quote;
    private final ShareHashtag shareHashtag;

    private ShareLinkContent(Builder builder) {
        this.contentUrl = builder.contentUrl;
        this.quote = builder.quote;
        this.shareHashtag = builder.shareHashtag;
    }

    @Override
    public Bundle toBundle() {
        if (contentUrl == null || contentUrl.getScheme() == null) {
            throw new FacebookException("ShareLinkContent needs a content URL");
        }
        Bundle bundle = new Bundle();
        bundle.putString("type", "link");
        bundle.putString("url", contentUrl.toString());
        bundle.putString("quote", quote);
        if (shareHashtag != null && shareHashtag.getHashtag() != null) {
            bundle.putString("hashtag", shareHashtag.getHashtag());
        }
        return bundle;
    }

    public static class Builder {
        private Uri contentUrl;
        private String quote;
        private ShareHashtag shareHashtag;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public Builder setShareHashtag(ShareHashtag shareHashtag) {
            this.shareHashtag = shareHashtag;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
