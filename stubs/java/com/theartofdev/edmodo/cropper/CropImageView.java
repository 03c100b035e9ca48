/* Stand-in for Android Image Cropper (com.theartofdev.edmodo:android-image-cropper 2.8.0, not served by Maven Central):
 * com.theartofdev.edmodo.cropper.CropImageView; only its CropResult is used here. */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CropImageView extends FrameLayout {

    /**
     * A bare FrameLayout that draws no image or crop overlay and reads no attributes, unlike the
     * library's view.
     */
    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The outcome of a crop: the saved image, or the error. */
    public static class CropResult {

        private final Uri originalUri;
        private final Uri uri;
        private final Exception error;
        private final Rect cropRect;

        CropResult(Uri originalUri, Uri uri, Exception error, Rect cropRect) {
            this.originalUri = originalUri;
            this.uri = uri;
            this.error = error;
            this.cropRect = cropRect;
        }

        public boolean isSuccessful() {
            return error == null;
        }

        public Uri getOriginalUri() {
            return originalUri;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }

        public Rect getCropRect() {
            return cropRect;
        }
    }
}
