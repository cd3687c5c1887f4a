/*
 * Presents a screen for choosing either a pickup address or a destination address, from sectioned
 * lists or by typing a search. The pickup-address argument decides the mode: with none it picks a
 * pickup, and with one it picks a destination. `DataManagement` owns the lists behind five section
 * adapters, which are shown through one `SeparatedListAdapter`. Typing is debounced through
 * `mHandler` before a name query is sent. A clicked row's address goes through
 * `processSelectedAddress`, which may geocode it or ask for a Places lookup, then
 * `sendAddressEvent` announces it and animates the screen away. Airport rows instead open the
 * flight pickup screen.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.database.DataSetObserver;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnItemClick;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_AVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_ADDRESS_PLACE_REFRESH_REQUEST;
import com.ralvirex.premiumapp3.events.EVENT_DESTINATION_ADDRESS;
import com.ralvirex.premiumapp3.events.EVENT_GET_POPULAR_ADDRESSES_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GOOGLE_PLACE_LOOKUP_RESULT;
import com.ralvirex.premiumapp3.events.EVENT_POINTS_OF_INTEREST_ADDRESSES_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_RECENT_DESTINATION_ADDRESSES;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.feed.POIAddress;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.activities.MapViewActivity;
import com.ralvirex.premiumapp3.ui.adapters.DataManagement;
import com.ralvirex.premiumapp3.ui.adapters.SearchAirportsListAdapter;
import com.ralvirex.premiumapp3.ui.adapters.SearchListAdapter;
import com.ralvirex.premiumapp3.ui.adapters.SearchPOIListAdapter;
import com.ralvirex.premiumapp3.ui.adapters.SeparatedListAdapter;
import com.ralvirex.premiumapp3.ui.adapters.ViewHolderItemBase;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.Airport;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.LocationAddress;
import com.ralvirex.premiumapp3.utils.LocationClient;
import com.ralvirex.premiumapp3.utils.PlacesAddress;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.ThreadPoolManager;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.List;

@InjectLayout(R.layout.add_destination_screen)
public class AddAddressFragment extends BaseFragment implements SearchView.OnQueryTextListener {


	/**
	 * Used for both the slide-in and the slide-out animation.
	 */
	private static final int ANIMATION_DURATION_MS = 300;
	/**
	 * `what` code of the debounce message; `mHandler` acts on it and nothing else.
	 */
	private static final int EVENT_SEND_ADDRESS_QUERY = 324234;

	/**
	 * Delay in ms after the last accepted keystroke; typing "Lon" then "Lond" within a second
	 * cancels the first message, so only "Lond" is queried, one second later.
	 */
	private static final int EVENT_SEND_ADDRESS_QUERY_HOLDOFF_PERIOD = 1000;
	/**
	 * Argument key whose presence or absence sets `mIsAddressPickup` in `onCreate`.
	 */
	private static final String PICKUP_ADDRESS = "PICKUP_ADDRESS";
	/**
	 * Used as the back stack entry name, the fragment tag and the key for remote pops.
	 */
	public final static String FRAGMENT_TAG = AddAddressFragment.class.getSimpleName();
	/**
	 * These header strings also act as the keys passed to `addSection` and `removeSection` on the
	 * composite adapter.
	 */
	@BindString(R.string.add_destination_screen_title)
	public String SCREEN_TITLE;
	@BindString(R.string.add_destination_screen_airports_header)
	public String mAirportsHeaderString;
	@BindString(R.string.add_destination_screen_populars_header)
	public String mPopularsHeaderString;
	@BindString(R.string.add_destination_screen_recents_header)
	public String mRecentsHeaderString;
	@BindString(R.string.add_destination_screen_nearbys_header)
	public String mNearbysHeaderString;
	@BindString(R.string.add_destination_screen_search_header)
	public String mSearchHeaderString;
	@BindView(R.id.addDestinationScreen)
	public View mAddDestinationScreen;
	@BindView(R.id.topBitmap)
	public ImageView mTopScreenSegment;
	@BindView(R.id.bottomBitmap)
	public ImageView mBottomScreenSegment;
	@BindView(R.id.lstParentListView)
	public ListView mParentListView;
	/**
	 * Composite adapter set on the list; the five adapters below are the sections added to and
	 * removed from it.
	 */
	private SeparatedListAdapter mSeparatedListAdapter;
	private SearchAirportsListAdapter mAirportsListAdapter;
	private SearchListAdapter mSearchListAdapter;
	private SearchPOIListAdapter mPOIsListAdapter;
	private SearchListAdapter mRecentsListAdapter;
	private SearchListAdapter mPopularListAdapter;
	private DataManagement mDataManagement;
	/**
	 * Latest query text; the debounce handler reads it when the delayed message fires, not when it
	 * is scheduled.
	 */
	private String mLocation = null;

	/**
	 * True when no pickup address argument was given, i.e. the user is choosing the pickup itself.
	 */
	private boolean mIsAddressPickup;
	private DataSetObserver mDataSetObserver;
	/**
	 * Starts as the argument, but each clicked row also overwrites it, and the value is passed
	 * along with every name query.
	 */
	private Address mPickupAddress;
	private Address mDestinationAddress;

	// Sends the address query once typing has paused for the hold-off period
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case EVENT_SEND_ADDRESS_QUERY:
					mDataManagement.requestAddressListByName(mLocation, mIsAddressPickup, mPickupAddress);
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Stores the pickup address in the arguments; passing null makes the new fragment open in
	 * pickup mode.
	 */
	public static void show(PresentationController presentationController, boolean transitionToPlaceBooking, Address pickupAddress) {

		AddAddressFragment fragment = new AddAddressFragment();
		Bundle parameters = new Bundle();
		parameters.putParcelable(PICKUP_ADDRESS, pickupAddress);
		fragment.setArguments(parameters);

		presentationController.showFragment(fragment);

	}

	/**
	 * Only an exact `PlacesAddress` gets coordinates resolved before sending, because the check
	 * compares classes rather than using `instanceof`; every other address is sent as is.
	 */
	private void processSelectedAddress(Address address) {

		if (address.getClass() == PlacesAddress.class) {


			final PlacesAddress placesAddress = (PlacesAddress) address;

			if (Settings.getInstance().getTranslatedSettings().shouldUseGeocoder()) {
				// The `Geocoder` is built here but used on a pool thread, since the lookup blocks
				// on the network.
				final Geocoder gc = new Geocoder(this.getContext());
				// The look-up goes to the network, so it runs on the download pool.
				ThreadPoolManager.getInternetDownloadThreadPoolExecutor().execute(new Runnable() {
					@Override
					public void run() {
						List<Address> addresses = null;

						try {
							StringBuilder place = new StringBuilder();
							// Joins all address lines with commas, e.g. "1 Main St" and
							// "Springfield" give "1 Main St,Springfield"; with no lines the max
							// index is -1 and the query is empty.
							for (int j = 0; j <= placesAddress.getMaxAddressLineIndex(); j++) {
								if (place.length() > 0) place.append(",");
								place.append(placesAddress.getAddressLine(j));
							}

							// Asks for at most one match; only its coordinates are used.
							addresses = gc.getFromLocationName(place.toString(), 1);

						} catch (IOException e) {
						}

						final List<Address> found = addresses;
						// Hops back to the handler's thread so that mutating the address, sending
						// the event and closing the screen happen there.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (found != null && !found.isEmpty()) {

									placesAddress.setLatitude(found.get(0).getLatitude());
									placesAddress.setLongitude(found.get(0).getLongitude());

									AddAddressFragment.this.sendAddressEvent(placesAddress);
								} else {
									// No geocoder match, so resolution is handed to the Places
									// service; its answer comes back through
									// `handleEventGooglePlacesLookup`.
									ServiceAPI.sendGooglePlacesLookup(placesAddress);
								}
							}
						});
					}
				});
			} else {
				ServiceAPI.sendGooglePlacesLookup(placesAddress);
			}
		} else {
			this.sendAddressEvent(address);
		}
	}


	/**
	 * Picks the event by mode, then closes the screen. The event object is created but not stored
	 * or posted here.
	 */
	private void sendAddressEvent(Address address) {
		if (mIsAddressPickup) {
			Debug.info("Sending ADDDRESS AVAILABLE");
			new EVENT_ADDRESS_AVAILABLE(address, true, LocationAddress.TARGET_ADDRESS_TYPE.PICKUP_ADDRESS);
		} else {
			Debug.info("Sending DESTINATION ADDRESS");
			new EVENT_DESTINATION_ADDRESS(address);
		}
		// Passing null tells `animateAway` to pop the back stack when the animation ends instead
		// of running a callback.
		performFragmentCloseDown(null);
	}

	@Override
	public Object getBusContext() {
		return this;
	}

	/**
	 * Handles only views with the row id `addDestinationScreenRow`. Each row's holder yields the
	 * tag its adapter was built with, and the row position inside that section indexes the
	 * `DataManagement` list backing the same adapter.
	 */
	@OnItemClick(R.id.lstParentListView)
	public void onLocationItemClicked(View view) {
		Debug.info();

		Debug.dumpResourceId(view.getId());

		switch (view.getId()) {
			case R.id.addDestinationScreenRow:

				ViewHolderItemBase tag = (ViewHolderItemBase) view.getTag();

				String uniqueTag = tag.getUniqueTag(view);

				Debug.info("tag = " + uniqueTag);

				switch (uniqueTag) {
					case "ADDRESS_LIST":
						mPickupAddress = mDataManagement.getMergedAddressList().get(mSearchListAdapter.getRowPosition(view));

						break;

					case "RECENT_LIST":
						mPickupAddress = mDataManagement.getRecentAddressList().get(mRecentsListAdapter.getRowPosition(view));

						break;

					case "POPULAR_LIST":
						mPickupAddress = mDataManagement.getPopularAddressList().get(mPopularListAdapter.getRowPosition(view));

						break;

					case "POI_LIST":
						// Nearby entries are POI objects, so they are converted to an `Address`
						// before processing.
						mPickupAddress = mDataManagement.getPOIAddressList().get(mPOIsListAdapter.getRowPosition(view)).getPOIAsAddress();

						break;

					case "AIRPORTS_LIST":
						final Airport value = mAirportsListAdapter.getItem(mPOIsListAdapter.getRowPosition(view));
						mPresentationController.hideKeyboard(mAddDestinationScreen);

						// The "MORE" entry swaps the short airport list for the full one and keeps
						// the screen open.
						if (value.getCode().equals("MORE")) {

							mAirportsListAdapter.clear();
							mAirportsListAdapter.addAll(mDataManagement.getAirportList());
							mAirportsListAdapter.notifyDataSetChanged();

							return;
						} else {
							// Any other airport leaves the address flow: the screen animates out,
							// then the flight pickup screen opens with that airport's code and
							// name.
							animateAway(new Runnable() {
								@Override
								public void run() {
									mPresentationController.showSelectFlightPickupScreen(value.getCode(), value.getAirport());
								}
							});
						}

						return;
					default:
						break;
				}

				// Reached for the four address sections only; airport rows and unknown tags never
				// get here.
				this.processSelectedAddress(mPickupAddress);

				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Expects the arguments set by `show`; a fragment created any other way has none, and this
		// line would then fail.
		mPickupAddress = getArguments().getParcelable(PICKUP_ADDRESS);

		// A missing pickup address means the pickup is being chosen; otherwise the destination is.
		mIsAddressPickup = mPickupAddress == null;

		mDataManagement = new DataManagement();

		mSeparatedListAdapter = new SeparatedListAdapter(getContext());

		// Each adapter gets its own tag string, which `onLocationItemClicked` switches on to find
		// the source list.
		mAirportsListAdapter = new SearchAirportsListAdapter(getContext(), mDataManagement.getSmallAirportList(), "AIRPORTS_LIST");
		mSearchListAdapter = new SearchListAdapter(getContext(), mDataManagement.getMergedAddressList(), "ADDRESS_LIST");
		mRecentsListAdapter = new SearchListAdapter(getContext(), mDataManagement.getRecentAddressList(), "RECENT_LIST");
		mPopularListAdapter = new SearchListAdapter(getContext(), mDataManagement.getPopularAddressList(), "POPULAR_LIST");
		mPOIsListAdapter = new SearchPOIListAdapter(getContext(), mDataManagement.getPOIAddressList(), "POI_LIST");

		// Redraws rows whenever the composite adapter changes, but only while the fragment is
		// visible; `onDestroy` removes it again.
		mDataSetObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				if (isVisible()) {
					mParentListView.invalidateViews();
				}
			}
		};
		mSeparatedListAdapter.registerDataSetObserver(mDataSetObserver);
	}

	/**
	 * Pickup mode shows Airports (only inside the local zone), Recents and Nearby. Destination
	 * mode shows Recents and Popular. Both modes drop the Search section. The chained calls rely
	 * on each section method returning the adapter.
	 */
	private void setVisibleSections() {
		if (mIsAddressPickup) {
			mSeparatedListAdapter.removeSection(mPopularsHeaderString).removeSection(mSearchHeaderString);

			if (LocationClient.getInstance().isInLocalZone()) {
				mSeparatedListAdapter.addSection(mAirportsHeaderString, mAirportsListAdapter);
			} else {
				mSeparatedListAdapter.removeSection(mAirportsHeaderString);
			}

			mSeparatedListAdapter.addSection(mRecentsHeaderString, mRecentsListAdapter).addSection(mNearbysHeaderString, mPOIsListAdapter);

		} else {
			mSeparatedListAdapter.removeSection(mNearbysHeaderString).removeSection(mSearchHeaderString).removeSection(mAirportsHeaderString).addSection(mRecentsHeaderString, mRecentsListAdapter).addSection(mPopularsHeaderString, mPopularListAdapter);
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
		// The title is sent after the activity exists, so whatever handles the title event can
		// reach the action bar.
		new EVENT_SET_ACTION_BAR_TITLE(SCREEN_TITLE);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

		Debug.info();

		this.animateIn();

		// Requests addresses near the automatic location; the answer fills the nearby list through
		// the mappings set below.
		ServiceAPI.sendGetNearestAddresses(LocationClient.getInstance().getAutoLocationLatLng());

		this.setVisibleSections();

		// Links each response event's class simple name to the section adapter it fills and to the
		// composite adapter, so `DataManagement` knows which adapters belong to which response.
		mDataManagement.setMapping(EVENT_POINTS_OF_INTEREST_ADDRESSES_RESPONSE.class.getSimpleName(), mPOIsListAdapter, mSeparatedListAdapter).setMapping(EVENT_ADDRESS_PLACE_REFRESH_REQUEST.class.getSimpleName(), mSearchListAdapter, mSeparatedListAdapter).setMapping(EVENT_RECENT_DESTINATION_ADDRESSES.class.getSimpleName(), mRecentsListAdapter, mSeparatedListAdapter).setMapping(EVENT_GET_POPULAR_ADDRESSES_RESPONSE.class.getSimpleName(), mPopularListAdapter, mSeparatedListAdapter);

		// Attached only after sections are set and mappings registered, so the first draw shows
		// the right sections.
		mParentListView.setAdapter(mSeparatedListAdapter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Teardown cancels every pending debounce message and any posted geocode result, so
		// neither runs after `DataManagement` is destroyed.
		mSeparatedListAdapter.unregisterDataSetObserver(mDataSetObserver);
		mHandler.removeCallbacksAndMessages(null);
		mDataManagement.destroy();
		Debug.info();
		super.onDestroy();
	}

	private void animateIn() {
		Debug.info();

		new AnimationBuilder().with(mAddDestinationScreen).animateFromRight(ANIMATION_DURATION_MS, mAddDestinationScreen).withAlpha().perform();
	}

	private void animateAway(final Runnable onComplete) {
		Debug.info();

		// On animation end a supplied callback is posted to the view. Without one, pickup mode
		// pops itself unless Back started the close. Otherwise the pop happens only if the
		// manual-pop flag is set.
		new AnimationBuilder().with(mAddDestinationScreen).animateToRight(ANIMATION_DURATION_MS, mAddDestinationScreen).withAlpha().animateAwayTopListener(new com.ralvirex.premiumapp3.utils.AnimationListener() {
			@Override
			public void onAnimationEnd(Animator animation) {
				Debug.info();
				if (onComplete != null) {
					mAddDestinationScreen.post(onComplete);
				} else if (mIsAddressPickup && !backkeypressed) {
					Debug.info("A");
					mPresentationController.remotePopBackstack(FRAGMENT_TAG);

				} else {
					Debug.info("B");
					if (mPresentationController.isManualPopBackStack()) {
						Debug.info("C");
						mPresentationController.dumpBackstack();
						mPresentationController.setBackstackChangeListener();
						mPresentationController.remotePopBackstack(FRAGMENT_TAG);

					}
				}

			}
		}).perform();

	}

	/**
	 * Does nothing when the fragment is not visible, so a late second close request neither
	 * animates nor pops.
	 */
	public void performFragmentCloseDown(final Runnable onComplete) {

		if (this.isVisible()) {
			mPresentationController.hideKeyboard(mAddDestinationScreen);
			// Sets the flag that the `animateAway` end branch checks before popping in destination
			// mode or after Back.
			mPresentationController.setManualPopBackStack();

			this.animateAway(onComplete);

		}
	}

	/**
	 * Set only by the back key; it steers `animateAway` away from the pickup-mode pop branch.
	 */
	boolean backkeypressed = false;

	@Override
	public void onBackKeyPressed() {
		Debug.info();
		backkeypressed = true;
		this.performFragmentCloseDown(null);

	}


	@Override
	public FragmentTransaction getFragmentTransaction(final FragmentManager fm) {
		Debug.info("dont transition to booking");
		// Replaces the container's content and records the step on the back stack under
		// `FRAGMENT_TAG`.
		return fm.beginTransaction().addToBackStack(FRAGMENT_TAG).replace(R.id.fragment_container, this, FRAGMENT_TAG);

	}

	@Override
	public FragmentTransaction getFragmentRemovalTransaction(final FragmentManager fm) {
		Debug.info();
		Debug.info("setting pop normal");
		// Pops at once and returns no transaction, so callers must handle null.
		fm.popBackStack();
		return null;
	}

	@Override
	public String getFragmentTag() {
		return FRAGMENT_TAG;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		Debug.info();
		// Submit is consumed without action; queries are sent only through the text-change
		// debounce.
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		Debug.info();

		// Empty text and text ending in a space change nothing: "Main " is ignored, while "Main S"
		// reschedules the query.
		if (newText.length() > 0 && !newText.substring(newText.length() - 1).equals(" ")) {
			mLocation = newText;
			if (mLocation.length() == 0) mDataManagement.clearDynamicAddresses();
			mHandler.removeMessages(EVENT_SEND_ADDRESS_QUERY);
			mHandler.sendEmptyMessageDelayed(EVENT_SEND_ADDRESS_QUERY, EVENT_SEND_ADDRESS_QUERY_HOLDOFF_PERIOD);

			// Above two characters only the Search section shows; e.g. "Lo" keeps the browse
			// sections and "Lon" switches to search results.
			if (newText.length() > 2) {
				this.hideMiscSections();
			} else {
				this.showMiscSections();
			}

			mParentListView.invalidateViews();
		}
		return true;
	}

	private void showMiscSections() {
		this.setVisibleSections();
		mSeparatedListAdapter.notifyDataSetChanged();
	}

	private void hideMiscSections() {
		// Leaves only the Search section, backed by the merged address list that name queries
		// fill.
		mSeparatedListAdapter.removeSection(mRecentsHeaderString).removeSection(mPopularsHeaderString)
				.removeSection(mNearbysHeaderString).removeSection(mAirportsHeaderString).addSection(mSearchHeaderString, mSearchListAdapter);

		mSeparatedListAdapter.notifyDataSetChanged();
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu, menu);
		MenuItem item = menu.findItem(R.id.action_search);

		if (item != null) {
			// Assumes the host is a `MapViewActivity`; the view is built with the action bar's
			// themed context so it matches the bar.
			SearchView sv = new SearchView(((MapViewActivity) getActivity()).getSupportActionBar().getThemedContext());
			sv.setMaxWidth(Integer.MAX_VALUE);
			MenuItemCompat.setShowAsAction(item, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
			MenuItemCompat.setActionView(item, sv);
			// Opened expanded so the user can type at once; this fragment receives the text
			// changes.
			sv.setIconified(false);
			sv.setOnQueryTextListener(this);
		}

		super.onCreateOptionsMenu(menu, inflater);
	}


	@Subscribe
	public void handleEventGooglePlacesLookup(EVENT_GOOGLE_PLACE_LOOKUP_RESULT event) {
		// A null result is ignored, so the screen stays open with no address sent.
		if (event.getAddress() != null) {
			this.sendAddressEvent(event.getAddress());
		}
	}
}
