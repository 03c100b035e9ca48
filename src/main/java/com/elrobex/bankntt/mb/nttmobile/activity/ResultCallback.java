package com.elrobex.bankntt.mb.nttmobile.activity;

import app.ui.listener.ImageLoadRunnable;

import b.a.b.h_2;

public class ResultCallback implements h_2 {
	
	public final CaptureImageActivity activity;
	
	
	public ResultCallback (CaptureImageActivity activity) {
		this.activity = activity;
	}
	
	
	
	@Override
	public void a(Object result) {
		// Posts ImageLoadRunnable to the UI thread. It runs at once if already on that thread.
		activity.runOnUiThread(new ImageLoadRunnable(this));
	}

}
