/*
 * Compresses the captured photo held by the host activity, maps the on-screen overlay into the
 * photo's pixel space, and opens the cropper activity with that rectangle as its starting crop
 * window. run reads photoResult, left, top and bitmapHeight from host.activity, and scales them by
 * the photo height over the display's real height.
 */
package app.capture.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;

import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.captureImage.CaptureImageActivity2;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;

public class AltCaptureCropTask implements Runnable {

    public final CaptureImageActivity2.CaptureImage2Host host;

    @Override
    public void run() {
        // Compressing file
        host.activity.photoResult = host.activity.compressImage(host.activity.photoResult);

        BitmapFactory.Options exif = readImageSize(host.activity.photoResult.getAbsolutePath());

        // Cropping overlayed area from original image
        Display d = host.activity.getWindowManager().getDefaultDisplay();
        int originLeft = host.activity.left;
        // Float division: 4000 over a 1920-high display scales by about 2.08, not 2.
        int originTop = (int) (host.activity.top *
                ((float) exif.outHeight / getRealSize(d).y));
        // The right edge mirrors the left margin, so the window is centred horizontally; a
        // 3000-wide photo with left 100 gives 2900.
        int originRight = exif.outWidth - originLeft;
        int originBottom = (int) (host.activity.bitmapHeight *
                ((float) exif.outHeight / getRealSize(d).y));

        // describe source for cropper
        Uri source = Uri.fromFile(host.activity.photoResult);

        // describe crop options
        CropImageOptions options = new CropImageOptions();
        // Bottom is stretched by 1.5 and rounded, and Math.round on a double returns a long, hence
        // the cast; bitmapHeight 600 scaled by 4000/1920 gives 1250, then 1875.
        Rect imageRect = new Rect(originLeft, originTop, originRight, (int) Math.round(originBottom * 1.5));
        options.initialCropWindowRectangle = imageRect;

        options.validate();

        options.validate();

        Activity activity = host.activity;
        Intent intent = new Intent();
        intent.setClass(activity, CropImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", source);
        bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
        intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
        // The crop result comes back to the host activity's onActivityResult with request code
        // 203.
        activity.startActivityForResult(intent, 203);
    }

    /** The width and height of the image file, read without decoding its pixels. */
    private static BitmapFactory.Options readImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * Real size includes the system bars, so the ratio uses the full physical screen height.
     */
    private static Point getRealSize(Display display) {
        Point point = new Point();
        display.getRealSize(point);
        return point;
    }

    public AltCaptureCropTask(final CaptureImageActivity2.CaptureImage2Host host) {
        this.host = host;
    }
}
