/*
 * Collects an interview date, a time slot and a verification type for the online onboarding flow,
 * then posts them as a form request; a successful reply moves the host
 * OnlineOnboardingInputActivity to its next step. Tapping the non-focusable date field opens a
 * DatePickerDialog whose dateSetListener stores the chosen day in calendar and in the selected*
 * fields. On submit, the code checks the date text and the spinner choice, builds a JSON object,
 * and wraps it with the onboarding id and applicationId in a URL-encoded entity for HttpPostTask,
 * which reports back through onResult. onCreate has to run before the field is tapped, because it
 * creates the dialog and reads the preferences.
 */
package app.onboarding.biodata;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.elrobex.bankntt.mb.nttmobile.onboarding.Application;
import com.elrobex.bankntt.mb.nttmobile.onboarding.R;
import com.elrobex.bankntt.mb.nttmobile.onboarding.ui.boarding.OnlineOnboardingInputActivity;

import app.util.AppHelper;
import app.net.HttpPostTask;
import app.network.di.NetworkComponent;
import app.util.AppUtils;
import app.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class InterviewScheduleFragment extends BaseFormFragment implements DatePickerDialog.OnDateSetListener {
    /**
     * These are the labels shown in timeSpinner, and the chosen label string itself is sent as
     * interviewTime.
     */
    public final String[] timeSlots = {"Pagi (9:00 - 12:00)", "Siang (13:00 - 17:00)"};
    /**
     * Holds the date picked in the dialog. Its time-of-day fields keep the moment of construction,
     * which the dd/MM/yyyy format on submit drops.
     */
    public final Calendar calendar = Calendar.getInstance();
    public EditText interviewDateField;
    public Spinner timeSpinner;
    /**
     * Set to today's date in onCreate, and overwritten by this class's own onDateSet.
     */
    public int day;
    public int month;
    public int year;
    /**
     * Filled by dateSetListener; the month is zero-based, as DatePicker reports it.
     */
    public int selectedYear, selectedMonth, selectedDay;
    public DatePickerDialog datePickerDialog;
    public RadioGroup verifyTypeGroup;
    public LinearLayout submitButton;
    public SharedPreferences preferences;

    public InterviewScheduleFragment() {
    }

//menggunakan layout fragment_onboarding_interview_schedule

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SharedPreferences come from the application's network component, and their "token" entry
        // is sent as notifToken on submit.
        preferences = ((NetworkComponent) ((Application) activity.getApplication()).networkComponent).preferencesProvider.get();
        final Calendar c = Calendar.getInstance();
        day = c.get(Calendar.DAY_OF_MONTH);
        month = c.get(Calendar.MONTH);
        year = c.get(Calendar.YEAR);
        // The dialog reports to dateSetListener, not to this fragment's own onDateSet
        // implementation.
        datePickerDialog = new DatePickerDialog(activity, dateSetListener, selectedYear, selectedMonth, selectedDay);
        DatePicker datePicker = datePickerDialog.getDatePicker();
        // setMinDate takes epoch milliseconds. Subtracting one second keeps today selectable while
        // earlier days are blocked.
        datePicker.setMinDate(System.currentTimeMillis() - 1000L);
    }

    @Override
    public void onResult(Object... data) {
        // data[0] is the reply text from HttpPostTask. Only when isSuccessResponse accepts it does
        // the flow advance; otherwise this method does nothing further.
        String result = (String) data[0];
        System.out.println("RESULT INTERVIEW " + result);
        String test = ("> " + result);
        if (isSuccessResponse(result) == true) {
            ((OnlineOnboardingInputActivity)activity).goToNextStep();
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_onboarding_interview_schedule, container, false);

        interviewDateField = (EditText) rootView.findViewById(R.id.interviewDateField);
        timeSpinner = (Spinner) rootView.findViewById(R.id.timeSpinner);
        timeSpinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, timeSlots));
        verifyTypeGroup = (RadioGroup) rootView.findViewById(R.id.verifyTypeGroup);
        RadioButton f = (RadioButton) rootView.findViewById(R.id.f);
        RadioButton v = (RadioButton) rootView.findViewById(R.id.v);
        // The field is not focusable, so a tap reaches onClick and opens the picker instead of the
        // keyboard.
        interviewDateField.setFocusable(false);
        interviewDateField.setOnClickListener(this);
        submitButton = (LinearLayout) rootView.findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view == submitButton) {
            // The only check that a date was chosen is whether the field's text is blank.
            if (AppHelper.isBlank(interviewDateField.getText().toString())) {
                new AlertDialog.Builder(activity)
                        .setTitle(getString(R.string.error_default_title))
                        .setMessage(getString(R.string.onboard_interviewinput_alert))
                        .setNeutralButton(getString(R.string.button_neutral_CLOSE), null).show();
            } else {
                Spinner spinner = (Spinner) activity.findViewById(R.id.timeSpinner);
                // Each null check falls back to an empty string, and the next test turns that into
                // the time-slot alert.
                String selected = (spinner != null && spinner.getSelectedItem() != null && spinner.getSelectedItem().toString() != null) ? spinner.getSelectedItem().toString().trim() : "";

                if (AppHelper.isNotBlank(selected)) {
                    try {
                        // Any checked id other than R.id.f, including no selection at all, yields
                        // "V".
                        String verifyType = verifyTypeGroup.getCheckedRadioButtonId() == R.id.f ? "F" : "V";
                        // The date comes from calendar, not the selected* fields, so the month is
                        // one-based here. For example, dialog values month 2 and day 5 give
                        // "05/03/" followed by the year.
                        String date = new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
                        System.out.println("ISI date " + date);
                        String td = String.valueOf(calendar);
                        System.out.println("ISI td " + td);
                        // This string uses the zero-based month, so for the same pick it reads
                        // 5/2/year while date reads 05/03/year; it is only printed.
                        String tgl = selectedDay + "/" + selectedMonth + "/" + selectedYear;
                        System.out.println("ISI tgl " + tgl);

                        JSONObject json = new JSONObject();
                        json.put("interviewDate", date);
                        json.put("interviewTime", timeSpinner.getSelectedItem().toString());
                        // When no token is stored, an empty string is sent.
                        json.put("notifToken", preferences.getString("token",""));
                        json.put("verifyType", verifyType);

                        List<NameValuePair> sessions = new ArrayList<NameValuePair>();
                        // id and applicationId come from the host activity's onboardingData, and
                        // the cast assumes that host is OnlineOnboardingInputActivity.
                        sessions.add(new BasicNameValuePair("id", ((OnlineOnboardingInputActivity)activity).onboardingData.id));
                        sessions.add(new BasicNameValuePair("applicationId", ((OnlineOnboardingInputActivity)activity).onboardingData.applicationId));
                        sessions.add(new BasicNameValuePair("json", json.toString()));

                        String urlPrefix = "https://onboarding-api.example:8443/oob/rest/" + "onboarding/videoCallInterviewPost";
                        String sessionrequest = urlPrefix + " ======= " + sessions.toString();
                        System.out.println("REQ " + "onboarding/videoCallInterviewPost" + " " + urlPrefix + " === " + sessions.toString());

                        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(sessions);
                        // HttpPostTask runs the post in the background and calls this fragment's
                        // onResult with the reply.
                        new HttpPostTask(activity, this).execute(urlPrefix, 2, entity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    new AlertDialog.Builder(activity)
                            .setTitle(getString(R.string.error_default_title))
                            .setMessage(getString(R.string.onboard_interviewtime_alert))
                            .setNeutralButton(getString(R.string.button_neutral_CLOSE), null).show();
                }
            }
        } else if (view == interviewDateField) {
            datePickerDialog.show();
        }

    }

    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            selectedYear = year;
            selectedMonth = monthOfYear;
            selectedDay = dayOfMonth;
            // Only year, month and day are changed, and the formatter reads them straight back.
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // The visible text uses dd-MMM-yyyy in the app's locale, which is separate from the
            // dd/MM/yyyy string sent on submit.
            interviewDateField.setText(DateUtils.createFormatter("dd-MMM-yyyy", AppUtils.getLocale(activity)).format(calendar.getTime()));
        }

    };

    /**
     * Fills day, month and year and writes day/month/year with the month shifted to one-based. For
     * example, month 0 and day 7 display as 7/1/ followed by the year.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        this.day = day;
        this.month = month;
        this.year = year;
        interviewDateField.setText(String.format("%d/%d/%d", this.day, this.month+1, this.year));
        String date = String.format("%d/%d/%d", this.day, this.month+1, this.year);
        System.out.println("ISI etTgl " + String.format("%d/%d/%d", this.day, this.month+1, this.year));
        System.out.println("ISI tgl2 " + date);
    }
}
