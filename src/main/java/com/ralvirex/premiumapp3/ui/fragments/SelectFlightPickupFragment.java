/*
 * show stores the airport code and name in the arguments. onViewCreated fills in the name, fits
 * the search field with the airline adapter and, unless airlines are already held, asks the server
 * for them. Server answers come back as Otto events: the airline list refills the airline adapter,
 * and a flight list replaces the field's adapter with a new one. Item clicks are routed by row
 * type, and a text watcher swaps the airline adapter back in. Choosing a flight sends the address
 * and flight events before sliding out and popping the back stack.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_FLIGHT_AIRLINES_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_FLIGHT_DETAILS_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_FLIGHT_PICKUP_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.feed.BoundData;
import com.ralvirex.premiumapp3.feed.FlightAirline;
import com.ralvirex.premiumapp3.feed.FlightDetails;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.adapters.AirportsAdapter;
import com.ralvirex.premiumapp3.ui.controls.CustomAutoCompleteTextView;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.LocationAddress;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Picks today's arriving flight at the chosen airport. The airlines serving the airport are
 * fetched on opening and offered as the user types an airline name; choosing one leaves its code
 * in the field and fetches its flights, which are then offered by flight number. The chosen flight's arrival airport becomes
 * the pickup address, the flight is handed to the pickup screen, and the search screen below is
 * closed as well.
 */
@InjectLayout(R.layout.select_flight_pickup)
public class SelectFlightPickupFragment extends BaseFragment
{
    private static final String FRAGMENT_TAG = SelectFlightPickupFragment.class.getSimpleName();
    /**
     * Argument keys written by show and read back through getParameters.
     */
    private static final String AIRPORT_CODE = "airportCode";
    private static final String AIRPORT_NAME = "airportName";
    private static final int ANIMATION_DURATION_MS = 300;

    @BindView(R.id.select_flight_pickup_screen)
    View mRootView;

    @BindView(R.id.txtFlightAirportName)
    CustomTextView mTxtAirportName;

    @BindView(R.id.txtFlightSearch)
    CustomAutoCompleteTextView mTxtFlightSearch;

    /**
     * Airlines and flights sit in separate adapters: AirportsAdapter has a single view type, so a
     * row recycled from one kind would be handed to the other.
     */
    private AirportsAdapter mAirlinesAdapter;

    /**
     * Null until the first airline response; because it outlives the view, a rebuilt view reuses
     * it and skips the request.
     */
    private List<FlightAirline> mAirlines = null;

    @Override
    public Object getBusContext()
    {
        return this;
    }

