/*
 * Shows one branch in a view built in code, with no layout resource: the name in larger text, then
 * the address lines and the distance.
 */
package com.elrobex.bankntt.mb.nttmobile.onboarding.ui.boarding;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.BaseActivity;

import app.model.Branch;

/**
 * Details of one branch from the branch step's list (extra "location").
 */
public class BranchDetailActivity extends BaseActivity {
    public Branch branch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects a Serializable Branch under the key "location".
        branch = (Branch) getIntent().getSerializableExtra("location");

        // Converts 16 dp to pixels, truncated by the cast: at density 2.0 this gives 32 px, and at
        // 1.5 it gives 24 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView name = new TextView(this);
        name.setText(branch.description);
        name.setTextSize(20);
        layout.addView(name);

        TextView address = new TextView(this);
        address.setPadding(0, padding, 0, 0);
        // The province line is added only when it is not null. With a street and city but no
        // province, the text has three lines: the street, the city, and the distance followed by "
        // Km".
        address.setText(branch.street + "\n" + branch.city
                + (branch.province != null ? "\n" + branch.province : "")
                + "\n" + branch.getDistance() + " Km");
        layout.addView(address);

        setContentView(layout);
    }
}
