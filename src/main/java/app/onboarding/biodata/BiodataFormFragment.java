/*
 * Collects a person's birth, address and personal details for an onboarding step, prefilled on
 * request from the resident record of the hosting OnlineOnboardingInputActivity, and posts them as
 * one JSON form field. Fixed lists and server lists are picked through SearchActivity; request
 * codes 0 to 10 link each launch to the branch of onActivityResult that writes the picked value
 * back. Region values form a chain of province, city, district, subdistrict and postal code: each
 * server query uses the levels above it, and picking a different value at one level clears every
 * level below. The host activity must be an OnlineOnboardingInputActivity, and the service field
 * set in onCreate must exist before any click that queries the server.
 */
package app.onboarding.biodata;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.elrobex.bankntt.mb.nttmobile.onboarding.Application;
import com.elrobex.bankntt.mb.nttmobile.onboarding.R;
import com.elrobex.bankntt.mb.nttmobile.onboarding.network.request.Service;
import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.boarding.OnlineOnboardingInputActivity;
import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.search.SearchActivity;

import app.util.AppUtils;

import app.network.di.NetworkComponent;
import app.util.AppHelper;
import app.ui.base2.BaseObserver;
import app.ui.session.SessionActivity;
import app.model.dto.PersonResponse;
import app.net.HttpPostTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Receives every click through onClick, which is registered on the submit layout and the pickable
 * fields, and receives the picked birth date through onDateSet.
 */
public class BiodataFormFragment extends BaseFormFragment implements DatePickerDialog.OnDateSetListener {
    /**
     * Read-only views from here through subdistrictView show the resident record, trimmed, and are
     * filled only by bindResident.
     */
    public TextView nikView;
    public TextView nameView;
    public TextView addressView;
    public TextView provinceView;
    public TextView cityView;
    public TextView districtView;
    public TextView subdistrictView;

    public EditText birthPlaceField;
    /**
     * Filled by onDateSet as day/month/year without zero padding, or copied from the resident
     * record when the same-as checkbox is checked.
     */
    public EditText birthDateField;

    public EditText rtField;
    public EditText rwField;

    /**
     * Checking copies the resident record into the editable fields and unchecking clears them; its
     * state is sent as sameAsId Y or N, and while it is checked, taps on the province, city,
     * district and subdistrict fields do nothing.
     */
    public CheckBox sameAsCheckBox;

    /**
     * Filled through request code 5 and sent as dati2; tapping it starts the getBirthPost query
     * rather than a fixed list.
     */
    public EditText regencyField;

    public EditText addressField;
    public EditText provinceField;
    public EditText cityField;
    public EditText districtField;
    public EditText subdistrictField;
    public EditText postalCodeField;
    public EditText motherNameField;

    public EditText bloodTypeField;
    public EditText religionField;
    public EditText maritalStatusField;
    public EditText genderField;
    public EditText citizenshipField;

    public LinearLayout submitLayout;

    /**
     * Set by bindResident only when the host has onboarding data; submit reads its nationalId and
     * fullName instead of any editable field.
     */
    public PersonResponse resident;

    /**
     * Obtained in onCreate, which runs before onCreateView, so every click handler that queries
     * the server can use it.
     */
    public Service service;

    /**
     * Built in onCreateView and shown on a tap on the birth date field.
     */
    public DatePickerDialog datePicker;
    /**
     * Hold today's date until onDateSet stores the picked one; month is zero-based, as Calendar
     * and DatePicker use it.
     */
    public int day, month, year;

    /**
     * The fixed lists below are shown by onClick in SearchActivity under request codes 8, 9, 6, 7
     * and 10 in that order, and the chosen string is written to its field and sent unchanged.
     */
    public final String[] genders = {"Laki-laki", "Perempuan"};
    public final String[] maritalStatuses = {"BELUM KAWIN", "JANDA", "DUDA", "KAWIN", "BELUM DIKETAHUI"};
    public final String[] bloodTypes = {"A", "B", "O", "AB"};
    public final String[] religions = {"ISLAM", "KRISTEN", "KATHOLIK", "BUDHA", "HINDU", "KONG HU CU", "LAINNYA"};
    /**
     * Holds a single entry, so its picker offers one choice.
     */
    public final String[] citizenships = {"WNI"};

