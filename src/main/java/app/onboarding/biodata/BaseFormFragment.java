package app.onboarding.biodata;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import app.net.TaskCallback;
import app.ui.session.BaseFragment;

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
        disposables2.dispose();
        super.onDestroy();
    }
}
