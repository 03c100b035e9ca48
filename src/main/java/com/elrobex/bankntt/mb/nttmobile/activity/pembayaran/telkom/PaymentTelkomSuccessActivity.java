/*
 * Shows a receipt screen after a bill payment. The JSON array in the "telkomPost" extra is parsed
 * into key/value rows, and each row is built into a line of views inside receipt_layout. The
 * bottom sheet collects a name, which onTextEntered posts, together with the payment's account and
 * customer reference, to the save-favourite endpoint. The receipt can be shared in two ways: by
 * drawing the capture layout into a bitmap saved to the media store or the app directory, or by
 * screenshotting the whole window into app-specific storage and opening it through a FileProvider
 * URI.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.telkom;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.ui.payment.telkom.listeners.HomeNavigateClickListener;
import app.ui.payment.telkom.listeners.DoneClickListener;
import app.ui.payment.telkom.listeners.ReceiptClickListener;
import app.ui.payment.telkom.listeners.BottomSheetClickListener;
import app.model.IdentityRecord;
import app.model.NameValue;
import app.model.Portfolio;
import app.model.BillerProduct;
import app.util.AppUtils;
import app.session.SessionState;
import app.listing.storage.LocalRecordStore;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.fragments.TextInputSheet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentTelkomSuccessActivity extends AppCompatActivity implements TextInputSheet.TextInputListener, TaskCallback<Object> {
	/**
	 * Rows parsed from the "telkomPost" extra, in array order; stays null when the intent has no
	 * extras or no such string.
	 */
	public List<NameValue> receiptRows;
	/**
	 * Extras of the launching intent; onTextEntered reads "inputnotelkom" from it, so it must have
	 * been set by onCreate before a name is entered.
	 */
	public Bundle extras;
	/**
	 * Source account passed in as a parcelable; its account number and currency go into the
	 * favourite request.
	 */
	public Portfolio portfolio;
	public TextView titleText;
	public LinearLayout shareLayout, saveLayout, printLayout;
	public Button actionButton;
	public ImageView statusImage;
	static {
		String[] permissions = {
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE
		};
	}
	/**
	 * Receives the name typed into the bottom sheet. It builds a JSON body with fixed biller and
	 * product codes, the source account, the trimmed customer reference and the name as
	 * destinationNote. It then posts that body form-encoded with customer, device and session
	 * identifiers. Only JSON and encoding errors are caught; a null portfolio, extras or customer
	 * reference throws past both catches.
	 */
	@Override
	public void onTextEntered(String text) {
		Toast.makeText(this, "Saved as " + text, Toast.LENGTH_SHORT).show();

		String deviceId = AppUtils.getDeviceSignature(this);
		JSONObject jo = new JSONObject();
		StringBuilder builder = new StringBuilder();
		String method = "payment/saveFavouritePost";
		// Loaded from local storage on every call; its minAmount field supplies the customerId
		// parameter below.
		IdentityRecord record = new LocalRecordStore(this).loadRecord();
		try {
			jo.put("accountNumber", portfolio.accountNumber);
			jo.put("billerCode", "TLKM");
			jo.put("productCode", "TLKM");
			jo.put("customerReference", extras.getString("inputnotelkom").trim());
			jo.put("currencyCode", portfolio.isoCurrency);
			jo.put("save", false);
			jo.put("destinationNote", text);
			jo.put("transactionType", "89");

			builder.append("https://bank-api.example/ib/rest/");
			builder.append(method);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("customerId", record.minAmount.toString()));
			params.add(new BasicNameValuePair("deviceId", deviceId));
			params.add(new BasicNameValuePair("sessionId", SessionState.instance.sessionId));
			params.add(new BasicNameValuePair("json", jo.toString()));
			// This constructor is what can throw UnsupportedEncodingException, handled by the
			// second catch.
			UrlEncodedFormEntity postValues = new UrlEncodedFormEntity(params);

			String url = builder.toString();

			String debugUrl = (builder.toString() + "=======" + params.toString());

			// Runs as a separate task, so this method returns before any reply; the response is
			// delivered to onResult of this activity, passed here as the callback.
			new HttpPostTask(this, this).execute(url, 2, postValues);
		}catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds the receipt from extras first, then wires the fixed header and the action views;
	 * receipt rows are added only when both the extras and the "telkomPost" string exist.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_payment_telkom_success);

		// Must be assigned before any capture, because captureReceipt draws this view into a
		// bitmap.
		receiptLayout = findViewById(R.id.capture);

		if (getIntent().getExtras() != null) {
			extras = getIntent().getExtras();
			portfolio = extras.getParcelable("portfolio");
			BillerProduct selectedProduct = extras.getParcelable("selectedProduct");

			String jo = extras.getString("telkomPost");
			if (jo != null) {
				List<NameValue> record = new ArrayList<NameValue>();
				try {
					JSONArray result = new JSONArray(jo);
					for (int a = 0; a < result.length(); a++) {
						// has() turns a missing key or value into an empty string, but the Status
						// check below still calls getString("key") and throws for an entry without
						// a key. A JSON error ends the loop, and the rows already added are kept
						// because record is assigned after the catch.
						String key = result.getJSONObject(a).has("key") ? result.getJSONObject(a).getString("key").trim() : "";
						String val = result.getJSONObject(a).has("value") ? result.getJSONObject(a).getString("value").trim() : "";

						if (result.getJSONObject(a).getString("key").equalsIgnoreCase("Status")) {
							String status = result.getJSONObject(a).getString("value").trim();
						}
						record.add(new NameValue(key, val));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				receiptRows = record;

				// All rows go into one new vertical LinearLayout, which is attached to
				// receipt_layout only after the loop finishes.
				LinearLayout parentLayout1 = findViewById(R.id.receipt_layout);
				LinearLayout parent = new LinearLayout(this);
				parent.setOrientation(LinearLayout.VERTICAL);
				parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

				for (NameValue nameValue : receiptRows) {
					// A row keyed by the literal "#center#" shows only its trimmed value, centred
					// on its own line; every other key gets a label and value side by side.
					if ("#center#".equals(nameValue.key)){
						LinearLayout footer = new LinearLayout(this);
						footer.setOrientation(LinearLayout.HORIZONTAL);
						footer.setGravity(Gravity.CENTER);
						footer.setLayoutParams(new  ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						TextView value = (TextView) getLayoutInflater().inflate(R.layout.ui_text_detail, null);
						value.setText(nameValue.value.trim());

						footer.addView(value);
						parent.addView(footer);

					}else {
						LinearLayout container = new LinearLayout(this);
						container.setOrientation(LinearLayout.HORIZONTAL);
						container.setGravity(Gravity.CENTER_VERTICAL);
						container.setLayoutParams(new  ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

						TextView key = (TextView) getLayoutInflater().inflate(R.layout.ui_label_item, null);
						key.setText(nameValue.key);
						// Key and value both use MATCH_PARENT with weight 1, so they split the row
						// evenly: on a 1000px row each gets about 500px, less its 20px inner
						// margin.
						LinearLayout.LayoutParams kp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
						kp.setMargins(0, 0, 20, 0);
						key.setLayoutParams(kp);

						TextView value = (TextView) getLayoutInflater().inflate(R.layout.ui_book_item, null);
						value.setText(nameValue.value);
						LinearLayout.LayoutParams vp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
						vp.setMargins(20, 0, 0, 0);
						value.setLayoutParams(vp);

						container.addView(key);
						container.addView(value);

						parent.addView(container);
					}
				}
				parentLayout1.addView(parent);
			}

		}

		titleText = findViewById(R.id.title);
		statusImage = findViewById(R.id.status_image);

		TextView jsonString = findViewById(R.id.blocked_at_value);
		TextView billerCode = findViewById(R.id.biller_code_value);
		TextView masaPerolehan = findViewById(R.id.masa_perolehan_value);
		TextView customerRef = findViewById(R.id.customer_ref_value);
		TextView authorized = findViewById(R.id.authorized_at_value);
		TextView captuerd = findViewById(R.id.captured);
		TextView currencyCode = findViewById(R.id.currency_code_value);
		TextView invoice = findViewById(R.id.invoice_value);
		TextView premi = findViewById(R.id.premi_dibayar_value);


		shareLayout = findViewById(R.id.share_layout);
		saveLayout = findViewById(R.id.save_layout);
		printLayout = findViewById(R.id.print_layout);
		actionButton = findViewById(R.id.home_button);

		// Title and check image are fixed, so this screen always presents success whatever the
		// Status row says.
		titleText.setText("Transaksi Berhasil");
		statusImage.setImageResource(R.drawable.check_sky);

		// Each listener is constructed with this activity.
		actionButton.setOnClickListener(new HomeNavigateClickListener(this));
		shareLayout.setOnClickListener(new DoneClickListener(this));
		saveLayout.setOnClickListener(new ReceiptClickListener(this));
		printLayout.setOnClickListener(new BottomSheetClickListener(this));
	}

	/**
	 * Shows the text-input sheet; this activity implements the sheet's listener interface as
	 * onTextEntered.
	 */
	public void showBottomSheet(View v) {
		TextInputSheet sheet = new TextInputSheet();
		sheet.show(getSupportFragmentManager(), "ActionBottomDialog");
	}

	public LinearLayout receiptLayout;
	public Context appContext;

	/**
	 * Draws receiptLayout onto an ARGB_8888 bitmap of the view's current size, painting its
	 * background drawable first or plain white when it has none. It then saves and shares the
	 * bitmap, named after the Date's toString. appContext is set here because saveBitmapAndShare
	 * reads it on older platforms. Any failure, such as a zero-size layout making createBitmap
	 * throw, is only printed.
	 */
	public void captureReceipt() {

		appContext = getApplicationContext();
		Date now = new Date();
		DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

		try {
			View v = receiptLayout;

			Bitmap bitmap = Bitmap.createBitmap(receiptLayout.getWidth(),
					receiptLayout.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			Drawable bgDrawable =v.getBackground();
			if (bgDrawable!=null) {
				//has background drawable, then draw it on the canvas
				bgDrawable.draw(canvas);
			}   else{
				//does not have background drawable, then draw white background on the canvas
				canvas.drawColor(Color.WHITE);
			}
			v.draw(canvas);
			saveBitmapAndShare(bitmap, String.valueOf(now));

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	//share screenshot
	public static void shareReceipt(PaymentTelkomSuccessActivity context) {
		// Static entry point taking the activity explicitly; it uses the full-window screenshot
		// path, not the receipt-layout capture.
		context.saveScreenshotToFile();
	}

	/**
	 * On API 29 and up, inserts a MediaStore image row under a Receipt subfolder of Pictures and
	 * writes through the resolver's stream. Below that, it writes a file into the directory from
	 * AppUtils.getAppDir and exposes it through the app's FileProvider with a read grant.
	 * Exceptions from insert, open or write propagate to captureReceipt.
	 */
	public final void saveBitmapAndShare(Bitmap bitmap, String filename) throws IOException {
		OutputStream imageOutStream;
		Uri uri;
		Intent share;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ContentResolver resolver = getContentResolver();
			ContentValues contentValues = new ContentValues();
			contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename + ".jpg");
			contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
			contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Be Pung Mobile" + File.separator + "Receipt");
			uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

			// requireNonNull turns a failed insert, which yields a null Uri, into a
			// NullPointerException here.
			imageOutStream = resolver.openOutputStream(Objects.requireNonNull(uri));
			share = new Intent(Intent.ACTION_SEND);
		} else {
			String directory = AppUtils.getAppDir(appContext, "Be Pung Mobile");
			File imageFile = new File(directory, filename + ".jpg");

			imageOutStream = new FileOutputStream(imageFile);
			savedFilePath = imageFile.getPath();

			File file = new File(savedFilePath);
			// The authority is the package name plus ".provider"; getUriForFile throws
			// IllegalArgumentException if no provider with that authority covers the file.
			uri = FileProvider.getUriForFile(PaymentTelkomSuccessActivity.this, getPackageName() + ".provider", file);
			share = new Intent(Intent.ACTION_SEND);
			share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}

		share.setType("image/*");
		share.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(share);

		// Quality 100 is the highest JPEG setting; close is reached only if nothing above threw.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageOutStream);
		Objects.requireNonNull(imageOutStream).close();
	}

	/**
	 * Path of the file last written on the pre-API 29 branch; it keeps "no" until then.
	 */
	public String savedFilePath="no";

	/**
	 * Opens the image with ACTION_VIEW, using the FileProvider URI as the intent data so the
	 * viewer can read it under the read grant. NO_HISTORY keeps the viewer out of the back stack
	 * once the user leaves it.
	 */
	public final void shareFile(File imageFile) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);

		String authority = getApplicationContext().getPackageName()+".provider";

		Uri uri = FileProvider.getUriForFile(this, authority,imageFile);
		intent.putExtra(Intent.EXTRA_STREAM, uri);

		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

		intent.setDataAndType(uri, "image/*" );
		startActivity(intent);

	}

	/**
	 * Goes through the dispatcher so any registered OnBackPressedCallback sees the event first.
	 */
	@Override
	public void onBackPressed() {
		getOnBackPressedDispatcher().onBackPressed();
	}

	@Override
	public void onResult(Object... values) {
		String jo = (String)values[0];
	}

	/**
	 * Last full-window capture and the path it was written to; both remain set after
	 * saveScreenshotToFile returns.
	 */
	public Bitmap screenshot;
	public String screenshotPath;

	/**
	 * Copies the root view's drawing cache into a new bitmap, writes it at JPEG quality 100 to the
	 * app-specific DCIM directory, and then opens it through shareFile. The copy is needed because
	 * the cache is disabled right after, which releases it. Any error, from file handling or
	 * memory, is only printed.
	 */
	public final void saveScreenshotToFile() {
		Date now = new Date();
		DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

		try {

			System.out.println("MASUK IF >= MR1 ");
			ContextWrapper cw = new ContextWrapper(getApplicationContext());
			screenshotPath  = cw.getExternalFilesDir(Environment.DIRECTORY_DCIM)+"/"+now+".jpg";

			View v = getWindow().getDecorView().getRootView();

			// create bitmap screen capture
			v.setDrawingCacheEnabled(true);
			screenshot = Bitmap.createBitmap(v.getDrawingCache());
			v.setDrawingCacheEnabled(false);

			File imageFile = new File(screenshotPath);

			FileOutputStream outputStream = new FileOutputStream(imageFile);
			int quality = 100;
			screenshot.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
			outputStream.flush();
			outputStream.close();

			shareFile(imageFile);

		} catch (Throwable e) {
			// Several error may come out with file handling or OOM
			e.printStackTrace();
		}
	}
}
