/*
 * Runs a camera screen that captures a photo, hands it to a crop step, shows the cropped result
 * and returns its file to the calling screen. onCreate builds the Fotoapparat controller and the
 * flash dialog, and wires all five buttons to onClick. onResume and onPause start and stop the
 * camera. A capture writes a timestamped JPEG whose completion listener schedules CaptureCropTask.
 * The crop result arrives in onActivityResult, and confirm or discard then returns or deletes it.
 * imageFile and progressDialog are shared along this path: showProgress opens the dialog at
 * capture, and the crop result handling closes it.
 */
package com.elrobex.bankntt.mb.nttmobile.onboarding.ui.captureImage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.fotoapparat.Fotoapparat;
import io.fotoapparat.configuration.CameraConfiguration;
import io.fotoapparat.configuration.UpdateConfiguration;
import io.fotoapparat.exception.camera.CameraException;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.result.WhenDoneListener;
import io.fotoapparat.selector.AspectRatioSelectorsKt;
import io.fotoapparat.selector.FlashSelectorsKt;
import io.fotoapparat.selector.FocusModeSelectorsKt;
import io.fotoapparat.selector.JpegQualitySelectorsKt;
import io.fotoapparat.selector.LensPositionSelectorsKt;
import io.fotoapparat.selector.PreviewFpsRangeSelectorsKt;
import io.fotoapparat.selector.ResolutionSelectorsKt;
import io.fotoapparat.selector.SelectorsKt;

import com.elrobex.bankntt.mb.nttmobile.R;
import app.ui.session.SessionActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.capture.crop.CaptureCropTask;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import java.util.function.Function;

public class CaptureImageActivity extends SessionActivity implements View.OnClickListener, MaterialDialog.ListCallbackSingleChoice {
    /**
     * Holds the camera only between onResume and onPause; a lens switch reuses the same controller
     * through switchTo.
     */
    public Fotoapparat cameraController;
    /**
     * Non-cancelable spinner, so the user cannot back out while a capture or crop is in progress;
     * it is closed only by the Glide listener or the crop error branch.
     */
    public ProgressDialog progressDialog;
    public MaterialDialog.Builder flashMenuBuilder;
    /**
     * Its selected index is reset to 0 ("Off") on each lens switch, because buildConfig always
     * starts with flash off and the dialog must match it.
     */
    public MaterialDialog flashMenu;

    // setup overlay parameters to use
    public int overlayLeft = 0, overlayTop = 0, overlayWidth = 0, overlayHeight = 0, overlayBottom = 0;

    public FloatingActionButton captureButton, switchCameraButton,flashButton,confirmButton, discardButton;
    public FrameLayout previewContainer, resultContainer;
    public ImageView previewImage, overlayView;
    /**
     * First the raw capture path, then replaced by the cropped file's path on crop success;
     * confirm returns it and discard deletes it, and both set it back to null.
     */
    public File imageFile;
    public TextView messageText;

    // 0x123 = back camera, 0x222 = front camera
    public int cameraMode = 0x123;

    /**
     * Decodes the file's bounds, caps the size at 3672 x 4896 (612*6 by 816*6) and decodes with a
     * sample size. It draws the result into a new ARGB bitmap, rotates it per EXIF and writes JPEG
     * quality 80 beside the source.
     */
    public final File compressImage(File file) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and returns no
        // pixels.
        Bitmap bmp = BitmapFactory.decodeFile(file.getPath(), options);

        // Get the dimensions of the image
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

        // re-size to at most six times 816 x 612
        float maxHeight = 816.0f * 6;
        float maxWidth = 612.0f * 6;

        float imgRatio = (float) actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;

