/*
 * Builds a titleless dialog entirely in code, with no layout resource. The dialog is a vertical
 * LinearLayout holding an image, a padded text and a button labelled Lanjut. The three views are
 * public, so callers fill the image and text after show().
 */
package app.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a picture with a line of text under it and a confirm button. The views are made in
 * onCreate, so they exist once show() has been called; the caller sets the button's action.
 */
public class ImagePreviewDialog extends Dialog {
    public ImageView imageView;
    public TextView messageText;
    public Button confirmButton;

    public ImagePreviewDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, which is why it comes
        // right after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 16 dp converted to pixels, e.g. density 2.0 gives 32 px; the cast truncates, so density
        // 1.33 gives 21 rather than 21.28.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        imageView = new ImageView(getContext());
        // Lets the image view take the picture's aspect ratio instead of keeping a fixed box.
        imageView.setAdjustViewBounds(true);
        layout.addView(imageView);
        messageText = new TextView(getContext());
        // Only top and bottom padding, which separates the text from the image above and the
        // button below.
        messageText.setPadding(0, padding, 0, padding);
        layout.addView(messageText);
        confirmButton = new Button(getContext());
        confirmButton.setText("Lanjut");
        layout.addView(confirmButton);

        setContentView(layout);
    }
}
