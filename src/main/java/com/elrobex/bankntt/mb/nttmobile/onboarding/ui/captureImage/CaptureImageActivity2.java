/*
 * Runs a live camera preview, lets the user switch between back and front lens and pick a flash
 * mode, then takes a photo into the app's external files folder and returns it to the caller. The
 * photoResult field holds the shared state: the capture click sets it, CaptureImage2Host shows it
 * once the file is written, and the done or cancel buttons hand it back or delete it and clear it.
 * The camera must run only between onResume and onPause, where it is started and stopped.
 * onActivityResult can also replace photoResult with a cropped file from the cropper library.
 * compressImage downscales, rotates and re-encodes a given JPEG into a sibling file.
 */
package com.elrobex.bankntt.mb.nttmobile.onboarding.ui.captureImage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.BaseActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import io.fotoapparat.view.CameraView;
import io.fotoapparat.view.FocusView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import java.util.function.Function;

public class CaptureImageActivity2 extends BaseActivity implements View.OnClickListener, MaterialDialog.ListCallbackSingleChoice {

    public FloatingActionButton fabCaptureImage;
    public FloatingActionButton fabChangeMode;
    public FloatingActionButton fabChangeFlashMode;
    public FloatingActionButton fabCancelImage;
    public FloatingActionButton fabDoneImage;
    public FrameLayout frameCameraControlFabContainer;
    public FrameLayout frameResultImageFabContainer;
    public ImageView imgResultImage;
    public ImageView imgGuideImage;
    public ProgressDialog progresDialog;
    public TextView tv_mirror_selfie;
    public MaterialDialog dialogFlash;
    public MaterialDialog.Builder flashDialog;
    /**
     * Built once in onCreate; every lens switch passes a fresh getCamerConfig(), so switching also
     * resets the flash to off.
     */
    public Fotoapparat fotoapparat;
    // 291 = back camera, 546 = front camera
    public int currentMode = 291;
    public File photoResult;
    /**
     * Bounds of the guide overlay, filled in by the global layout listener in onCreate;
     * bitmapHeight holds the view's bottom edge, not a bitmap size.
     */
    public int left, top, width, height, bitmapHeight;

