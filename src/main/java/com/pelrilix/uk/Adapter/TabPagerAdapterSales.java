/*
 * FragmentPagerAdapter backed by two parallel lists that addFrag always appends to together, so
 * position n gives the nth fragment and the nth title; getCount is the fragment list's size.
 */
package com.pelrilix.uk.Adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The three wizard pages. getItem returns the stored instances, so callers can cast them and call
 * their methods.
 */
public class TabPagerAdapterSales extends FragmentPagerAdapter {

    private final List<Fragment> fragmentList = new ArrayList<>();
    private final List<String> titleList = new ArrayList<>();

    public TabPagerAdapterSales(FragmentManager fm, Context context) {
        super(fm);
    }

    public void addFrag(Fragment fragment, String title) {
        fragmentList.add(fragment);
        titleList.add(title);
    }

    @Override
    public Fragment getItem(int position) {
        // A position at or beyond getCount() throws IndexOutOfBoundsException.
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles share the fragments' indices, so every fragment added through addFrag has a title
        // at the same position.
        return titleList.get(position);
    }
}
