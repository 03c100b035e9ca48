package app.ui.branch;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import e.m.a.x;

import java.util.List;

public class TabsPagerAdapter extends x {

    public List<Fragment> fragments;

    public TabsPagerAdapter(List<Fragment> fragments, FragmentManager fm) {
        super(fm);

        this.fragments = fragments;
    }

    @Override
    public int a() {
        return fragments.size();
    }
}