    /**
     * Only compared against the request code in onActivityResult; nothing in this class starts an
     * activity with it.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 203;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_image2);

        // Starts on the back lens, matching the initial currentMode; camera errors reach the
        // callback below, which only prints the stack trace, so a failed camera leaves a blank
        // preview rather than closing the activity.
        fotoapparat = new Fotoapparat(
                this,
                (CameraView) findViewById(R.id.cameraView),
                (FocusView) findViewById(R.id.focusView),
                LensPositionSelectorsKt.back(),
                ScaleType.CenterInside,
                getCamerConfig(),
                new Function<CameraException, Object>() {
                    @Override
                    public Object apply(CameraException cause) {
                        ((CameraException) cause).printStackTrace();
                        return null;
                    }
                }
        );

        // Not cancelable, so the user cannot dismiss it while a photo is being saved; it is
        // dismissed by CaptureImage2Host or by the Glide listener in onActivityResult.
        progresDialog = new ProgressDialog(this);
        progresDialog.setIndeterminate(true);
        progresDialog.setCancelable(false);
        progresDialog.setMessage("Loading...");

        flashDialog = new MaterialDialog.Builder(this);
        // The order of these items fixes the indexes that onSelection maps to off, auto and torch;
        // index 0 is preselected because getCamerConfig starts with flash off.
        flashDialog.items("Off", "Auto", "On");
        flashDialog.itemsCallbackSingleChoice(0, this);
        dialogFlash = flashDialog.build();

        fabCaptureImage = (FloatingActionButton) findViewById(R.id.fabCaptureImage);
        fabChangeMode = (FloatingActionButton) findViewById(R.id.fabChangeMode);
        fabChangeFlashMode = (FloatingActionButton) findViewById(R.id.fabChangeFlashMode);
        fabCancelImage = (FloatingActionButton) findViewById(R.id.fabCancelImage);
        fabDoneImage = (FloatingActionButton) findViewById(R.id.fabDoneImage);
        frameCameraControlFabContainer = (FrameLayout) findViewById(R.id.frameCameraControlFabContainer);
        frameResultImageFabContainer = (FrameLayout) findViewById(R.id.frameResultImageFabContainer);
        imgResultImage = (ImageView) findViewById(R.id.imgResultImage);
        imgGuideImage = (ImageView) findViewById(R.id.imgGuideImage);
        tv_mirror_selfie = (TextView) findViewById(R.id.tv_mirror_selfie);


        // Layout passes can report zero sizes before the view is placed, so the bounds are re-read
        // on every pass.
        imgGuideImage.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        left = imgGuideImage.getLeft();
                        top = imgGuideImage.getTop();
                        width = imgGuideImage.getWidth();
                        height = imgGuideImage.getHeight();
                        bitmapHeight = imgGuideImage.getBottom();

                        // Make sure values are not 0 or less
                        if (left > 0 && top > 0 && height > 0 && width > 0 && bitmapHeight > 0) {
                            // The listener removes itself only once all five values are positive;
                            // a guide image sitting exactly at left or top 0 keeps it firing on
                            // every layout pass.
                            imgGuideImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            String widthimg = width + "";
                            String heightimg = height + "";

                        }
                    }
                }
        );

        tv_mirror_selfie.setVisibility(View.GONE);
        fabCaptureImage.setOnClickListener(this);
        fabChangeMode.setOnClickListener(this);
        fabChangeFlashMode.setOnClickListener(this);
        fabDoneImage.setOnClickListener(this);
        fabCancelImage.setOnClickListener(this);


    }

    @Override
    public void onResume() {
        super.onResume();
        fotoapparat.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        fotoapparat.stop();
    }

    @Override
    public void onClick(View v) {

        // Views are compared by reference to the fields bound in onCreate, so a click from any
        // other view falls through every branch and does nothing.
        if (v == fabCaptureImage) {
            // mkdirs creates the whole nested path under the app-specific external files folder
            // when it is missing.
            File dir = new File(getExternalFilesDir(null) + "/nttmobile/Onboarding/Captured/");
            if (!dir.exists()) {
                dir.mkdirs();
            }

            progresDialog.show();
            // Hides the capture controls so a second picture cannot start while the first is being
            // saved; they are not shown again in this class.
            frameCameraControlFabContainer.setVisibility(View.GONE);
            // Naming by the current time in milliseconds gives each capture a new file, for
            // example 1700000000000.jpg.
            photoResult = new File(dir, System.currentTimeMillis() + ".jpg");
            // Saving runs asynchronously; CaptureImage2Host is called when the file is written and
            // then reads photoResult, so the field must be set before this call.
            fotoapparat.takePicture().saveToFile(photoResult).whenDone(new CaptureImage2Host(this));
        } else if (v == fabDoneImage) {
            // Both the done and cancel buttons do nothing while no photo is held, for example
            // before any capture.
            if (photoResult != null) {

                Intent intent = new Intent();
                // File is Serializable, so the caller reads it back with the same "file" key; the
                // field is cleared after finish() because finish only schedules the close.
                intent.putExtra("file", photoResult);
                setResult(RESULT_OK, intent);
                finish();
                photoResult = null;


            }
        } else if (v == fabCancelImage) {
            if (photoResult != null) {
                // The JPEG is deleted before leaving, so a cancelled capture leaves no file
                // behind.
                photoResult.delete();
                photoResult = null;
                onBackPressed();
            }
        } else if (v == fabChangeMode) {

            if (currentMode == 291){
                //Front
                try{
                if (fotoapparat.isAvailable(LensPositionSelectorsKt.front())) {
                    // The new configuration turns the flash off, so the dialog selection is reset
                    // to index 0 to match it.
                    dialogFlash.setSelectedIndex(0);
                    fotoapparat.switchTo(LensPositionSelectorsKt.front(), getCamerConfig());
                    currentMode = 546;
                } else {
                    Toast.makeText(CaptureImageActivity2.this, "Anda tidak memiliki kamera depan", Toast.LENGTH_SHORT).show();
                }
            }catch (RuntimeException ex){
                Toast.makeText(CaptureImageActivity2.this, "Tidak bisa menggunakan fitur kamera depan" , Toast.LENGTH_SHORT).show();
                // fall back to the back camera
                dialogFlash.setSelectedIndex(0);
                // Any runtime error while checking or opening the front lens sends the preview
                // back to the back lens and keeps currentMode consistent with it.
                fotoapparat.switchTo(LensPositionSelectorsKt.back(), getCamerConfig());
                currentMode = 291;
            }

            } else {
                //Back
                dialogFlash.setSelectedIndex(0);
                fotoapparat.switchTo(LensPositionSelectorsKt.back(), getCamerConfig());
                currentMode = 291;
            }
        } else if (v == fabChangeFlashMode) {
            try{
            PackageManager pm = getPackageManager();
            // Checks only whether the device reports a flash at all, not whether the current lens
            // has one.
            if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                dialogFlash.show();
            } else {
                Toast.makeText(CaptureImageActivity2.this, "HP Anda tidak mempunyai fitur flash", Toast.LENGTH_SHORT).show();
            }
        }catch (RuntimeException ex){
            Toast.makeText(CaptureImageActivity2.this, "Tidak dapat menggunakan fitur flash" , Toast.LENGTH_SHORT).show();
        }
        }
    }

    /**
     * Told when the photo file is written: the saved photo is shown with the confirm and cancel
     * buttons.
     */
    public static class CaptureImage2Host implements WhenDoneListener<Void> {
        public final CaptureImageActivity2 activity;