        // Adjust the max ones using the ratio
        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            }
        }

        // Minimizing the size of the image
        int reqHeight = actualHeight;
        int reqWidth = actualWidth;

        // setting inSampleSize value allows to load a scaled down version of the original image
        int inSampleSize = 1;

        // Continuing the example, both ratios round 1.225 to 1, so inSampleSize stays 1. Taking
        // the smaller ratio keeps the decoded image at least as large as the target on one side.
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int heightRatio = Math.round((float) options.outHeight / (float) reqHeight);
            int widthRatio = Math.round((float) options.outWidth / (float) reqWidth);

            // choose the smallest ratio as inSampleSize value
            inSampleSize = (heightRatio < widthRatio) ? heightRatio : widthRatio;
        }

        //inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false;

        // Example: 24,000,000 pixels against a cap of 3264*4896*2 = 31,961,088, so the loop leaves
        // inSampleSize at 1. A larger image keeps raising the divisor until the decoded pixel
        // count is at most twice the target.
        float totalPixels = options.outWidth * options.outHeight;
        float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // re-calc inSamepleSize until we match memory criteria
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap)
            inSampleSize++;

        // decodes bitmap with inSampleSize of last calculation
        // this will solve the out of memory error to certain extent
        options.inSampleSize = inSampleSize;

        // If set to true, the decoder will return a purgeable bitmap
        options.inPurgeable = true;
        options.inInputShareable=true;
        options.inTempStorage = new byte[ 16 * 1024 ];
        // An OutOfMemoryError here is logged and not rethrown.
        try {
            bmp = BitmapFactory.decodeFile(file.getPath(), options);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        Bitmap scaledBitmap = null;
        try {
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);

        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }

        // The matrix scales about the target's center, and the bitmap is drawn centered on that
        // point, so the image stays centered while shrinking (e.g. by 0.816 per axis).
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

        // check the rotation of the image and display it properly
        ExifInterface exif;
        try {
            exif = new ExifInterface(file.getPath());
            // EXIF orientations 6, 3 and 8 become 90, 180 and 270 degree rotations. Any other
            // value, including the default 0, leaves an identity matrix, so the next createBitmap
            // only copies.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
            String string = "Exif : " + orientation;
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
                string += "Exif: " + orientation;
            } else if (orientation == 3) {
                matrix.postRotate(180);
                string += "Exif: " + orientation;
            } else if (orientation == 8) {
                matrix.postRotate(270);
                string += "Exif: " + orientation;
            }
            // A 90 or 270 degree rotation swaps width and height in the written image.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true); // rotating bitmap
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream out = null;
        // Every ".jpg" in the path is removed before "_compressed.jpg" is appended, e.g. 1700.jpg
        // becomes 1700_compressed.jpg in the same folder.
        File destinationFile = new File(file.getAbsolutePath().replace(".jpg", "") + "_compressed.jpg");
        try {
            out = new FileOutputStream(destinationFile); // write the compressed bitmap at the destination specified by filename.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The path is returned even when writing failed, since the exceptions above are only
        // logged.
        return destinationFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 203: result of the crop screen
        if (requestCode == 203) {

            CropImage.ActivityResult result = null;

            if (data != null) {
                result = data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");
            }

            if (resultCode == RESULT_OK) {
                Uri uri = result.getUri();

                resultContainer.setVisibility(View.VISIBLE);

                //tampilkan ke layar
                imageFile = new File(uri.getPath());
                RequestBuilder<Drawable> request = Glide.with(this).load(imageFile);
                // Both callbacks close the spinner, so it never stays up after the preview load
                // ends; returning false leaves Glide's own handling of the outcome in place.
                request.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progressDialog.dismiss();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        progressDialog.dismiss();
                        return false;
                    }
                });
                request.into(previewImage);

            } else if (resultCode == 204) {
                // Restores the preview hidden by showProgress, so the user can try the capture
                // again.
                progressDialog.dismiss();
                previewContainer.setVisibility(View.VISIBLE);
                Toast.makeText(this, result.getError().getMessage(), Toast.LENGTH_SHORT).show();
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled crop ends the whole screen without setResult, so the caller receives
                // RESULT_CANCELED.
                finish();
            }
        }
    }

    /**
     * Flash starts off. Focus uses the first supported mode among continuous-picture, auto and
     * fixed. Photo and preview both take the highest resolution at the standard aspect ratio, so
     * the preview frame matches the saved photo. A new configuration is built for each lens
     * switch.
     */
    public final CameraConfiguration buildConfig() {
        CameraConfiguration.Builder configBuilder = CameraConfiguration.builder();
        configBuilder.flash(FlashSelectorsKt.off());
        configBuilder.focusMode(SelectorsKt.firstAvailable(new Function[]{FocusModeSelectorsKt.continuousFocusPicture(),
                FocusModeSelectorsKt.autoFocus(),
                FocusModeSelectorsKt.fixed()})
        );
        configBuilder.antiBandingMode(SelectorsKt.nothing());
        configBuilder.jpegQuality(JpegQualitySelectorsKt.highestQuality());
        configBuilder.photoResolution(AspectRatioSelectorsKt.standardRatio(ResolutionSelectorsKt.highestResolution()));
        configBuilder.previewResolution(AspectRatioSelectorsKt.standardRatio(ResolutionSelectorsKt.highestResolution()));
        configBuilder.previewFpsRange(PreviewFpsRangeSelectorsKt.highestFps());
        configBuilder.sensorSensitivity(SelectorsKt.nothing());

        return configBuilder.build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo);

        // Opens on the back lens, matching cameraMode's initial value. Camera errors are only
        // printed, so a failed camera leaves a blank preview.
        cameraController = new Fotoapparat(
                this,
                findViewById(R.id.camera_view),
                findViewById(R.id.focus_view),
                LensPositionSelectorsKt.back(),
                ScaleType.CenterInside,
                buildConfig(),
                cameraError -> {
                    ((CameraException) cameraError).printStackTrace();
                    return null;
                }
        );

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading...");

        // flash
        flashMenuBuilder = new MaterialDialog.Builder(this);
        flashMenuBuilder.items("Off","Auto","On");
        // Preselects index 0 ("Off") to match buildConfig; choices go to onSelection.
        flashMenuBuilder.itemsCallbackSingleChoice(0, this);
        flashMenu = flashMenuBuilder.build();

        captureButton = findViewById(R.id.captureButton);
        switchCameraButton = findViewById(R.id.switchCamera);
        flashButton = findViewById(R.id.flashButton);
        confirmButton = findViewById(R.id.confirmButton);
        discardButton = findViewById(R.id.retakeButton);
        previewContainer = findViewById(R.id.previewContainer);
        resultContainer = findViewById(R.id.resultContainer);
        previewImage = findViewById(R.id.previewImage);
        overlayView = findViewById(R.id.overlayView);
        LinearLayout titleContainer = findViewById(R.id.titleContainer);
        messageText = findViewById(R.id.txtMessage);

        ViewTreeObserver vto = overlayView.getViewTreeObserver();
        // Records the overlay's bounds after layout. The listener removes itself only once all
        // five values are positive, so an overlay placed at left 0 or top 0 keeps it running on
        // every layout pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // gets overlay size
                overlayLeft = overlayView.getLeft();
                overlayTop = overlayView.getTop();
                overlayWidth = overlayView.getWidth();
                overlayHeight = overlayView.getHeight();
                overlayBottom = overlayView.getBottom();

                if(overlayLeft > 0 && overlayTop > 0 && overlayHeight > 0 && overlayWidth > 0 && overlayBottom > 0) {
                    // remove layout listener
                    overlayView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }


        });

        messageText.setVisibility(View.GONE);

        // All buttons share onClick, which tells them apart by reference.
        captureButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        discardButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here and starting in onResume releases the camera whenever the screen is not in
        // front.
        cameraController.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        cameraController.start();
    }

    @Override
    public void onClick(View v) {
        // On Q and later the photo goes under the app's Pictures directory; below Q it goes under
        // the app's external files root. The parent folders are created when they do not exist.
        if (v == captureButton) {
            // check if platform is Q
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                showProgress();
                // From Q onward the folders of this path are created here. The millisecond timestamp
                // gives each capture a distinct name.
                imageFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + "Sample Bank App/samplebank/Onboarding/Captured/" + File.separator + System.currentTimeMillis() + ".jpg");
                if (!imageFile.getParentFile().exists()) {
                    imageFile.getParentFile().mkdirs();
                }
                showProgress();
            } else {
                File directory = new File(getExternalFilesDir(null) + "/samplebank/Onboarding/Captured/");
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                showProgress();
                imageFile = new File(directory, System.currentTimeMillis() + ".jpg");
            }
            // Saving is asynchronous; CaptureImageHost is called when the file is written.
            cameraController.takePicture().saveToFile(imageFile).whenDone(new CaptureImageHost(this));
        } else if (v == confirmButton) {
            // File is Serializable, so it travels as the "file" extra. Clearing it after finish
            // makes a repeated tap do nothing.
            if (imageFile != null) {
                Intent data = new Intent();
                data.putExtra("file", imageFile);
                setResult(RESULT_OK, data);
                finish();

                imageFile = null;
            }
        } else if (v == discardButton) {
            // After a crop this deletes the cropped file, not the raw capture.
            if (imageFile != null) {
                imageFile.delete();
                imageFile = null;
                onBackPressed();
            }
        } else if (v == switchCameraButton) {
            // From the back lens, the front is tried only when available. The return keeps the
            // back-lens code below from running, and an unavailable front shows a toast and stays
            // on the back. A RuntimeException falls through and reopens the back lens. From the
            // front lens (0x222), a tap always goes back to the back lens.
            if (cameraMode == 0x123) {
                try {
                    if(cameraController.isAvailable(LensPositionSelectorsKt.front()) == true) {
                        flashMenu.setSelectedIndex(0);
                        cameraController.switchTo(LensPositionSelectorsKt.front(), buildConfig());
                        cameraMode = 0x222;
                    } else {
                        Toast.makeText(this, "Anda tidak memiliki kamera depan", Toast.LENGTH_SHORT).show();
                    }
                    return;
                } catch (RuntimeException runtimeException) {
                    Toast.makeText(this, "Tidak bisa menggunakan fitur kamera depan", Toast.LENGTH_SHORT).show();
                }
            }
            // back camera, also used when the front camera could not be opened
            flashMenu.setSelectedIndex(0);
            cameraController.switchTo(LensPositionSelectorsKt.back(), buildConfig());
            cameraMode = 0x123;

        } else if (v == flashButton) {
            try {
                // The dialog opens only when the device reports a camera flash.
                if (getPackageManager().hasSystemFeature("android.hardware.camera.flash")) {
                    flashMenu.show();
                } else {
                    Toast.makeText(this, "HP Anda tidak mempunyai fitur flash", Toast.LENGTH_SHORT).show();
                }
            } catch (RuntimeException runtimeException) {
                Toast.makeText(this, "Tidak dapat menggunakan fitur flash", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Told when the photo file is written; the crop step (CaptureCropTask) then runs on the UI
     * thread.
     */
    public static class CaptureImageHost implements WhenDoneListener<Void> {
        /**
         * Lets the crop step reach the activity through this listener, which is passed to
         * CaptureCropTask.
         */
        public final CaptureImageActivity activity;

        public CaptureImageHost(CaptureImageActivity activity) {
            this.activity = activity;
        }

        @Override
        public void whenDone(Void result) {
            activity.runOnUiThread(new CaptureCropTask(this));
        }
    }

    /**
     * The preview stays hidden until the crop error branch shows it again.
     */
    public final void showProgress() {
        progressDialog.show();
        previewContainer.setVisibility(View.GONE);
    }

    @Override
    public boolean onSelection(MaterialDialog messageDialog, View view, int which, CharSequence text) {
        if (which == 0) {
            UpdateConfiguration.Builder config = null;
            config = UpdateConfiguration.builder();
            config.flash(FlashSelectorsKt.off());
            cameraController.updateConfiguration(config.build());
        } else if (which == 1) {
            UpdateConfiguration.Builder config = null;
            config = UpdateConfiguration.builder();
            config.flash(FlashSelectorsKt.autoFlash());
            cameraController.updateConfiguration(config.build());
        } else if (which == 2)

        {
            UpdateConfiguration.Builder config = null;
            config = UpdateConfiguration.builder();
            config.flash(FlashSelectorsKt.torch());
            cameraController.updateConfiguration(config.build());

        }
        messageDialog.setSelectedIndex(which);
        return true;
    }
}
