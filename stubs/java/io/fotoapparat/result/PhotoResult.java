/* Stand-in for the Fotoapparat camera library (io.fotoapparat:fotoapparat 2.7.0, not served by Maven Central):
 * io.fotoapparat.result.PhotoResult, what takePicture() returns. */
package io.fotoapparat.result;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.fotoapparat.parameter.Resolution;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Function;

public class PhotoResult {

    private final PendingResult<Photo> pendingResult;

    public PhotoResult(PendingResult<Photo> pendingResult) {
        this.pendingResult = pendingResult;
    }

    public PendingResult<Photo> toPendingResult() {
        return pendingResult;
    }

    public PendingResult<BitmapPhoto> toBitmap() {
        return toBitmap(size -> size);
    }

    /** Decodes the picture at the size the transformer makes of its own size. */
    public PendingResult<BitmapPhoto> toBitmap(final Function<Resolution, Resolution> sizeTransformer) {
        return pendingResult.transform(photo -> {
            Bitmap bitmap = BitmapFactory.decodeByteArray(photo.encodedImage, 0, photo.encodedImage.length);
            if (bitmap == null) {
                throw new IllegalStateException("The picture could not be decoded.");
            }
            Resolution target = sizeTransformer.apply(new Resolution(bitmap.getWidth(), bitmap.getHeight()));
            if (target.width > 0 && target.height > 0
                    && (bitmap.getWidth() != target.width || bitmap.getHeight() != target.height)) {
                bitmap = Bitmap.createScaledBitmap(bitmap, target.width, target.height, true);
            }
            return new BitmapPhoto(bitmap, photo.rotationDegrees);
        });
    }

    /** Writes the JPEG bytes to the file; the listener gets null when writing failed. */
    public PendingResult<Void> saveToFile(final File file) {
        return pendingResult.transform(photo -> {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(photo.encodedImage);
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
            return null;
        });
    }
}
