package app.ui.listener;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.activity.CaptureImageActivity.ResultCallback;

import app.image.loader.ImageLoader;
import app.image.loader.ImageRequest;
import app.image.loader.load.LoadSource;
import app.image.loader.load.engine.LoadError;
import app.image.loader.request.ImageLoadListener;
import app.image.loader.request.target.ImageTarget;

public class ImageLoadRunnable implements Runnable {
    public final ResultCallback owner;

    @Override
    public void run() {
        // The container is shown before the load starts, so the image has a visible place to
        // appear.
        owner.activity.previewContainer.setVisibility(View.VISIBLE);
        ImageRequest<Drawable> request = ImageLoader.with(owner.activity).load(owner.activity.imageSource);

        request.listener(new ImageLoadListener() {
            @Override
            public boolean onLoadFailed(LoadError e, Object model, ImageTarget target, boolean isFirstResource) {
                // On failure the loading dialog stays open. Only a successful load dismisses it.
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, ImageTarget target,
                                           LoadSource dataSource, boolean isFirstResource) {
                Drawable drawable = (Drawable) resource;
                // Dismissed once the image resource is ready.
                owner.activity.loadingDialog.dismiss();
                return false;
            }
        });

        // Starts the load into previewImage. The listener has to be attached before this call to
        // receive its results.
        request.into(owner.activity.previewImage);
    }

    public ImageLoadRunnable(ResultCallback owner) {
        this.owner = owner;
    }
}
