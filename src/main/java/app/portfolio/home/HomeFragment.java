/*
 * Builds the home tab of a logged-in session: on view creation it posts the customer, session and
 * device identifiers to the portfolio summary endpoint, inflates three history tabs, wires a grid
 * of shortcut buttons, and, when the session holds banner data, decrypts each banner's image URL
 * and auto-scrolls the banner pager. The async response arrives in onResult and is kept in
 * portfolioResult; onClick later passes that string to whichever transfer, purchase or payment
 * screen was tapped. Banner scrolling state lives in static fields shared by a Timer task, a
 * main-thread Handler and an indicator listener. onDestroyView stops the timer that onCreateView
 * started.
 */
package app.portfolio.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.PortfolioActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.cashDeposit.DepositActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PajakDaerah.PaymentInputPajakDaerahActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.PaymentPascaInputHPActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.bphtb.PaymentBphtpInputActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.bpjs.PaymentBPJSInputActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.nontaglist.PaymentNTLInputActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pbb.PaymentPBBInputActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pendidikan.PaymentPendidikanInputActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.pln.PaymentPLNInputActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.samsat.PaymentNewSamsatInputActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.telkom.PaymentTelkomInputActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.tv.PaymentTVInputActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembayaran.water.PaymentPDAMInputActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.PurchasePulsaInputHPActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pembelian.pln.PurchasePLNInputActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.pinjaman.LoanDigitalMenuActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.bifast.TransferBiFastMenuActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.online.TransferOnlineMenuActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.overbooking.PindahBukuMenuActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.skn.TransferSknMenu;
import com.elrobex.bankntt.mb.nttmobile.activity.transfer.va.TransferVaInputActivity;
import com.elrobex.bankntt.mb.nttmobile.activity.withdraw.WithdrawActivity;
import com.google.android.material.tabs.TabLayout;

import app.fragments.LastTransactionFragment;
import app.fragments.PaymentHistoryFragment;
import app.fragments.PurchaseHistoryFragment;
import app.model.BannerItem;
import app.net.HttpPostTask;
import app.net.TaskCallback;
import app.session.SessionState;
import app.transfer.adapter.ImagePagerAdapter;
import app.ui.dialog.LoadingDialog;

