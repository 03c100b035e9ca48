/*
 * Filters the branch list of a BranchListFragment as the user types in its search field. On each
 * text change it rebuilds the fragment's shared filteredBranches list and installs a new
 * BranchAdapter over it. A branch matches when its description contains the text, or its street
 * starts with it, both ignoring case. An empty query matches every branch, since every description
 * contains the empty string.
 */
package app.onboarding.biodata;

import android.text.Editable;
import android.text.TextWatcher;

import app.ui.branch.BranchAdapter;
import app.model.Branch;

public class BranchSearchWatcher implements TextWatcher {

    public final BranchListFragment branchFragment;

    public BranchSearchWatcher(BranchListFragment branchFragment) {
        this.branchFragment = branchFragment;
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // Reads searchField rather than the s argument, so the query comes from the fragment's
        // field.
        branchFragment.searchLength = branchFragment.searchField.getText().length();
        branchFragment.searchText = branchFragment.searchField.getText().toString();

        branchFragment.filteredBranches.clear();

        for (Branch branch : branchFragment.branches) {
            // A query longer than the description cannot match, so contains is skipped for it.
            if (branchFragment.searchLength <= branch.description.length()) {
                if ((branch.description.toLowerCase()).contains(branchFragment.searchText.toLowerCase())) {
                    // The contains check keeps a branch from being added twice when it was already
                    // added or appears twice in branches.
                    if (!branchFragment.filteredBranches.contains(branch)) {
                        branchFragment.filteredBranches.add(branch);
                    }
                }
            }

            if (branch.street != null) {
                if (branchFragment.searchLength <= branch.street.length()) {
                    // Prefix match, for example query "jal" against street "Jalan Merdeka"
                    // compares "jal" with "Jal" and matches.
                    if (branchFragment.searchField.getText().toString().equalsIgnoreCase((String) branch.street.subSequence(0, branchFragment.searchLength))) {
                        if (!branchFragment.filteredBranches.contains(branch)) {
                            branchFragment.filteredBranches.add(branch);
                        }
                    }
                }
            }
        }

        // A fresh adapter is set on every keystroke, wrapping the list that was just refilled.
        branchFragment.adapter = new BranchAdapter(branchFragment.getContext(), branchFragment.filteredBranches, branchFragment);
        branchFragment.branchList.setAdapter(branchFragment.adapter);
        branchFragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
