/*
 * Lists received mail in a pull-to-refresh list and opens a selected mail. MailboxFetchTask posts
 * the customer, session and device identifiers with mailbox type "I" to the mailbox-list endpoint.
 * Its onPostExecute rebuilds the shared mails list, counts unread entries and pushes that count to
 * the badge of the hosting InboxActivity. The list is fetched with a progress dialog on every
 * resume, and without one on pull. Tapping a row posts a read request for that mail id, and
 * onResult forwards the raw response to EmailDetailActivity.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.inbox;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.SavedAccount;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.ui.base.TimedListActivity;
import app.util.AppUtils;
import app.util.TypefaceCache;

import com.elrobex.bankntt.mb.nttmobile.R;

import app.util.AppHelper;

import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import library.PullToRefreshBase;
import library.PullToRefreshListView;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class InboxListActivity extends TimedListActivity implements TaskCallback<Object> {
	/**
	 * Backing list shared with the adapter; after onCreate it is only cleared and refilled, never
	 * replaced, so notifyDataSetChanged sees the new rows.
	 */
	public List<SavedAccount> mails;
	public MailAdapter adapter;
	public ProgressDialog progressDialog;
	public PullToRefreshListView listView;
	/**
	 * Number of entries with newFlag true in the last parsed response.
	 */
	public int unreadCount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inbox_list);
		unreadCount = 0;
		listView = (PullToRefreshListView) findViewById(R.id.inbox_list);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull starts a fetch without showing the progress dialog.
				new MailboxFetchTask().execute();
			}
		});
		mails = new ArrayList<SavedAccount>();
		adapter = new MailAdapter(this, R.layout.list_item_mail, mails);
		this.setListAdapter(adapter);
		
	}

	/**
	 * Renders each mail from SavedAccount fields reused for mail data: alias holds the subject and
	 * bank holds the creation time.
	 */
	public class MailAdapter extends ArrayAdapter<SavedAccount> {

		public List<SavedAccount> items;
		public MailAdapter(Context context, int textViewResourceId,
				List<SavedAccount> objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses convertView when the list recycles a row and inflates only when none is
			// given.
			if (v == null) {
				LayoutInflater vi = getLayoutInflater();
				v = vi.inflate(R.layout.list_item_mail, null);
			}
			SavedAccount p = items.get(position);
			if(p != null) {
				TextView tv = (TextView) v.findViewById(R.id.txt_subject);
				TextView tv_caption = (TextView) v.findViewById(R.id.txt_caption);
				TextView tv_date = (TextView) v.findViewById(R.id.txt_date);
				RelativeLayout item_lay = (RelativeLayout) v.findViewById(R.id.rll_mail);
				String color = "#ffffff";
				// favorite carries the server's newFlag, so unread mails get a white background
				// and read ones a light grey.
				if (!p.favorite) {
					color = "#eceff1";
				}
				item_lay.setBackgroundColor(Color.parseColor(color));
				
				tv_date.setTypeface(TypefaceCache.getDefaultTypeface(getApplicationContext()));
				tv.setTypeface(TypefaceCache.getDefaultTypeface(getApplicationContext()));
				tv_caption.setTypeface(TypefaceCache.getDefaultTypeface(getApplicationContext()));

				tv_date.setText(p.bank);
				tv.setText(p.alias);
				tv_caption.setText(p.number);
			}
			return v;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Refetches on every resume, including the return from the detail screen.
		loadMailbox();
	}
	
	
	
	public void loadMailbox() {
		
		progressDialog = ProgressDialog
				.show(this, getResources().getString(R.string.pleasewait),
						getResources().getString(
								R.string.progress_loading),true,
						true, new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
							}
						});
		MailboxFetchTask task = new MailboxFetchTask();
		task.execute(new Object[]{null});
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		if(position > getListAdapter().getCount()) return;
		// The adapter index is the list position minus one, so position 1 maps to the first mail.
		SavedAccount obj = (SavedAccount) getListAdapter().getItem(position-1);
		String DeviceId = AppUtils.getDeviceSignature(this);
		StringBuilder url = AppHelper.buildUrl("https://portal.bank.example/ib/rest/", "account/readMailPost");
		try {
			List<NameValuePair> httpParams = new ArrayList<NameValuePair>();
			httpParams.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
			httpParams.add(new BasicNameValuePair("sessionId", sessionName));
			httpParams.add(new BasicNameValuePair("deviceId", DeviceId));
			httpParams.add(new BasicNameValuePair("mailId", String.valueOf(obj.id)));
			UrlEncodedFormEntity params = new UrlEncodedFormEntity(httpParams);
			HttpPostTask httpTask = new HttpPostTask(this, this);
			// The reply arrives in onResult, because this activity is passed as the callback.
			httpTask.execute(url.toString(), 2, params);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onResult(Object... result) {
		String body = (String) result[0];
		boolean errorOccurred = AppUtils.handleErrorResponse(body, this);
		// Opens the detail screen only when handleErrorResponse returns true, passing the body as
		// "rest_result" and 1 as "typeMailBox".
		if (errorOccurred) {
			Intent intentEmailDetail = new Intent(this, EmailDetailActivity.class);
			intentEmailDetail.putExtra("rest_result", body);
			intentEmailDetail.putExtra("typeMailBox", 1);
			startActivityForResult(intentEmailDetail, 1);
		}
	}
	
	public class MailboxFetchTask extends AsyncTask<Object, Void, Object> {

		@Override
		public Object doInBackground(Object... params) {
			// Body returned when the connection attempt times out.
			String errorResponse = "{\"errorCode\":\"IB-0000\"}";
			String DeviceId = AppUtils.getDeviceSignature(InboxListActivity.this);
			StringBuilder url = AppHelper.buildUrl("https://portal.bank.example/ib/rest/", "account/geMailboxListPost");
			List<NameValuePair> httpParams = new ArrayList<NameValuePair>();
			httpParams.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
			httpParams.add(new BasicNameValuePair("sessionId", sessionName));
			httpParams.add(new BasicNameValuePair("deviceId", DeviceId));
			httpParams.add(new BasicNameValuePair("mailboxType", "I"));
			
			String logdata = url.toString()+"======="+httpParams.toString();
			String response = "{\"errorCode\":\"IB-0000\"}";
			try {
				UrlEncodedFormEntity formParams = new UrlEncodedFormEntity(httpParams);
				response = AppUtils.sendHttpRequest(url.toString(), 2, formParams, 90000, InboxListActivity.this);
				// A literal "null" or "[]" reply is replaced by an IB-0002 error object, so an
				// empty mailbox reaches onPostExecute as an error body rather than an empty array.
				if(response.equalsIgnoreCase("null") || response.equalsIgnoreCase("[]"))
				{
					return "{\"errorCode\":\"IB-0002\"}";
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				return errorResponse;
			} catch (Exception e) {
				e.printStackTrace();
				errorResponse = "{\"errorCode\":\"IB-0600\"}";
				return errorResponse;
			}
			return response;
		}

		@Override
		public void onPostExecute(Object result) {
			// The badge and list refresh run for every non-null result, so after a skipped or
			// failed parse the badge repeats the previous count.
			if( result != null) {
				String body = (String) result;
				boolean errorOccurred = AppUtils.handleErrorResponse(body, InboxListActivity.this);
				if (errorOccurred) {
					try {
						// A body that is not a JSON array throws here, before the list is touched,
						// so the old rows and count stay.
						JSONArray jsonMenu = new JSONArray(body);
						if (mails == null) {
							mails = new ArrayList<SavedAccount>();
						} else {
							mails.clear();
						}
						// The count restarts for each response; newFlag values true, false, true
						// give unreadCount 2 and a badge of "2".
						unreadCount = 0;
						for (int i = 0; i < jsonMenu.length(); i++) {
							// Each entry needs id, newFlag, mailbox, subject and created; a
							// missing key silently stops the loop and keeps the rows already added
							// along with their unread count.
							SavedAccount mail = new SavedAccount();
							mail.id = jsonMenu.getJSONObject(i).getLong("id");
							mail.favorite = jsonMenu.getJSONObject(i).getBoolean("newFlag");
							mail.name = jsonMenu.getJSONObject(i).getString("mailbox");
							mail.alias = jsonMenu.getJSONObject(i).getString("subject");
							mail.bank = jsonMenu.getJSONObject(i).getString("created");
							mails.add(mail);
							if (jsonMenu.getJSONObject(i).getBoolean("newFlag")) unreadCount++;
						}
					} catch (JSONException e) {}
				}
				((InboxActivity) getParent()).updateBadge(unreadCount);
				adapter.notifyDataSetChanged();
			}
			// Closes the loading dialog and ends the pull-to-refresh spinner however the fetch
			// ended.
			progressDialog.dismiss();
			listView.onRefreshComplete();
		}
	}
	
}
