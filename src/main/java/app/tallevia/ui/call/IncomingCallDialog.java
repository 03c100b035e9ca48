/*
 * Shows an incoming-call dialog that reads "callData" from its arguments and takes its listener
 * from a hosting MainActivity; each button passes that string to the listener's accept or decline
 * method, then dismisses.
 */
package app.tallevia.ui.call;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.video_fcm.view.main.MainActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.marker.Marker;

/**
 * Dialog for an incoming call that lets the user accept or decline it.
 */
public class IncomingCallDialog extends DialogFragment {

	public String callData;
	public Marker listener;

	public FloatingActionButton acceptButton;
	public FloatingActionButton declineButton;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		FragmentActivity activity = getActivity();
		// The listener is set only when the host is a MainActivity.
		if (activity instanceof MainActivity) {
			listener = ((MainActivity) activity).callListener;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments callData stays null, and null is what the buttons pass on.
		if (getArguments() != null) {
			callData = getArguments().getString("callData");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_incoming_call_dialog, container, false);


		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Back presses and outside touches no longer close the dialog, so only the two buttons end
		// it.
		setCancelable(false);

		acceptButton = getView().findViewById(R.id.about_button_accept);
		declineButton = getView().findViewById(R.id.about_button_decline);

		// The listener is told before dismiss, so it sees the choice while the dialog is still
		// attached.
		acceptButton.setOnClickListener(view1 -> {
			listener.onClickAcceptCall(callData);
			dismiss();
		});

		declineButton.setOnClickListener(view1 -> {
			listener.onClickDeclineCall(callData);
			dismiss();
		});
	}

}
