/*
 * Builds the Telkom bill-payment input screen: it wires up the views, puts one history tab into
 * the pager, and posts a product-list request. Each HTTP response returns through onResult, which
 * picks a branch from the requestType field. That field is therefore the shared state that must be
 * set before every post. The product-list branch fills the spinner, attaches the input listeners
 * and then posts the favorites request, so the two requests always run in that order. The
 * favorites branch builds a list whose rows can be swiped away. An "inquiryTelkom" result opens
 * the detail screen carrying the typed number and the chosen product.
 */
package com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.telkom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elrobex.bankntt.mb.nttmobile.R;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.transfer.adapter.FavoriteAdapter;
import app.transfer.adapter.ProxySwipeCallback;
import app.model.BillerProduct;
import app.model.Portfolio;
import app.model.ResponseInfo;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.ui.base.SessionGuardActivity;
import app.billing.history.PostpaidTransactionFragment;
import app.ui.payment.telkom.listeners.BackToInputClickListener;
import app.ui.payment.telkom.listeners.BillerSelectListener;
import app.ui.payment.telkom.listeners.CustomerReferenceTextWatcher;
import app.ui.payment.telkom.listeners.InquiryClickListener;
import app.ui.payment.telkom.listeners.SuggestionFilterTextWatcher;
import app.ui.payment.telkom.listeners.SuggestionPickListener;
import app.util.AppUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the callback for its own HttpPostTask requests and for left swipes on favorite rows. The
 * listener objects built with this reference its public fields.
 */
public class PaymentTelkomInputActivity extends SessionGuardActivity implements TaskCallback<Object>, ProxySwipeCallback.SwipeActionListener {

	public ViewPager viewPager;
	public TextView titleView;
	public ImageView backButton;
	public EditText accountInput;
	public TextView infoText;
	public TextView clearButton;
	public TextView emptyView;
	public RecyclerView favList;
	public EditText searchInput;
	public LinearLayout topLayout;
	public LinearLayout bottomLayout;
	public LinearLayoutManager layoutManager;
	public FavoriteAdapter favoriteAdapter;
	public Spinner productSpinner;
	public Bundle extras;
	/**
	 * Names the request currently in flight, so it must be assigned before each HttpPostTask is
	 * executed, or onResult parses the response with the wrong branch.
	 */
	public String requestType;
	public ArrayAdapter<String> productAdapter;
	/**
	 * Kept index-aligned with productNames, so a spinner position maps to the same index in this
	 * list.
	 */
	public List<BillerProduct> products;
	public BillerProduct selectedProduct;
	public String[] productNames;
	public Portfolio portfolio;
	public List<ResponseInfo> favorites;
	public int retryCount;
	public FavoriteAdapter.FavoriteSelectionListener favoriteListener;
	public String pendingData;
	public List<ResponseInfo> pendingFavorites = new ArrayList<>();


