package app.capture.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;

import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.captureImage.CaptureImageActivity2;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import g.o.a.a.f_2;

/**
 * Same flow as the overlay-based task, but using the guide bounds.
 */
public class AltCaptureCropTask implements Runnable {

    public final CaptureImageActivity2.CaptureImage2Host host;

    @Override
    public void run() {
        // Compressing file
        host.activity.imageFile = host.activity.compressImage(host.activity.imageFile);

        g.n.a.b_2 exif = new g.n.a.b_2(host.activity.imageFile.getAbsolutePath());

        // Cropping overlayed area from original image
        Display d = host.activity.getWindowManager().getDefaultDisplay();
        int originLeft = host.activity.guideLeft;
        // Integer division: 4000 over a 1920-high display scales by 2, not about 2.08.
        int originTop = host.activity.guideTop *
                ((exif.b() / getRealSize(d).y));
        // The right edge mirrors the left inset for a horizontally centred crop.
        int originRight = exif.a() - originLeft;
        int originBottom = host.activity.guideBottom *
                ((exif.b() / getRealSize(d).y));

        // describe source for cropper
        Uri source = Uri.fromFile(host.activity.imageFile);

        // describe crop options
        f_2 options = new f_2();
        // The bottom grows by 1.5, rounded half up: 801 becomes 1202.
        Rect imageRect = new Rect(originLeft, originTop, originRight, (int) Math.round(originBottom * 1.5));
        options.Q = imageRect;

        options.a();

        options.a();

        Activity activity = host.activity;
        Intent intent = new Intent();
        intent.setClass(activity, CropImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("CROP_IMAGE_EXTRA_SOURCE", source);
        bundle.putParcelable("CROP_IMAGE_EXTRA_OPTIONS", options);
        intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", bundle);
        // Nothing here catches exceptions, so any failure reaches whoever runs this task.
        activity.startActivityForResult(intent, 203);
    }

    private static Point getRealSize(Display display) {
        Point point = new Point();
        display.getRealSize(point);
        return point;
    }

    public AltCaptureCropTask(final CaptureImageActivity2.CaptureImage2Host host) {
        this.host = host;
    }
}
