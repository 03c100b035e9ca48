/*
 * Stores and reloads one photo as foto-ktp.jpg in the app's private files directory. saveKtpPhoto
 * first rotates the bitmap. It then encodes it once in memory as JPEG to measure its size, halves
 * both dimensions if that size exceeds a threshold, and writes the result over the file at quality
 * 100. loadKtpPhoto decodes that file, or returns null when it does not exist.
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


public class KtpPhotoStorage {

    public static void saveKtpPhoto(Context context, Bitmap imgBitmap, Integer rotationAngleDegree, Integer maxImageWidth) {
        if (maxImageWidth == null) {
            // 160*960 = 153600. This value is compared against the encoded byte count at the size
            // check below.
            maxImageWidth = 160*960;
        }
        File imgFile = new File(context.getFilesDir(), "foto-ktp.jpg");

        // With no angle given, the angle comes from the EXIF orientation of whatever file already
        // sits at imgFile. An IOException, or any tag other than a 90, 180 or 270 rotation, leaves
        // it at 0.
        if (rotationAngleDegree == null) {
            rotationAngleDegree = 0;
            try {
                ExifInterface exif = new ExifInterface(imgFile.getAbsolutePath());
                switch(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL)){
                    case ExifInterface.ORIENTATION_ROTATE_90 :
                        rotationAngleDegree = 90;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_180 :
                        rotationAngleDegree = 180;
                        break;

                    case ExifInterface.ORIENTATION_ROTATE_270 :
                        rotationAngleDegree = 270;
                        break;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Matrix m = new Matrix();
        m.postRotate(rotationAngleDegree);
        // Returns a rotated copy; filtering smooths it, and a 90 or 270 degree turn swaps width
        // and height.
        imgBitmap = Bitmap.createBitmap(imgBitmap, 0, 0, imgBitmap.getWidth(), imgBitmap.getHeight(), m, true);

        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        imgBitmap.compress(compressFormat, 100, outputStream);
        // The full-quality encode exists only to count bytes. For example, 200000 bytes against
        // the default 153600 halves a 1200x1600 image to 600x800. Only one halving is done,
        // however large the image is.
        int imgBytes = outputStream.toByteArray().length;

        int imgWidth, imgHeight;
        if (imgBytes > maxImageWidth) {
            imgWidth = imgBitmap.getWidth() / 2;
            imgHeight = imgBitmap.getHeight() / 2;
        } else {
            imgWidth = imgBitmap.getWidth();
            imgHeight = imgBitmap.getHeight();
        }
        // Scaling runs on both branches; when the size check did not trip, the target size equals
        // the current size.
        imgBitmap = Bitmap.createScaledBitmap(imgBitmap, imgWidth, imgHeight, true);

        try {
            // Overwrites any earlier photo. An IOException from opening, compressing, flushing or
            // closing is caught and dropped, so the caller gets no signal.
            FileOutputStream fOut = new FileOutputStream(imgFile);
            imgBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
            fOut.close();
        }
        catch (IOException e) {
        }
    }

    public static Bitmap loadKtpPhoto(Context context) {
        File imgFile = new File(context.getFilesDir(), "foto-ktp.jpg");
        System.out.println("ISI imgFile loadImagePhotoProfile2 "+imgFile);
        if (imgFile.exists()) {
            // decodeFile yields null when the file exists but cannot be decoded, so callers must
            // handle null on both paths.
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            System.out.println("ISI myBitmap loadImagePhotoProfile2 "+myBitmap);
            return myBitmap;
        } else {
            return null;
        }
    }


}
