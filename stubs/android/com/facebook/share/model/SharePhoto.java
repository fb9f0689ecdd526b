/*
 * Stand-in for the Facebook SDK (a sign-in and sharing service that cannot be reached here): one
 * photo to share, with its caption and the address of its image.
 */
package com.facebook.share.model;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Keeps its bitmap, caption and image address only for toString and offers no getters to read them
 * back, unlike the SDK's SharePhoto.
 */
public final class SharePhoto {
    private final Bitmap bitmap;
    private final String caption;
    private final Uri imageUrl;

    private SharePhoto(Builder builder) {
        bitmap = builder.bitmap;
        caption = builder.caption;
        imageUrl = builder.imageUrl;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("photo");
        if (bitmap != null) {
            text.append(' ').append(bitmap.getWidth()).append('x').append(bitmap.getHeight());
        }
        if (caption != null) {
            text.append(" caption \"").append(caption).append('"');
        }
        if (imageUrl != null) {
            text.append(" image ").append(imageUrl);
        }
        return text.toString();
    }

    public static class Builder {
        private Bitmap bitmap;
        private String caption;
        private Uri imageUrl;

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public SharePhoto build() {
            return new SharePhoto(this);
        }
    }
}
