package app.bitmap;

import android.graphics.Bitmap;

/**
 * Abstract base for an image slot.
 */
public abstract class ImageSlot {

    public String text = "";     // Default text to not be null
    public Bitmap bitmap;
    public int width;
    public int height;
    /**
     * Offsets start at 0. Width and height also stay 0 until set.
     */
    public int offsetX = 0;
    public int offsetY = 0;


}
