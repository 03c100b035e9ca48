/*
 * Shows a success screen built from the key/value list in the "pascaNtlPost" extra and offers
 * follow-up actions on it. onCreate reads the extras, fills the list and hands this activity to
 * the listener objects on the done button and three cards. showBottomSheet opens a TextInputSheet,
 * and the text entered there arrives in onTextEntered. onTextEntered posts a favourite-save
 * request through HttpPostTask, whose reply comes back in onResult. shareScreenshot and
 * saveScreenshotToGallery both render the window's root view to a bitmap, write it as a JPEG and
 * pass a FileProvider URI to another app.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.nontaglist;

import android.content.ActivityNotFoundException;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.BerandaActivity;

import androidx.appcompat.app.AppCompatActivity;

import app.transfer.adapter.StatusListAdapter;
import app.listing.storage.LocalRecordStore;
import app.fragments.TextInputSheet;
import app.model.IdentityRecord;
import app.model.NameValue;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.payment.nontaglist.NtlBottomSheetClickListener;
import app.ui.payment.nontaglist.NtlHomeClickListener;
import app.ui.payment.nontaglist.NtlReturnClickListener;
import app.ui.payment.nontaglist.NtlStaticActionClickListener;
import app.util.AppUtils;
import app.util.AppHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives typed text as TextInputSheet.TextInputListener and the network reply as TaskCallback.
 */
public class PaymentNTLSuccessActivity extends AppCompatActivity implements TextInputSheet.TextInputListener, TaskCallback<Object> {

	/**
	 * The launching intent's extras. onTextEntered and onBackPressed read them without a check, so
	 * both depend on onCreate having found extras.
	 */
	public Bundle extras;

	public ImageView statusImage;
	public TextView titleText;
	public Button doneButton;

	public RecyclerView detailList;
	public LinearLayoutManager detailLayoutManager;
	public StatusListAdapter detailAdapter;

	public LinearLayout cardLayoutA;
	public LinearLayout cardLayoutB;
	public LinearLayout cardLayoutC;
	/**
	 * Parsed rows from "pascaNtlPost". The field stays null when that extra is missing, and the
	 * adapter is then built with null.
	 */
	public List<NameValue> detailItems;
	/**
	 * Holds the last captured bitmap. screenshotPath holds the file written by
	 * saveScreenshotToGallery.
	 */
	public Bitmap screenshot;
	public String screenshotPath;

	/**
	 * Builds a favourite-save request from the note the user typed. The JSON carries the account
	 * number from "accountNumberSave", the trimmed "inputnontl" reference, the note as
	 * destinationNote, save=false and a fixed transactionType. Because trim is called on
	 * "inputnontl" directly, that extra must be present. The JSON is then form-encoded together
	 * with customerId, deviceId and sessionId.
	 */
	@Override
	public void onTextEntered(String inputText) {
		Toast.makeText(this, "Saved as " + inputText, Toast.LENGTH_SHORT).show();
		String deviceId = AppUtils.getDeviceSignature(this);

		JSONObject json = new JSONObject();
		StringBuilder urlBuilder = new StringBuilder();

		// The stored identity record supplies customerId through its minAmount field. loadRecord
		// must return a record, because that field is read without a check.
		LocalRecordStore localRecordStore = new LocalRecordStore(this);
		IdentityRecord identity = localRecordStore.loadRecord();
		try {
			json.put("accountNumber", extras.getString("accountNumberSave"));
			json.put("customerReference", extras.getString("inputnontl").trim());
			json.put("save",false);
			json.put("destinationNote", inputText);
			json.put("transactionType","8A");

			urlBuilder.append("https://api.bank.example/ib/rest/");
			urlBuilder.append("payment/saveFavouritePost");


			List<NameValuePair>params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("customerId", identity.minAmount.toString()));
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("sessionId",SessionState.instance.sessionId));
			params.add(new BasicNameValuePair("json",json.toString()));

			// If either encoding or building the JSON fails, the error is only printed and no
			// request is sent, because execute comes after both.
			UrlEncodedFormEntity urlParams = new UrlEncodedFormEntity(params);

			String requestFullUrl = urlBuilder.toString();
			String debugRequest = requestFullUrl + "=======" + params.toString();


