/*
 * Hosts the cash-deposit screen as two tabs: a transaction tab running DepositInputActivity and a
 * history tab running DepositListActivity, each launched from an Intent as the tab's content. An
 * optional "selector" extra picks which tab opens first. Every tab change leaves exactly one of
 * the two indicator views visible. Back, from the button or the system, leaves for BerandaActivity
 * instead of returning to the previous activity.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.cashDeposit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;

import app.ui.base.SessionGuardActivity2;
import app.util.TypefaceCache;

public class DepositActivity extends SessionGuardActivity2 implements
		OnClickListener {
	public TabHost tabHost;
	public TextView titleView;
	public ImageView backButton;
	public Bundle bundle;
	public View depositIndicator, historyIndicator;
	public String selector;
	/**
	 * Inflates the given tab layout and styles its indicator_text label with the default typeface
	 * at 16sp. The caller also reads R.id.indicator from the result, so each layout passed here
	 * needs both ids.
	 */
	public static View createTabView(final Context context,
			final String text, int id) {
		View view = LayoutInflater.from(context).inflate(id, null);
		TextView tv = (TextView) view.findViewById(R.id.indicator_text);
		tv.setTypeface(TypefaceCache.getDefaultTypeface(context));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setText(text);
		return view;
	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
		setContentView(R.layout.activity_tab_deposit);
		
		
		titleView = (TextView) findViewById(R.id.title);
		titleView.setTypeface(TypefaceCache.getDefaultTypeface(this));
		titleView.setText("Setor Tunai");
		/* back */
		backButton = (ImageView) findViewById(R.id.button_back);
		 // Stays empty unless the launching intent carries a "selector" extra; only the value
		 // "history" changes the starting tab.
		 selector = "";
		if (getIntent().getExtras() != null) {
			bundle = getIntent().getExtras();
			selector = bundle.getString("selector");
		}
		getResources();
		tabHost = getTabHost();
		Intent pulsaIntent = new Intent(this, DepositInputActivity.class);
		View depositTab = createTabView(
				getTabHost().getContext(), "Transaksi", R.layout.indicator_main);
		depositIndicator = depositTab.findViewById(R.id.indicator);
		TabSpec pulsaSpec = tabHost.newTabSpec("deposit").setIndicator(depositTab)
				.setContent(pulsaIntent);
		tabHost.addTab(pulsaSpec);
		Intent todayDayIntent = new Intent(this, DepositListActivity.class);
		View historyTab = createTabView(
				getTabHost().getContext(), "Histori", R.layout.indicator);
		historyIndicator = historyTab.findViewById(R.id.indicator);
		TabSpec todayDaySpec = tabHost.newTabSpec("histori").setIndicator(historyTab)
				.setContent(todayDayIntent);
		
		tabHost.addTab(todayDaySpec);
		// Both tabs are already added, so index 1 exists. The change listener is registered only
		// afterwards, so the indicators for this first selection are set here by hand.
		if("history".equals(selector)){
			tabHost.setCurrentTab(1);
			historyIndicator.setVisibility(View.VISIBLE);
			depositIndicator.setVisibility(View.GONE);
		}
		else{
			tabHost.setCurrentTab(0);
			historyIndicator.setVisibility(View.GONE);
			depositIndicator.setVisibility(View.VISIBLE);
		}
		
		
		
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			
			@Override
			public void onTabChanged(String tabId) {
				// Any tab id other than "deposit", which here means "histori", counts as the
				// history tab.
				if(tabId.equals("deposit")){
					historyIndicator.setVisibility(View.GONE);
					depositIndicator.setVisibility(View.VISIBLE);
				}
				else{
					historyIndicator.setVisibility(View.VISIBLE);
					depositIndicator.setVisibility(View.GONE);
				}
			}
		});
	}
			@Override
			public void onClick(View v) {}
			/**
			 * Clears the activities above an existing BerandaActivity instead of popping back, and
			 * sets the down animation before starting it.
			 */
			@Override
			public void onBackPressed() {
				overridePendingTransition(R.anim.down_in, R.anim.down_out);
				Intent i = new Intent(this, BerandaActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
}
}
