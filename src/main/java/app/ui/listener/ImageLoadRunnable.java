/*
 * Shows the activity's preview frame, then uses Glide to load the captured file into the preview
 * image. The progress dialog is dismissed when the load finishes, whether it succeeds or fails.
 */
package app.ui.listener;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.ResultCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageLoadRunnable implements Runnable {
    public final ResultCallback owner;

    @Override
    public void run() {
        owner.activity.previewFrame.setVisibility(View.VISIBLE);
        RequestBuilder<Drawable> request = Glide.with(owner.activity).load(owner.activity.capturedFile);

        // The listener is attached to the builder before into() starts the request, because a
        // listener added later would not receive this load's callbacks.
        request.listener(new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                // On failure the loading dialog is dismissed as well.
                owner.activity.progressDialog.dismiss();
                // Returning false lets Glide go on with its normal failure handling for the
                // target.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target,
                                           DataSource dataSource, boolean isFirstResource) {
                Drawable drawable = (Drawable) resource;
                owner.activity.progressDialog.dismiss();
                // Returning false lets Glide set the drawable on the preview image itself; the
                // listener only dismisses the dialog.
                return false;
            }
        });

        request.into(owner.activity.previewImage);
    }

    public ImageLoadRunnable(ResultCallback owner) {
        this.owner = owner;
    }
}
