/*
 * Captures a photo with the Fotoapparat camera library and returns its file to the caller.
 * onCreate builds the controller on the back lens using buildCameraConfiguration, onResume starts
 * it, and onPause stops it and finishes the screen. The capture button takes a picture, decodes,
 * scales and EXIF-rotates a bounded copy into a second _compressed file, then saves the full photo
 * to capturedFile and hands completion to ResultCallback. Confirm returns capturedFile as the file
 * extra with RESULT_OK; delete removes it and goes back. cameraMode and the flash menu track the
 * current lens and flash setting, and each lens switch resets flash to off.
 */
package com.elrobex.bankntt.mb.nttmobile.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import app.ui.base.BaseSessionActivity;

import io.fotoapparat.Fotoapparat;
import io.fotoapparat.configuration.CameraConfiguration;
import io.fotoapparat.configuration.UpdateConfiguration;
import io.fotoapparat.exception.camera.CameraException;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.result.PhotoResult;
import io.fotoapparat.selector.AspectRatioSelectorsKt;
import io.fotoapparat.selector.FlashSelectorsKt;
import io.fotoapparat.selector.FocusModeSelectorsKt;
import io.fotoapparat.selector.JpegQualitySelectorsKt;
import io.fotoapparat.selector.LensPositionSelectorsKt;
import io.fotoapparat.selector.PreviewFpsRangeSelectorsKt;
import io.fotoapparat.selector.ResolutionSelectorsKt;
import io.fotoapparat.selector.SelectorsKt;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.afollestad.materialdialogs.MaterialDialog;

import io.fotoapparat.view.CameraView;
import io.fotoapparat.view.FocusView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import java.util.function.Function;

/**
 * CaptureImageActivity. Camera activity for capturing images.
 */
public class CaptureImageActivity extends BaseSessionActivity implements OnClickListener, MaterialDialog.ListCallbackSingleChoice {
    // 291: back camera active, 546: front camera active
    public int cameraMode = 291;

    /**
     * Five buttons, each told apart by identity in onClick.
     */
    public FloatingActionButton captureButton;
    public FloatingActionButton switchCameraButton;
    public FloatingActionButton flashButton;
    public FloatingActionButton confirmButton;
    public FloatingActionButton deleteButton;

    /**
     * Hidden when a capture starts.
     */
    public FrameLayout previewFrame;
    public FrameLayout overlayFrame;
    public ImageView previewImage;
    
    /**
     * Shown at the start of each capture.
     */
    public ProgressDialog progressDialog;

    /**
     * Single-choice Off/Auto/On menu; onSelection keeps its selected index in step with the flash
     * mode sent to the camera.
     */
    public MaterialDialog.Builder flashMenuBuilder;
    public MaterialDialog flashMenu;