        public CaptureImage2Host(CaptureImageActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public void whenDone(Void response) {
            // Views may only be touched on the main thread, so the update runs through
            // runOnUiThread, which runs at once when already on that thread and posts otherwise.
            activity.runOnUiThread(() -> {
                // show the saved photo together with the confirm and cancel buttons
                activity.progresDialog.dismiss();
                activity.frameResultImageFabContainer.setVisibility(View.VISIBLE);
                Glide.with(activity).load(activity.photoResult).into(activity.imgResultImage);
            });
        }
    }

    /**
     * Used both at creation and on every lens switch, so each switch returns to flash off and the
     * same focus, quality and resolution choices.
     */
    public final CameraConfiguration getCamerConfig() {
        CameraConfiguration.Builder builder = CameraConfiguration.builder();
        builder.flash(FlashSelectorsKt.off());
        // firstAvailable takes the first mode the camera supports in this order: continuous
        // picture focus, then auto focus, then fixed.
        builder.focusMode(SelectorsKt.firstAvailable(new Function[]{FocusModeSelectorsKt.continuousFocusPicture(), FocusModeSelectorsKt.autoFocus(), FocusModeSelectorsKt.fixed()}));
        builder.antiBandingMode(SelectorsKt.nothing());
        builder.jpegQuality(JpegQualitySelectorsKt.highestQuality());
        // Photo and preview use the same selector, the highest resolution among sizes with the
        // standard aspect ratio.
        builder.photoResolution(AspectRatioSelectorsKt.standardRatio(ResolutionSelectorsKt.highestResolution()));
        builder.previewResolution(AspectRatioSelectorsKt.standardRatio(ResolutionSelectorsKt.highestResolution()));
        builder.previewFpsRange(PreviewFpsRangeSelectorsKt.highestFps());
        builder.sensorSensitivity(SelectorsKt.nothing());
        return builder.build();
    }

