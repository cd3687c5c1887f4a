/*
 * Shows the cities from the app settings in a ListView. The list is filled once, in onViewCreated.
 * Showing the fragment adds a named back stack entry over fragment_container, and removing it pops
 * that entry.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.feed.BoundData;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.adapters.BoundDataAdapter;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of cities the national service covers (drawer item), one cities_list_entry row per
 * city from the app preferences.
 */
@InjectLayout(R.layout.cities_list)
public class CitiesListFragment extends BaseFragment {

    public static final String FRAGMENT_TAG = CitiesListFragment.class.getSimpleName();

    @BindView(R.id.lstCities) public ListView mCitiesListView;

    @Override
    public Object getBusContext() {
        return this;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Debug.info();
        super.onViewCreated(view, savedInstanceState);

        // The copy gives the adapter its own list object, so changes to the adapter's list don't
        // reach the settings' list; the city objects themselves are shared.
        List<BoundData> cities = new ArrayList<BoundData>(Settings.getInstance().getTranslatedSettings().getCities());
        mCitiesListView.setAdapter(new BoundDataAdapter(getContext(), cities));
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fm) {
        // Replaced on the back stack, so popping restores the earlier fragment in
        // fragment_container.
        return fm.beginTransaction().addToBackStack(FRAGMENT_TAG)
                .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fm) {
        // Pops the top entry directly and hands back null instead of a transaction.
        fm.popBackStack();
        return null;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    public static void show(PresentationController presentationController) {
        Debug.info();
        presentationController.showFragment(new CitiesListFragment());
    }
}
