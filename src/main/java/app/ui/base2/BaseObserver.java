/*
 * RxJava Flowable subscriber base that ties a network stream to a SessionActivity. Each value is
 * forwarded to the subclass's onSuccess, errors become a message dialog, and both error and
 * completion hide the activity's loading indicator. The activity is held only weakly, so once it
 * has been collected, error and completion handling do nothing.
 */
package app.ui.base2;

import app.dialogs.MessageDialog;
import app.ui.session.SessionActivity;


import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.SocketTimeoutException;

import io.reactivex.subscribers.DisposableSubscriber;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.HttpException;

/**
 * Base observer.
 */
public abstract class BaseObserver<T> extends DisposableSubscriber<T> {
    public WeakReference<SessionActivity> viewRef;

    public BaseObserver(SessionActivity activity) {
        this.viewRef = new WeakReference<>(activity);
    }

    @Override
    public void onNext(T value) {
        // Loading is not hidden here; that happens only in onComplete or onError.
        onSuccess(value);
    }

    /**
     * While the activity is still alive, every failure shows one dialog titled "Pesan" and then hides the loading indicator.
     */
    @Override
    public void onError(Throwable e) {
        SessionActivity activity = viewRef.get();
        if (activity == null) {
            return;
        }

        // Retrofit raises HttpException for non-2xx responses; the dialog text comes from the
        // message field of the error body.
        if (e instanceof HttpException){
            ResponseBody body =((HttpException) e).response().errorBody();

            MessageDialog dialog = new MessageDialog(activity);
            dialog.show();
            dialog.titleView.setText("Pesan");
            dialog.contentView.setText(getMessage(body));
        }else if (e instanceof SocketTimeoutException) {
            MessageDialog dialog = new MessageDialog(activity);
            dialog.show();
            dialog.titleView.setText("Pesan");
            dialog.contentView.setText("Request Time Out");
        } else if (e instanceof IOException) {
            MessageDialog dialog = new MessageDialog(activity);
            dialog.show();
            dialog.titleView.setText("Pesan");
            dialog.contentView.setText("Gangguan koneksi. Mohon cek koneksi internet Anda.");
        } else {
            MessageDialog dialog = new MessageDialog(activity);
            dialog.show();
            dialog.titleView.setText("Pesan");
            dialog.contentView.setText(e.getMessage());
        }

        activity.hideLoading();
    }

    public abstract void onSuccess(T value);

    @Override
    public void onComplete() {
        SessionActivity activity = viewRef.get();
        if (activity != null) {
            activity.hideLoading();
        }
    }

    /**
     * Parses the body as JSON and returns its message string. The body can be read only once. If
     * it is null, not JSON, or lacks message, the caught exception's own message is returned
     * instead.
     */
    private String getMessage(ResponseBody response){
        String error = "";
        try {
            JSONObject jsonObject = new JSONObject(response.string());
            error = jsonObject.getString("message");
        }catch (Exception e){
            error = e.getMessage();
        }
        return error;
    }
}
