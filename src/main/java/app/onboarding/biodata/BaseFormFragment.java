/*
 * Base class for onboarding form fragments. It caches the host activity and holds a second
 * disposable set that is torn down with the fragment. It also turns a raw server reply string into
 * a success flag, showing dialogs through BaseFragment.
 */
package app.onboarding.biodata;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.model.dto.ApiResponse;
import app.net.TaskCallback;
import app.ui.session.BaseFragment;

import com.google.gson.Gson;

import io.reactivex.disposables.CompositeDisposable;

public class BaseFormFragment extends BaseFragment implements View.OnClickListener, TaskCallback<Object> {

    public Activity activity;

    public CompositeDisposable disposables2 = new CompositeDisposable();

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onResult(Object... data) {
    }


    /**
     * A form post succeeded when its reply is an ApiResponse with an empty errorCode (or a reply
     * with no errorCode at all). Otherwise the message is shown and false is returned.
     */
    public boolean isSuccessResponse(String response) {
        if (response == null || !response.trim().startsWith("{")) {
            // A null reply returns false after the server-trouble dialog. Other non-JSON text
            // returns false only when it contains "errorCode"; otherwise it returns true and shows
            // no dialog.
            return showErrorResponse(response) && response != null;
        }
        ApiResponse apiResponse = new Gson().fromJson(response, ApiResponse.class);
        // BaseFragment.showResponseMessage calls equals on errorCode, so a missing code is turned
        // into "", which counts as success.
        if (apiResponse.errorCode == null) {
            apiResponse.errorCode = "";
        }
        return showResponseMessage(apiResponse);
    }

    @Override
    public void onAttach(Activity activity) {
      super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public void onDestroy() {
        // Only disposables2 is released here; super.onDestroy disposes BaseFragment's own set.
        disposables2.dispose();
        super.onDestroy();
    }
}