    public Fotoapparat cameraController;
    /**
     * Path of the latest capture. Confirm and delete do nothing while it is null, and both clear
     * it.
     */
    public File capturedFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_image);

        // The last argument is the camera error handler: it prints the CameraException's stack
        // trace and returns null.
        cameraController = new Fotoapparat(this,
                (CameraView) findViewById(R.id.appCameraView),
                (FocusView) findViewById(R.id.recCameraFocus),
                LensPositionSelectorsKt.back(),
                ScaleType.CenterCrop,
                buildCameraConfiguration(),
                new Function() {
                    @Override
                    public Object apply(Object input) {
                        ((CameraException) input).printStackTrace();
                        return null;
                    }
                }
        );
        
        this.progressDialog = new ProgressDialog(this);
        this.progressDialog.setTitle("Loading");
        this.progressDialog.setMessage("Wait while loading...");

        this.flashMenuBuilder = new MaterialDialog.Builder(this);
        this.flashMenuBuilder.items("Off", "Auto", "On");
        // Index 0 (Off) starts selected, matching the flash-off setting in
        // buildCameraConfiguration.
        this.flashMenuBuilder.itemsCallbackSingleChoice(0, this);
        this.flashMenu = this.flashMenuBuilder.build();

        this.captureButton = (FloatingActionButton) findViewById(R.id.fab_capture);
        this.switchCameraButton = (FloatingActionButton) findViewById(R.id.fab_switch_camera);
        this.flashButton = (FloatingActionButton) findViewById(R.id.fab_flash);
        this.confirmButton = (FloatingActionButton) findViewById(R.id.fab_confirm);
        this.deleteButton = (FloatingActionButton) findViewById(R.id.fab_delete);

        this.previewFrame = (FrameLayout) findViewById(R.id.flCapturePreview);
        this.overlayFrame = (FrameLayout) findViewById(R.id.flRecMain);
        this.previewImage = (ImageView) findViewById(R.id.ivCapturePreview);

        captureButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Because the activity finishes here, leaving the screen even briefly ends the capture
        // session instead of resuming it.
        cameraController.stop();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();

        cameraController.start();
    }

    @Override
    public void onClick(View v) {
        if (v == captureButton) {
            // App-specific Pictures directory on external storage; mkdirs creates it when absent.
            File squaredImageDirectory = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            squaredImageDirectory.mkdirs();

            progressDialog.show();

            previewFrame.setVisibility(View.GONE);

            // The file is named <millis>.jpg in the app's own Pictures directory.
            capturedFile = new File(squaredImageDirectory, System.currentTimeMillis() + ".jpg");
            
            // takePicture returns a pending result; the photo is written to dest only by
            // saveToFile at the end of this branch.
            PhotoResult photo = cameraController.takePicture();
            
            File dest = capturedFile;
            
            // A bound of 3672 x 4896 pixels, a 3:4 shape, so ratioMax below is 3672 / 4896 = 0.75.
            int maxWidth = 612 * 6;
            int maxHeight = 816 * 6;
            
            int outWidth;
            int outHeight;
            
        	BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only the image size is read into options.outWidth and
            // outHeight; no pixels are loaded.
            options.inJustDecodeBounds = true;
            Bitmap tmp = BitmapFactory.decodeFile(dest.getPath(), options);
            
            outHeight = options.outHeight;
            outWidth = options.outWidth;
            float ratioMax = (float) maxWidth / (float) maxHeight;
            // outWidth / outHeight divides ints before the cast, so ratioMid is a whole number:
            // 4000 x 3000 gives 1, and 3000 x 4000 gives 0.
            float ratioMid = outWidth / outHeight;
            
            // Sizes within both bounds keep the source size; larger ones are fitted to one bound
            // with the aspect ratio kept. For 3000 x 6000, ratioMid 0 < 0.75, so the width becomes
            // 4896 / 6000 * 3000 = 2448 and the height 4896. For 4000 x 3000, ratioMid 1 > 0.75,
            // so the height becomes 3672 / 4000 * 3000 = 2754 and the width 3672.
            if (!(outHeight <= maxHeight && outWidth <= maxWidth)) {
            	// perlu resize
            	
            	if (ratioMid < ratioMax) {
            		// decide width first
            		outWidth = (int) (((float) maxHeight / (float) outHeight) * (float) outWidth); 
            		outHeight = maxHeight;
            	} else if (ratioMid > ratioMax){
            		// decide height first
            		outHeight = (int) (((float) maxWidth / (float) outWidth) * (float) outHeight);
            		outWidth = maxWidth;
            	}
            	
            	
            }
            
            
            int inSampleSize = 1;

            // The sample size is the smaller of the rounded height and width ratios. For an 8000 x
            // 6000 source with a 3672 x 2754 target, round(6000 / 2754) = 2 and round(8000 / 3672)
            // = 2, giving 2.
            if (options.outHeight > outHeight || options.outWidth > outWidth) {
                int heightRatio = Math.round((float) options.outHeight / (float) outHeight);
                int widthRatio = Math.round((float) options.outWidth / (float) outWidth);
                inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
            }

            final float totalPixels = options.outWidth * options.outHeight;
            final float totalReqPixelsCap = outWidth * outHeight * 2;

            // Raises the sample size until the decoded pixel count is at most twice the target's.
            // Continuing the example, 48,000,000 / 4 = 12,000,000 is below 2 x 3672 x 2754 =
            // 20,225,376, so 2 stays.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }

            options.inSampleSize = inSampleSize;
            // The second decode loads pixels at the chosen sample size.
            options.inJustDecodeBounds = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inTempStorage = new byte[16 * 1024];

            // An OutOfMemoryError is caught and printed; tmp then keeps the value from the
            // bounds-only decode.
            try {
                tmp = BitmapFactory.decodeFile(dest.getPath(), options);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            // bitmap buat hasil output
            Bitmap bmp = null;
            try {
                // The output bitmap has the target size in ARGB_8888, 4 bytes per pixel; on
                // OutOfMemoryError, bmp stays null.
                bmp = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }

            // The scale factors map the source's full size onto the target size. The matrix pivots
            // on the target's center, and the decoded bitmap is drawn centered on that point with
            // bitmap filtering.
            float ratioX = (float) outWidth / (float) options.outWidth;
            float ratioY = (float) outHeight / (float) options.outHeight;
            float middleX = (float) outWidth / 2.0f;
            float middleY = (float) outHeight / 2.0f;

            Matrix scaleMatrix = new Matrix();
            scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

            Canvas canvas = new Canvas(bmp);
            canvas.setMatrix(scaleMatrix);
            canvas.drawBitmap(tmp, middleX - tmp.getWidth() / 2, middleY - tmp.getHeight() / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
            
            try {
            	ExifInterface ei = new ExifInterface(dest.getPath());
                // A missing orientation tag reads as ORIENTATION_UNDEFINED and gets no rotation;
                // only the 90, 180 and 270 tags rotate.
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                
                String exifLog = "Exif : "+orientation;

                Matrix mat = new Matrix();
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        //hp hang melintang di tangan kanan
                        mat.postRotate(90); //dijerotasi jadi kanan nya ke bawah
                        exifLog += "Exif: "+orientation;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        //hp terbalik nempel di atas kepala
                        mat.postRotate(180);  //dijerotasi jadi kiri di kiri, kanan di kanan
                        exifLog += "Exif: "+orientation;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        //hp hang melintang di  tangan kiri
                        mat.postRotate(270); //dijerotasi jadi kanan di atas, kiri di bawah
                        exifLog += "Exif: "+orientation;
                    default:
                        break;
                }

                // Makes a rotated, filtered copy. For 90 and 270, width and height swap, so 3672 x
                // 2754 becomes 2754 x 3672.
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mat, true);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Every ".jpg" in the path is removed before "_compressed.jpg" is appended, so 123.jpg
            // becomes 123_compressed.jpg in the same directory.
            File f = new File(dest.getAbsolutePath().replace(".jpg", "") + "_compressed.jpg");

            try {
                FileOutputStream out = new FileOutputStream(f);
                // JPEG quality 80 out of 100.
                bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The full-resolution photo is written to dest, and ResultCallback is notified when
            // the write is done.
            photo.saveToFile(
                dest
            ).whenDone(new ResultCallback(this));
        } else if (v == confirmButton) {
            // The extra holds capturedFile, not the _compressed copy; File is Serializable, so it
            // can travel in the Intent.
            if (capturedFile != null) {
                Intent data = new Intent();
                data.putExtra("file", capturedFile);
                setResult(RESULT_OK, data);
                finish();
                capturedFile = null;
            }
        } else if (v == deleteButton) {
            if (capturedFile != null) {
                // Deletes only capturedFile; onBackPressed then leaves the screen.
                capturedFile.delete();
                capturedFile = null;
                onBackPressed();
            }
        } else if (v == switchCameraButton) {
            // From the back lens (291), the camera switches to the front if one is available and
            // returns. If the check or the switch throws a RuntimeException, a toast is shown and
            // control falls through to the back-lens switch below. From the front lens (546), it
            // goes straight to the back lens.
            if (cameraMode == 291) {
                try {
                    if (cameraController.isAvailable(LensPositionSelectorsKt.front())) {
                        flashMenu.setSelectedIndex(0);
                        cameraController.switchTo(LensPositionSelectorsKt.front(), buildCameraConfiguration());

                        cameraMode = 546;
                        return;
                    } else {
                        Toast.makeText(this, "Anda tidak memiliki kamera depan", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (RuntimeException e){
                    Toast.makeText(this, "Tidak bisa menggunakan fitur kamera depan", Toast.LENGTH_SHORT).show();
                }
            }

            // Each switch applies a fresh configuration with flash off, so the menu is reset to
            // Off to match.
            flashMenu.setSelectedIndex(0);
            cameraController.switchTo(LensPositionSelectorsKt.back(), buildCameraConfiguration());
            cameraMode = 291;
        } else if (v == flashButton) {
            try {
                // The menu opens only on devices that report a camera flash.
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    flashMenu.show();
                } else {
                    Toast.makeText(this, "HP Anda tidak mempunyai fitur flash", Toast.LENGTH_SHORT).show();
                }
            } catch (RuntimeException e){
                Toast.makeText(this, "Tidak dapat menggunakan fitur flash", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onSelection(MaterialDialog popupMenu, View itemView, int index, CharSequence title) {
        UpdateConfiguration.Builder builder;
        if (index == 0) { //OFF
            builder = UpdateConfiguration.builder();
            builder.flash(FlashSelectorsKt.off());
            cameraController.updateConfiguration(builder.build());
        } else if (index == 1) { //AUTO
            builder = UpdateConfiguration.builder();
            builder.flash(FlashSelectorsKt.autoFlash());
            cameraController.updateConfiguration(builder.build());
        } else if (index == 2) { //ON
            builder = UpdateConfiguration.builder();
            builder.flash(FlashSelectorsKt.torch());
            cameraController.updateConfiguration(builder.build());
        }

        popupMenu.setSelectedIndex(index);
        return true;
    }

    /**
     * Built fresh for the initial camera and for each lens switch. Focus uses the first mode the
     * device supports among continuous picture, auto and fixed. Photo and preview both use the
     * highest resolution that passes the standardRatio filter. Anti-banding and sensor sensitivity
     * are left unset.
     */
    public final CameraConfiguration buildCameraConfiguration() {
    	CameraConfiguration.Builder config = CameraConfiguration.builder();
        config.flash(FlashSelectorsKt.off());
        config.focusMode(SelectorsKt.firstAvailable(new Function[]{FocusModeSelectorsKt.continuousFocusPicture(), FocusModeSelectorsKt.autoFocus(), FocusModeSelectorsKt.fixed()}));
        config.antiBandingMode(SelectorsKt.nothing());
        config.jpegQuality(JpegQualitySelectorsKt.highestQuality());
        config.photoResolution(AspectRatioSelectorsKt.standardRatio(ResolutionSelectorsKt.highestResolution()));
        config.previewResolution(AspectRatioSelectorsKt.standardRatio(ResolutionSelectorsKt.highestResolution()));
        config.previewFpsRange(PreviewFpsRangeSelectorsKt.highestFps());
        config.sensorSensitivity(SelectorsKt.nothing());
        
        return config.build();
    }
    
}
