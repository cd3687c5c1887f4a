/*
 * A small fragment with a single button that asks the presentation controller to set "my
 * location". It recolours that button when a manual map-move event reports panning switched on or
 * off. It is added on top of the base container with no back stack entry and returns no removal
 * transaction.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_MAP_MOVE_MANUAL;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.squareup.otto.Subscribe;

@InjectLayout(R.layout.my_location)
public class MyLocation extends BaseFragment {
    public static final String FRAGMENT_TAG = MyLocation.class.getSimpleName();
    private static final String SCREEN_NAME = PresentationController.ScreenSets.CURRENT_LOCATION_SCREEN.toString();

    @BindView(R.id.bttMyLocation)
    public CustomButton bttMyLocation;

    @OnClick({R.id.bttMyLocation})
    public void onClickHandler(View view) {
        // The handler switches on the view id, so more ids could share it; at present only the
        // location button is handled.
        switch (view.getId()) {
            case R.id.bttMyLocation:
                Debug.info();
                mPresentationController.setMyLocation();
                break;
        }
    }

    @Override
    public Object getBusContext() {
        return this;
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager) {
        // Adds this instance instead of replacing the container's content, and records no back
        // stack entry, so the back key does not remove it.
        return fragmentManager.beginTransaction()
                .add(R.id.fragment_container_base, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager) {
        return null;
    }

    public static void show(PresentationController presentationController) {
        presentationController.showBaseFragment(new MyLocation(), FRAGMENT_TAG);
    }

    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    /**
     * true gives the pan-mode colour and false gives the my-location colour.
     */
    public void toggleCurrentLocationPickupAddress(boolean mapMoveToolbarManualEnabled) {
        if (mapMoveToolbarManualEnabled) {
            bttMyLocation.setTextColor(getResources().getColor(R.color.main_screen_icon_pan_mode));
        } else {
            bttMyLocation.setTextColor(getResources().getColor(R.color.main_screen_icon_my_location));
        }
    }

    @Subscribe
    public void onMapMoveStatusChange(final EVENT_MAP_MOVE_MANUAL event) {
        Debug.info("map_move_manual = " + event.getMapMoveManualEnabled());
        toggleCurrentLocationPickupAddress(event.getMapMoveManualEnabled());
    }
}