    @Override
    public String getFragmentTag()
    {
        return FRAGMENT_TAG;
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fm)
    {
        return fm.beginTransaction().addToBackStack(FRAGMENT_TAG)
            .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fm)
    {
        fm.popBackStack();
        return null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        new EVENT_SET_ACTION_BAR_TITLE(getString(R.string.select_flight_pickup_screen_title));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        Debug.info();
        super.onViewCreated(view, savedInstanceState);

        mTxtAirportName.setText(getParameters().getString(AIRPORT_NAME));

        // Starts empty and is filled from mAirlines, which is still null on first opening.
        mAirlinesAdapter = new AirportsAdapter(mTxtFlightSearch.getContext(), new ArrayList<BoundData>());
        mAirlinesAdapter.setAirlines(mAirlines);
        mTxtFlightSearch.setAdapter(mAirlinesAdapter);

        mTxtFlightSearch.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Both adapters hold BoundData rows, so the cast holds for either.
                onSearchItemClicked((BoundData) parent.getItemAtPosition(position));
            }
        });

        // Clearing the field goes back to searching airlines.
        mTxtFlightSearch.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The identity check swaps only while the flights adapter is in place. Example:
                // deleting "BA1" down to "B" leaves one character, so the airline rows return;
                // typing further keeps whichever adapter is set.
                if (s.length() < 2 && mTxtFlightSearch.getAdapter() != mAirlinesAdapter)
                {
                    mTxtFlightSearch.setAdapter(mAirlinesAdapter);
                }
            }
        });

        if (mAirlines == null)
        {
            // Today's date goes with the airport code; the answer arrives in
            // handleAirlinesResponse.
            ServiceAPI.sendGetAirlinesRequest(getParameters().getString(AIRPORT_CODE), Calendar.getInstance());
        }

        animateIn();
    }

    /**
     * An airline row leaves its code in the field and fetches that airline's flights; a flight
     * row is the choice.
     */
    private void onSearchItemClicked(BoundData item)
    {
        Debug.info();

        // Rows of other BoundData types are ignored.
        if (item instanceof FlightAirline)
        {
            // The flight request uses the same airport code and today's date; its answer arrives
            // in handleFlightDetailsResponse.
            ServiceAPI.sendGetFlightsByAirportAndAirlineRequest(getParameters().getString(AIRPORT_CODE),
                    ((FlightAirline) item).code, Calendar.getInstance());
        }
        else if (item instanceof FlightDetails)
        {
            selectFlight((FlightDetails) item);
        }
    }

    private void selectFlight(FlightDetails flight)
    {
        Debug.info();

        mPresentationController.hideKeyboard(mRootView);

        // Both events are sent before the 300 ms slide-out starts, not at its end.
        new EVENT_ADDRESS_AVAILABLE(flight.getAddress(), true, LocationAddress.TARGET_ADDRESS_TYPE.PICKUP_ADDRESS);
        new EVENT_FLIGHT_PICKUP_AVAILABLE(flight);

        animateAway(new AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                // Back to the pickup screen, past the address search that opened this one.
                mPresentationController.popBackStackDownTo(AddAddressFragment.FRAGMENT_TAG);
            }
        });
    }

    private void animateIn()
    {
        Debug.info();

        new AnimationBuilder().with(mRootView)
            .animateFromRight(ANIMATION_DURATION_MS, mRootView)
            .withAlpha()
            .perform();
    }

    private void animateAway(AnimationListener listener)
    {
        Debug.info();

        new AnimationBuilder().with(mRootView)
            .animateToRight(ANIMATION_DURATION_MS, mRootView)
            .withAlpha()
            .animateAwayTopListener(listener)
            .perform();
    }

    @Override
    public void onBackKeyPressed()
    {
        Debug.info();

        // Back presses while hidden are ignored; the manual-pop flag set before the slide-out must
        // still be set when it ends for the pop to run.
        if (isVisible())
        {
            // The keyboard is closed first, since the search field may still hold focus.
            mPresentationController.hideKeyboard(mRootView);
            mPresentationController.setManualPopBackStack();
            animateAway(new AnimationListener()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    if (mPresentationController.isManualPopBackStack())
                    {
                        mPresentationController.remotePopBackstack(FRAGMENT_TAG);
                    }
                }
            });
        }
    }

    public static void show(PresentationController presentationController, String icaoCode, String airportName)
    {
        SelectFlightPickupFragment fragment = new SelectFlightPickupFragment();

        // Capacity two, one per argument; icaoCode becomes the airport code for both server
        // requests.
        Bundle parameters = new Bundle(2);
        parameters.putString(AIRPORT_CODE, icaoCode);
        parameters.putString(AIRPORT_NAME, airportName);
        fragment.setArguments(parameters);

        presentationController.showFragment(fragment);
    }

    @Subscribe
    public void handleAirlinesResponse(EVENT_FLIGHT_AIRLINES_RESPONSE response)
    {
        Debug.info();

        // Kept in the field as well as in the adapter, so a rebuilt view can fill its new adapter
        // without asking again.
        mAirlines = response.getAirlines();
        mAirlinesAdapter.setAirlines(mAirlines);
    }

    @Subscribe
    public void handleFlightDetailsResponse(EVENT_FLIGHT_DETAILS_RESPONSE response)
    {
        Debug.info();

        List<FlightDetails> flights = response.getFlightDetails();

        // A null list leaves the field's adapter as it is; an empty one still installs an adapter
        // with no rows.
        if (flights != null)
        {
            // A new adapter for each response, over its own copy of the list.
            AirportsAdapter flightsAdapter = new AirportsAdapter(mTxtFlightSearch.getContext(), new ArrayList<BoundData>(flights));
            // From here until the text drops under two characters, the field offers flights rather
            // than airlines.
            mTxtFlightSearch.setAdapter(flightsAdapter);

            // Filters the flights by what the field holds (the airline code after an airline
            // was chosen), so they drop down.
            flightsAdapter.getFilter().filter(mTxtFlightSearch.getText(), mTxtFlightSearch);
        }
    }
}
