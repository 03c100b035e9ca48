/*
 * Shows a static help layout for cardless withdrawal.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.ui.base.BaseSessionActivity;

public class WithdrawHelpActivity extends BaseSessionActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.layout_withdraw_help_activity);
		
		
	}
	
	@Override
	public void onBackPressed() {
		// Does not call super, so this screen is replaced by a fresh WithdrawActivity instead of
		// returning to whatever launched it.
		Intent intent = new Intent(this, WithdrawActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == 2131361899) {
			onBackPressed();
		}
	}

}