    /**
     * Only delegates to the base fragment.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Routes each picker result by request code: 0 to 4 are the region chain, 5 is regency and 6
     * to 10 are the fixed lists. A result other than RESULT_OK, or any other code, changes
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String searched;

        // The province is compared with the current text before it is overwritten, so the lower
        // levels are cleared only on a real change: with province A and a city set, picking B
        // empties city, district, subdistrict and postal code, while picking A again keeps them.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            searched = data.getStringExtra("searched");
            if (!provinceField.getText().toString().equals(searched)) {
                cityField.setText("");
                districtField.setText("");
                subdistrictField.setText("");
                postalCodeField.setText("");
            }
            provinceField.setText(searched);
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            searched = data.getStringExtra("searched");
            if (!cityField.getText().toString().equals(searched)) {
                districtField.setText("");
                subdistrictField.setText("");
                postalCodeField.setText("");
            }
            cityField.setText(searched);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            searched = data.getStringExtra("searched");
            if (!districtField.getText().toString().equals(searched)) {
                subdistrictField.setText("");
                postalCodeField.setText("");
            }
            districtField.setText(searched);
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            searched = data.getStringExtra("searched");
            if (!subdistrictField.getText().toString().equals(searched)) {
                postalCodeField.setText("");
            }
            subdistrictField.setText(searched);
        } else if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            searched = data.getStringExtra("searched");
            postalCodeField.setText(searched);
        } else if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            searched = data.getStringExtra("searched");
            regencyField.setText(searched);
        } else if (requestCode == 6 && resultCode == Activity.RESULT_OK) {
            searched = data.getStringExtra("searched");
            bloodTypeField.setText(searched);
        } else if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            searched = data.getStringExtra("searched");
            religionField.setText(searched);
        } else if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
            searched = data.getStringExtra("searched");
            genderField.setText(searched);
        } else if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            searched = data.getStringExtra("searched");
            maritalStatusField.setText(searched);
        } else if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            searched = data.getStringExtra("searched");
            citizenshipField.setText(searched);
        }
    }

    /**
     * Looks up every view before bindResident runs, because bindResident writes into these views
     * and installs the checkbox listener. All clickable fields share this fragment as listener,
     * and onClick tells them apart by identity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.entry_biodata, container, false);

        nikView = view.findViewById(R.id.content_nik);
        nameView = view.findViewById(R.id.content_name);
        addressView = view.findViewById(R.id.content_address);
        provinceView = view.findViewById(R.id.content_province);
        cityView = view.findViewById(R.id.content_city);
        districtView = view.findViewById(R.id.content_district);
        subdistrictView = view.findViewById(R.id.content_subdistrict);

        regencyField = view.findViewById(R.id.edit_regency);

        birthPlaceField = view.findViewById(R.id.edit_birth_place);
        birthDateField = view.findViewById(R.id.edit_birth_date);

        rtField = view.findViewById(R.id.edit_rt);
        rwField = view.findViewById(R.id.edit_rw);

        sameAsCheckBox = view.findViewById(R.id.check_is_same_residence);

        addressField = view.findViewById(R.id.edit_address);
        provinceField = view.findViewById(R.id.edit_province);
        cityField = view.findViewById(R.id.edit_city);
        districtField = view.findViewById(R.id.edit_district);
        subdistrictField = view.findViewById(R.id.edit_subdistrict);
        postalCodeField = view.findViewById(R.id.edit_postal_code);

        motherNameField = view.findViewById(R.id.edit_mother_name);
        bloodTypeField = view.findViewById(R.id.edit_blood_type);
        religionField = view.findViewById(R.id.edit_religion);
        maritalStatusField = view.findViewById(R.id.edit_marital_status);
        genderField = view.findViewById(R.id.edit_gender);
        citizenshipField = view.findViewById(R.id.edit_citizenship);

        submitLayout = view.findViewById(R.id.layout_submit);
        submitLayout.setOnClickListener(this);

        // Must follow the lookups above; called earlier, it would write into null fields.
        bindResident();

        birthDateField.setOnClickListener(this);
        regencyField.setOnClickListener(this);
        bloodTypeField.setOnClickListener(this);
        provinceField.setOnClickListener(this);
        cityField.setOnClickListener(this);
        districtField.setOnClickListener(this);
        subdistrictField.setOnClickListener(this);
        postalCodeField.setOnClickListener(this);
        religionField.setOnClickListener(this);
        maritalStatusField.setOnClickListener(this);
        genderField.setOnClickListener(this);
        citizenshipField.setOnClickListener(this);

        // Today's date is read so the picker can open a fixed number of years back.
        Calendar calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);

        // The picker opens on today's day and month fifteen years earlier; the fields day, month
        // and year keep today's values until onDateSet replaces them.
        datePicker = new DatePickerDialog(activity, this, year - 15, month, day);

        return view;

    }

    /**
     * Stores the picked date and shows it with the month raised by one: day 5 with month index 0
     * is shown as 5/1/ followed by the year.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // The qualified form is needed because the parameters have the same names and hide the
        // fields.
        BiodataFormFragment.this.day = day;
        BiodataFormFragment.this.month = month;
        BiodataFormFragment.this.year = year;
        birthDateField.setText(String.format("%d/%d/%d", this.day, this.month + 1, this.year));
    }

    /**
     * Dispatches on the tapped view after the base class has seen the click: five fields open
     * fixed lists, submit validates and posts, the birth date opens the picker, regency and region
     * fields query the server, and the postal code field walks the region chain.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);

        Intent intent;

        // Each fixed array is copied into an ArrayList so putExtra takes it through its
        // Serializable overload.
        if (view == genderField) {
            ArrayList<String> searchList = new ArrayList<>(Arrays.asList(genders));

            intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("title", "Pilih Jenis Kelamin");
            intent.putExtra("searchList", searchList);
            // Request code 8 matches the onActivityResult branch that writes genderField; the
            // branches below pair 9, 6, 7 and 10 the same way.
            startActivityForResult(intent, 8);
        } else if (view == maritalStatusField) {
            ArrayList<String> searchList = new ArrayList<>(Arrays.asList(maritalStatuses));

            intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("title", "Pilih Status Perkawinan ");
            intent.putExtra("searchList", searchList);
            startActivityForResult(intent, 9);
        } else if (view == bloodTypeField) {
            ArrayList<String> searchList = new ArrayList<>(Arrays.asList(bloodTypes));

            intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("title", "Pilih Golongan Darah");
            intent.putExtra("searchList", searchList);
            startActivityForResult(intent, 6);
        } else if (view == religionField) {
            ArrayList<String> searchList = new ArrayList<>(Arrays.asList(religions));

            intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("title", "Pilih Agama");
            intent.putExtra("searchList", searchList);
            startActivityForResult(intent, 7);
        } else if (view == citizenshipField) {
            ArrayList<String> searchList = new ArrayList<>(Arrays.asList(citizenships));

            intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("title", "Pilih Kewarganegaraan ");
            intent.putExtra("searchList", searchList);
            startActivityForResult(intent, 10);
        } else if (view == submitLayout) {
            if (AppUtils.isBlank(birthPlaceField.getText().toString())) {
                new AlertDialog.Builder(activity).setTitle("Pesan")
                        .setMessage("Tempat Lahir Masih Kosong")
                        .setNeutralButton("Tutup", null).show();
            } else if (AppUtils.isBlank(regencyField.getText().toString())) {
                new AlertDialog.Builder(activity).setTitle("Pesan")
                        .setMessage("Daerah Tingkat Masih Kosong")
                        .setNeutralButton("Tutup", null).show();
            } else if (AppUtils.isBlank(addressField.getText().toString())) {
                new AlertDialog.Builder(activity).setTitle("Pesan")
                        .setMessage("Alamat harus diisi")
                        .setNeutralButton("Tutup", null).show();
            } else if (AppUtils.isBlank(subdistrictField.getText().toString())) {
                new AlertDialog.Builder(activity).setTitle("Pesan")
                        .setMessage("Kelurahan harus diisi")
                        .setNeutralButton("Tutup", null).show();
            } else if (AppUtils.isBlank(districtField.getText().toString())) {
                new AlertDialog.Builder(activity).setTitle("Pesan")
                        .setMessage("Kecamatan harus diisi")
                        .setNeutralButton("Tutup", null).show();
            } else if (AppUtils.isBlank(cityField.getText().toString())) {
                new AlertDialog.Builder(activity).setTitle("Pesan")
                        .setMessage("Kota harus diisi")
                        .setNeutralButton("Tutup", null).show();
            } else if (AppUtils.isBlank(provinceField.getText().toString())) {
                new AlertDialog.Builder(activity).setTitle("Pesan")
                        .setMessage("Provinsi harus diisi")
                        .setNeutralButton("Tutup", null).show();
            } else if (AppUtils.isBlank(rtField.getText().toString()) ||
                    AppUtils.isBlank(rwField.getText().toString()) ||
                    AppUtils.isBlank(postalCodeField.getText().toString())) {
                new AlertDialog.Builder(activity).setTitle("Pesan")
                        .setMessage("RT/RW dan Kodepos harus diisi")
                        .setNeutralButton("Tutup", null).show();
            } else if (postalCodeField.getText().toString().length() < 5) {
                new AlertDialog.Builder(activity).setTitle("Pesan")
                        .setMessage("Kode Pos tidak boleh kurang dari 5 digit")
                        .setNeutralButton("Tutup", null).show();
            } else if (AppUtils.isBlank(motherNameField.getText().toString())) {
                new AlertDialog.Builder(activity).setTitle("Pesan")
                        .setMessage("Nama Ibu Kandung Masih Kosong")
                        .setNeutralButton("Tutup", null).show();
            } else {
                // The endpoint is a fixed base address with the update path appended.
                StringBuilder url = new StringBuilder("https://server.example:8443/oob/rest/").append("onboarding/updateResidentialPost");

                String dSetParam = "";
                String sameAsIdParam = "";
                // Joins birth place and date with a comma: place X and date 5/1/ plus the year
                // give X, 5/1/ plus the year.
                String dSetInfo = birthPlaceField.getText().toString() + ", " + birthDateField.getText().toString();
                System.out.println("ISI birthInfo " + dSetInfo);

                try {
                    JSONObject json = new JSONObject();
                    // The checkbox state decides the sameAsId flag sent to the server.
                    if (sameAsCheckBox.isChecked()) {
                        sameAsIdParam = "Y";
                    } else {
                        sameAsIdParam = "N";
                    }


                    json.put("sameAsId", sameAsIdParam);
                    // NIK and name come from the resident record, not from any editable field.
                    json.put("nik", resident.nationalId);
                    json.put("name", resident.fullName);
                    json.put("birthInfo", dSetInfo);
                    json.put("golonganDarah", bloodTypeField.getText().toString());
                    json.put("dati2", regencyField.getText().toString());
                    json.put("address", addressField.getText().toString());
                    // RT and RW are joined with a slash, so 3 and 7 become 3/7, the same form
                    // bindResident splits when it copies from the record.
                    json.put("rtrw", rtField.getText().toString() + "/" + rwField.getText().toString());
                    json.put("subdistrict", subdistrictField.getText().toString());
                    json.put("district", districtField.getText().toString());
                    json.put("city", cityField.getText().toString());
                    json.put("province", provinceField.getText().toString());
                    // The country is fixed and not taken from any field.
                    json.put("country", "Indonesia");
                    json.put("postalCode", postalCodeField.getText().toString());
                    json.put("religion", religionField.getText().toString());
                    json.put("gender", genderField.getText().toString());
                    json.put("maritalStatus", maritalStatusField.getText().toString());
                    json.put("ibuKandung", motherNameField.getText().toString());
                    json.put("kewarganegaraan", citizenshipField.getText().toString());
                    // The whole object travels as the single json form parameter next to the two
                    // ids.
                    dSetParam = json.toString();

                    List<NameValuePair> params = new ArrayList<>();
                    // Both ids come from the host's onboardingData, so the host must be an
                    // OnlineOnboardingInputActivity with onboarding data set.
                    params.add(new BasicNameValuePair("id", ((OnlineOnboardingInputActivity) activity).onboardingData.id));
                    params.add(new BasicNameValuePair("applicationId", ((OnlineOnboardingInputActivity) activity).onboardingData.applicationId));
                    params.add(new BasicNameValuePair("json", dSetParam));

                    System.out.println("REQ onboarding/updateResidentialPost " + url);

                    String urll = url + " ======= " + params;
                    // The three pairs are form-url-encoded into the request body.
                    UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(params);
                    // Starts the post with this fragment passed in; onResult below reads the
                    // response text from results[0].
                    new HttpPostTask(activity, this).execute(url.toString(), 2, formEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (view == birthDateField) {
            datePicker.show();
        } else if (view == regencyField) {
            // Queries getBirthPost with the onboarding id and application id on an I/O thread and
            // delivers the result on the main thread to PostalCodeResultHandler, which gets this
            // fragment and the session activity.
            showLoading();

            Flowable<String> observable = service
                    .getBirthPost(((OnlineOnboardingInputActivity) activity).onboardingData.id,
                            ((OnlineOnboardingInputActivity) activity).onboardingData.applicationId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
            PostalCodeResultHandler observer = new PostalCodeResultHandler(this, (SessionActivity) getActivity());
            // The cast picks the Subscriber overload of subscribe for the BaseObserver.
            observable.subscribe((org.reactivestreams.Subscriber) observer);

            // The observer is kept in disposables2 along with the other request observers.
            disposables2.add(observer);

        } else if (view == provinceField) {
            // An empty field, or a checked box, goes through loadMissingRegions, which opens the
            // first empty level; a filled field reopens its own list for a new pick. Tapping
            // district while city is still empty therefore opens the city list, and while the box
            // is checked loadMissingRegions does nothing, so the tap is ignored.
            if (sameAsCheckBox.isChecked() || provinceField.getText().toString().length() == 0) {
                loadMissingRegions();
            } else {
                loadProvinces();
            }
        } else if (view == cityField) {
            if (sameAsCheckBox.isChecked() || cityField.getText().toString().length() == 0) {
                loadMissingRegions();
            } else {
                loadCities();
            }
        } else if (view == districtField) {
            if (sameAsCheckBox.isChecked() || districtField.getText().toString().length() == 0) {
                loadMissingRegions();
            } else {
                loadDistricts();
            }
        } else if (view == subdistrictField) {
            if (sameAsCheckBox.isChecked() || subdistrictField.getText().toString().length() == 0) {
                loadMissingRegions();
            } else {
                loadSubdistricts();
            }
        } else if (view == postalCodeField) {
            if (provinceField.getText().toString().length() == 0) {
                loadProvinces();
            } else if (cityField.getText().toString().length() == 0) {
                loadCities();
            } else if (districtField.getText().toString().length() == 0) {
                loadDistricts();
            } else if (subdistrictField.getText().toString().length() == 0) {
                loadSubdistricts();
            } else if (postalCodeField.getText().toString().length() == 0) {
                System.out.println("MASUK GET KODE POS CHECK INPUT 2");
                showLoading();

                // The query takes all four region levels, and PostalCodeCallback opens the result
                // list under request code 4.
                Flowable<String> observable = service
                        .getKodePost(provinceField.getText().toString(), cityField.getText().toString(), districtField.getText().toString(), subdistrictField.getText().toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
                PostalCodeCallback observer = new PostalCodeCallback(this, (SessionActivity) getActivity());
                observable.subscribe((org.reactivestreams.Subscriber) observer);

                disposables2.add(observer);
            }
        }

    }

    /**
     * Resolves the service from the application's network component before onCreateView runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        service = ((NetworkComponent) ((Application) activity.getApplication()).networkComponent).serviceProvider.get();
    }

    /**
     * The first result is taken as the response text, and the host moves to the next step only
     * when showErrorResponse returns true.
     */
    @Override
    public void onResult(Object... results) {
        String result = (String) results[0];
        System.out.println("ISI RESULT INPUT BIODATA " + result);
        String labeled = "> " + result;

        if (showErrorResponse(result)) {
            ((OnlineOnboardingInputActivity) activity).goToNextStep();
        }
    }

