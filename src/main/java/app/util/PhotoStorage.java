/*
 * Same save-and-load pipeline as KtpPhotoStorage, but for foto.jpg in the app's files directory.
 * savePhoto rotates the bitmap, measures its full-quality JPEG size, halves both sides once if
 * that size exceeds the threshold, and overwrites the file. loadPhoto decodes the file, or returns
 * null when it is absent.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;


public class PhotoStorage {

    public static void savePhoto(Context context, Bitmap imgBitmap, Integer rotationAngleDegree, Integer maxImageWidth) {
        if (maxImageWidth == null) {
            // Default of 153600, compared with the encoded byte count further down.
            maxImageWidth = 160*960;
        }
        File imgFile = new File(context.getFilesDir(), "foto.jpg");

        // Without an explicit angle, the EXIF orientation is read from the file currently stored
        // at imgFile. Failure, or a tag other than the three rotations, keeps 0.
        if (rotationAngleDegree == null) {
            rotationAngleDegree = 0;
            try {
                ExifInterface exif = new ExifInterface(imgFile.getAbsolutePath());
                switch(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL)){
                    case ExifInterface.ORIENTATION_ROTATE_90: rotationAngleDegree = 90; break;
                    case ExifInterface.ORIENTATION_ROTATE_180 : rotationAngleDegree = 180; break;
                    case ExifInterface.ORIENTATION_ROTATE_270 : rotationAngleDegree = 270; break;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Matrix m = new Matrix();
        m.postRotate(rotationAngleDegree);
        // Produces a rotated copy; a quarter turn swaps width and height.
        imgBitmap = Bitmap.createBitmap(imgBitmap, 0, 0, imgBitmap.getWidth(), imgBitmap.getHeight(), m, true);

        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        imgBitmap.compress(compressFormat, 100, outputStream);
        // In-memory encode used only for its length, e.g. 300000 bytes exceeds 153600, so a
        // 1000x800 bitmap becomes 500x400.
        int imgBytes = outputStream.toByteArray().length;

        int imgWidth, imgHeight;
        // A single halving at most, whatever the overshoot.
        if (imgBytes > maxImageWidth) {
            imgWidth = imgBitmap.getWidth() / 2;
            imgHeight = imgBitmap.getHeight() / 2;
        } else {
            imgWidth = imgBitmap.getWidth();
            imgHeight = imgBitmap.getHeight();
        }
        imgBitmap = Bitmap.createScaledBitmap(imgBitmap, imgWidth, imgHeight, true);

        try {
            // Replaces the previous file. Any IOException is swallowed without being reported.
            FileOutputStream fOut = new FileOutputStream(imgFile);
            imgBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
        }
        catch (IOException e) {
        }
    }

    public static Bitmap loadPhoto(Context context) {
        File imgFile = new File(context.getFilesDir(), "foto.jpg");
        System.out.println("ISI imgFile "+imgFile);
        if (imgFile.exists()) {
            // May be null even when the file exists, if decoding fails.
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            System.out.println("ISI myBitmap "+myBitmap);
            return myBitmap;
        } else {
            return null;
        }
    }


}
