/*
 * Receipt screen that draws the transaction result as label/value rows and lets the user save or
 * share a picture of it. onCreate reads "headertext" and "rest_result". For the three loan header
 * values it unwraps keyValueList from a JSON object; for any other value it parses the extra
 * directly as the row array. The share button draws captureView into a bitmap and passes it to
 * saveBitmap, which stores it and sends an ACTION_SEND intent. The save button captures the whole
 * window into the app's external DCIM folder and opens it in a viewer. saveScreenshotAndShare runs
 * from the permission callback. Going back flags SessionState so the caller can return home.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.model.NameValue;
import app.model.Portfolio;
import app.session.SessionState;
import app.ui.base.SessionGuardActivity;

import app.util.AppUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasePortfolioReceiptProxyBIFastActivity extends SessionGuardActivity implements  View.OnClickListener{

    /**
     * Key->Value, where tag + value is displayed
     */
    public List<NameValue> items;

    /**
     * Latest whole-window capture, written by both the save button and saveScreenshotAndShare.
     */
    public Bitmap screenshot;
    public String imagePath;
    /**
     * Set by shareScreenshot before saveBitmap reads it on the pre-Q path; saveBitmap called any
     * other way on that path would see whatever value was left here.
     */
    public Context appContext;
    /**
     * Holds "no" until the pre-Q branch of saveBitmap stores the written file's path.
     */
    public String savedPath = "no";
    /**
     * Only this part of the screen is drawn when sharing.
     */
    public LinearLayout captureView;

    public TextView subtitleView;
    public TextView titleView;
    public LinearLayout rootLayout;
    public String headerText;


    @Override
    public void onBackPressed(){
        // Back always reports RESULT_OK with "wantHome" and also sets SessionState.instance.wantHome, so the
        // caller can return to home rather than to the confirmation screen.
        this.overridePendingTransition(R.anim.stay, R.anim.slide_out_right);
        Intent data = new Intent();
        data.putExtra("wantHome", "true");
        SessionState.instance.wantHome=true;
        setResult(Activity.RESULT_OK, data);

        finish();
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.rootLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_portfolio_receipt, null);

        Bundle extras = getIntent().getExtras();
        Portfolio portfolio = (Portfolio) extras.getParcelable( "portfolio" );

        // Used for the title as given and to choose how "rest_result" is parsed below.
        headerText = getIntent().getStringExtra("headertext");
        System.out.println("ISI headerText di Receipt "+headerText);
		TextView headerTextView = (TextView) findViewById(R.id.textview_headell);
		LinearLayout depositdraw = (LinearLayout) findViewById(R.id.displayBuktiStamp);
		setContentView(rootLayout);

		subtitleView = (TextView) findViewById(R.id.individual);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(headerText);

        ImageButton shareBtn = (ImageButton) findViewById(R.id.button_share);
        ImageButton saveBtn = (ImageButton) findViewById(R.id.button_save);

		shareBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);

        captureView = (LinearLayout) findViewById(R.id.menuCapture);

		String resultKeyValues = getIntent().getExtras().getString( "rest_result" );

		// For "loan", "rest_result" is an object whose keyValueList holds the rows. If it cannot
		// be parsed, the raw object text stays, parseKeyValues fails on it and no rows are drawn.
		if (headerText.equalsIgnoreCase("loan")){
			System.out.println("masuk loannnnnnn receipt");
			titleView.setText(R.string.title_receipt_loan_application_esign);
			try {
				JSONObject response = new JSONObject(resultKeyValues);
				resultKeyValues = response.getString( "keyValueList" );
				System.out.println("ini ------- "+resultKeyValues);

			} catch (JSONException e) {
			}
		}

		// Same unwrapping as "loan", with a different title and the subtitle shown.
		if (headerText.equalsIgnoreCase("loanApp")){
			System.out.println("masuk loannnnnnn receipt");
			titleView.setText(R.string.title_receipt_loan_apply);
			subtitleView.setVisibility(View.VISIBLE);
			try {
				JSONObject response = new JSONObject(resultKeyValues);
				resultKeyValues = response.getString( "keyValueList" );
				System.out.println("ini ------- "+resultKeyValues);

			} catch (JSONException e) {
			}
		}

		// Same as "loanApp", with its own title.
		if (headerText.equalsIgnoreCase("loanAppMerdeka")){
			System.out.println("masuk loannnnnnn receipt");
			titleView.setText(R.string.title_receipt_loan_application_merdeka_muda);
			subtitleView.setVisibility(View.VISIBLE);
			try {
				JSONObject response = new JSONObject(resultKeyValues);
				resultKeyValues = response.getString( "keyValueList" );
				System.out.println("ini ------- "+resultKeyValues);

			} catch (JSONException e) {
			}
		}

		if( resultKeyValues != null ) {
            items = parseKeyValues(resultKeyValues);
            LinearLayout targetLayout = ((LinearLayout) findViewById( R.id.labelAndValue ));
            LinearLayout widgetLayout = new LinearLayout(this);
            widgetLayout.setOrientation( LinearLayout.VERTICAL );
            widgetLayout.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

            // Unlike the confirmation screen, no divider is added between rows here.
            for ( NameValue keyValue : items ) {
                             LinearLayout child;
                // A "#center#" row shows only its value, centered in both directions.
                if ("#center#".equals(keyValue.getKey()) ) {
                    child = new LinearLayout(this);
                    child.setOrientation(LinearLayout.HORIZONTAL);
                    child.setGravity(Gravity.CENTER);
                    child.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT ,  ViewGroup.LayoutParams.WRAP_CONTENT ));

                    TextView centerCodeView = (TextView) getLayoutInflater().inflate(R.layout.list_item_portfolio_body_center, null);
                    centerCodeView.setText( keyValue.getValue().trim() );

                    child.addView(centerCodeView);

                } else {
                    child = new LinearLayout(this);
                    child.setOrientation(LinearLayout.HORIZONTAL);
                    child.setGravity(Gravity.CENTER_VERTICAL);
                    child.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT ,  ViewGroup.LayoutParams.WRAP_CONTENT ));

                    TextView left = (TextView) getLayoutInflater().inflate(R.layout.list_item_portfolio_body_left, null);
                    left.setText( keyValue.getKey().trim() );
                    // Equal weights split the row into label and value halves with a 40-pixel gap.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    param.setMargins(0, 0, 20, 0);
                    left.setLayoutParams(param);

                    TextView right = (TextView) getLayoutInflater().inflate(R.layout.list_item_portfolio_body_right, null);
                    right.setText( keyValue.getValue().trim() );
                    param = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    param.setMargins(20, 0, 0, 0);
                    right.setLayoutParams(param);

                    child.addView(left);
                    child.addView(right);
                }

				widgetLayout.addView(child);



            }
			targetLayout.addView(widgetLayout);
        }
    }

    @Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Both results must be granted, and exactly two must be returned, for the capture to run.
		if (requestCode == 0)
		{
			if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
			{
				saveScreenshotAndShare();
			}
			else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]))
			{
				MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
				builder.title("Izin ditolak");
				builder.content("Share screenshot membutuhkan izin membaca dan menulis ke penyimpanan internal. Pergi ke setting untuk mengaktifkan.");
				builder.positiveText("PERGI KE SETTING");
				builder.negativeText("NANTI SAJA");
				builder.cancelable(false);
				builder.canceledOnTouchOutside(false);
				builder.onPositive(new MaterialDialog.SingleButtonCallback()
				{
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which)
					{
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
						startActivity(intent);
					}
				});
				builder.onNegative(new MaterialDialog.SingleButtonCallback()
				{
					@Override
					public void onClick(MaterialDialog dialog, DialogAction which)
					{
						dialog.dismiss();
					}
				});
				MaterialDialog dialog = builder.build();
				dialog.show();
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		if( v.getId() == R.id.button_share ) {
			shareScreenshot();
		} else if( v.getId() == R.id.button_save ) {
			// The file name below is now.toString() plus ".jpg", which contains spaces and colons;
			// the formatted string from the next line is not used.
			Date now = new Date();
			DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);
			try {
			    ContextWrapper cw = new ContextWrapper(getApplicationContext());
                final int sdkVersion = Build.VERSION.SDK_INT;
                System.out.println("MASUK IF >= MR1 ");
                // App-specific external folder, so no storage permission is involved; if it is
                // unavailable, the failure is caught below.
                File directory = cw.getExternalFilesDir(Environment.DIRECTORY_DCIM);
                imagePath = directory + "/" + now + ".jpg";

                // create bitmap screen capture
                View v1 = getWindow().getDecorView().getRootView();
                v1.setDrawingCacheEnabled(true);
                screenshot = Bitmap.createBitmap(v1.getDrawingCache());
                v1.setDrawingCacheEnabled(false);
                File imageFile = new File(imagePath);

                FileOutputStream outputStream = new FileOutputStream(imageFile);
                int quality = 100;
                screenshot.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                outputStream.flush();
                outputStream.close();
				// Opens the file just written in an image viewer.
				openImage(imageFile);
				String textTost = String.valueOf(imageFile);
			}catch(Throwable t){
				t.printStackTrace();
			}
		}

	}

	/**
	 * The bitmap takes captureView's laid-out size, so a view that is not yet measured (width or
	 * height 0) makes createBitmap throw, and the catch only logs it.
	 */
	public void shareScreenshot(){
        this.appContext = getApplicationContext();
		Date now = new Date();
		DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

		try {
			View v = captureView;

			Bitmap bitmap = Bitmap.createBitmap(captureView.getWidth(), captureView.getHeight(), Bitmap.Config.ARGB_8888);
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

			// now.toString() becomes the image name; saveBitmap appends ".jpg".
			saveBitmap(bitmap, String.valueOf(now));

		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * On Android Q and later, the image is inserted into MediaStore under Pictures, so no storage
	 * permission is needed. Older versions write to the directory from AppUtils.getAppDir and share it through
	 * FileProvider. In both branches, a null stream or URI throws, and the caller catches it.
	 */
	public final void saveBitmap(Bitmap bitmap, String imgName) throws IOException {
		Uri uri;
		OutputStream fos;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ContentResolver resolver = getContentResolver();
			ContentValues contentValues = new ContentValues();
			contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, imgName + ".jpg");
			contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
			contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "Be Pung Mobile" + File.separator + "Receipt");
			uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
			// A failed MediaStore insert returns a null Uri, which throws here before anything is
			// written.
			fos = resolver.openOutputStream(Objects.requireNonNull(uri));
			Intent sendIntent = new Intent(Intent.ACTION_SEND);

			sendIntent.setType("image/*");
			sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(sendIntent);
		} else {

			// Needs appContext from shareScreenshot to find the folder.
			String imagesDir = AppUtils.getAppDir(appContext,"Be Pung Mobile");
			File image = new File(imagesDir, imgName + ".jpg");
			fos = new FileOutputStream(image);
			savedPath = image.getPath();
			File f = new File(savedPath);
			Uri imageUri = FileProvider.getUriForFile(this,
					this.getPackageName() + ".provider", f);
			Intent sendIntent = new Intent(Intent.ACTION_SEND);

			sendIntent.setType("image/*");
			sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			startActivity(sendIntent);
		}

		// Both branches share this write; the stream is closed right after.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		Objects.requireNonNull(fos).close();

	}

	/**
	 * Builds a content URI with read access for the viewer; NO_HISTORY keeps the viewer out of the
	 * back stack.
	 */
	public final void openImage(File imageFile){
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = FileProvider.getUriForFile(this
				, getApplicationContext().getPackageName() + ".provider", imageFile);
		intent.putExtra(Intent.EXTRA_STREAM, uri);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.setDataAndType(uri, "image/*");
		startActivity(intent);
	}

	/**
	 * Saves a whole-window capture to the public Pictures folder under a name made from the
	 * current milliseconds, then offers it through a chooser.
	 */
	public void saveScreenshotAndShare() {
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		// get bitmap screenshot
		View v1 = getWindow().getDecorView().getRootView();
		v1.setDrawingCacheEnabled(true);
		v1.buildDrawingCache(true);
		this.screenshot = Bitmap.createBitmap(v1.getDrawingCache());
		v1.setDrawingCacheEnabled(false);

		File imageFile = new File(storageDir, System.currentTimeMillis() + ".jpg");
		FileOutputStream outputStream;
		try
		{
			// Creates the folder if needed before the stream is opened.
			storageDir.mkdirs();
			outputStream = new FileOutputStream(imageFile);
			screenshot.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
			outputStream.flush();
			outputStream.close();

			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri imageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", imageFile);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			shareIntent.putExtra(Intent.EXTRA_TITLE, "");
			shareIntent.putExtra(Intent.EXTRA_TEXT, "");
			Intent chooser = Intent.createChooser(shareIntent, "Share File");

			List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);
			// Grants read and write access on the URI to each activity returned for the chooser
			// intent.
			for (ResolveInfo resolveInfo : resInfoList) {
				grantUriPermission(resolveInfo.activityInfo.packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
			try
			{
				startActivity(chooser);
			}
			catch (ActivityNotFoundException e)
			{
				// Shows a short toast if no app can receive the share.
				Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any save or share failure is shown to the user with its exception message.
			Toast.makeText(this, "Gagal menyimpan karena" + e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

    /**
     * Same rules as the confirmation screen's parser: a missing field becomes "", and parsing
     * stops at the first bad element. This one is protected, so subclasses can replace it.
     */
    protected List<NameValue> parseKeyValues(String keyValuesInStringJsonFormat) {
		List<NameValue> keyValues = new ArrayList<>();

		try {
			JSONArray jsonArray = new JSONArray(keyValuesInStringJsonFormat);
			for (int i = 0; i < jsonArray.length(); i++) {

				String key = jsonArray.getJSONObject(i).has("key")? jsonArray.getJSONObject( i ).getString("key").trim() : "" ;
				String value = jsonArray.getJSONObject(i).has("value")? jsonArray.getJSONObject( i ).getString("value").trim() : "" ;

				keyValues.add(new NameValue(key, value));


			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return keyValues;
	}
}