	public PaymentTelkomInputActivity ( ) {
		this.retryCount = 0;
	}
	
	
	@Override
	public void onCreate ( Bundle savedInstanceState ) {
		super.onCreate ( savedInstanceState );
		setContentView ( R.layout.payment_telkom_input );
		
		final Boolean login = false;

		titleView = (TextView) findViewById ( R.id.txt_title );
		titleView.setText ( "Telkom" );

		backButton = (ImageView) findViewById ( R.id.btn_back );
		accountInput = (EditText) findViewById ( R.id.et_Account_Number );
		infoText = (TextView) findViewById ( R.id.tx_info );
		infoText.setVisibility ( View.VISIBLE );

		clearButton = (TextView) findViewById ( R.id.tx_delete );
		clearButton.setVisibility ( View.GONE );

		emptyView = (TextView) findViewById ( R.id.empty_fav );
		emptyView.setVisibility ( View.VISIBLE );

		favList = (RecyclerView) findViewById ( R.id.fav_rcv );
		favList.setVisibility ( View.GONE );

		searchInput = (EditText) findViewById ( R.id.et_Search );
		topLayout = (LinearLayout) findViewById ( R.id.p_search );
		topLayout.setVisibility ( View.VISIBLE );

		bottomLayout = (LinearLayout) findViewById ( R.id.p_fav );
		bottomLayout.setVisibility ( View.VISIBLE );

		TextView item1 = (TextView) findViewById(R.id.item_pulsa);
		TextView item2 = (TextView) findViewById(R.id.item_data);
		TextView item3 = (TextView) findViewById(R.id.item_listrik);

		// Initialize views
		viewPager = (ViewPager) findViewById(R.id.view_pager);

// Initialize TabsPagerAdapter
		TabsPagerAdapter tabsAdapter = new TabsPagerAdapter(getSupportFragmentManager());

// Add fragments to the adapter
		PostpaidTransactionFragment historyListFragment = new PostpaidTransactionFragment();
		// The fragments and titles lists must grow together, because getCount reads fragments
		// while getPageTitle indexes titles with the same position.
		tabsAdapter.fragments.add(historyListFragment);
		tabsAdapter.titles.add("Pembayaran");

// Set adapter to ViewPager
		viewPager.setAdapter(tabsAdapter);


		// The session's field2 is copied into the bundle under "accountDefault". The later
		// onResult branches also write responses into this same bundle.
		if ( getIntent ( ).getExtras ( ) != null ) {
			extras = getIntent ( ).getExtras ( );
			portfolio = SessionState.instance.config;
			System.out.println("ISI portfolioDefault " + portfolio.field2);
			extras.putString("accountDefault", portfolio.field2);

		}

		// Set before the post so the response is parsed by the product-list branch.
		requestType = "productList";

		String deviceId = AppUtils.getDeviceSignature ( this );
		StringBuilder url = new StringBuilder ();
		url.append ( "https://payments.example/ib/rest/" );
		url.append ( "payment/getProductListPost" );
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair> ( );
			nameValuePairs.add ( new BasicNameValuePair ( "customerId", String.valueOf ( userId ) ) );
			nameValuePairs.add ( new BasicNameValuePair ( "deviceId", deviceId ) );
			nameValuePairs.add ( new BasicNameValuePair ( "sessionId", sessionName ) );
			nameValuePairs.add ( new BasicNameValuePair ( "transactionType", "89" ) );
			// Building the entity can throw UnsupportedEncodingException. In that case no request
			// is sent and the screen keeps its initial empty state.
			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity ( nameValuePairs );
			String requestLog = url.toString ( ) + "=======" + nameValuePairs.toString ( );
			// The post runs asynchronously and its first result arrives in onResult as a JSON
			// string.
			new HttpPostTask ( this, this ).execute ( url.toString ( ), 2, formEntity );
		} catch ( UnsupportedEncodingException e ) {
			e.printStackTrace ( );
		}
	}

	@Override
	public void onResult ( Object... result )
	{
		String jsonResult = ( String ) result[0];
		// Every branch below runs only when this check passes; a failed check leaves the screen
		// unchanged.
		boolean success = AppUtils.handleErrorWithIb0002 ( jsonResult, this );
		if ( success ) {
			if(requestType.equals("productList")) {
				// The raw product JSON is kept in the bundle under "productList".
				extras.putString("productList", ( String ) jsonResult);
				products = new ArrayList<BillerProduct> ( );
				try {
					JSONArray listProduct = new JSONArray ( (String) jsonResult );
					// The array is sized to the response, so each product's name lands at the same
					// index as the product. For example, three objects give productNames of length
					// 3 and selectedProduct set to the first of them.
					productNames = new String[listProduct.length ( )];
					for ( int i = 0 ; i < listProduct.length ( ) ; i++ ) {
						BillerProduct product = new BillerProduct ( );
						product.billerCode = listProduct.getJSONObject ( i ).getString ( "billerCode" );
						product.productCode = listProduct.getJSONObject ( i ).getString ( "productCode" );
						product.productName = listProduct.getJSONObject ( i ).getString ( "productName" );
						products.add ( product );
						productNames[i] = listProduct.getJSONObject ( i ).getString ( "productName" );
					}
					// An empty array leaves selectedProduct null rather than throwing on get(0).
					selectedProduct = products.isEmpty ( ) ? null : products.get ( 0 );
				} catch ( JSONException e ) {
					e.printStackTrace ( );
					// On a parse error, products already added are dropped and the names are
					// replaced with an empty array, so the spinner shows nothing.
					products.clear ( );
					productNames = new String[0];
				}
				productSpinner = ( Spinner ) findViewById ( R.id.product_spinner );
				productAdapter = new ArrayAdapter<String> ( this, R.layout.spinner_item, productNames );
				productAdapter.setDropDownViewResource ( android.R.layout.simple_spinner_dropdown_item );
				productSpinner.setAdapter ( productAdapter );
				// These listeners are attached only after the product list arrives, so typing and
				// selection do nothing before then.
				accountInput.addTextChangedListener(new CustomerReferenceTextWatcher( this));
				backButton.setOnClickListener(new BackToInputClickListener(this));
				clearButton.setOnClickListener(new InquiryClickListener(this));
				productSpinner.setOnItemSelectedListener(new BillerSelectListener(this));

				// The request type is switched before the second post so that its response reaches
				// the favorites branch.
				requestType = "daftarFav";
				String deviceId = AppUtils.getDeviceSignature ( this );
				StringBuilder url = new StringBuilder ( );
				url.append ( "https://payments.example/ib/rest/" );
				url.append ( "payment/registersallPost" );
				try {
					List< NameValuePair > nameValuePairs = new ArrayList<>();
					nameValuePairs.add(new BasicNameValuePair("customerId", String.valueOf(userId)));
					nameValuePairs.add(new BasicNameValuePair("deviceId", deviceId));
					nameValuePairs.add(new BasicNameValuePair("sessionId", sessionName));
					nameValuePairs.add(new BasicNameValuePair("transactionType","89"));
					UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nameValuePairs);
					String requestLog = url.toString() + "=======" + nameValuePairs.toString();
					new HttpPostTask(this, this).execute(url.toString(), 2, formEntity);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if (requestType.equals("inquiryTelkom")){
				// Inquiry results pass a second check with handleErrorResponse before the detail
				// screen opens.
				boolean success2 = AppUtils.handleErrorResponse ( jsonResult, this );
				if(success2){
					Intent intentDetail = new Intent(PaymentTelkomInputActivity.this, PaymentTelkomDetailActivity.class);
					intentDetail.putExtra("rest_result", (String) jsonResult);
					intentDetail.putExtra("inputnotelkom", accountInput.getText().toString());
					intentDetail.putExtra("selectedProduct", selectedProduct);
					startActivity(intentDetail);
					// Finishing removes this input screen, so going back from the detail screen
					// does not return here.
					finish();
				}
			} else if(requestType.equals("daftarFav")){
				// The raw favorites JSON is stored under "ListFavCon".
				extras.putString("ListFavCon", (String) jsonResult);
				favorites = new ArrayList<ResponseInfo> ( );
				// initialize list of favorite data
				favorites = new ArrayList<ResponseInfo>();
				try {
					JSONArray listfav = new JSONArray((String) jsonResult);
					// Fields map as id to count, customerReference to title, data1 to body, data2
					// to iconUrl, data3 to actionUrl and data5 to message. The unassigned
					// getString calls still throw JSONException when a key is missing, which ends
					// the loop.
					for(int i = 0; i < listfav.length(); i++) {
						ResponseInfo data = new ResponseInfo();
						data.count = listfav.getJSONObject(i).getInt("id");
						listfav.getJSONObject(i).getString("billerName");
						listfav.getJSONObject(i).getString("customerId");
						data.title = listfav.getJSONObject(i).getString("customerReference");
						data.body = listfav.getJSONObject(i).getString("data1");
						data.iconUrl = listfav.getJSONObject(i).getString("data2");
						data.actionUrl = listfav.getJSONObject(i).getString("data3");
						listfav.getJSONObject(i).getString("data4");
						data.message = listfav.getJSONObject(i).getString("data5");
						listfav.getJSONObject(i).getString("transactionType");
						favorites.add(data);
					}

				} catch (JSONException e) {
				}
				// After a parse error, favorites holds the entries read before the failure. Zero
				// entries shows the empty message instead of the list.
				if(favorites.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
					favList.setVisibility(View.GONE);
				} else {
					emptyView.setVisibility(View.GONE);
					favList.setVisibility(View.VISIBLE);
					// The pick listener, adapter, swipe handling and search filter are set up only
					// when at least one favorite exists.
					favoriteListener = new SuggestionPickListener(this);
					layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
					favList.setLayoutManager(layoutManager);
					favoriteAdapter = new FavoriteAdapter(this, favorites, favoriteListener);
					favList.setItemAnimator(new DefaultItemAnimator());
					favList.setAdapter(favoriteAdapter);

					// Add swipe to delete functionality
					ProxySwipeCallback  proxySwipeCallback  = new ProxySwipeCallback(
							0, ItemTouchHelper.LEFT,
							this);
					// Drag is disabled (0) and only left swipes count. Swiped rows are reported to
					// onSwiped on this activity.
					ItemTouchHelper itemTouchHelper = new ItemTouchHelper(proxySwipeCallback );
					// Attaching the helper is what routes left swipes on the list to onSwiped.
					itemTouchHelper.attachToRecyclerView(favList);
					// The search watcher is attached only in this branch, so searching does
					// nothing while there are no favorites.
					searchInput.addTextChangedListener(new SuggestionFilterTextWatcher(this));
				}
			}
			else if(requestType.equals("historyList")){
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
		// Only favorite rows are handled. The row index comes from getAdapterPosition, not from
		// the position argument.
		if (viewHolder instanceof FavoriteAdapter.FavoriteViewHolder) {
			// get the item to be deleted
			ResponseInfo deletedItem = favorites.get(viewHolder.getAdapterPosition());

			// get the position of the item to be deleted
			int position2 = viewHolder.getAdapterPosition();

			// remove item from recycler view
			favoriteAdapter.deleteFavorite(viewHolder.getAdapterPosition());
		}
	}

	/**
	 * A pager adapter backed by two public lists that callers fill before calling setAdapter. Each
	 * fragment needs a title at the same index.
	 */
	public static class TabsPagerAdapter extends FragmentPagerAdapter {

		public final List<Fragment> fragments;
		public final List<String> titles;

		public TabsPagerAdapter(FragmentManager fm) {
			super(fm);
			fragments = new ArrayList<>();
			titles = new ArrayList<>();
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}
}
