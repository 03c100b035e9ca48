/*
 * Inflates a layout with two collapsible detail sections and wires each section's toggle image to
 * show or hide its own detail panel. Each section has its own expanded flag, which is reset to
 * false on every onCreateView. One click handler changes the flag, the panel's visibility and the
 * toggle icon together. The two row layouts get click listeners with empty bodies, so taps on
 * those rows do nothing.
 */
package app.loan.ui.expand;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.elrobex.bankntt.mb.nttmobile.R;

public class ExpandableSectionsFragment extends Fragment {
    public ImageView firstToggleButton;
    public ImageView secondToggleButton;
    public LinearLayout firstDetailLayout;
    public LinearLayout secondDetailLayout;
    /**
     * True while the first detail panel is shown by the toggle. Only the first toggle's click
     * handler reads and flips it.
     */
    public boolean firstExpanded;
    public boolean secondExpanded;
    public RelativeLayout firstRowLayout;
    public RelativeLayout secondRowLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View rootView = inflater.inflate(R.layout.layout_expand_ui, container, false);
        getArguments();

        firstToggleButton = rootView.findViewById(R.id.first_toggle_button);
        firstDetailLayout = rootView.findViewById(R.id.first_detail_layout);
        // The flag starts false, so the first click always takes the show branch. If the layout
        // already shows the panel, that click leaves it visible and only swaps the icon.
        firstExpanded = false;

        firstToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapsing uses GONE, so the hidden panel takes no layout space, and restores
                // ic_expand. Expanding shows the panel and switches to ic_expand_more.
                if (firstExpanded) {
                    firstDetailLayout.setVisibility(View.GONE);
                    firstToggleButton.setImageResource(R.drawable.ic_expand);
                    firstExpanded = false;

                }  else {
                    firstDetailLayout.setVisibility(View.VISIBLE);
                    firstToggleButton.setImageResource(R.drawable.ic_expand_more);
                    firstExpanded = true;
                }
            }
        });

        secondToggleButton = rootView.findViewById(R.id.second_toggle_button);
        secondDetailLayout = rootView.findViewById(R.id.second_detail_layout);
        secondExpanded = false;

        secondToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Mirrors the first section's handler, but with the second section's own flag,
                 // panel and icon, so the two sections toggle independently.
                 if (secondExpanded) {
                    secondDetailLayout.setVisibility(View.GONE);
                    secondToggleButton.setImageResource(R.drawable.ic_expand);
                    secondExpanded = false;
                } else  {
                     secondDetailLayout.setVisibility(View.VISIBLE);
                     secondToggleButton.setImageResource(R.drawable.ic_expand_more);
                     secondExpanded = true;
                }
            }
        });

        firstRowLayout = rootView.findViewById(R.id.first_row_layout);
        secondRowLayout = rootView.findViewById(R.id.second_row_layout);

        // The listener has an empty body, so the row takes the tap and nothing changes.
        firstRowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }


        });

        secondRowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return rootView;
    }
}
