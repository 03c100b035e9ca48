package app.notif;

import com.elrobex.bankntt.mb.nttmobile.R;
import com.elrobex.bankntt.mb.nttmobile.activity.notif.PesanNotifActivity;
import com.google.android.material.tabs.TabLayout;

import e.m.a.z;

import app.loan.ui.expand.ExpandableSectionsFragment;
import app.loan.ui.expand.PulsaDenomFragment;

/**
 * Replaces the content fragment on tab change: position 0 shows PulsaDenomFragment and position 1
 * shows ExpandableSectionsFragment.
 */
public class PesanNotifTabListener implements TabLayout.OnTabSelectedListener {
    public final PesanNotifActivity activity;

    public PesanNotifTabListener(PesanNotifActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Any other position keeps currentFragment and commits it again. Both fragments receive
        // the same fragmentArgs Bundle.
        switch (tab.getPosition()){
            case 0 :
                activity.currentFragment = new PulsaDenomFragment();
                activity.currentFragment.setArguments(activity.fragmentArgs);
                break;
            case 1 :
                activity.currentFragment = new ExpandableSectionsFragment();
                activity.currentFragment.setArguments(activity.fragmentArgs);
                break;
        }
        z transaction = activity.getSupportFragmentManager().a();
        transaction.a(R.id.l_fragment, activity.currentFragment);
        // fragment-open transition
        transaction.f = 4097;
        transaction.a();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Reselecting a tab does nothing, so the fragment is rebuilt only on a real change.
     */
    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
