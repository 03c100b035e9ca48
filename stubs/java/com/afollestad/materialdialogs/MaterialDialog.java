/* Stand-in for material-dialogs (com.afollestad.material-dialogs:core 0.9.6.0): the members the app
 * calls. Maven Central serves 0.9.6.0, but that AAR is built on the pre-AndroidX support library
 * (android.support.v7 appcompat/recyclerview), which this AndroidX build does not carry, so it is
 * replaced by this small android.app.AlertDialog: title, content, positive/negative buttons with
 * their callbacks, the cancel flags, and a single-choice list over a platform ListView. */
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Like material-dialogs, an item click calls the single-choice callback and dismisses the dialog
 * when no positive button is set. Material-dialogs, however, with its default settings and a
 * positive button, only marks the pick on a click and runs the callback when that button is
 * pressed. This stub always calls the callback and dismisses on every item click, whether or not a
 * positive button exists.
 */
public class MaterialDialog extends AlertDialog {

    /** Called when an item is picked; returning true keeps the pick as the selected item. */
    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text);
    }

    /** Called when the positive or negative button is pressed; the dialog is dismissed after it. */
    public interface SingleButtonCallback {
        void onClick(MaterialDialog dialog, DialogAction which);
    }

    private final Builder builder;
    private ListView listView;

    protected MaterialDialog(final Builder builder) {
        super(builder.context);
        this.builder = builder;
        if (builder.title != null) {
            setTitle(builder.title);
        }
        if (builder.content != null) {
            setMessage(builder.content);
        }
        if (builder.positiveText != null) {
            setButton(BUTTON_POSITIVE, builder.positiveText, buttonListener(DialogAction.POSITIVE, builder.onPositiveCallback));
        }
        if (builder.negativeText != null) {
            setButton(BUTTON_NEGATIVE, builder.negativeText, buttonListener(DialogAction.NEGATIVE, builder.onNegativeCallback));
        }
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        if (builder.items.isEmpty()) {
            return;
        }
        listView = new ListView(builder.context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(builder.context, android.R.layout.simple_list_item_single_choice, builder.items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int previous = builder.selectedIndex;
                if (builder.listCallbackSingleChoice == null
                        || builder.listCallbackSingleChoice.onSelection(MaterialDialog.this, view, position, builder.items.get(position))) {
                    setSelectedIndex(position);
                } else {
                    setSelectedIndex(previous);
                }
                dismiss();
            }
        });
        setView(listView);
        setSelectedIndex(builder.selectedIndex);
    }

    private DialogInterface.OnClickListener buttonListener(final DialogAction action, final SingleButtonCallback callback) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onClick(MaterialDialog.this, action);
                }
            }
        };
    }

    public int getSelectedIndex() {
        return builder.selectedIndex;
    }

    public void setSelectedIndex(int index) {
        builder.selectedIndex = index;
        if (listView == null) {
            return;
        }
        if (index >= 0 && index < builder.items.size()) {
            listView.setItemChecked(index, true);
        } else {
            listView.clearChoices();
        }
    }

    public static class Builder {

        protected final Context context;
        protected final List<CharSequence> items = new ArrayList<>();
        protected int selectedIndex = -1;
        protected ListCallbackSingleChoice listCallbackSingleChoice;
        protected CharSequence title;
        protected CharSequence content;
        protected CharSequence positiveText;
        protected CharSequence negativeText;
        protected boolean cancelable = true;
        protected boolean canceledOnTouchOutside = true;
        protected SingleButtonCallback onPositiveCallback;
        protected SingleButtonCallback onNegativeCallback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder content(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder positiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public Builder negativeText(CharSequence negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            this.canceledOnTouchOutside = cancelable;
            return this;
        }

        public Builder canceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositiveCallback = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegativeCallback = callback;
            return this;
        }

        public Builder items(CharSequence... items) {
            this.items.clear();
            this.items.addAll(Arrays.asList(items));
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selectedIndex, ListCallbackSingleChoice callback) {
            this.selectedIndex = selectedIndex;
            this.listCallbackSingleChoice = callback;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