import androidx.fragment.app.FragmentPagerAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class HomeFragment extends Fragment implements TaskCallback<Object>, View.OnClickListener {

    /**
     * Copied from SessionState in onCreateView and sent with the portfolio request; read nowhere
     * else here.
     */
    public Long customerId;
    public String sessionId;
    /**
     * Tag set before the request is sent so onResult knows which request its result belongs to;
     * only "R" is handled.
     */
    public String menuChoice;
    public TabLayout tabLayout;
    public ViewPager tabViewPager;
    public ViewPager zViewPager;
    public CircleIndicator zIndicator;
    public LoadingDialog loadingDialog;
    public View rootView;
    public TextView welcomeText, portfolioLink;
    public String resultImage;
    public List<BannerItem> bannerList;

    /**
     * Index of the next banner the scroll runnable will show. It is static, so every instance of
     * this fragment shares it, and the indicator listener overwrites it with the page the user
     * selects.
     */
    public static int positionPager = 0;
    /**
     * Number of banners parsed by loadBanners; the scroll runnable wraps positionPager back to 0
     * when it reaches this value. Static, so shared like positionPager.
     */
    public static int resources;

    static {
        // drawable ids of the banner slides; the array itself is never used
        Integer[] bannerImages = {2131231091, 2131231092, 2131231093, 2131231094, 2131231095, 2131231096, 2131230817};
    }

    public ImagePagerAdapter bannerPageAdapter;
    /**
     * Non-null only while banners are shown; created in onCreateView and cancelled and cleared in
     * onDestroyView.
     */
    private Timer bannerTimer;

    /**
     * Pager adapter backed by two parallel lists: the fragment at index i is titled by the string
     * at index i, so callers must add to both lists in the same order.
     */
    public static class TabPagerAdapter extends FragmentPagerAdapter {

        public final List<Fragment> listFragments = new ArrayList<>();
        public final List<String> listTitles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are built up front and held in the list, so getItem never creates a fragment.
            return listFragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from the fragment list alone; a fragment added without a title
            // makes getPageTitle throw IndexOutOfBoundsException for that index.
            return listFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return listTitles.get(position);
        }

    }

    public HomeFragment(){
        new LastTransactionFragment();
        new ArrayList<>();
    }

    /**
     * Parses a JSON array of objects carrying "imageName" and "urlImage" into a fresh bannerList,
     * decrypting each URL with a key derived from the device signature.
     */
    public void loadBanners(String response) {
        // The list is replaced before parsing, so on malformed JSON it keeps only the items fully
        // built before the failing element, and is empty if the array itself fails to parse.
        bannerList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(response);
            System.out.println("jsonArray banner " +jsonArray);
            for (int i = 0; i < jsonArray.length(); i++) {
                BannerItem bannerItem = new BannerItem();
                bannerItem.setImageName(jsonArray.getJSONObject(i).getString("imageName"));

                FragmentActivity getMyFragActivity = getActivity();
                String urlImage = jsonArray.getJSONObject(i).getString("urlImage");
                // The signature is fetched again for every element; it must be at least five
                // characters long, otherwise the substring calls below throw
                // StringIndexOutOfBoundsException, which the JSONException handler does not catch.
                String ids = app.util.AppUtils.getDeviceSignature(getMyFragActivity);
                // key material: last five plus first five characters of the device id
                String aesKey = ids.substring(ids.length()-5) + ids.substring(0,5);
                // The ten-character string is hashed with md5 and the hash is the key passed to
                // decryptAes together with the encrypted URL.
                String imageUrl = app.util.AppUtils.decryptAes(app.util.AppUtils.md5(aesKey), urlImage);
                bannerItem.setImageUrl(imageUrl);

                bannerList.add(bannerItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	System.out.println("MASUK SINI");
        customerId = SessionState.instance.customerId;
        sessionId = SessionState.instance.sessionId;

        // String.valueOf on a null customerId would send the text "null" rather than fail.
        String deviceId = app.util.AppUtils.getDeviceSignature(getActivity());
        String domain = "https://api.example/ib/rest/" + "account/portfolioSummaryPost";
        menuChoice = "R";
        try {
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("customerId", String.valueOf(customerId)));
            nvps.add(new BasicNameValuePair("sessionId", sessionId));
            nvps.add(new BasicNameValuePair("deviceId",deviceId));
            // UrlEncodedFormEntity declares UnsupportedEncodingException; if it is thrown, no
            // request is sent and portfolioResult stays null for every button.
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(nvps);
            String requestDescription = domain + "=======" + nvps;
            // Runs asynchronously and reports back through onResult on this fragment.
            new HttpPostTask(getActivity(), HomeFragment.this).execute(domain, 2, formEntity);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        rootView = inflater.inflate(R.layout.fragment_tab_home, container, false);
        tabViewPager = (ViewPager) rootView.findViewById(R.id.tabViewPager);
        // The child fragment manager ties the three history pages to this fragment's lifecycle
        // rather than the activity's.
        TabPagerAdapter tabAdapter = new TabPagerAdapter(getChildFragmentManager());
        tabAdapter.listFragments.add(new LastTransactionFragment());
        tabAdapter.listTitles.add("Transfer");
        tabAdapter.listFragments.add(new PurchaseHistoryFragment());
        tabAdapter.listTitles.add("Pembelian");
        tabAdapter.listFragments.add(new PaymentHistoryFragment());
        tabAdapter.listTitles.add("Pembayaran");
        tabViewPager.setAdapter(tabAdapter);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);
        // Called after setAdapter so the tab labels are taken from TabPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(tabViewPager);

        portfolioLink = rootView.findViewById(R.id.portfolioLinks);
        portfolioLink.setOnClickListener(this);

        // Every shortcut button uses this fragment as its listener; onClick tells them apart by
        // comparing the clicked view with these fields.
        pindahBukuButton = rootView.findViewById(R.id.pindah_buku_button);
        pindahBukuButton.setOnClickListener(this);
        transferOnlineButton = rootView.findViewById(R.id.transfer_online_button);
        transferOnlineButton.setOnClickListener(this);
        sknButton = rootView.findViewById(R.id.skn_button);
        sknButton.setOnClickListener(this);
        vaButton = rootView.findViewById(R.id.va_button);
        vaButton.setOnClickListener(this);
        purchasePulsaButton = rootView.findViewById(R.id.purchase_pulsa_button);
        purchasePulsaButton.setOnClickListener(this);
        plnPurchaseButton = rootView.findViewById(R.id.pln_purchase_button);
        plnPurchaseButton.setOnClickListener(this);
        pascaHpButton = rootView.findViewById(R.id.pasca_hp_button);
        pascaHpButton.setOnClickListener(this);
        plnPaymentButton = rootView.findViewById(R.id.pln_payment_button);
        plnPaymentButton.setOnClickListener(this);
        pdamButton = rootView.findViewById(R.id.pdam_button);
        pdamButton.setOnClickListener(this);
        educationButton = rootView.findViewById(R.id.education_button);
        educationButton.setOnClickListener(this);
        tvButton = rootView.findViewById(R.id.tv_button);
        tvButton.setOnClickListener(this);
        telkomButton = rootView.findViewById(R.id.telkom_button);
        telkomButton.setOnClickListener(this);
        bpjsButton = rootView.findViewById(R.id.bpjs_button);
        bpjsButton.setOnClickListener(this);
        samsatButton = rootView.findViewById(R.id.samsat_button);
        samsatButton.setOnClickListener(this);
        pbbButton = rootView.findViewById(R.id.pbb_button);
        pbbButton.setOnClickListener(this);
        bphtbButton = rootView.findViewById(R.id.bphtb_button);
        bphtbButton.setOnClickListener(this);
        pajakDaerahButton = rootView.findViewById(R.id.pajak_daerah_button);
        pajakDaerahButton.setOnClickListener(this);
        ntlButton = rootView.findViewById(R.id.ntl_button);
        ntlButton.setOnClickListener(this);
        loanButton = rootView.findViewById(R.id.loan_button);
        loanButton.setOnClickListener(this);
        withdrawButton = rootView.findViewById(R.id.withdraw_button);
        withdrawButton.setOnClickListener(this);
        depositButton = rootView.findViewById(R.id.deposit_button);
        depositButton.setOnClickListener(this);
        bifastButton = rootView.findViewById(R.id.bifast_button);
        bifastButton.setOnClickListener(this);

        zViewPager = (ViewPager) rootView.findViewById(R.id.viewpager_slider);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setTitle("Downloading Image");
        zIndicator = (CircleIndicator) rootView.findViewById(R.id.indicator);

        //Mengganti text Welcome Message
        welcomeText = (TextView) rootView.findViewById(R.id.welcomeMessage);
        String welcomeMessage = SessionState.instance.config.welcomeMessage;
        welcomeText.setText(welcomeMessage);

        // Raw banner JSON kept in the session; when it is null the whole slider block is skipped,
        // so no adapter, listener or timer is created.
        resultImage=SessionState.instance.imageResult;
        System.out.println("ISI resultImage Beranda " +resultImage);
        if(resultImage == null){
        }else {
        	System.out.println("MASUK if");
            loadBanners(resultImage);
            // Created here on the main thread, so Update posted to it runs on the main thread,
            // where ViewPager may be touched, even though the Timer fires on its own thread.
            final Handler handler = new Handler();
            bannerPageAdapter = new ImagePagerAdapter(getActivity(), bannerList);
            zViewPager.setAdapter((bannerPageAdapter));
            zViewPager.addOnPageChangeListener( pageChangeListener);
            zIndicator.setViewPager(zViewPager);
            // Fixes the wrap point for the scroll runnable; for three banners it shows pages 0, 1,
            // 2, then positionPager reaches 3, equals resources and is reset to 0.
            resources = bannerList.size();
            System.out.println("cek image length " +resources);
            final Runnable Update = new Runnable() {
                @Override
                public void run() {
                    if ( autoScroll ) {
                        // The wrap check runs before the post-increment, so the page passed to
                        // setCurrentItem is always below resources when resources is positive.
                        if (positionPager == resources) {
                            positionPager = 0;
                        }
                        // Post-increment: the current value of positionPager is shown and the next
                        // tick moves on from the value after it.
                        zViewPager.setCurrentItem(positionPager++, true);
                    }
                }
            };

            bannerTimer = new Timer();
            // First tick after 200 ms, then one every 3000 ms until onDestroyView cancels the
            // timer; each tick only posts Update, so all pager changes stay on the main thread.
            bannerTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 200, 3000);

            // This listener keeps the shared positionPager in step with the page actually
            // selected, whether by swipe or by the timer.
            zIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    positionPager = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            
        }

        return rootView;
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
            String currentPostion = "posisi = "+position;
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Static and never changed here; when false the timer keeps firing but Update leaves the pager
     * alone.
     */
    public static boolean autoScroll = true;
    /**
     * Null until the portfolio request returns; any button tapped before then forwards a null
     * extra.
     */
    public String portfolioResult;
    public ImageButton pindahBukuButton;
    public ImageButton transferOnlineButton;
    public ImageButton sknButton;
    public ImageButton vaButton;
    public ImageButton purchasePulsaButton;
    public ImageButton plnPurchaseButton;
    public ImageButton pascaHpButton;
    public ImageButton plnPaymentButton;
    public ImageButton pdamButton;
    public ImageButton educationButton;
    public ImageButton tvButton;
    public ImageButton telkomButton;
    public ImageButton bpjsButton;
    public ImageButton samsatButton;
    public ImageButton pbbButton;
    public ImageButton bphtbButton;
    public ImageButton pajakDaerahButton;
    public ImageButton ntlButton;
    public ImageButton loanButton;
    public ImageButton withdrawButton;
    public ImageButton depositButton;
    public ImageButton bifastButton;

    @Override
    public void onResult(Object... results) {
        String result = (String) results[0];
        // menuChoice is set before the request is sent, so it is never null when this runs after
        // onCreateView.
        if ( menuChoice.equals("R") ) {
            System.out.println("MASUKK CHOICE = R ");
            portfolioResult = result;
            System.out.println("ISI JSONCHARTNEW " + portfolioResult);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops further posts of Update to a pager whose view is gone; clearing the
        // field makes a second call a no-op and lets the next onCreateView start a fresh timer.
        if (bannerTimer != null) {
            bannerTimer.cancel();
            bannerTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // Each branch builds an intent carrying portfolioResult under the key its destination
        // reads, so the differing key names must stay as they are.
        Intent intent;
        Bundle bundle;
        if (view == portfolioLink) {
            intent = new Intent(getActivity(), PortfolioActivity.class);
            // Portfolio and online transfer read "rest_result"; overbooking, SKN, VA, BI-FAST and
            // pulsa read "portfolio".
            intent.putExtra("rest_result", portfolioResult);
        } else if (view == pindahBukuButton) {
            intent = new Intent(getActivity(), PindahBukuMenuActivity.class);
            intent.putExtra("portfolio", portfolioResult);
        } else if (view == transferOnlineButton) {
            intent = new Intent(getActivity(), TransferOnlineMenuActivity.class);
            intent.putExtra("rest_result", portfolioResult);
        } else if (view == sknButton) {
            intent = new Intent(getActivity(), TransferSknMenu.class);
            intent.putExtra("portfolio", portfolioResult);
        } else if (view == vaButton) {
            intent = new Intent(getActivity(), TransferVaInputActivity.class);
            intent.putExtra("portfolio", portfolioResult);
        } else if (view == bifastButton) {
            intent = new Intent(getActivity(), TransferBiFastMenuActivity.class);
            intent.putExtra("portfolio", portfolioResult);
        } else if (view == purchasePulsaButton) {
            intent = new Intent(getActivity(), PurchasePulsaInputHPActivity.class);
            intent.putExtra("portfolio", portfolioResult);
        } else if (view == plnPurchaseButton) {
            intent = new Intent(getActivity(), PurchasePLNInputActivity.class);
            bundle = new Bundle();
            // Purchase, payment, loan, withdraw and deposit screens receive the result through a
            // Bundle under "portofolioLogin".
            bundle.putString("portofolioLogin", portfolioResult);
            intent.putExtras(bundle);
        } else if (view == pascaHpButton) {
            intent = new Intent(getActivity(), PaymentPascaInputHPActivity.class);
            bundle = new Bundle();
            bundle.putString("portofolioLogin", portfolioResult);
            intent.putExtras(bundle);
        } else if (view == plnPaymentButton) {
            intent = new Intent(getActivity(), PaymentPLNInputActivity.class);
            bundle = new Bundle();
            bundle.putString("portofolioLogin", portfolioResult);
            intent.putExtras(bundle);
        } else if (view == pdamButton) {
            intent = new Intent(getActivity(), PaymentPDAMInputActivity.class);
            bundle = new Bundle();
            bundle.putString("portofolioLogin", portfolioResult);
            intent.putExtras(bundle);
        } else if (view == educationButton) {
            intent = new Intent(getActivity(), PaymentPendidikanInputActivity.class);
            bundle = new Bundle();
            bundle.putString("portofolioLogin", portfolioResult);
            intent.putExtras(bundle);
        } else if (view == loanButton) {
            intent = new Intent(getActivity(), LoanDigitalMenuActivity.class);
            bundle = new Bundle();
            bundle.putString("portofolioLogin", portfolioResult);
            intent.putExtras(bundle);
        } else if (view == withdrawButton) {
            intent = new Intent(getActivity(), WithdrawActivity.class);
            bundle = new Bundle();
            bundle.putString("portofolioLogin", portfolioResult);
            intent.putExtras(bundle);
        } else if (view == tvButton) {
            intent = new Intent(getActivity(), PaymentTVInputActivity.class);
            bundle = new Bundle();
            bundle.putString("portofolioLogin", portfolioResult);
            intent.putExtras(bundle);
        } else if (view == telkomButton) {
            intent = new Intent(getActivity(), PaymentTelkomInputActivity.class);
            bundle = new Bundle();
            bundle.putString("portofolioLogin", portfolioResult);
            intent.putExtras(bundle);
        } else if (view == bpjsButton) {
            intent = new Intent(getActivity(), PaymentBPJSInputActivity.class);
            bundle = new Bundle();
            bundle.putString("portofolioLogin", portfolioResult);
            intent.putExtras(bundle);
        } else if (view == samsatButton) {
            intent = new Intent(getActivity(), PaymentNewSamsatInputActivity.class);
            bundle = new Bundle();
            bundle.putString("portofolioLogin", portfolioResult);
            intent.putExtras(bundle);
        } else if (view == pbbButton) {
            intent = new Intent(getActivity(), PaymentPBBInputActivity.class);
            bundle = new Bundle();
            bundle.putString("portofolioLogin", portfolioResult);
            intent.putExtras(bundle);
        } else if (view == bphtbButton) {
            intent = new Intent(getActivity(), PaymentBphtpInputActivity.class);
            bundle = new Bundle();
            bundle.putString("portofolioLogin", portfolioResult);
            intent.putExtras(bundle);
        } else if (view == pajakDaerahButton) {
            intent = new Intent(getActivity(), PaymentInputPajakDaerahActivity.class);
            bundle = new Bundle();
            bundle.putString("portofolioLogin", portfolioResult);
            intent.putExtras(bundle);
        } else if (view == ntlButton) {
            intent = new Intent(getActivity(), PaymentNTLInputActivity.class);
            bundle = new Bundle();
            bundle.putString("portofolioLogin", portfolioResult);
            intent.putExtras(bundle);
        } else if (view == depositButton) {
            intent = new Intent(getActivity(), DepositActivity.class);
            bundle = new Bundle();
            bundle.putString("portofolioLogin", portfolioResult);
            // Deposit alone also gets a "selector" value of "beranda".
            bundle.putString("selector", "beranda");
            intent.putExtras(bundle);
        } else {
            // Clicks on any other view start nothing.
            return;
        }
        // Reached only when a branch above assigned intent, so it is always initialised here.
        startActivity(intent);
    }
}