    @Override
    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
        UpdateConfiguration.Builder flashConfig;
        // Indexes follow the dialog items: 0 gives flash off, 1 gives auto flash and 2 gives
        // torch, which keeps the light on; any other index changes no setting.
        if (which == 0) {
            flashConfig = UpdateConfiguration.builder();
            flashConfig.flash(FlashSelectorsKt.off());
            fotoapparat.updateConfiguration(flashConfig.build());
        } else if (which == 1) {
            flashConfig = UpdateConfiguration.builder();
            flashConfig.flash(FlashSelectorsKt.autoFlash());
            fotoapparat.updateConfiguration(flashConfig.build());
        } else if (which == 2) {
            flashConfig = UpdateConfiguration.builder();
            flashConfig.flash(FlashSelectorsKt.torch());
            fotoapparat.updateConfiguration(flashConfig.build());
        }
        // Records the choice on the dialog so it is checked the next time it opens; returning true
        // lets the selection stand.
        dialog.setSelectedIndex(which);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The Up arrow closes the activity but still passes the item to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads only the image bounds first, so no pixels are loaded until the sample size is chosen.
     */
    public final File compressImage(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(file.getPath(), options);
        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;
        // Target limits of 4896 pixels high and 3672 pixels wide; a photo over either limit is
        // scaled to fit the limit it crosses.
        float maxHeight = 816 * 6;
        float maxWidth = 612 * 6;
        // Both operands are ints, so the division truncates; a 6000 wide by 8000 high photo gives
        // 0, which is below maxRatio of 0.75, so the height branch runs.
        float imgRatio = actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;

        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            if (imgRatio < maxRatio) {
                //adjust width according to maxHeight
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int) (imgRatio * actualWidth);
                actualHeight = (int) maxHeight;
            } else if (imgRatio > maxRatio) {
                //adjust height according to maxWidth
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int) (imgRatio * actualHeight);
                actualWidth = (int) maxWidth;
            }
        }
        int inSampleSize = 1;
        final int rawHeight = options.outHeight;
        final int rawWidth = options.outWidth;
        // inSampleSize makes the decoder skip pixels; 8000 / 4896 and 6000 / 3672 both round to 2,
        // so sampling starts at 2.
        if (rawHeight > actualHeight || rawWidth > actualWidth) {
            final int heightRatio = Math.round((float) rawHeight / (float) actualHeight);
            final int widthRatio = Math.round((float) rawWidth / (float) actualWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // keep the decoded bitmap within twice the target pixel count
        final float totalPixels = rawWidth * rawHeight;
        final float totalReqPixelsCap = actualWidth * actualHeight * 2;
        // With 6000x8000 the raw count is 48,000,000; divided by 2 squared gives 12,000,000, under
        // the cap of 35,956,224, so the sample size stays 2.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }

//set the scaled values in the options variable
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;

//decode file after setting the options for scaling
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
            // Decodes for real, giving 3000x4000 in the example; options.outWidth and outHeight
            // now hold these decoded sizes.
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

        // In the example both ratios are 3672 / 3000 = 4896 / 4000 = 1.224, so the decoded bitmap
        // is stretched about the canvas centre to fill the target exactly.
        float ratioX = actualWidth / (float) options.outWidth;
        float ratioY = actualHeight / (float) options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        // The bitmap is first placed centred, at 1836 - 1500 = 336 across in the example, then the
        // centred scale matrix enlarges it to cover the whole canvas.
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));

//check the rotation of the image and display it properly
        ExifInterface exif;
        try {
            exif = new ExifInterface(file.getPath());
            // Maps the standard EXIF orientation values 6, 3 and 8 to rotations of 90, 180 and 270
            // degrees; any other value leaves the matrix as identity.
            int orientation = exif.getAttributeInt("Orientation", 0);
            Matrix matrix = new Matrix();
            if (orientation == 6) {
                matrix.postRotate(90);
            } else if (orientation == 3) {
                matrix.postRotate(180);
            } else if (orientation == 8) {
                matrix.postRotate(270);
            }
            // The rotated copy replaces scaledBitmap; a 90 or 270 degree turn swaps its width and
            // height; when the EXIF data cannot be read the unrotated bitmap is kept.
            scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Removes every ".jpg" in the path and appends a suffix, so /x/123.jpg becomes
        // /x/123_compressed.jpg next to the source.
        String filename = file.getAbsolutePath().replace(".jpg", "") + "_compressed.jpg";
        FileOutputStream out = null;
        File otherFIle = new File(filename);
        try {
            out = new FileOutputStream(otherFIle);
            // Re-encodes as JPEG at quality 80; write errors are only printed and the File object
            // is still returned.
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return otherFIle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles results only for this request code; any other is left to the superclass call
        // above.
        if (requestCode == REQUEST_CAPTURE_IMAGE) {
            // handle result of CropImageActivity
            CropImageView.CropResult result = null;
            if (data != null)
                result = (CropImage.ActivityResult) data.getParcelableExtra("CROP_IMAGE_EXTRA_RESULT");

            if (resultCode == RESULT_OK) {
                Uri imageUri = result.getUri();
                frameResultImageFabContainer.setVisibility(View.VISIBLE);
                // The cropped file replaces photoResult, so the done button returns the cropped
                // image.
                photoResult = new File(imageUri.getPath());

                RequestBuilder<Drawable> requestLoad = Glide.with(CaptureImageActivity2.this).load(photoResult);
                // Both callbacks dismiss the progress dialog so it never stays up after the load
                // ends; returning false lets Glide still set the image or its error handling.
                requestLoad.listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable o, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        Drawable drawable = (Drawable) o;
                        progresDialog.dismiss();
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        progresDialog.dismiss();
                        return false;
                    }
                });
                requestLoad.into(imgResultImage);
            } else if (resultCode == 204) {
                Exception error = result.getError();
                Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled crop closes this activity without setting a result.
                finish();
            }
        }
    }
}
