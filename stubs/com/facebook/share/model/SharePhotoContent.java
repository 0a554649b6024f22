/*
 * Stand-in for the Facebook SDK (sign-in and sharing service), which is not rebuilt here. Only the
 * members this project calls; results are delivered through the registered callbacks.
 */
package com.facebook.share.model;

import java.util.List;

/** The photos to share; the share screen of this stand-in posts them as they are. */
public class SharePhotoContent {
    public static class Builder {
        public Builder addPhotos(List<SharePhoto> photos) {
            return this;
        }

        /**
         * addPhotos is ignored here; the Facebook SDK keeps the photos.
         */
        public SharePhotoContent build() {
            return new SharePhotoContent();
        }
    }
}
