/* Stand-in for Android Image Cropper (com.theartofdev.edmodo:android-image-cropper 2.8.0, not served by Maven Central):
 * com.theartofdev.edmodo.cropper.CropImageActivity, the crop screen. The stand-in has no crop
 * handles to drag: it crops the source image to the initial crop window of the options (the whole
 * image when none is set) as soon as it starts, saves the result as a JPEG in the cache folder and
 * returns it under CROP_IMAGE_EXTRA_RESULT with RESULT_OK, or the error with result code 204. */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE);
        Uri source = bundle != null ? (Uri) bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE) : null;
        CropImageOptions options = bundle != null ? (CropImageOptions) bundle.getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS) : null;

        CropImage.ActivityResult result;
        int resultCode;
        try {
            Bitmap image;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                // Decodes at full size with no EXIF rotation or sampling, unlike the library,
                // which rotates by EXIF and downsamples large images.
                image = BitmapFactory.decodeStream(in);
            }
            if (image == null) {
                throw new IOException("Failed to load the image " + source);
            }
            // Crops at once, with no window the user can adjust, while the library's screen lets
            // the user drag the crop window before saving.
            Rect crop = new Rect(0, 0, image.getWidth(), image.getHeight());
            if (options != null && options.initialCropWindowRectangle != null
                    && !crop.intersect(options.initialCropWindowRectangle)) {
                throw new IllegalArgumentException("The crop window lies outside the image.");
            }
            Bitmap cropped = Bitmap.createBitmap(image, crop.left, crop.top, crop.width(), crop.height());
            File output = new File(getCacheDir(), "cropped-" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(output)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            result = new CropImage.ActivityResult(source, Uri.fromFile(output), null, crop);
            resultCode = RESULT_OK;
        } catch (Exception e) {
            result = new CropImage.ActivityResult(source, null, e, null);
            resultCode = CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE;
        }
        Intent data = new Intent();
        data.putExtras(getIntent());
        data.putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result);
        setResult(resultCode, data);
        finish();
    }
}
