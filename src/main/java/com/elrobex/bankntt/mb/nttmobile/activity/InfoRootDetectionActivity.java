/*
 * Shows a static notice screen that the back icon or the system back key closes.
 */
package com.elrobex.bankntt.mb.nttmobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.ui.base.BaseSessionActivity;

public class InfoRootDetectionActivity extends BaseSessionActivity implements View.OnClickListener {
    public ImageView backButton;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_info_root);

        backButton = (ImageView) findViewById(R.id.image_back);
        backButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if(v == backButton){
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Only finishes the activity, the same as tapping the back icon.
        finish();
    }
}
