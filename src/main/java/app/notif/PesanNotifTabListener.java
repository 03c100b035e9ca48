/*
 * Swaps the fragment in the activity's l_fragment container when a tab is selected: tab 0 shows a
 * PulsaDenomFragment and tab 1 an ExpandableSectionsFragment. The new fragment is stored in the
 * activity's contentFragment field before the replace, so the activity holds a reference to the
 * fragment on screen.
 */
package app.notif;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.notif.PesanNotifActivity;
import com.google.android.material.tabs.TabLayout;

import androidx.fragment.app.FragmentTransaction;

import app.loan.ui.expand.ExpandableSectionsFragment;
import app.loan.ui.expand.PulsaDenomFragment;

public class PesanNotifTabListener implements TabLayout.OnTabSelectedListener {
    public final PesanNotifActivity activity;

    public PesanNotifTabListener(PesanNotifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Any other position keeps contentFragment and commits it again. Both fragments receive
        // the same extras Bundle.
        switch (tab.getPosition()){
            case 0 :
                activity.contentFragment = new PulsaDenomFragment();
                activity.contentFragment.setArguments(activity.extras);
                break;
            case 1 :
                activity.contentFragment = new ExpandableSectionsFragment();
                activity.contentFragment.setArguments(activity.extras);
                break;
        }
        // The replace is committed on every selection, so each tab switch builds a new fragment
        // instead of reusing the earlier one.
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.l_fragment, activity.contentFragment);
        // fragment-open transition
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    /**
     * Unselect and reselect do nothing, so tapping the current tab again does not rebuild its
     * fragment.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
