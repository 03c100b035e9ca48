/*
 * A dialog with no title bar that shows a title text, a content text and two buttons. onCreate
 * inflates the layout and makes this dialog the click listener of both buttons, and onClick closes
 * the dialog whichever of them is pressed.
 */
package app.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.R;

public class MessageDialog extends Dialog implements View.OnClickListener {
    public Activity activity;
    public TextView titleView;
    public TextView contentView;
    public Button positiveButton;
    public Button negativeButton;


    /**
     * Keeps the activity so callers can read it back through getActivity.
     */
    public MessageDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public void onClick(View v) {
        this.dismiss();

        if (v == positiveButton) {
            dismiss();
        } else if (v == negativeButton) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to run before setContentView, since Android throws if a window feature is
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(2131558587);

        titleView = findViewById(R.id.title);
        contentView = findViewById(com.karumi.dexter.R.id.content);
        positiveButton = (Button) findViewById(2131361965);
        negativeButton = (Button) findViewById(2131361990);

        // Both buttons must exist in the inflated layout, or findViewById returns null and these
        // calls throw NullPointerException.
        positiveButton.setOnClickListener(this);
        negativeButton.setOnClickListener(this);
    }

}
