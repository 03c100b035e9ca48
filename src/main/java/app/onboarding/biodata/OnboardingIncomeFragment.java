/*
 * Shows education, occupation and income-source spinners plus an income amount field for the
 * online onboarding flow, and posts the choices to the server. When the host activity's
 * jobStepActive flag is set, onResume fetches the three option lists through apiService on an IO
 * thread. Each reply is handled on the main thread by the inner observer in loadEducations, by
 * OccupationListCallback or by IncomeListCallback; each one refills a List<OptionItem> and a
 * parallel String[] and sets a default selection. The spinner listeners map a chosen position into
 * those lists, and submit sends the selected codes with the income text; a successful reply moves
 * the host activity to the next step.
 */
package app.onboarding.biodata;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.elrobex.bankntt.mb.nttmobile.onboarding.Application;
import com.elrobex.bankntt.mb.nttmobile.onboarding.R;
import com.elrobex.bankntt.mb.nttmobile.onboarding.network.request.Service;
import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.boarding.OnlineOnboardingInputActivity;

import app.util.AppHelper;
import app.model.OptionItem;
import app.net.HttpPostTask;
import app.network.di.NetworkComponent;
import app.ui.base2.BaseObserver;
import app.ui.session.SessionActivity;
import app.util.AppUtils;
import app.util.ThousandsSeparatorTextWatcher;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnboardingIncomeFragment extends BaseFormFragment {

    private final String[] incomeSourceItems = {"Pilih sumber penghasilan", "Gaji", "Bisni", "Investasi"};
    private final String[] occupationItems = {"Pilih pekerjaan", "Pegawai", "Pemilik Bisnis", "Investor", "Pensiunan", "Lainnya"};
    private final String[] educationItems = {"Pilih pendidikan terakhir", "Diploma", "Diploma 2", "Diploma 3", "S-1", "S-2", "S-3", "Lainnya Perorangan"};

    public Spinner educationSpinner, occupationSpinner, incomeSpinner;
    public EditText incomeField;
    public LinearLayout submitButton;
    /**
     * These hold the codes sent on submit. They are set to the first entry when each list loads
     * and are then changed by the spinner listeners.
     */
    public OptionItem selectedEducation, selectedOccupation, selectedIncomeSource;

    /**
     * Each list shares indices with its matching *Names array, which is what the spinner adapter
     * displays.
     */
    public List<OptionItem> educations = new ArrayList<OptionItem>();
    public List<OptionItem> occupations = new ArrayList<OptionItem>();
    public List<OptionItem> incomeSources = new ArrayList<OptionItem>();
    /**
     * A new array is assigned on every successful load, and the value is null before the first
     * one.
     */
    public String[] educationNames;
    public String[] occupationNames;
    public String[] incomeSourceNames;
    /**
     * Obtained in onCreate from the application's network component and used for the three list
     * requests.
     */
    public Service apiService;
    public OnboardingIncomeFragment() {
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiService = ((NetworkComponent) ((Application) activity.getApplication()).networkComponent).serviceProvider.get();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_onboarding_income, container, false);

        educationSpinner = (Spinner) rootView.findViewById(R.id.educationSpinner);
        occupationSpinner = (Spinner) rootView.findViewById(R.id.occupationSpinner);
        incomeSpinner = (Spinner) rootView.findViewById(R.id.incomeSpinner);
        incomeField = (EditText) rootView.findViewById(R.id.incomeField);
        // Submit sends the field's text exactly as displayed after this watcher has run, without
        // parsing it into a number.
        incomeField.addTextChangedListener(new ThousandsSeparatorTextWatcher(incomeField));
        submitButton = (LinearLayout) rootView.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);

        educationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes educations directly; this works because the adapter was built
                // from educationNames in the same order.
                selectedEducation = educations.get(i);
                System.out.println("ISI selectedPendidikan " + selectedEducation);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        occupationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i maps to occupations.get(i), which relies on the list and the adapter
                // having the same length and order.
                selectedOccupation= occupations.get(i);
                System.out.println("ISI selectedPendidikan " + selectedEducation);
                System.out.println("ISI codeKerja " + selectedOccupation.code);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        incomeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // This uses the same index mapping into incomeSources that IncomeListCallback
                // keeps aligned with incomeSourceNames.
                selectedIncomeSource= incomeSources.get(i);
                System.out.println("ISI selectedPendidikan " + selectedIncomeSource);
                System.out.println("ISI codeHasil " + selectedIncomeSource.code);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is checked on every resume, so each return to this fragment while the flag is
        // set fetches all three lists again.
        if (((OnlineOnboardingInputActivity)activity).jobStepActive) {
            loadOptions();
        }
    }

    @Override
    public void onResult(Object... data) {
        // data[0] is HttpPostTask's reply text, and only a reply that isSuccessResponse accepts
        // moves the flow forward.
        String result = (String) data[0];
        System.out.println("RESULT INPUT INCOME " + result);
        String test = ("> " + result);
        if (isSuccessResponse(result) == true) {
            ((OnlineOnboardingInputActivity)activity).goToNextStep();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == submitButton) {
            // Only the income text is checked here. The three selected* values are either the
            // loaders' defaults or the user's spinner choices.
            if (AppHelper.isBlank(incomeField.getText().toString())) {
                new AlertDialog.Builder(activity)
                        .setTitle(getString(R.string.error_default_title))
                        .setMessage(getString(R.string.onboard_incomeinput_alert))
                        .setNeutralButton(getString(R.string.button_neutral_CLOSE), null).show();

            } else {
                // Any exception while building the request is caught and printed, so no request is
                // sent and no alert is shown.
                try {
                    JSONObject json = new JSONObject();
                    json.put("education", selectedEducation.code);
                    json.put("occupation", selectedOccupation.code);
                    json.put("incomeSource", selectedIncomeSource.code);
                    json.put("income", incomeField.getText().toString());

                    List<NameValuePair> sessions = new ArrayList<NameValuePair>();
                    // id and applicationId come from the host activity's onboardingData, the same
                    // pair the list requests use.
                    sessions.add(new BasicNameValuePair("id", ((OnlineOnboardingInputActivity) activity).onboardingData.id));
                    sessions.add(new BasicNameValuePair("applicationId", ((OnlineOnboardingInputActivity) activity).onboardingData.applicationId));
                    sessions.add(new BasicNameValuePair("json", json.toString()));

                    String urlPrefix = "https://onboarding-api.example:8443/oob/rest/" + "onboarding/updateIncomePost";
                    String sessionrequest = urlPrefix + " ======= " + sessions.toString();
                    System.out.println("REQ " + "onboarding/updateIncomePost" + " " + urlPrefix + " === " + sessions.toString() + " ISI JSON " + json.toString());

                    UrlEncodedFormEntity entity = new UrlEncodedFormEntity(sessions);
                    // The post runs in the background, and the reply comes back through onResult.
                    new HttpPostTask(activity, this).execute(urlPrefix, 2, entity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Starts three independent requests whose replies can arrive in any order. Each reply touches
     * only its own spinner, list and selection, and all three subscriptions are added to
     * disposables2.
     */
    public void loadOptions() {
        loadEducations();

        // subscribeOn moves the network call to an IO thread. observeOn delivers the reply on the
        // main thread so the callback can set the spinner adapter.
        disposables2.add(
                apiService.getJobListPost(((OnlineOnboardingInputActivity)activity).onboardingData.id, ((OnlineOnboardingInputActivity)activity).onboardingData.applicationId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new OccupationListCallback(this, (SessionActivity) activity))
        );
        disposables2.add(
                apiService.getIncomeListPost(((OnlineOnboardingInputActivity)activity).onboardingData.id, ((OnlineOnboardingInputActivity)activity).onboardingData.applicationId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new IncomeListCallback(this, (SessionActivity) activity))
        );
    }

    /**
     * Loads the education list through an inline BaseObserver, which follows the same parse, bind
     * and default pattern as the two callback classes.
     */
    public void loadEducations() {
        disposables2.add(
                apiService.getEducationListPost(((OnlineOnboardingInputActivity)activity).onboardingData.id, ((OnlineOnboardingInputActivity)activity).onboardingData.applicationId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new BaseObserver((SessionActivity) activity) {
                            @Override
                            public void onSuccess(Object data) {
                                String educationsList = (String) data;
                                System.out.println("ISI educationsList1 " + educationsList);
                                // Same gate as in the callback classes: parsing happens only when
                                // handleErrorResponseSkipCheck returns true.
                                if (AppUtils.handleErrorResponseSkipCheck(educationsList, activity)) {
                                    JSONArray jsonArray = null;
                                    try {
                                        jsonArray = new JSONArray(educationsList);
                                        System.out.println("ISI JSON ARRAY GET EDUCATION LIST " + jsonArray);
                                        // Sized to the reply. For example, with two elements the
                                        // loop fills educationNames[0] and [1] and adds two
                                        // OptionItems in that order.
                                        educationNames = new String[jsonArray.length()];
                                        educations.clear();
                                        for (int o = 0; o < jsonArray.length(); o++) {
                                            OptionItem educationItem;
                                            // The placeholder code and label are replaced on the
                                            // next two lines by each element's code and desc.
                                            educationItem = new OptionItem("00", "Pilih Pendidikan Terakhir");
                                            educationItem.code = jsonArray.getJSONObject(o).getString("code");
                                            educationItem.desc = jsonArray.getJSONObject(o).getString("desc");

                                            educations.add(educationItem);
                                            getEducationNames(OnboardingIncomeFragment.this)[o] = jsonArray.getJSONObject(o).getString("desc");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // This is built after the try block, so the spinner gets an
                                    // adapter whatever the parse outcome.
                                    ArrayAdapter<String> educationAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, getEducationNames(OnboardingIncomeFragment.this));
                                    educationSpinner.setAdapter(educationAdapter);
                                    // The first entry becomes the default, so submit has a code
                                    // even if the user never opens this spinner. An empty array
                                    // leaves educations empty and no default is selected.
                                    selectedEducation = educations.isEmpty() ? null : educations.get(0);
                                }
                            }
                        })
        );
    }

    /**
     * These static accessors return the field itself, so the callbacks write labels straight into
     * the fragment's arrays.
     */
    public static String[] getEducationNames(OnboardingIncomeFragment fragment) {
        return fragment.educationNames;
    }

    public static String[] getOccupationNames(OnboardingIncomeFragment fragment) {
        return fragment.occupationNames;
    }

    public static String[] getIncomeSourceNames(OnboardingIncomeFragment fragment) {
        return fragment.incomeSourceNames;
    }
}
