/*
 * Builds a two-tab screen for cardless cash withdrawal. One tab opens WithdrawPilihNominalActivity
 * and the other opens WithdrawListActivity, the history list. Each tab gets an inflated indicator
 * view, and that view's underline is stored in a field. A tab-change listener then shows only the
 * selected tab's underline. The back arrow and the system back key both run onBackPressed, which
 * goes to BerandaActivity instead of returning to the previous screen.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.withdraw;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;

import app.ui.base.SessionGuardActivity2;
import app.util.TypefaceCache;

public class WithdrawActivity extends SessionGuardActivity2 implements View.OnClickListener {
	
	public TabHost tabHost;
	public ImageView backButton;
	public TextView titleText;
	public View transaksiIndicator;
	public View historiIndicator;
	
	/**
	 * Each indicator layout passed in must contain a TextView with id apps_label. The label is
	 * given the app's default typeface at 16sp before its text is set.
	 */
	public static View createTabIndicator(Context context, String label, int id) {

	    LayoutInflater obInflater = LayoutInflater.from(context);

	    View view = obInflater.inflate(id, null);

	    TextView labelTxt = (TextView)view.findViewById(R.id.apps_label);

	    labelTxt.setTypeface(TypefaceCache.getDefaultTypeface(context));
	    labelTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
	    
	    labelTxt.setText(label);

	    return view;
	}
	
	/**
	 * Starts BerandaActivity with NEW_TASK and CLEAR_TOP, so an existing BerandaActivity in the
	 * task comes forward and everything above it is cleared. It then finishes this screen and
	 * never calls super.onBackPressed.
	 */
	@Override
	public void onBackPressed() {
		super.overridePendingTransition(2130772017, 2130772020);
		Intent intent = new Intent(this, BerandaActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		this.startActivity(intent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.overridePendingTransition(R.anim.transition_slide_in_right, R.anim.transition_slide_out_left);
		this.setContentView(R.layout.layout_withdraw_activity);
		
		/**
		 * Header Title
		 */
		titleText = (TextView) findViewById(R.id.title);
		titleText.setTypeface(TypefaceCache.getDefaultTypeface(this));
		titleText.setText("Tarik Tunai Tanpa Kartu");
		
		/*
		 * Back Button
		 */
		backButton = (ImageView) findViewById(R.id.backBtn);
		
		/**
		 *  Tab Host
		 */
		Resources res = this.getResources();
		
		tabHost = this.getTabHost();
		/*
		 * Tarik Tunai Tanpa Kartu
		 */
		Intent myIntent = new Intent(this, WithdrawPilihNominalActivity.class); 
		
		// The tab ids "withdraw" and "histori" set below are the strings onTabChanged compares, so
		// renaming one means changing both places.
		View transacksiTabView = createTabIndicator(getTabHost().getContext(), 
				"Transaksi", R.layout.custom_home_menu_tabs_transaksi);
		
		// The underline view is kept so the listener can toggle it later. Each indicator layout
		// must contain underline_view.
		transaksiIndicator = transacksiTabView.findViewById(R.id.underline_view);
		
		TabHost.TabSpec transaksiSpec = tabHost.newTabSpec("withdraw") 
				.setIndicator(transacksiTabView) 
				.setContent(myIntent); 
		
		tabHost.addTab(transaksiSpec);
		
		/*
		 * Histori Tarik Tunai Tanpa Kartu
		 */
		Intent historiIntent = new Intent(this, WithdrawListActivity.class);
		
		View historiTabView = createTabIndicator(getTabHost().getContext(), 
				"Histori", R.layout.custom_home_menu_tabs_histori);
		
		historiIndicator = historiTabView.findViewById(R.id.underline_view);
		
		TabHost.TabSpec historiSpec = tabHost.newTabSpec("histori") 
				.setIndicator(historiTabView) 
				.setContent(historiIntent); 
		
		tabHost.addTab(historiSpec);
		
		// Set default tab
		this.tabHost.setCurrentTab(0);
		
		/*
		 * On Click Listener for the back button
		 */
		backButton.setOnClickListener(new View.OnClickListener() {
			// Delegates to onBackPressed so both back paths share one navigation rule.
			@Override
			public void onClick(View v) {
				/*
				 * Back Button
				 */
				WithdrawActivity.this.onBackPressed();
			}
			 
		 });
		
		/**
		 * On Tab Changed
		 */
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
		    @Override
		    public void onTabChanged(String tabId) {
		    	// Any id other than "withdraw" is treated as the history tab.
		    	if (tabId.equals("withdraw")) {
		    		historiIndicator.setVisibility(View.GONE);
		    		transaksiIndicator.setVisibility(View.VISIBLE);
		    	} else {
		    		historiIndicator.setVisibility(View.VISIBLE);
		    		transaksiIndicator.setVisibility(View.GONE);
		    	}
		    }
		});

	}

	@Override
	public void onClick(View v) {
		
	}


	

}
