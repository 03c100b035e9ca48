/*
 * A ViewGroup that holds one SurfaceView and starts a CameraSource preview on it only when two
 * conditions are both met: start() has been given a non-null source, and the surface callback has
 * reported the surface as created. start(), surfaceCreated and every layout pass all call
 * startPreviewIfReady. That method clears the request flag after a successful start, so each
 * request starts the camera once. onLayout sizes the child to the preview's aspect ratio, and
 * mapToPreview converts rectangles in view coordinates into preview frame coordinates.
 */
package com.elrobex.bankntt.mb.nttmobile.onboarding.custom.view.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import app.camera.CameraSource;
import g.m.a.a.a.a.s.b.d_2;

import java.io.IOException;

public class SenseCameraPreview extends ViewGroup{

    public Context context;
    /**
     * Set by the surface callback, and true only between surfaceCreated and surfaceDestroyed.
     */
    public boolean surfaceReady;
    /**
     * Set by start() when it gets a non-null source. It is cleared only after cameraSource.start
     * succeeds, so if a start attempt throws, the flag stays set and a later layout pass or
     * surface creation tries again.
     */
    public boolean previewRequested;
    public SurfaceView surfaceView;
    /**
     * Optional. It is notified only when the start triggered by surfaceCreated throws.
     */
    public StartListener startListener;
    public CameraSource cameraSource;

    public interface StartListener {
        void onStartFailed();
    }

