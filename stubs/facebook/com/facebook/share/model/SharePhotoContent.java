/* Stand-in for the Facebook Android SDK's SharePhotoContent (the SDK is not served here): only the members this project calls. */
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.List;

public class SharePhotoContent extends ShareContent {

    private final List<SharePhoto> photos;

    private SharePhotoContent(Builder builder) {
        this.photos = new ArrayList<>(builder.photos);
    }

    public List<SharePhoto> getPhotos() {
        return photos;
    }

    @Override
    public Bundle toBundle() {
        if (photos.isEmpty()) {
            throw new FacebookException("SharePhotoContent needs at least one photo");
        }
        ArrayList<String> sizes = new ArrayList<>();
        for (SharePhoto photo : photos) {
            Bitmap bitmap = photo == null ? null : photo.getBitmap();
            if (bitmap == null) {
                throw new FacebookException("SharePhoto needs a Bitmap");
            }
            sizes.add(bitmap.getWidth() + "x" + bitmap.getHeight());
        }
        Bundle bundle = new Bundle();
        bundle.putString("type", "photo");
        bundle.putStringArrayList("photos", sizes);
        return bundle;
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            // A null photo is kept in this stub and later makes toBundle throw, whereas the
            // Facebook SDK's addPhoto skips a null photo.
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(this);
        }
    }
}
