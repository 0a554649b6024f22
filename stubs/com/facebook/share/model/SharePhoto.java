/*
 * Stand-in for the Facebook SDK (sign-in and sharing service), which is not rebuilt here. Only the
 * members this project calls; results are delivered through the registered callbacks.
 */
package com.facebook.share.model;

import android.graphics.Bitmap;

/** One photo to share; the share screen of this stand-in posts it as it is. */
public class SharePhoto {
    public static class Builder {
        public Builder setBitmap(Bitmap bitmap) {
            return this;
        }

        public Builder setUserGenerated(boolean userGenerated) {
            return this;
        }

        /**
         * The setters are ignored here; the Facebook SDK keeps the bitmap and flag.
         */
        public SharePhoto build() {
            return new SharePhoto();
        }
    }
}