    /**
     * Does nothing when the host has no onboarding data. Otherwise it fills the read-only views
     * and installs the checkbox listener, the only place where the record is copied into the
     * editable fields, so they stay empty until the user checks the box.
     */
    public void bindResident() {
        if ((((OnlineOnboardingInputActivity) activity).onboardingData != null)) {
            // Kept in the field because submit later reads nationalId and fullName from it.
            resident = ((OnlineOnboardingInputActivity) activity).onboardingData.resident;

            nikView.setText(resident.nationalId.trim());
            nameView.setText(resident.fullName.trim());
            addressView.setText(resident.address.trim());
            provinceView.setText(resident.province.trim());
            cityView.setText(resident.city.trim());
            districtView.setText(resident.district.trim());
            subdistrictView.setText(resident.village.trim());

            sameAsCheckBox.setOnCheckedChangeListener((view, isChecked) -> {
                if (isChecked) {
                    System.out.println("ISI RT RW " + resident.rtRw);
                    System.out.println("ISI POSTAL CODE " + resident.postalCode);
                    System.out.println("ISI GOLDAR " + resident.bloodType);

                    // Checking copies birth, region, religion, gender and marital data; regency,
                    // mother's name, citizenship and postal code are left as they are.
                    birthPlaceField.setText(resident.birthPlace);
                    birthDateField.setText(resident.birthDate);

                    // A blood type of null, empty or -, in any letter case, is shown as an empty
                    // field.
                    if (resident.bloodType.equalsIgnoreCase("null") || resident.bloodType.equalsIgnoreCase("") || resident.bloodType.equalsIgnoreCase("-")) {
                        bloodTypeField.setText("");
                    } else {
                        bloodTypeField.setText(resident.bloodType);
                    }

                    // A real address is copied and made unfocusable so it cannot be edited; a null
                    // or empty address leaves the field empty and editable.
                    if (resident.address.equalsIgnoreCase("null") || resident.address.equalsIgnoreCase("")) {
                        addressField.setText("");
                    } else {
                        addressField.setText(resident.address);
                        addressField.setFocusable(false);
                    }
                    provinceField.setText(resident.province);
                    cityField.setText(resident.city);
                    districtField.setText(resident.district);
                    subdistrictField.setText(resident.village);
                    // RT and RW are copied only if the value splits into at least two parts:
                    // 003/005 gives RT 003 and RW 005, while 003 alone leaves both fields
                    // untouched.
                    if(resident.rtRw.split("/").length > 1) {
                        rtField.setText(resident.rtRw.split("/")[0]);
                        rwField.setText(resident.rtRw.split("/")[1]);
                    }

                    religionField.setText(resident.religion);
                    genderField.setText(resident.gender);
                    maritalStatusField.setText(resident.maritalStatus);
                } else {
                    // Unchecking clears every editable field, including values the user typed,
                    // such as mother's name, regency and citizenship.
                    birthPlaceField.setText("");
                    birthDateField.setText("");
                    regencyField.setText("");
                    addressField.setText("");
                    // Restores the focus flags set off when an address was copied, so the address
                    // can be typed again.
                    addressField.setFocusable(true);
                    addressField.setFocusableInTouchMode(true);
                    addressField.requestFocus();
                    addressField.setEnabled(true);
                    bloodTypeField.setText("");
                    provinceField.setText("");
                    cityField.setText("");
                    districtField.setText("");
                    subdistrictField.setText("");
                    postalCodeField.setText("");
                    religionField.setText("");
                    genderField.setText("");
                    maritalStatusField.setText("");
                    motherNameField.setText("");
                    citizenshipField.setText("");
                }
            });
        }
    }

