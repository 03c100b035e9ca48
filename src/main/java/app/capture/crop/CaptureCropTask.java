/*
 * Compresses the host activity's captured image, converts the overlay's screen bounds into pixel
 * coordinates of that image, and starts the cropper activity with the result as its initial crop
 * window. run takes imageFile and overlayLeft, overlayTop and overlayBottom from host.activity. It
 * reads the compressed file's dimensions through readImageSize and the screen height through
 * getRealSize. With no image, or if any step throws, it shows a toast and backs out of the
 * activity.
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
import android.widget.Toast;

import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.captureImage.CaptureImageActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;

public class CaptureCropTask implements Runnable {

    public final CaptureImageActivity.CaptureImageHost host;

    @Override
    public void run() {
        // With no captured file there is nothing to crop: a fixed message is shown and the
        // activity is left without starting the cropper.
        if (host.activity.imageFile != null) {
            try {
                // Compressing file
                host.activity.imageFile = host.activity.compressImage(host.activity.imageFile);

                BitmapFactory.Options exif =
                        readImageSize(host.activity.imageFile.getAbsolutePath());

                // Cropping overlayed area from original image
                Display d = host.activity.getWindowManager().getDefaultDisplay();
                int originLeft = host.activity.overlayLeft;
                // The scale factor is the fractional ratio of the photo height to the real display
                // height: 4000 / 1920 gives about 2.08, and a smaller photo gives a ratio below 1.
                int originTop = Math.round(host.activity.overlayTop *
                        ((float) exif.outHeight / getRealSize(d).y));
                // Mirroring the left margin keeps the window horizontally centred; left 100 on a
                // 3000-wide image gives a right edge of 2900.
                int originRight = exif.outWidth - originLeft;
                // Math.round on a float already returns an int; overlayBottom 600 at a 4000/1920
                // ratio gives 1250.
                int originBottom = Math.round(host.activity.overlayBottom *
                        ((float) exif.outHeight / getRealSize(d).y));

                // describe source for cropper
                Uri source = Uri.fromFile(host.activity.imageFile);

                // describe crop options
                CropImageOptions options = new CropImageOptions();
                // The bottom edge is stretched by 1.5, so 1250 becomes 1875; the double round
                // yields a long, hence the cast.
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
                // The crop result returns to the host activity's onActivityResult with request
                // code 203.
                activity.startActivityForResult(intent, 203);
            } catch (Exception e) {

                // The progress dialog is dismissed first so it does not stay on screen once the
                // toast shows the exception's message and the activity is left.
                host.activity.progressDialog.dismiss();
                Toast.makeText(
                        host.activity,
                        e.getMessage(),
                        Toast.LENGTH_LONG).show();

                host.activity.onBackPressed();
            }
        } else {
            Toast.makeText(
                    host.activity,
                    "Coba lagi",
                    Toast.LENGTH_LONG).show();

            host.activity.onBackPressed();
        }
    }

    /** The width and height of the image file, read without decoding its pixels. */
    private static BitmapFactory.Options readImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels; decodeFile
        // returns null here and only the options are used.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    /**
     * Real size counts the system bars, so the scale compares against the full physical screen
     * height.
     */
    private static Point getRealSize(Display display) {
        Point point = new Point();
        display.getRealSize(point);
        return point;
    }

    public CaptureCropTask(final CaptureImageActivity.CaptureImageHost host) {
        this.host = host;
    }
}
