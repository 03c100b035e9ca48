/*
 * Hands a ViewPager a fixed list of ready-made fragments, one page per list entry.
 */
package app.ui.branch;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class TabsPagerAdapter extends FragmentStatePagerAdapter {

    public List<Fragment> fragments;

    public TabsPagerAdapter(List<Fragment> fragments, FragmentManager fm) {
        super(fm);

        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance itself, so positions must stay within the list's range.
        return fragments.get(position);
    }
}
