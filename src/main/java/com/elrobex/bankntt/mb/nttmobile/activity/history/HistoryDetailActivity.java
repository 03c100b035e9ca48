/*
 * Shows the history_detail layout on a session activity, with no behaviour of its own.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.history;

import android.os.Bundle;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.ui.base.BaseSessionActivity;

public class HistoryDetailActivity extends BaseSessionActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_detail);
	}

}