    /**
     * Queries the province list and opens it under request code 0, whose result branch clears the
     * lower levels on a change.
     */
    public final void loadProvinces() {
        showLoading();

        Flowable<String> observable = service
                .getProvince()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        // The observer is built with the hosting activity, so getActivity must return a
        // SessionActivity.
        BaseObserver<String> observer = new BaseObserver<String>((SessionActivity) getActivity()) {
            @Override
            public void onSuccess(String result) {
                hideLoading();

                if (showErrorResponse(result)) {
                    // The response is a JSON array of names; its first entry is skipped
                    String tempStr = result.replaceAll("\"", "");
                    tempStr = tempStr.replace("[", "");
                    tempStr = tempStr.replace("]", "");
                    String[] str;

                    str = tempStr.split(",");

                    ArrayList<String> searchList = new ArrayList<>(Arrays.asList(str));
                    searchList.remove(0);

                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("title", "Cari Provinsi");
                    intent.putExtra("searchList", searchList);

                    // Request code 0 returns to the province branch of onActivityResult.
                    startActivityForResult(intent, 0);
                }
            }

        };
        observable.subscribe((org.reactivestreams.Subscriber) observer);

        disposables2.add(observer);
    }

    /**
     * Queries cities of the province now in provinceField and opens them under request code 1.
     */
    public final void loadCities() {
        showLoading();

        Flowable<String> observable = service
                .getKabkota(provinceField.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        BaseObserver<String> observer = new BaseObserver<String>((SessionActivity) getActivity()) {
            @Override
            public void onSuccess(String result) {
                hideLoading();

                if (showErrorResponse(result)) {
                    String tempStr = result.replaceAll("\"", "");
                    tempStr = tempStr.replace("[", "");
                    tempStr = tempStr.replace("]", "");
                    String[] str;

                    str = tempStr.split(",");

                    ArrayList<String> searchList = new ArrayList<>(Arrays.asList(str));
                    // As with provinces, the first entry of the split response is removed before
                    // the list is shown.
                    searchList.remove(0);

                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("title", "Cari Kota");
                    intent.putExtra("searchList", searchList);

                    startActivityForResult(intent, 1);
                }
            }

        };
        observable.subscribe((org.reactivestreams.Subscriber) observer);

        disposables2.add(observer);
    }

    /**
     * Queries districts of the current province and city and opens them under request code 2.
     */
    public final void loadDistricts() {
        showLoading();

        Flowable<String> observable = service
                .getKecamatan(provinceField.getText().toString(), cityField.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        BaseObserver<String> observer = new BaseObserver<String>((SessionActivity) getActivity()) {
            @Override
            public void onSuccess(String result) {
                hideLoading();

                if (showErrorResponse(result)) {
                    String tempStr = result.replaceAll("\"", "");
                    tempStr = tempStr.replace("[", "");
                    tempStr = tempStr.replace("]", "");
                    String[] str;

                    str = tempStr.split(",");

                    ArrayList<String> searchList = new ArrayList<>(Arrays.asList(str));
                    // The first entry of the split response is removed here as well.
                    searchList.remove(0);

                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("title", "Cari Kecamatan");
                    intent.putExtra("searchList", searchList);

                    startActivityForResult(intent, 2);
                }
            }

        };
        observable.subscribe((org.reactivestreams.Subscriber) observer);

        disposables2.add(observer);
    }

    /**
     * The province, city and district must be set. This lists subdistricts for request code 3, and
     * the response goes through AppHelper.handleErrorResponseSkipCheck instead of
     * showErrorResponse.
     */
    public final void loadSubdistricts() {
        // Uses the same parsing as the other region lists once the response check passes.
        showLoading();

        Flowable<String> observable = service
                .getKelurahan(provinceField.getText().toString(), cityField.getText().toString(), districtField.getText().toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        BaseObserver<String> observer = new BaseObserver<String>((SessionActivity) getActivity()) {
            @Override
            public void onSuccess(String result) {
                hideLoading();

                if (AppHelper.handleErrorResponseSkipCheck(result, activity)) {
                    String tempStr = result.replaceAll("\"", "");
                    tempStr = tempStr.replace("[", "");
                    tempStr = tempStr.replace("]", "");
                    String[] str;

                    str = tempStr.split(",");

                    ArrayList<String> searchList = new ArrayList<>(Arrays.asList(str));
                    // As in the other lists, the first entry is removed, so ["x","A"] leaves only
                    // A.
                    searchList.remove(0);

                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("title", "Cari Kelurahan");
                    intent.putExtra("searchList", searchList);

                    // Request code 3 returns to the subdistrict branch, which clears the postal
                    // code on a change.
                    startActivityForResult(intent, 3);
                }
            }

        };
        observable.subscribe((org.reactivestreams.Subscriber) observer);

        disposables2.add(observer);
    }

    // Opens the picker for the first region level that is still empty
    public final void loadMissingRegions() {
        // Does nothing while the box is checked, or when all four levels are already filled.
        if (!sameAsCheckBox.isChecked()) {
            if (provinceField.getText().toString().length() == 0) {
                loadProvinces();
            } else if (cityField.getText().toString().length() == 0) {
                loadCities();
            } else if (districtField.getText().toString().length() == 0) {
                loadDistricts();
            } else if (subdistrictField.getText().toString().length() == 0) {
                loadSubdistricts();
            }
        }
    }
}