			// This activity is passed both as the context and as the callback, so onResult
			// receives the reply.
			new HttpPostTask(this, this).execute(urlBuilder.toString(), 2, urlParams);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back goes to BerandaActivity and forwards "portofolioLogin" as its "rest_result" extra.
	 * finish removes this screen, so backing out of Beranda does not return here.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent intent = new Intent(this, BerandaActivity.class);
		intent.putExtra("rest_result", extras.getString("portofolioLogin"));
		startActivity(intent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_nontaglist_success);
		// Without extras the field stays null and the getString call below fails, so callers must
		// launch this screen with extras.
		if (getIntent().getExtras() != null)
			extras = getIntent().getExtras();

		// "pascaNtlPost" holds a JSON array of objects with optional "key" and "value" strings.
		// For example, [{"key":"Amount","value":" 10.000 "}] gives one row ("Amount","10.000").
		String result = extras.getString("pascaNtlPost");

		if (result != null) {
			// This local shadows the field, so the adapter sees only what is copied into the field
			// at the assignment below.
			List<NameValue> detailItems = new ArrayList<>();

			try {
				JSONArray dataArray = new JSONArray(result);
				for (int i = 0; i < dataArray.length(); i++) {
					String key = "";
					String value = "";
					// A missing key or value becomes an empty string instead of skipping the
					// object, so each object read gives one row.
					if (dataArray.getJSONObject(i).has("key")){
						key = dataArray.getJSONObject(i).getString("key").trim();
					}
					if (dataArray.getJSONObject(i).has("value")){
						value = dataArray.getJSONObject(i).getString("value").trim();
					}
					NameValue item = new NameValue(key, value);
					detailItems.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			this.detailItems = detailItems;

		}

		detailList = findViewById(R.id.recyclerViewList);
		detailLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		detailList.setLayoutManager(detailLayoutManager);
		detailAdapter = new StatusListAdapter(this, detailItems);
		detailList.setAdapter(detailAdapter);

		titleText = findViewById(R.id.statusText);
		statusImage = findViewById(R.id.statusImage);

		TextView labelText1 = findViewById(R.id.labelText1);
		TextView labelText2 = findViewById(R.id.labelText2);
		TextView labelText3 = findViewById(R.id.labelText3);
		TextView labelText4 = findViewById(R.id.labelText4);
		TextView labelText5 = findViewById(R.id.labelText5);

		TextView buttonText1 = findViewById(R.id.buttonText1);
		TextView buttonText2 = findViewById(R.id.buttonText2);
		TextView buttonText3 = findViewById(R.id.buttonText3);
		TextView buttonText4 = findViewById(R.id.buttonText4);

		cardLayoutA = findViewById(R.id.cardLayoutA);
		cardLayoutC = findViewById(R.id.cardLayoutC);
		cardLayoutB = findViewById(R.id.cardLayoutB);

		doneButton = findViewById(R.id.doneButton);

		titleText.setText("Transaksi Berhasil");

		statusImage.setImageResource(R.drawable.trx_success);

		doneButton.setOnClickListener(new NtlHomeClickListener(this));

		cardLayoutA.setOnClickListener(new NtlReturnClickListener(this));
		cardLayoutC.setOnClickListener(new NtlStaticActionClickListener(this));
		cardLayoutB.setOnClickListener(new NtlBottomSheetClickListener(this));
	}


	/**
	 * Shows the note-entry sheet under the tag "ActionBottomDialog". This activity implements the
	 * sheet's TextInputListener, and its onTextEntered sends the save request.
	 */
	public void showBottomSheet(View v) {
		TextInputSheet bottomSheetFragment = new TextInputSheet();
		bottomSheetFragment.show(getSupportFragmentManager(), "ActionBottomDialog");
	}

	/**
	 * Static entry point that runs saveScreenshotToGallery on the given activity instance.
	 */
	public static void saveScreenshot(PaymentNTLSuccessActivity context) {

		context.saveScreenshotToGallery();
	}

	/**
	 * Opens the image in a viewer with ACTION_VIEW. The authority packageName + ".provider" must
	 * match a FileProvider declared in the manifest whose paths cover the file; otherwise
	 * getUriForFile throws IllegalArgumentException. The read grant lets the viewer open the URI,
	 * and NO_HISTORY keeps the viewer out of the back stack once the user leaves it.
	 */
	public final void shareFile(File file){
		Intent intentShareFile = new Intent();
		intentShareFile.setAction(Intent.ACTION_VIEW);
		Uri photoURI = FileProvider.getUriForFile(this,
				getApplicationContext().getPackageName() + ".provider", file);
		intentShareFile.putExtra(Intent.EXTRA_STREAM, photoURI);
		intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intentShareFile.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		// setDataAndType is used because setType alone clears the data URI and setData alone
		// clears the type.
		intentShareFile.setDataAndType(photoURI, "image/*");

		startActivity(intentShareFile);
	}
	/**
	 * Receives the reply to the favourite-save request; the first value is cast to String.
	 */
	@Override
	public void onResult(Object... values) {
		String result = (String) values[0];
	}


	/**
	 * Captures the screen and offers it through a share chooser. The file goes to the public
	 * Pictures directory and is named from System.currentTimeMillis(), so each capture gets a new
	 * file.
	 */
	public void shareScreenshot() {
		String path = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
				.toString();

		View v = getWindow().getDecorView().getRootView();
		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache(true);
		// The bitmap is copied out of the drawing cache before caching is turned off, because
		// disabling the cache releases the cached bitmap.
		screenshot = Bitmap.createBitmap(v.getDrawingCache());
		v.setDrawingCacheEnabled(false);
		OutputStream fout = null;

		String filePath = System.currentTimeMillis() + ".jpg";
		File mypath = new File(path, filePath);

		try {
			File myPath = new File(path);
			myPath.mkdirs();

			fout = new FileOutputStream(mypath);

			// The JPEG is written at quality 100. The stream is flushed and closed before the URI
			// is handed out, so the receiving app reads a complete file.
			screenshot.compress(Bitmap.CompressFormat.JPEG, 100, fout);

			fout.flush();
			fout.close();

			Intent share = new Intent();
			share.setAction(Intent.ACTION_SEND);
			share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

			Uri bmpUri = FileProvider.getUriForFile(this, getPackageName() + ".provider",mypath);
			share.setType("image/*");

			share.putExtra(Intent.EXTRA_STREAM, bmpUri);
			share.putExtra(Intent.EXTRA_TITLE, "");
			share.putExtra(Intent.EXTRA_TEXT, "");

			Intent chooser = Intent.createChooser(share, "Share File");
			// Each package the package manager resolves for the chooser intent gets explicit read
			// and write grants on the URI, in addition to the flag set on the share intent.
			List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);

			for (ResolveInfo resolveInfo : resInfoList) {
				String packageName = resolveInfo.activityInfo.packageName;
				grantUriPermission(packageName, bmpUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}

			// A missing handler gets its own toast. Any other failure in capture, writing or URI
			// creation falls to the outer catch, which shows the exception message.
			try {
				startActivity(chooser);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(PaymentNTLSuccessActivity.this, "No App Available", Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Gagal menyimpan karena" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Captures the screen into the app-specific external DCIM directory and then opens the file
	 * through shareFile. The file name is current + ".jpg", and concatenating a Date uses its
	 * toString form. Every Throwable is caught and only printed, so a failure shows nothing to the
	 * user.
	 */
	public final void saveScreenshotToGallery() {
		final Date current = AppHelper.currentDate("yyyy-MM-dd_hh:mm:ss");
		File myImageFile = null;
		try {
			ContextWrapper contextWrapper = new ContextWrapper(getApplicationContext());

			int apiLevel = Build.VERSION.SDK_INT;

			System.out.println("MASUK IF >= MR1 ");

			// The path is stored in the field so it stays available after the method returns.
			screenshotPath = contextWrapper.getExternalFilesDir(Environment.DIRECTORY_DCIM) + "/" + current +  ".jpg";

			View v = getWindow().getDecorView().getRootView();
			v.setDrawingCacheEnabled(true);
			screenshot = Bitmap.createBitmap(v.getDrawingCache());
			v.setDrawingCacheEnabled(false);

			myImageFile = new File(screenshotPath);

			FileOutputStream fout = new FileOutputStream(myImageFile);

			screenshot.compress(Bitmap.CompressFormat.JPEG, 100, fout);
			fout.flush();
			fout.close();

			// shareFile runs only after the stream is closed, so the viewer opens a fully written
			// file.
			shareFile(myImageFile);

			String totalPath = String.valueOf(myImageFile);

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

}
