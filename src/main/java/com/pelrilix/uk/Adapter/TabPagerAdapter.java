package com.pelrilix.uk.Adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Pages of a saved appraisal. Each page gets the appraisal JSON as its "MainWrapper" argument.
 */
public class TabPagerAdapter extends TabPagerAdapterSales {

    public TabPagerAdapter(FragmentManager fm) {
        super(fm, null);
    }

    /**
     * Must run before the fragment is added, since arguments cannot be set afterwards.
     */
    public void addFrag(Fragment fragment, String title, String json) {
        Bundle bundle = new Bundle();
        bundle.putString("MainWrapper", json);
        fragment.setArguments(bundle);
        addFrag(fragment, title);
    }
}
