/*
 * Forwards Fotoapparat's save completion to the UI thread of the CaptureImageActivity it holds, by
 * posting an ImageLoadRunnable built from this callback.
 */
package com.elrobex.bankntt.mb.nttmobile.activity;

import app.ui.listener.ImageLoadRunnable;

import io.fotoapparat.result.WhenDoneListener;

public class ResultCallback implements WhenDoneListener {
	
	public final CaptureImageActivity activity;
	
	
	public ResultCallback (CaptureImageActivity activity) {
		this.activity = activity;
	}
	
	
	
	@Override
	public void whenDone(Object result) {
		// The save result itself is not passed on; only this callback is.
		activity.runOnUiThread(new ImageLoadRunnable(this));
	}

}
