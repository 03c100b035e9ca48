/*
 * Hosts the mailbox as three tabs, each running its own activity: received mail, notifications and
 * sent mail. Each tab gets a custom indicator from createTabView. A tab-change listener moves the
 * selection bar between the first two indicators. Child activities call updateBadge on this host
 * to show an unread count on whichever tab is current at that moment. The header button opens
 * NewMailActivity, and back closes the screen with a slide-out animation.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.inbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import app.ui.base.SessionGuardActivity2;
import app.util.TypefaceCache;

import com.elrobex.bankntt.mb.nttmobile.R;

public class InboxActivity extends SessionGuardActivity2 implements View.OnClickListener {

	public TextView titleView;
	public TabHost tabHost;
	public ImageView backButton;
	/**
	 * Selection bars of the first two tab indicators, plus the badge views last looked up by
	 * updateBadge.
	 */
	public View inboxIndicator, notifIndicator, badgeBackground, badgeIcon;
	public TextView badgeCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		setContentView(R.layout.activity_inbox);

		this.titleView = (TextView) findViewById(R.id.txt_title_bar);
		this.titleView.setTypeface(TypefaceCache.getDefaultTypeface(this));
		this.titleView.setText("Pesan");
		this.backButton = (ImageView) findViewById(R.id.backbtn);

		getResources();
		tabHost = getTabHost();  // The activity TabHost
		TabHost.TabSpec spec;  // Reusable TabSpec for each tab
		Intent intent;  // Reusable Intent for each tab

		// Tab Pesan
		intent = new Intent(this, InboxListActivity.class);
		// Inflates with the TabHost's context so the indicator belongs to the tab widget.
		View tabview = InboxActivity.createTabView(getTabHost().getContext(), "Pesan", R.layout.tabs_indicator);
		this.inboxIndicator = tabview.findViewById(R.id.tab_selected_indicator);
		spec = tabHost.newTabSpec("inbox").setIndicator(tabview).setContent(intent);
		tabHost.addTab(spec);

		// Tab Notifikasi
		intent = new Intent(this, ListNotifikasiActivity.class);
		tabview = InboxActivity.createTabView(getTabHost().getContext(), "Notifikasi", R.layout.tabs_indicator_2);
		this.notifIndicator = tabview.findViewById(R.id.tab_selected_indicator_2);
		spec = tabHost.newTabSpec("notifikasi").setIndicator(tabview).setContent(intent);
		tabHost.addTab(spec);

		// Tab Terkirim: OutboxListActivity reports its badge to this screen like the other tabs
		intent = new Intent(this, OutboxListActivity.class);
		tabview = InboxActivity.createTabView(getTabHost().getContext(), "Terkirim", R.layout.tabs_indicator_2);
		// No selection-bar view is kept for this tab, so the change listener handles it like the
		// notification tab.
		spec = tabHost.newTabSpec("outbox").setIndicator(tabview).setContent(intent);
		tabHost.addTab(spec);

		tabHost.setCurrentTab(0);

		findViewById(R.id.btn_new_mail).setOnClickListener(this);
		this.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// Any tab other than "inbox", "outbox" included, shows the notification bar and
				// hides the inbox bar.
				if (tabId.equals("inbox")) {
					notifIndicator.setVisibility(View.GONE);
					inboxIndicator.setVisibility(View.VISIBLE);
				} else {
					notifIndicator.setVisibility(View.VISIBLE);
					inboxIndicator.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Inflates the given layout, which must contain a tabs_title TextView, and styles that title
	 * with the default typeface at 16sp.
	 */
	public static View createTabView(final Context context, final String text, final int id) {
		View view = LayoutInflater.from(context).inflate(id, null);
		TextView tv = (TextView) view.findViewById(R.id.tabs_title);
		tv.setTypeface(TypefaceCache.getDefaultTypeface(context));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tv.setText(text);
		return view;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super so the slide-out animation applies to the closing of this screen.
		overridePendingTransition(R.anim.no_animation, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_new_mail) {
			startActivity(new Intent(this, NewMailActivity.class));
		}
	}

	/**
	 * Results from activities started here are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	/**
	 * Looks up the badge views in the current tab's indicator on every call, so the count lands on
	 * whichever tab is selected; n=3 shows "3" with its background and icon, while n=0 hides all
	 * three.
	 */
	public void updateBadge(int n) {
		this.badgeCount = (TextView) tabHost.getCurrentTabView().findViewById(R.id.badge_section);
		this.badgeBackground = tabHost.getCurrentTabView().findViewById(R.id.bg_badge_section);
		this.badgeIcon = tabHost.getCurrentTabView().findViewById(R.id.ic_badge_section);
		this.badgeCount.setText(String.valueOf(n));

		int visib = View.GONE;
		if (n > 0) visib = View.VISIBLE;
		this.badgeCount.setVisibility(visib);
		this.badgeBackground.setVisibility(visib);
		this.badgeIcon.setVisibility(visib);
	}
	
}
