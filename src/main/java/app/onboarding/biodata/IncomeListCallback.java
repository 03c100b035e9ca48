/*
 * Handles the income-source list reply for OnboardingIncomeFragment. Once
 * AppUtils.handleErrorResponseSkipCheck accepts the reply text, it parses a JSON array of objects
 * with code and desc into the fragment's incomeSources list and the parallel incomeSourceNames
 * array. It then binds those names to incomeSpinner and makes the first entry the default
 * selection. The list and the array share indices, and the fragment's spinner listener relies on
 * that when it turns a selected position back into an OptionItem.
 */
package app.onboarding.biodata;

import android.widget.ArrayAdapter;

import app.model.OptionItem;
import app.ui.base2.BaseObserver;
import app.ui.session.SessionActivity;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class IncomeListCallback extends BaseObserver {
    public final OnboardingIncomeFragment owner;

    public IncomeListCallback(OnboardingIncomeFragment owner, SessionActivity activity) {
        super(activity);
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object data) {
        // The observer gets the reply body as an Object and casts it to String, so any other
        // payload type throws ClassCastException here.
        String resp = (String) data;
        if (AppUtils.handleErrorResponseSkipCheck(resp, owner.activity)) {
            System.out.println("ISI incomesList1 " + resp);
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(resp);
                System.out.println("ISI JSON ARRAY GET income LIST " + jsonArray);
                // A new array is sized to the reply before the loop, so index o lines up with
                // incomeSources. For example, a three-element reply fills names[0..2] and adds
                // three OptionItems in the same order.
                owner.incomeSourceNames = new String[jsonArray.length()];
                owner.incomeSources.clear();
                for (int o = 0; o < jsonArray.length(); o++) {
                    OptionItem educationItem;
                    // The constructor's placeholder code and label are replaced on the next two
                    // lines by each element's code and desc.
                    educationItem = new OptionItem("00", "Pilih Sumber Penghasilan");
                    educationItem.code = jsonArray.getJSONObject(o).getString("code");
                    educationItem.desc = jsonArray.getJSONObject(o).getString("desc");

                    owner.incomeSources.add(educationItem);
                    OnboardingIncomeFragment.getIncomeSourceNames(owner)[o] = jsonArray.getJSONObject(o).getString("desc");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This runs after the try block, so the spinner gets a new adapter even when parsing
            // threw.
            ArrayAdapter<String> incomeAdapter = new ArrayAdapter<String>(owner.activity, android.R.layout.simple_spinner_dropdown_item, OnboardingIncomeFragment.getIncomeSourceNames(owner));
            owner.incomeSpinner.setAdapter(incomeAdapter);
            // The first source becomes the default for submit. An empty response array leaves
            // the default unset.
            if (!owner.incomeSources.isEmpty()) {
                owner.selectedIncomeSource = owner.incomeSources.get(0);
            }
        }
    }
}
