/*
 * Filters the owning AtmLocationFragment's locations on each text change and rebinds its list. It
 * recomputes the query from the search box, refills the fragment's shared filteredLocations, then
 * installs a fresh adapter over it.
 */
package app.locator.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.util.AppHelper;
import app.model.Branch;
import app.transfer.adapter.LocationAdapter;

public class AtmSearchWatcher implements TextWatcher {
    public final AtmLocationFragment fragment;

    public AtmSearchWatcher(AtmLocationFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Length of the raw input text; it bounds both tests and sets how much of the street is
        // cut for the prefix compare.
        fragment.searchLength = fragment.searchInput.getText().length();
        fragment.searchText = AppHelper.getText(fragment.searchInput);
        fragment.filteredLocations.clear();
        // Match locations whose description contains the query or whose street starts with it
        for(Branch data : fragment.allLocations){
            if (fragment.searchLength <= data.description.length()) {
                if (data.description.toLowerCase().contains(fragment.searchText)) {
                    // A branch that passes both tests is added only once, since every add checks
                    // contains first.
                    if (!fragment.filteredLocations.contains(data)) {
                        fragment.filteredLocations.add(data);
                    }
                }
            }
            if (data.street != null) {
                // The length guard keeps subSequence in range: input "jl" against street "Jl.
                // Merdeka" compares "Jl" with "jl" ignoring case and matches. An empty query gives
                // a zero-length prefix, which matches every non-null street.
                if(fragment.searchLength <= data.street.length()) {
                    if (fragment.searchInput.getText().toString().equalsIgnoreCase((String) data.street.subSequence(0, fragment.searchLength))) {
                        if(!fragment.filteredLocations.contains(data)) {
                            fragment.filteredLocations.add(data);
                        }
                    }
                }
            }
        }
        // The new adapter gets the same filteredLocations instance that the next edit clears and
        // refills.
        fragment.adapter = new LocationAdapter(fragment.getContext(), fragment.filteredLocations);
        fragment.resultList.setAdapter(fragment.adapter);
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
