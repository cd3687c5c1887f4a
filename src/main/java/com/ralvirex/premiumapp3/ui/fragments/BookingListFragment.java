/*
 * Shows the user's bookings as a two-section list, with the next active booking highlighted in a
 * top panel and mini map, and lets the user track, cancel, call about, or open a booking. onCreate
 * builds the lists and adapters. onViewCreated starts a slide-in animation, and when it ends it
 * sets mUIComplete, attaches the sectioned adapter and requests the booking list. Bus events
 * deliver booking lists, which getBookingLists splits into active and past bookings, leaving out
 * mFirstBooking, the profile's last active booking. updateUI then sets button, loading and
 * empty-state visibility. A cancellation shows a progress screen guarded by a 30-second Handler
 * timeout, and mini-map readiness triggers drawing tinted and clipped copies of the map bitmap.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_FAILURE;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_CANCELLATION_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_BOOKING_LIST_FOR_USER_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_UI_BOOKING_LIST_UPDATED;
import com.ralvirex.premiumapp3.events.EVENT_UI_MINI_MAP_READY;
import com.ralvirex.premiumapp3.events.EVENT_UI_MINI_MAP_UPDATE_REQ;
import com.ralvirex.premiumapp3.events.EVENT_UI_SHOW_MESSAGE_DIALOG;
import com.ralvirex.premiumapp3.feed.BookingContent;
import com.ralvirex.premiumapp3.feed.BookingStatus;
import com.ralvirex.premiumapp3.feed.GetAppBestOfferConfirm;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.adapters.BookingListAdapter;
import com.ralvirex.premiumapp3.ui.adapters.SeparatedListAdapter;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

@InjectLayout(R.layout.booking_list_screen)
public class BookingListFragment extends BaseFragment
{
	/**
	 * Used as the back-stack entry name, the fragment tag in the replace transaction, and the tag
	 * passed to remotePopBackstack.
	 */
	private static final String FRAGMENT_TAG = BookingListFragment.class.getSimpleName();

	/**
	 * Each id is given to one adapter and read back from a row's holder, so a tapped row can be
	 * matched to the list it came from.
	 */
	private static final String LIST_ID_NEW = "LIST_ID_NEW";
	private static final String LIST_ID_OLD = "LIST_ID_OLD";

	/**
	 * The Message.what code for the cancellation timeout; mHandler reacts to no other code.
	 */
	private static final int CANCEL_BOOKING_REQUEST_TIMEOUT = 99;
	/**
	 * 30 * 1000 = 30,000 ms before the progress screen is dismissed if no cancellation response
	 * has arrived.
	 */
	private static final int HOW_LONG_SHOULD_USER_WAIT_BEFORE_GIVING_UP_ON_CANCELLATION_MS = 30 * 1000;
	private static final int ANIMATION_DURATION_MS = 300;

	/**
	 * Filled from string resources by the ViewBinder, not by this class.
	 */
	@BindString(R.string.booking_list_screen_title) public String SCREEN_TITLE;
	@BindString(R.string.booking_list_screen_time_text) public String TIME_TEXT;
	@BindString(R.string.booking_list_screen_as_directed) public String AS_DIRECTED;
	@BindString(R.string.booking_list_screen_next_booking) public String MINI_MAP_TITLE;
	@BindString(R.string.booking_list_section_new_bookings_title) public String LIST_SECTION_NEW_BOOKINGS;
	@BindString(R.string.booking_list_section_old_bookings_title) public String LIST_SECTION_OLD_BOOKINGS;
	@BindString(R.string.booking_list_no_bookings) public String NO_BOOKINGS;
	@BindString(R.string.booking_list_refreshing) public String REFRESHING_BOOKINGS;

	/**
	 * Set by the ViewBinder and nulled on unbind. Several methods below test mMainContainer or
	 * mMapTile for null before using the views.
	 */
	@BindView(R.id.booking_list_screen) public View mBookingListScreen;
	@BindView(R.id.bookingListScreen) public View mBookingListOuterScreen;
	@BindView(R.id.topBitmap) public ImageView mTopScreenSegment;
	@BindView(R.id.bottomBitmap) public ImageView mBottomScreenSegment;

	@BindView(R.id.bookingListButtonLayout) public View mBookingListButtonLayout;
	@BindView(R.id.txtTimeToday) public CustomTextView mTxtTimeToday;
	@BindView(R.id.job_a_text) public CustomTextView mTxtJobAText;
	@BindView(R.id.job_b_text) public CustomTextView mTxtJobBText;

	@BindView(R.id.mainContainer) public ViewGroup mMainContainer;
	@BindView(R.id.mapTile) public ImageView mMapTile;
	@BindView(R.id.mapTile2) public ImageView mMapTile2;
	@BindView(R.id.location_map) public View mMiniMapLocation;
	@BindView(R.id.bookingList) public ListView mBookingListView;
	@BindView(R.id.miniMapDetailsTitle) public CustomTextView mMiniMapTitle;
	@BindView(R.id.bttBookingListTrack) public CustomButton mBttTrackingButton;
	@BindView(R.id.bttBookingListCancelBooking) public CustomButton mBttCancelBooking;
	@BindView(R.id.txtNoBookings) public TextView mTxtNoBookings;
	@BindView(R.id.prgLoadingBookingList) public View mPrgLoadingBookingList;

	/**
	 * Created lazily the first time a next booking exists, then reused for later bookings.
	 */
	private MiniMapFragment mMiniMapChildFragment;

	/**
	 * The new list holds bookings in active statuses and the old list holds the rest. Both leave
	 * out mFirstBooking and are refilled in place by getBookingLists.
	 */
	private List<BookingContent> mBookingListNew = null;
	private List<BookingContent> mBookingListOld = null;
	/**
	 * The booking shown in the top panel. It drives the tracking, cancel and call-us actions; null
	 * means there is none.
	 */
	private BookingContent mFirstBooking = null;
	private BookingListAdapter mNewBookingListAdapter = null;
	private BookingListAdapter mOldBookingListAdapter = null;
	private SeparatedListAdapter mSeparatedListAdapter;
	
	/**
	 * True while a booking-list response is awaited. Only then does handleBookingListResponse
	 * apply a response, and updateUI shows the loading indicator rather than the "no bookings"
	 * text.
	 */
	private boolean mRefresh = false;
	/**
	 * Set only when the slide-in animation ends. Until then updateUI shows just the loading or
	 * empty state and keeps the main container hidden.
	 */
	private boolean mUIComplete = false;

	@SuppressWarnings("unused")
	@OnClick({R.id.bttBookingListCancelBooking, R.id.bttBookingListProblemCallUs, R.id.bttBookingListTrack, R.id.rlNextBooking})
	@OnItemClick(R.id.bookingList)
	public void onClickHandler(View view)
	{
		Debug.dumpResourceId(view.getId());

		// Buttons pass themselves, while list item clicks pass the row view, so the ids include
		// both button ids and the row layout id.
		switch (view.getId())
		{
			case R.id.bttBookingListTrack:
				mPresentationController.showTrackingScreenLatest();
				break;
			case R.id.bttBookingListCancelBooking:
				showConfirmCancelBookingDialog();
				break;
			case R.id.bttBookingListProblemCallUs:
				// The call-us action dereferences mFirstBooking, so it requires a next booking to
				// be set.
				String driverTelNum = null;
				if (mFirstBooking.getVehicleDetails() == null)
				{
					driverTelNum = null;
				}
				else
				{
					driverTelNum = mFirstBooking.getVehicleDetails().getDriverTelephoneNumber();
				}

				// The driver is called only for a Dispatched or VehicleArrived booking with a
				// non-empty driver number. Otherwise a non-empty vendor phone is called, and
				// otherwise the controller's no-number call is made. For example, a Confirmed
				// booking that has a driver number still calls the vendor.
				if ((mFirstBooking.getBookingStatus() == BookingStatus.Dispatched || mFirstBooking.getBookingStatus() == BookingStatus.VehicleArrived) && (driverTelNum != null) && (!driverTelNum.equals("")))
				{
					mPresentationController.callTelephoneNumber(getContext(), driverTelNum);
				}
				else if (mFirstBooking.getVendorPhone() == null || mFirstBooking.getVendorPhone().equals(""))
				{
					mPresentationController.callTelephoneNumber(getContext());
				}
				else
				{
					mPresentationController.callTelephoneNumber(getContext(), mFirstBooking.getVendorPhone());
				}
				break;
			case R.id.rlNextBooking:
				BookingContent booking = mFirstBooking;
				mPresentationController.showBookingDetailsScreen(booking);
				break;
			case R.id.addDestinationScreenRow:

				// The row's tag holds its ViewHolderItem, which gives the tapped cell's position
				// within its own section list.
				BookingListAdapter.ViewHolderItem holder = (BookingListAdapter.ViewHolderItem) view.getTag();
				// Retrieve the position of which cell is clicked
				int position = holder.getParameterCellPosition(view);

				BookingContent bookingContent;
				// The holder's unique tag is the list id given to the adapter, so it selects which
				// list the position indexes; any tag other than LIST_ID_NEW reads the old list.
				if (holder.getUniqueTag(view).contentEquals(LIST_ID_NEW))
				{
					bookingContent = mBookingListNew.get(position);
				}
				else
				{
					bookingContent = mBookingListOld.get(position);
				}
				mPresentationController.showBookingDetailsScreen(bookingContent);
				break;
		}
	}

	@Override
	public Object getBusContext()
	{
		return (this);
	}

	private void timeoutCancelBooking()
	{
		// Reports the UI-side timeout to the service, then dismisses the progress screen so the
		// user is no longer blocked.
		ServiceAPI.sendBookingCancellationRequestUITimeout(0);
		mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
	}

	/**
	 * Created with the looper of the thread that builds the fragment. dispatchMessage is
	 * overridden directly, so messages with any other what code are silently ignored.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void dispatchMessage(Message msg)
		{
			switch (msg.what)
			{
				case CANCEL_BOOKING_REQUEST_TIMEOUT:
					timeoutCancelBooking();
					break;
			}
		}
	};

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		Debug.info();

		// Set before the base onCreate runs, so any use the base class makes of the flag during
		// that call already sees false.
		setBusRegisterBackgroundEvents(false);
		super.onCreate(savedInstanceState);

		getArguments();

		// The lists are created here and handed to the adapters below. Later code clears and
		// refills these same list objects rather than assigning new ones.
		mBookingListNew = new ArrayList<>();
		mBookingListOld = new ArrayList<>();
		mRefresh = true;

		mNewBookingListAdapter = new BookingListAdapter(getActivity(), mBookingListNew, LIST_ID_NEW);
		mOldBookingListAdapter = new BookingListAdapter(getActivity(), mBookingListOld, LIST_ID_OLD);
		// Starts with no sections; they are added in updateBookingsList after the slide-in
		// animation.
		mSeparatedListAdapter = new SeparatedListAdapter(getContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// Without this the options-menu callbacks that add and handle the refresh item are not
		// called.
		setHasOptionsMenu(true);

		return (super.onCreateView(inflater, container, savedInstanceState));
	}

	@Override
	public void onResume()
	{
		Debug.info();

		super.onResume();

		// updateUI only acts once the fragment is resumed, so this is where the first visible
		// state is set.
		updateUI();
	}

	private void handleDisplayOfMapTile()
	{
		Debug.info();

		// Show the next booking's details when there is one
		if ((mFirstBooking != null) && (mMainContainer != null))
		{
			mMainContainer.setVisibility(View.VISIBLE);
			mBookingListButtonLayout.setVisibility(View.VISIBLE);

			// Fills the panel with the pickup date and the from-address first line.
			mTxtTimeToday.setText(Utility.getFriendlyDate(mFirstBooking.getLocalPickupDate()));
			mTxtJobAText.setText(mFirstBooking.getFromAddress().getAddressFirstLine());
			// A booking with no to-address shows the as-directed text in place of a destination.
			if (mFirstBooking.getToAddress() != null)
				mTxtJobBText.setText(mFirstBooking.getToAddress().getAddressFirstLine());
			else
				mTxtJobBText.setText(AS_DIRECTED);
		}
		else
		{
			// A null container means the views are unbound, so nothing is touched.
			if (mMainContainer != null)
				mMainContainer.setVisibility(View.GONE);
		}
	}

	private void setupMiniFragment()
	{
		Debug.info();

		if (mMainContainer != null)
		{
			// Copies the base parameters and adds the next booking under the best-offer key for
			// the child map fragment.
			Bundle newParameters = new Bundle(getParameters());
			newParameters.putParcelable(GetAppBestOfferConfirm.MetaData.BEST_OFFER_RESULT, mFirstBooking);

			if (mFirstBooking != null)
			{
				if (mMiniMapChildFragment == null)
				{
					mMiniMapChildFragment = new MiniMapFragment();
					mMiniMapChildFragment.setArguments(newParameters);

					// The map fragment goes into the location_map container through the child
					// fragment manager, so it lives inside this fragment.
					getChildFragmentManager().beginTransaction().add(R.id.location_map, mMiniMapChildFragment).commit();
				}
				else
				{
					// Once the child exists it is not recreated; an update-request event is
					// constructed with the current booking instead.
					new EVENT_UI_MINI_MAP_UPDATE_REQ(mFirstBooking);
				}

				mMainContainer.setVisibility(View.VISIBLE);
				// Also fills the panel text and shows the button layout for this booking.
				handleDisplayOfMapTile();
			}
			else
			{
				mMainContainer.setVisibility(View.GONE);
			}
		}
	}

	private void animateIn(View view)
	{
		Debug.info();

		// Slides the screen in from the right with a fade over ANIMATION_DURATION_MS (300 ms).
		AnimationBuilder animationBuilder = new AnimationBuilder().with(mBookingListScreen).animateFromRight(ANIMATION_DURATION_MS, mBookingListScreen).withAlpha();

		// Listen for the end of the animation in order to populate the booking list
		animationBuilder.animateAwayTopListener(new AnimationListener()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				// Must be set before updateUI so that call passes its mUIComplete check.
				// updateBookingsList attaches the adapter and sends the first list request.
				mUIComplete = true;
				updateBookingsList();
				updateUI();
			}
		}).perform();
	}

	private void animateAway(View view)
	{
		Debug.info();

		// Slides the screen out to the right with a fade; popping waits for the animation to end.
		AnimationBuilder animationBuilder = new AnimationBuilder().with(mBookingListScreen).animateToRight(ANIMATION_DURATION_MS, mBookingListScreen).withAlpha();
		animationBuilder.animateAwayTopListener(new AnimationListener()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				Debug.info();

				// If the user has pressed the back key, then we must go back manually
				if (mPresentationController.isManualPopBackStack())
					mPresentationController.remotePopBackstack(FRAGMENT_TAG);
			}
		}).perform();
	}

	@Override
	public void onBackKeyPressed()
	{
		Debug.info();

		// A back press while the fragment is not visible is ignored here.
		if (isVisible())
		{
			// The flag must be set before the animation starts, because the end listener checks it
			// to decide whether to pop.
			mPresentationController.setManualPopBackStack();
			animateAway(mBookingListScreen);
		}
	}

	private void updateTrackingIcon()
	{
		if (mFirstBooking != null)
		{
			// Dispatched always shows tracking. VehicleArrived and PassengerOnBoard show it only
			// when the POB tracking setting is on, and every other status hides it. With no next
			// booking the visibility is left unchanged.
			switch (mFirstBooking.getBookingStatus())
			{
				case Dispatched:
					mBttTrackingButton.setVisibility(View.VISIBLE);
					break;
				case PassengerOnBoard:
				{
					if (Settings.getInstance().getTranslatedSettings().isTrackPOBEnabled())
					{
						mBttTrackingButton.setVisibility(View.VISIBLE);
					}
					else
					{
						mBttTrackingButton.setVisibility(View.GONE);
					}
					break;
				}
				case VehicleArrived:
				{
					if (Settings.getInstance().getTranslatedSettings().isTrackPOBEnabled())
					{
						mBttTrackingButton.setVisibility(View.VISIBLE);
					}
					else
					{
						mBttTrackingButton.setVisibility(View.GONE);
					}
					break;
				}
				default:
					mBttTrackingButton.setVisibility(View.GONE);
			}
		}

		// Redraws the button row after the visibility change.
		mBookingListButtonLayout.invalidate();
	}

	private void updateCancelBookingButton()
	{
		// Any stands for "no next booking", so the cancel button is hidden in that case just as
		// for Cancelled, Completed and PassengerOnBoard.
		BookingStatus bookingStatus = (mFirstBooking == null) ? BookingStatus.Any : mFirstBooking.getBookingStatus();

		if (bookingStatus == BookingStatus.Any ||
			bookingStatus == BookingStatus.Cancelled ||
			bookingStatus == BookingStatus.Completed ||
			bookingStatus == BookingStatus.PassengerOnBoard)
			mBttCancelBooking.setVisibility(View.GONE);
		else
			mBttCancelBooking.setVisibility(View.VISIBLE);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
		Debug.info();

		// Constructs the title event for the action bar before the animation starts.
		new EVENT_SET_ACTION_BAR_TITLE(SCREEN_TITLE);
		animateIn(view);

		// Resets to the loading state. During the fragment's first creation it is not yet resumed,
		// so the updateUI call below changes nothing and onResume repeats it.
		mRefresh = true;
		mBookingListNew.clear();
		mBookingListOld.clear();

		updateUI();
	}

	private void updateBookingsList()
	{
		// Reached only from the slide-in animation's end listener, so the two sections are added
		// once per animation.
		setupMiniFragment();

		mSeparatedListAdapter.addSection(LIST_SECTION_NEW_BOOKINGS, mNewBookingListAdapter);
		mSeparatedListAdapter.addSection(LIST_SECTION_OLD_BOOKINGS, mOldBookingListAdapter);

		if (mBookingListView != null)
		{
			// Attaching the adapter here, after the animation, keeps the list empty while the
			// screen slides in.
			mBookingListView.setAdapter(mSeparatedListAdapter);

			mMiniMapTitle.setText(MINI_MAP_TITLE);
			// The title is configured but left invisible, at 75% opacity.
			mMiniMapTitle.setVisibility(View.INVISIBLE);
			mMiniMapTitle.setAlpha(0.75f);

			mTxtJobBText.setAlpha(0.75f);

			// Its response arrives as EVENT_BOOKING_LIST_FOR_USER_RESPONSE and is applied because
			// mRefresh is still true.
			ServiceAPI.sendGetAppBookingListRequestForUser();

			updateTrackingIcon();
			updateCancelBookingButton();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.refresh, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean ret = true;

		if (item.getItemId() == R.id.mnuRefresh)
		{
			// Resets to the loading state. The lists are emptied and the adapter notified before
			// the request, so stale rows vanish at once.
			mRefresh = true;
			mBookingListNew.clear();
			mBookingListOld.clear();
			mSeparatedListAdapter.notifyDataSetChanged();
			// Clearing the next booking makes updateUI hide the top panel until a response sets it
			// again.
			mFirstBooking = null;
			updateUI();

			ServiceAPI.sendGetAppBookingListRequestForUser();
		}
		else
			ret = super.onOptionsItemSelected(item);

		return (ret);
	}

	public static void show(PresentationController presentationController)
	{
		BaseFragment baseFragment = new BookingListFragment();

		// The 2 is only a capacity hint; the bundle is empty.
		Bundle parameters = new Bundle(2);
		baseFragment.setArguments(parameters);

		presentationController.showFragment(baseFragment);
	}

	@Override
	public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager)
	{
		// Replaces whatever occupies fragment_container and records the step under FRAGMENT_TAG,
		// so back navigation restores the previous fragment.
		return (fragmentManager.beginTransaction().addToBackStack(FRAGMENT_TAG).replace(R.id.fragment_container, this, FRAGMENT_TAG));
	}

	@Override
	public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager)
	{
		Debug.info("popping the backstack...");

		// Removal is done by popping the back stack directly, so no transaction is returned.
		mPresentationController.popBackstack();

		return (null);
	}

	@Override
	public String getFragmentTag()
	{
		return (FRAGMENT_TAG);
	}

	/**
	 * Rounds the corners of pic by a radius of min(height, width) / 16 using integer division. A
	 * 320 x 200 bitmap gets 200 / 16 = 12 pixels. The rounded drawable then replaces mMapTile's
	 * image.
	 */
	public void performCrop(Bitmap pic)
	{
		// Wrap the bitmap in a drawable that supports rounded corners
		RoundedBitmapDrawable drawable  = RoundedBitmapDrawableFactory.create(getResources(), pic);

		//Get rounded corners
		drawable.setCornerRadius(Math.min(pic.getHeight(), pic.getWidth()) / 16);

		//Apply to image view and make it visible
		mMapTile.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mMapTile.setImageDrawable(drawable);
		mMapTile.setVisibility(View.VISIBLE);

	}

	/**
	 * Returns a same-size ARGB_8888 bitmap that is transparent except for a circle copied from the
	 * input.
	 */
	public static Bitmap GetBitmapClippedCircle(Bitmap bitmap)
	{
		final int width = bitmap.getWidth();
		final int height = bitmap.getHeight();
		final Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		final Path path = new Path();

		// Circle centred at 80% of the width and 40% of the height, radius 30% of the height
		int centreY = ((height/100) * 40);
		// The percentages use integer division first, so small sizes truncate. A 500 x 300 bitmap
		// gives centre (400, 120) and radius 90, but a width of 250 gives centreX (250 / 100) * 80
		// = 160 rather than 200.
		int centreX = ((width/100) * 80);
		int radiusPercentile = ((height/100) * 30);
		// Caps the radius at the full width.
		float radius = Math.min(width, radiusPercentile);

		path.addCircle(centreX, centreY, radius, Path.Direction.CCW);


		final Canvas canvas = new Canvas(outputBitmap);
		// Clipping before drawing limits the copied pixels to the circle.
		canvas.clipPath(path);
		canvas.drawBitmap(bitmap, 0, 0, null);

		return outputBitmap;
	}

	private void renderBitmap()
	{
		// Reads the bitmap that MiniMapFragment publishes in a static field, and copies it as a
		// mutable ARGB_8888 bitmap so the views never share the source bitmap.
		Bitmap sourceBitmap = MiniMapFragment.mBitmap;
		Bitmap mapBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);

		if (mapBitmap != null)
		{
			Bitmap croppedMapBitmap = GetBitmapClippedCircle(mapBitmap);

			mMapTile.setImageBitmap(mapBitmap);
			// SRC_ATOP lays the partly transparent white only over the map's existing pixels,
			// washing out the full map behind the circular crop in mMapTile2.
			mMapTile.setColorFilter(0x60FFFFFF, PorterDuff.Mode.SRC_ATOP);
			mMapTile2.setImageBitmap(croppedMapBitmap);
			// The drawing cache is read on the next pre-draw, once the new image and tint are in
			// place.
			mMapTile.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
			{
				@Override
				public boolean onPreDraw()
				{
					// The check covers the listener firing after unbind has nulled mMapTile.
					if (mMapTile != null)
					{
						// The listener removes itself, so the crop happens once per render.
						// Returning false cancels this frame, and the next frame draws the rounded
						// image.
						mMapTile.getViewTreeObserver().removeOnPreDrawListener(this);
						Debug.info();
						mMapTile.buildDrawingCache();
						Bitmap croppedBitmap = mMapTile.getDrawingCache();
						performCrop(croppedBitmap);
					}
					// Return false to abort the current rendering pass
					return false;
				}
			});

		}
	}

	@Subscribe
	public void handleMiniMapReady(EVENT_UI_MINI_MAP_READY objEvent)
	{
		Debug.info();

		// The live map view is then hidden with INVISIBLE, which keeps its layout space while the
		// rendered tiles show in its place.
		renderBitmap();
		mMiniMapLocation.setVisibility(View.INVISIBLE);
	}

	private void updateUI()
	{
		// The full update runs only after the slide-in has finished. Before that, a resumed
		// fragment shows just the loading or empty state.
		if (isResumed() && mUIComplete)
		{
			updateTrackingIcon();
			updateCancelBookingButton();
			setupMiniFragment();

			// With both lists empty, a pending request shows the progress indicator and hides the
			// text. Otherwise the "no bookings" text is shown.
			if ((mBookingListNew.size() == 0) && (mBookingListOld.size() == 0))
			{
				mTxtNoBookings.setVisibility(mRefresh ? View.GONE : View.VISIBLE);
				mTxtNoBookings.setText(mRefresh ? REFRESHING_BOOKINGS : NO_BOOKINGS);
				mPrgLoadingBookingList.setVisibility(mRefresh ? View.VISIBLE : View.GONE);
			}
			else
			{
				mTxtNoBookings.setVisibility(View.GONE);
				mPrgLoadingBookingList.setVisibility(View.GONE);
			}
		}
		else if (isResumed())
		{
			// Same empty-state rule as above, with the main container hidden until the animation
			// completes.
			mTxtNoBookings.setVisibility(mRefresh ? View.GONE : View.VISIBLE);
			mTxtNoBookings.setText(mRefresh ? REFRESHING_BOOKINGS : NO_BOOKINGS);
			mPrgLoadingBookingList.setVisibility(mRefresh ? View.VISIBLE : View.GONE);
			mMainContainer.setVisibility(View.GONE);
		}
	}

	private void showConfirmCancelBookingDialog()
	{
		// Shows a two-button question dialog. The listener's onConfirm runs the cancellation, and
		// declining does nothing here.
		new EVENT_UI_SHOW_MESSAGE_DIALOG(R.string.booking_confirmation_remove_booking,
			R.string.booking_confirmation_remove_booking_query,
			R.string.booking_confirmation_remove_booking_yes,
			R.string.booking_confirmation_remove_booking_no,
			CustomMessageDialogFragment.DIALOG_STYLE.TWO_BUTTON,
				CustomMessageDialogFragment.DIALOG_PURPOSE.QUESTION,
				false,
				false, -1,
				new CustomMessageDialogFragment.OnConfirmListener()
				{
					@Override
					public void onConfirm(String returnedValue)
					{
						// Send request to cancel
						ServiceAPI.sendBookingCancellationRequest(mFirstBooking.getBookingId());
						// Display progress whilst waiting
						mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW);
						// Set a timeout for when the user should be allowed to dismiss the progress bar
						mHandler.sendMessageDelayed(Message.obtain(mHandler, CANCEL_BOOKING_REQUEST_TIMEOUT), HOW_LONG_SHOULD_USER_WAIT_BEFORE_GIVING_UP_ON_CANCELLATION_MS);
					}
				}, null);
	}

	/**
	 * The profile's last active booking becomes mFirstBooking, and the remaining non-null bookings
	 * are split by status. For example, Dispatched, Confirmed and BookedNotActive go to the new
	 * list, while Cancelled or Completed go to the old one.
	 */
	private void getBookingLists(List<BookingContent> bookingList)
	{
		// Recreates either list if it is null so the clear calls below cannot fail.
		if (mBookingListOld == null)
			mBookingListOld = new ArrayList<>();

		if (mBookingListNew == null)
			mBookingListNew = new ArrayList<>();

		// Clearing first means each call replaces the lists rather than appending a second copy of
		// the bookings.
		mBookingListNew.clear();
		mBookingListOld.clear();
		
		mFirstBooking = UserProfile.getInstance().getLastActiveBooking();

		for (BookingContent booking : bookingList)
		{
			// Skip null entries and the booking already shown as the next booking
			if ((booking != null) && ((mFirstBooking == null) || (booking.getBookingId() != mFirstBooking.getBookingId())))
			{
				switch (booking.getBookingStatus())
				{
					case Dispatched:
					case VehicleArrived:
					case PassengerOnBoard:
					case Confirmed:
					case BookedActive:
					case BookedNotActive:
						mBookingListNew.add(booking);
						break;
					default:
						mBookingListOld.add(booking);
						break;
				}
			}
		}
	}

	@Subscribe
	public void handleBookingListResponse(EVENT_BOOKING_LIST_FOR_USER_RESPONSE objEvent)
	{
		// Only the first response after a refresh is applied; later ones are dropped until
		// mRefresh is set again.
		if (mRefresh)
		{
			// Cleared before updateUI so an empty result shows the "no bookings" text instead of
			// the loading indicator.
			mRefresh = false;
			getBookingLists(objEvent.getBookingList());
			mSeparatedListAdapter.notifyDataSetChanged();

			updateUI();
		}
	}

	@Subscribe
	public void handleBookingListUpdated(EVENT_UI_BOOKING_LIST_UPDATED objEvent)
	{
		Debug.info();

		// Unlike the response handler, this update is always applied, whatever mRefresh is.
		getBookingLists(objEvent.getBookingList());
		mSeparatedListAdapter.notifyDataSetChanged();

		updateUI();
	}

	@Subscribe
	public void handleBookingCancellation(EVENT_BOOKING_CANCELLATION_RESPONSE objEvent)
	{
		Debug.info();

		// Removes the pending timeout so it cannot dismiss a later progress screen or report a
		// timeout after success.
		mHandler.removeMessages(CANCEL_BOOKING_REQUEST_TIMEOUT);
		mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);

		UserProfile userProfile = UserProfile.getInstance();

		// Rebuilds from the profile's stored list rather than from the event.
		getBookingLists(userProfile.getBookingList());
		mSeparatedListAdapter.notifyDataSetChanged();

		updateUI();
	}

	@Subscribe
	public void handleBookingCancellationFailure(EVENT_BOOKING_CANCELLATION_FAILURE objEvent)
	{
		Debug.info();

		// Dismisses the progress screen and shows the failure for the booking id carried by the
		// event.
		mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
		mPresentationController.showBookingCancellationFailure(getContext(), objEvent.getBookingId());
	}
}
