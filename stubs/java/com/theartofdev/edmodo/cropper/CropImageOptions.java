/* Stand-in for Android Image Cropper (com.theartofdev.edmodo:android-image-cropper 2.8.0, not served by Maven Central):
 * com.theartofdev.edmodo.cropper.CropImageOptions, the options the crop screen is started with
 * (only the initial crop window is used here). */
package com.theartofdev.edmodo.cropper;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class CropImageOptions implements Parcelable {

    /** The crop window to start with, in pixels of the source image; null = the whole image. */
    public Rect initialCropWindowRectangle;

    public CropImageOptions() {
    }

    protected CropImageOptions(Parcel in) {
        initialCropWindowRectangle = in.readParcelable(Rect.class.getClassLoader());
    }

    /** Throws IllegalArgumentException when the options cannot be used. */
    public void validate() {
        // Only the crop window is checked here. The library's validate() also checks its other
        // options, such as the zoom and the aspect ratio.
        if (initialCropWindowRectangle != null
                && (initialCropWindowRectangle.width() <= 0 || initialCropWindowRectangle.height() <= 0)) {
            throw new IllegalArgumentException("Cannot set initial crop window to an empty rectangle " + initialCropWindowRectangle);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(initialCropWindowRectangle, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override
        public CropImageOptions createFromParcel(Parcel in) {
            return new CropImageOptions(in);
        }

        @Override
        public CropImageOptions[] newArray(int size) {
            return new CropImageOptions[size];
        }
    };
}
