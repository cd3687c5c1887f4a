package com.ralvirex.premiumapp3.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;

/**
 * The about screen (drawer item): the map of the areas the service covers, drawn by the
 * AboutMapFragment child.
 */
@InjectLayout(R.layout.about_screen)
public class AboutFragment extends BaseFragment {

    public static final String FRAGMENT_TAG = AboutFragment.class.getSimpleName();

    @Override
    public Object getBusContext() {
        return this;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Debug.info();
        super.onViewCreated(view, savedInstanceState);

        // The child is kept by the child fragment manager, so it is added only once.
        if (getChildFragmentManager().findFragmentById(R.id.about_map) == null) {
            AboutMapFragment aboutMap = new AboutMapFragment();
            Bundle args = new Bundle(1);
            // Nothing is laid over the map, so it needs no bottom padding.
            args.putInt(AboutMapFragment.PADDING_PARAMETER, 0);
            aboutMap.setArguments(args);
            getChildFragmentManager().beginTransaction().add(R.id.about_map, aboutMap).commit();
        }
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fm) {
        return fm.beginTransaction().addToBackStack(FRAGMENT_TAG)
                .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fm) {
        fm.popBackStack();
        return null;
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    public static void show(PresentationController presentationController) {
        Debug.info();
        presentationController.showFragment(new AboutFragment());
    }
}
