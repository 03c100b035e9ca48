/*
 * A bottom sheet with one text field and a confirm button. When shown, it focuses the field and
 * asks for the soft keyboard. A click on the button passes the field's text to the host's
 * TextInputListener and dismisses the sheet. The host context must implement that listener at
 * attach time, and the reference is dropped on detach.
 */
package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class TextInputSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    public TextInputListener listener;
    public TextView inputField;

    public interface TextInputListener {
        void onTextEntered(String text);
    }

    @Override
    public int getTheme() {
        return 2132017375;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TextInputListener) {
            listener = (TextInputListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ItemClickListener");
        }
    }

    @Override
    public void onClick(View v) {
        // The text is passed on exactly as typed and may be empty; nothing trims or checks it.
        String input = inputField.getText().toString();
        listener.onTextEntered(input);
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(2131558535, container, false);
    }



    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(2131362093).setOnClickListener(this);
        inputField = view.findViewById(2131363192);
        // Focus comes first because showSoftInput only shows the keyboard for a focused view.
        // SHOW_IMPLICIT lets the system decline to show it.
        inputField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputField, InputMethodManager.SHOW_IMPLICIT);
    }

}
