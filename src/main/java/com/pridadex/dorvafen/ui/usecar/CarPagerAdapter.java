/*
 * Serves pages straight from a given list of fragments, one page per entry.
 */
package com.pridadex.dorvafen.ui.usecar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/** Pages over a list of fragments: ChooseCarActivity's cars, the VIP levels, the coupon tabs. */
public class CarPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments;

    public CarPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        // With this behaviour only the page on screen reaches the resumed state; the others stop
        // at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The list is kept as passed, so its size and order decide the pages.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
