/* Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat 2.7.0, not served by Maven Central):
 * io.fotoapparat.Fotoapparat, the camera. A camera is a device, so the stand-in is a plain one: a
 * back and a front lens whose settings are chosen with the configured selectors, no live preview,
 * and takePicture() delivers a plain generated picture (JPEG) through the same PhotoResult path, so
 * the code that handles the photo runs for real. */
package io.fotoapparat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import io.fotoapparat.characteristic.LensPosition;
import io.fotoapparat.configuration.CameraConfiguration;
import io.fotoapparat.configuration.UpdateConfiguration;
import io.fotoapparat.exception.camera.CameraException;
import io.fotoapparat.log.Logger;
import io.fotoapparat.log.LoggersKt;
import io.fotoapparat.parameter.Flash;
import io.fotoapparat.parameter.Resolution;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.result.PendingResult;
import io.fotoapparat.result.Photo;
import io.fotoapparat.result.PhotoResult;
import io.fotoapparat.view.CameraView;
import io.fotoapparat.view.FocusView;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public class Fotoapparat {

    /** The lenses of the stand-in device. */
    private static final List<LensPosition> LENSES = Arrays.asList(LensPosition.Back, LensPosition.Front);
    /**
     * A fixed pair of lenses and these sizes stand in for what a real device reports to the
     * library's selectors.
     */
    private static final List<Resolution> PICTURE_SIZES = Arrays.asList(
            new Resolution(1920, 1080), new Resolution(1280, 960), new Resolution(640, 480));
    private static final List<Integer> JPEG_QUALITIES = Arrays.asList(60, 80, 90, 100);

    private final Context context;
    /**
     * The view and the focus view are kept but never drawn to, so no preview appears, unlike the
     * library, which shows the live camera in the CameraView.
     */
    private final CameraView view;
    private final FocusView focusView;
    private final ScaleType scaleType;
    private final Function<CameraException, ?> cameraErrorCallback;
    private final Logger logger;
    private Function<Iterable<LensPosition>, LensPosition> lensPosition;
    private CameraConfiguration configuration;

    /** The lens of the open camera; null while the camera is stopped. */
    private LensPosition lens;
    private Flash flash = Flash.Off;
    private Resolution pictureSize = PICTURE_SIZES.get(0);
    private int jpegQuality = 100;

    public Fotoapparat(Context context, CameraView view, FocusView focusView,
                       Function<Iterable<LensPosition>, LensPosition> lensPosition, ScaleType scaleType,
                       CameraConfiguration cameraConfiguration, Function<CameraException, ?> cameraErrorCallback) {
        this(context, view, focusView, lensPosition, scaleType, cameraConfiguration, cameraErrorCallback, LoggersKt.none());
    }

    Fotoapparat(Context context, CameraView view, FocusView focusView,
                Function<Iterable<LensPosition>, LensPosition> lensPosition, ScaleType scaleType,
                CameraConfiguration cameraConfiguration, Function<CameraException, ?> cameraErrorCallback, Logger logger) {
        this.context = context;
        this.view = view;
        this.focusView = focusView;
        this.lensPosition = lensPosition;
        this.scaleType = scaleType;
        this.configuration = cameraConfiguration;
        this.cameraErrorCallback = cameraErrorCallback;
        this.logger = logger;
    }

    public static FotoapparatBuilder with(Context context) {
        return new FotoapparatBuilder(context);
    }

    /** Opens the camera of the selected lens. */
    public void start() {
        logger.log("Fotoapparat.start()");
        open();
    }

    /** Closes the camera. */
    public void stop() {
        logger.log("Fotoapparat.stop()");
        // Only forgets the lens; there is no device to release.
        lens = null;
    }

    public boolean isAvailable(Function<Iterable<LensPosition>, LensPosition> selector) {
        return selector.apply(LENSES) != null;
    }

    /** Moves to another lens with the given configuration; a running camera is reopened on it. */
    public void switchTo(Function<Iterable<LensPosition>, LensPosition> lensPosition, CameraConfiguration cameraConfiguration) {
        logger.log("Fotoapparat.switchTo()");
        this.lensPosition = lensPosition;
        this.configuration = cameraConfiguration;
        if (lens != null) {
            open();
        }
    }

    /** Changes the flash of the running camera, when its lens offers the selected mode. */
    public void updateConfiguration(UpdateConfiguration updateConfiguration) {
        // Only the flash mode is applied. The library's update also covers the focus mode, the
        // frame processor and other parameters.
        if (updateConfiguration.flashMode != null) {
            Flash selected = updateConfiguration.flashMode.apply(flashModes(lens));
            if (selected != null) {
                flash = selected;
            }
        }
        logger.log("Fotoapparat.updateConfiguration(): flash " + flash);
    }

    /** Takes a picture with the open camera. The result is null if the camera is not running. */
    public PhotoResult takePicture() {
        logger.log("Fotoapparat.takePicture()");
        final LensPosition from = lens;
        final Resolution size = pictureSize;
        final int quality = jpegQuality;
        return new PhotoResult(new PendingResult<>(() -> {
            if (from == null) {
                throw new CameraException("The camera is not started.");
            }
            // Returns a generated picture with rotation 0, not a camera frame with the sensor's
            // rotation as the library gives.
            return new Photo(picture(size, from, quality), 0);
        }));
    }

    private void open() {
        LensPosition selected = lensPosition.apply(LENSES);
        if (selected == null) {
            lens = null;
            cameraErrorCallback.apply(new CameraException("No lens of this device matches the lens selector."));
            return;
        }
        lens = selected;
        Flash flashMode = configuration.flashMode.apply(flashModes(lens));
        flash = flashMode != null ? flashMode : Flash.Off;
        Resolution size = configuration.pictureResolution.apply(PICTURE_SIZES);
        pictureSize = size != null ? size : PICTURE_SIZES.get(0);
        Integer quality = configuration.jpegQuality.apply(JPEG_QUALITIES);
        jpegQuality = quality != null ? quality : 100;
        logger.log("Camera opened: lens " + lens + ", picture " + pictureSize + ", flash " + flash);
    }

    /** The front lens has no flash. */
    private static List<Flash> flashModes(LensPosition lens) {
        return lens == LensPosition.Back ? Arrays.asList(Flash.values()) : Collections.singletonList(Flash.Off);
    }

    /** The plain picture this camera takes: a grey gradient with a light card-shaped area in the middle. */
    private static byte[] picture(Resolution size, LensPosition lens, int quality) {
        Bitmap bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(lens == LensPosition.Front ? Color.rgb(120, 110, 100) : Color.rgb(90, 100, 110));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(230, 230, 225));
        canvas.drawRect(size.width / 6f, size.height / 4f, size.width * 5 / 6f, size.height * 3 / 4f, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
