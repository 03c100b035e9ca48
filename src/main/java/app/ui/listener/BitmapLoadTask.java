/*
 * Downloads an image from a URL string on a background thread and decodes it to a Bitmap. The
 * result is then set on the given ImageView on the UI thread.
 */
package app.ui.listener;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class BitmapLoadTask extends AsyncTask<String, String, Bitmap> {
    public ImageView imageView;

    @Override
    public Bitmap doInBackground(String... strings) {
        // Only the first argument is used as the URL; any further strings are ignored.
        String src = strings[0];
        Bitmap mIcon11 = null;
        try {
            InputStream in = new URL(src).openStream();
            mIcon11 = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
        return mIcon11;
    }

    @Override
    public void onPostExecute(Bitmap result) {
        imageView.setImageBitmap(result);
    }

    public BitmapLoadTask(ImageView imageView) {
        this.imageView = imageView;
    }
}
