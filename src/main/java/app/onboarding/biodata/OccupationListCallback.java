/*
 * Handles the occupation list reply for OnboardingIncomeFragment in the same way as the income and
 * education loaders. Once AppUtils.handleErrorResponseSkipCheck accepts the text, the JSON array
 * of code and desc objects becomes the occupations list and the parallel occupationNames array.
 * The names feed occupationSpinner's adapter, and the first occupation becomes the default
 * selection. The fragment's spinner listener uses the selected position as an index into
 * occupations, so the two must stay in step.
 */
package app.onboarding.biodata;

import android.widget.ArrayAdapter;

import app.model.OptionItem;
import app.ui.base2.BaseObserver;
import app.ui.session.SessionActivity;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;

public class OccupationListCallback extends BaseObserver {
    public final OnboardingIncomeFragment owner;

    public OccupationListCallback(OnboardingIncomeFragment owner, SessionActivity activity) {
        super(activity);
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object data) {
        String occupationsList = (String) data;
        // This logs before the error check, so error replies are printed as well.
        System.out.println("ISI occupationsList1 " + occupationsList);
        if (AppUtils.handleErrorResponseSkipCheck(occupationsList, owner.activity)) {
            JSONArray jsonArray = null;
            try {
                jsonArray = new JSONArray(occupationsList);
                System.out.println("ISI JSON ARRAY GET occupations LIST " + jsonArray);
                // A new array is made and the list is cleared, so a reload replaces the earlier
                // entries rather than adding to them.
                owner.occupationNames = new String[jsonArray.length()];
                owner.occupations.clear();
                for (int o = 0; o < jsonArray.length(); o++) {
                    OptionItem educationItem;
                    // The constructor's placeholder values are replaced on the next two lines by
                    // the element's code and desc.
                    educationItem = new OptionItem("00", "Pilih Pilih Pekerjaan");
                    educationItem.code = jsonArray.getJSONObject(o).getString("code");
                    educationItem.desc = jsonArray.getJSONObject(o).getString("desc");

                    owner.occupations.add(educationItem);
                    // The same index o writes the label, which keeps occupationNames aligned with
                    // occupations.
                    OnboardingIncomeFragment.getOccupationNames(owner)[o] = jsonArray.getJSONObject(o).getString("desc");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This is built outside the try block, so the spinner gets an adapter even after a
            // parse error.
            ArrayAdapter<String> occupationAdapter = new ArrayAdapter<String>(owner.activity, android.R.layout.simple_spinner_dropdown_item, OnboardingIncomeFragment.getOccupationNames(owner));
            owner.occupationSpinner.setAdapter(occupationAdapter);
            // Sets the default so submit has an occupation code. An empty response array leaves
            // the default unset.
            if (!owner.occupations.isEmpty()) {
                owner.selectedOccupation = owner.occupations.get(0);
            }
        }
    }
}