    /**
     * Declared as an inner, non-static class so it can write the enclosing view's surfaceReady
     * flag and call startPreviewIfReady.
     */
    public class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            surfaceReady = true;
            try {
                // If start() ran before the surface existed, the pending request is carried out
                // here. Any exception goes to the listener instead of propagating into the surface
                // holder.
                startPreviewIfReady();
            } catch (Exception e) {
                if (startListener != null) startListener.onStartFailed();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            // The camera is not stopped here. Clearing the flag only blocks new starts until the
            // surface is created again.
            surfaceReady = false;
        }
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }
    }

    public SenseCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        previewRequested = false;
        surfaceReady = false;

        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(surfaceView);
    }
    /**
     * Releases the source and nulls the field, so a second call does nothing and the preview can
     * only resume through another start().
     */
    public void release() {
        if (cameraSource != null) {
            cameraSource.release();
            cameraSource = null;
        }
    }

    /**
     * Passing null stops the current source without releasing it and then nulls the field; no new
     * request is made. With a non-null source, the preview starts at once if the surface already
     * exists. Otherwise the request waits for surfaceCreated or the next layout. Exceptions from
     * an immediate start are thrown to the caller.
     */
    public void start(CameraSource cameraSource) throws IOException, RuntimeException {
        if (cameraSource == null) {
            stop();
        }

        this.cameraSource = cameraSource;

        if (this.cameraSource != null) {
            previewRequested = true;
            startPreviewIfReady();
        }
    }

    /**
     * Starts the camera only when both flags are set. requestLayout then makes onLayout run again
     * with the source's current previewSize.
     */
    public final void startPreviewIfReady() throws IOException, RuntimeException {
        if (previewRequested && surfaceReady) {
            cameraSource.start(surfaceView.getHolder());
            requestLayout();
            previewRequested = false;
        }
    }

    /**
     * Unlike release(), this keeps the source in the field.
     */
    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    public void setStartListener(StartListener startListener) {
        this.startListener = startListener;
    }

    /**
     * Holds the scaled but not yet rotated rect from the most recent mapToPreview call, and is
     * overwritten on each call.
     */
    public Rect mappedRect = null;
    // Maps a rect in view coordinates into preview frame coordinates, applying rotation and front-camera mirroring.
    public Rect mapToPreview(Rect rect) {
        int width = getWidth();
        int height = getHeight();

        // quarterTurns counts 90-degree steps. Only 0, 90, 180 and 270 match the cases below; any
        // other value leaves the rect unrotated and unmirrored.
        int quarterTurns = cameraSource.quarterTurns;
        int degree = 90 * quarterTurns;
        int previewWidth = cameraSource.previewSize.a_4;
        int previewHeight = cameraSource.previewSize.b;

        float screenToPrevX, screenToPrevY;
        int xOffset, yOffset;
        // At 90 or 270 degrees the view's x axis runs along the preview height, so view width is
        // paired with previewHeight. Example: a 1080x1920 view with a 1280x720 preview gives
        // 720/1080 ≈ 0.667 and 1280/1920 ≈ 0.667.
        if ((degree == 90) || (degree == 270)) {
            screenToPrevX = (float) previewHeight / width;
            screenToPrevY = (float) previewWidth / height;
            xOffset = previewWidth;
            yOffset = previewHeight;
        } else {
            screenToPrevX = (float) previewWidth / width;
            screenToPrevY = (float) previewHeight / height;
            xOffset = previewWidth;
            yOffset = previewHeight;
        }
        // The smaller factor is applied to both axes, so the rect keeps its aspect ratio.
        float screenToPrevRatio = Math.min(screenToPrevX, screenToPrevY);

        // Each edge is scaled and then rounded to the nearest integer by adding 0.5 before
        // truncating. Example: a left edge of 301 at ratio 2/3 gives 200.67 + 0.5, which truncates
        // to 201.
        mappedRect = new Rect(
                (int) (rect.left * screenToPrevRatio + 0.5f),
                (int) (rect.top * screenToPrevRatio + 0.5f),
                (int) (rect.right * screenToPrevRatio + 0.5f),
                (int) (rect.bottom  * screenToPrevRatio + 0.5f));

        Rect rotatedRect = new Rect(mappedRect);
        // Rotates the scaled rect by reflecting its edges against yOffset (previewHeight) or
        // xOffset (previewWidth). At 90 degrees the new top is previewHeight minus the old right.
        // Example: 720 - 600 = 120.
        switch (degree) {
            case 90:
                rotatedRect = new Rect(
                        mappedRect.top,
                        yOffset - mappedRect.right,
                        mappedRect.bottom,
                        yOffset - mappedRect.left);
                break;

            case 270:
                rotatedRect = new Rect(
                        xOffset - mappedRect.bottom,
                        mappedRect.left,
                        xOffset - mappedRect.top,
                        mappedRect.right);
                break;
            case 180:
                rotatedRect = new Rect(
                        xOffset - mappedRect.right,
                        yOffset - mappedRect.bottom,
                        xOffset - mappedRect.left,
                        yOffset - mappedRect.top);
                break;
        }

        Rect finalRect = new Rect(rotatedRect);
        // For the front camera, the rotated rect is flipped horizontally against previewWidth at 0
        // and 180 degrees, and vertically against previewHeight at 90 and 270.
        if (cameraSource.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            switch (degree) {
                case 0:
                case 180:
                    finalRect = new Rect(
                            xOffset - rotatedRect.right,
                            rotatedRect.top,
                            xOffset - rotatedRect.left,
                            rotatedRect.bottom);
                    break;
                case 90:
                case 270:
                    finalRect = new Rect(
                            rotatedRect.left,
                            yOffset - rotatedRect.bottom,
                            rotatedRect.right,
                            yOffset - rotatedRect.top);
                    break;
            }
        }
        return finalRect;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Layout skips sizing until a source with a preview size exists. The requestLayout in
        // startPreviewIfReady triggers layout again once the camera has started.
        if (cameraSource == null) {
            return;
        }

        d_2 size = cameraSource.previewSize;
        if (size == null) {
            return;
        }

        int previewWidth = size.a_4;
        int previewHeight = size.b;

        // Outside portrait, the two preview dimensions are swapped before the ratio is computed.
        int orientation = context.getResources().getConfiguration().orientation;
        boolean isPortraitMode = orientation == Configuration.ORIENTATION_PORTRAIT;

        if (!isPortraitMode) {
            int tmp = previewWidth;
            //noinspection SuspiciousNameCombination
            previewWidth = previewHeight;
            previewHeight = tmp;
        }

        int viewWidth = right - left;
        int viewHeight = bottom - top;

        int childWidth, childHeight;

        float viewAspectRatio = (float) viewWidth / viewHeight;
        // If the view is relatively wider than the preview, the child fills the view's width and
        // extends past its height. Otherwise it fills the height and extends past the width.
        // Either way the preview covers the whole view. Example: a 1080x1920 view (0.5625) with
        // ratio 720/1280 = 0.5625 takes the else branch and gets a 1080x1920 child.
        float previewAspectRatio = (float) previewHeight / previewWidth;

        if (Float.compare(viewAspectRatio, previewAspectRatio) > 0) {
            childWidth = viewWidth;
            childHeight = (int) ((float) viewWidth / previewAspectRatio);
        } else {
            childHeight = viewHeight;
            childWidth = (int) ((float) viewHeight * previewAspectRatio);
        }

        // Each child is placed at the top-left corner, so any excess size extends past the right
        // or bottom edge.
        for (int i = 0; i < getChildCount(); ++i) {
            getChildAt(i).layout(
                    0,
                    0,
                    childWidth,
                    childHeight);
        }

        // Layout is one more trigger for a pending start. Only SecurityException and IOException
        // are caught here, and they are printed.
        try {
            startPreviewIfReady();
        } catch (SecurityException se) {
            se.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();

        }
    }
}
