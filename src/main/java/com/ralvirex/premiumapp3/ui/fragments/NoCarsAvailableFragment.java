/*
 * Shows a waiting screen while a car search or booking runs, with three gear views spinning and
 * the outcome driven by bus events. onCreate reads a published ETA and a prebook flag.
 * onViewCreated picks the title and starts the gears. An average-ETA event refreshes mEta. An
 * availability event then does one of three things: confirms the booking, offers the wait time
 * with yes/no buttons, or shows the cannot-book text with call buttons. After any of these it
 * winds the gears down. The animators am1–am3 are shared between starting and stopping, so
 * startGearsAnimation must run before stopGearsAnimation.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.location.Address;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_GET_VEHICLE_AVERAGE_ETA;
import com.ralvirex.premiumapp3.events.EVENT_SEARCH_BEST_OFFER_CAR_UNAVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_UI_NO_CARS_AVAILABLE_RESPONSE;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationListener;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

@InjectLayout(R.layout.booking_no_available_cars)
public class NoCarsAvailableFragment extends BaseFragment {

	/**
	 * These public string fields are filled by the view binder from the matching resources; they
	 * are null before binding.
	 */
	@BindString(R.string.nocarsavailable_screen_finding_you_a_car)
	public String FINDING_YOU_A_CAR;
	
	@BindString(R.string.nocarsavailable_screen_confirming_your_booking)
	public String CONFIRMING_YOUR_BOOKING;
	
	@BindString(R.string.nocarsavailable_screen_no_cars)
	public String NO_CARS_AVAILABLE;

	@BindString(R.string.nocarsavailable_screen_no_cars_available)
	public String NO_CARS_AVAILABLE_REQUIREMENTS;
	
	@BindString(R.string.nocarsavailable_screen_waiting_time)
	public String WAITING_TIME;
	
	@BindString(R.string.nocarsavailable_screen_confirming)
	public String CONFIRMING;
	
    /**
     * Evaluated once when the class initialises, so it keeps whatever app title Settings held at
     * that moment.
     */
    private static final String SCREEN_TITLE = Settings.getInstance().getAppTitle();
    private static final String SCREEN_NAME = PresentationController.ScreenSets.BOOKING_SCREEN.toString();
    /**
     * Used both as the back-stack entry name and as the fragment tag, so lookups and pops agree.
     */
    private static final String FRAGMENT_TAG = NoCarsAvailableFragment.class.getSimpleName();

	/**
	 * Public so the binder can assign them; unbind sets every one back to null.
	 */
	@BindView(R.id.gearCog1) public View mIconGearCog1;
	@BindView(R.id.gearCog2) public View mIconGearCog2;
	@BindView(R.id.gearCog3) public View mIconGearCog3;
	
	@BindView(R.id.titleText) public TextView mTxtTitleText;
	@BindView(R.id.titleTextLong) public TextView mTxtTitleTextLong;
	@BindView(R.id.textPanel) public View mTextPanel;
	@BindView(R.id.txtWaitingTime) public TextView mTxtWaitingTime;		
	
	@BindView(R.id.noAvailableCarsButtonPanel) public View mNoAvailableCarsButttonPanel;
	@BindView(R.id.noAvailableCarsMakeCallButtonPanel) public View mNoAvailableCarsMakeCallButttonPanel;
	@BindView(R.id.bttYes) public CustomButton mBttYes;
	@BindView(R.id.bttNo) public CustomButton mBttNo;

	@BindView(R.id.bttYesCall) public CustomButton mBttYesCall;
	@BindView(R.id.bttNoCall) public CustomButton mBttNoCall;
	
	/**
	 * Seconds: 60*3 = 180. It is used when the arguments carry no ETA entry.
	 */
	private final static int DEFAULT_ETA=60*3; //3 minutes
	/**
	 * Current wait estimate in seconds. It starts as the published ETA and is later replaced by
	 * the average-ETA event.
	 */
	private Integer mEta = 0;
	/**
	 * Baseline the live estimate is compared against; -1 until onCreate reads the arguments.
	 */
	private int mPublishedETA = -1;
	boolean mPrebooked = false;
	
	/**
	 * Current animator for each gear, replaced by both startGearsAnimation and the stop callbacks.
	 */
	private ObjectAnimator am1;
	private ObjectAnimator am2;
	private ObjectAnimator am3;	


    public static final String ETA = "eta";
    public static final String PREBOOK = "prebook";	
	
	/**
	 * Shared click target for the four buttons. It branches on the view id, and a null view is
	 * ignored.
	 */
	@OnClick ({R.id.bttYes, R.id.bttNo, R.id.bttYesCall, R.id.bttNoCall})
	public @Optional void onClickHandler(View v){
		if (v == null)return;
		Debug.dumpResourceId(v.getId());
		
		switch (v.getId()) {
		case R.id.bttYes:
			Debug.info("Yes");
			confirmBooking();
			break;

		case R.id.bttNo:
			Debug.info("No");
			// Declining constructs a negative EVENT_UI_NO_CARS_AVAILABLE_RESPONSE; the call
			// branches below build the same negative response after their own action.
			new EVENT_UI_NO_CARS_AVAILABLE_RESPONSE(false);
			break;
			
		case R.id.bttYesCall:
			mPresentationController.callTelephoneNumber(getContext());
			new EVENT_UI_NO_CARS_AVAILABLE_RESPONSE(false);
			break;
			
		case R.id.bttNoCall:
			new EVENT_UI_NO_CARS_AVAILABLE_RESPONSE(false);
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public Object getBusContext() {
		return this;
	}
	
	/**
	 * Reached from the Yes button or directly when the estimate is close enough. It hides the
	 * choice and wait panels, changes the title to CONFIRMING, spins the gears again and
	 * constructs a positive response.
	 */
	private void confirmBooking(){
		
		mNoAvailableCarsButttonPanel.setVisibility(View.GONE);
		mTextPanel.setVisibility(View.GONE);
		mTxtTitleText.setText(CONFIRMING);
		
		startGearsAnimation();
		new EVENT_UI_NO_CARS_AVAILABLE_RESPONSE(true);
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle=getParameters();
		
		// Missing keys fall back to 180 seconds and false.
		mPublishedETA = bundle.getInt(ETA,DEFAULT_ETA);
		mPrebooked = bundle.getBoolean(PREBOOK,false);
		
		mEta = mPublishedETA; //default copy to ETA; overwritten once an average ETA arrives.
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		Debug.info();
		
		super.onActivityCreated(savedInstanceState);		
		// Runs after the activity exists, so the title request happens once the hosting activity
		// is ready.
		new EVENT_SET_ACTION_BAR_TITLE(SCREEN_TITLE);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		Debug.info();
		// A prebooked trip is already being confirmed, so it gets the confirming title instead of
		// the searching one.
		if (mPrebooked) {
			mTxtTitleText.setText(CONFIRMING_YOUR_BOOKING);
		} else {
			mTxtTitleText.setText(FINDING_YOU_A_CAR);
		}
		startGearsAnimation();
	}

	// ---------------------------------------------------------------
	// Gears rotation animations
	// ---------------------------------------------------------------	
	
	public enum DIRECTION{
		CLOCKWISE,
		ANTICLOCKWISE}
	
	/**
	 * Stop the animations 
	 * 
	 * @param view View to be animated
	 * @param direction Direction of rotation
	 * @return An object animator with the new rotation animation
	 */
	public ObjectAnimator stopAnimation(View view, DIRECTION direction) {
		// Returns null when view is null. The modulo keeps the start within one turn, e.g. 450
		// gives 90, then a clockwise stop eases to 180 over 1000 ms.
		ObjectAnimator newAnimation=null;
		
		if(view!=null ) {
			float start = view.getRotationY() % 360;
			
			Debug.info("start = "  + start);
			
			if(direction == DIRECTION.CLOCKWISE) {
				newAnimation = ObjectAnimator.ofFloat(view, View.ROTATION, start, start + 90);
			} else {
				newAnimation = ObjectAnimator.ofFloat(view, View.ROTATION, start, start- 90);
			}
			
			newAnimation.setInterpolator(new DecelerateInterpolator(0.7f));
			newAnimation.setDuration(1000);
			newAnimation.start();
		}
		
		return newAnimation;
	}
	
	/**
	 * Clockwise runs 0→360 and anticlockwise runs 360→0. The first turn takes 4000 ms and
	 * accelerates; after it, the repeat listener sets linear 2000 ms turns.
	 */
	public ObjectAnimator performAnimation(View view, DIRECTION direction) {
		ObjectAnimator newAnimation;
		
		if(direction == DIRECTION.CLOCKWISE) {
			newAnimation = ObjectAnimator.ofFloat(view, View.ROTATION, 0, 360);
		} else {
			newAnimation = ObjectAnimator.ofFloat(view, View.ROTATION, 360, 0);
		}
		
		// RESTART jumps back to the start value each cycle, which shows no jump because 0 and 360
		// are the same angle.
		newAnimation.setRepeatMode(ObjectAnimator.RESTART);
		newAnimation.setRepeatCount(ObjectAnimator.INFINITE);
		newAnimation.setInterpolator(new AccelerateInterpolator(0.7f));
		
		// After the first accelerating turn, keep spinning at a steady speed
		AnimationListener listener = new AnimationListener() {
			@Override
			public void onAnimationRepeat(Animator animation) {
				
				animation.setInterpolator(new LinearInterpolator());
				animation.setDuration(2000);
			}
		};
		
		newAnimation.addListener(listener.getAnimationListener());
		newAnimation.setDuration(4000);
		newAnimation.start();	
		
		return newAnimation;
	}
	
	
	private interface START_METHOD{
		public void start();
		
	}
	/**
	 * Cancels any running animators first, so restarting from confirmBooking does not leave two
	 * animators driving the same gear.
	 */
	private void startGearsAnimation(){
		if (am1 != null) am1.cancel();
		if (am2 != null) am2.cancel();
		if (am3 != null) am3.cancel();
		am1 = performAnimation(mIconGearCog1, DIRECTION.ANTICLOCKWISE);
		am2 = performAnimation(mIconGearCog2, DIRECTION.CLOCKWISE);
		am3 = performAnimation(mIconGearCog3, DIRECTION.ANTICLOCKWISE);
		
	}	

	/**
	 * Requires startGearsAnimation to have run, since am1–am3 are used without null checks. Each
	 * gear finishes its current turn, then its end callback swaps in a short decelerating stop.
	 */
	private void stopGearsAnimation(){

		am1.addListener(new Animator.AnimatorListener() {
			
			@Override public void onAnimationStart(Animator animation) {}
			@Override public void onAnimationRepeat(Animator animation) {}
			
			@Override public void onAnimationEnd(Animator animation) {
				
				am1 = stopAnimation(mIconGearCog1, DIRECTION.ANTICLOCKWISE);
			}
			
			@Override public void onAnimationCancel(Animator animation) {}
		});
		
		am2.addListener(new Animator.AnimatorListener() {
			@Override public void onAnimationStart(Animator animation) {}
			@Override public void onAnimationRepeat(Animator animation) {}
			@Override public void onAnimationEnd(Animator animation) {
				
				am2 = stopAnimation(mIconGearCog2, DIRECTION.CLOCKWISE);
			}
			@Override public void onAnimationCancel(Animator animation) {}
		});
		
		am3.addListener(new Animator.AnimatorListener() {
			@Override public void onAnimationStart(Animator animation) {}
			@Override public void onAnimationRepeat(Animator animation) {}
			@Override public void onAnimationEnd(Animator animation) {
				
				am3 = stopAnimation(mIconGearCog3, DIRECTION.ANTICLOCKWISE);
			}
			@Override public void onAnimationCancel(Animator animation) {}
		});
		
		
		
		// Set after the listeners are attached, so the end callback is in place when the running
		// cycle completes instead of repeating.
		am1.setRepeatCount(0);
		am2.setRepeatCount(0);
		am3.setRepeatCount(0);
	}		
	
	
	// ---------------------------------------------------------------
		
	private void showCantBookAtm(){
		Debug.info();
		// The short title is hidden and the long view carries the requirements text instead.
		mTxtTitleText.setVisibility(View.GONE);
		mTxtTitleTextLong.setText(NO_CARS_AVAILABLE_REQUIREMENTS);
		mTxtTitleTextLong.setVisibility(View.VISIBLE);
		
	}
	
	private void updateTimeWaiting(){
		Debug.info();
		
		mTextPanel.setVisibility(View.VISIBLE);
		mTxtTitleText.setText(NO_CARS_AVAILABLE);
		mTxtTitleText.setVisibility(View.VISIBLE);
		if (mTxtWaitingTime != null){
			// Integer division by 60 turns seconds into whole minutes, e.g. 250 gives 4; the
			// result then goes through Utility.maxValue together with 1.
			Integer minutes = Utility.maxValue(mEta / 60, 1);
			mTxtWaitingTime.setText(" " + minutes + " Minute(s)");
		}
		else Debug.info("not init text");	
		

	}
	
	@Override
	public FragmentTransaction getFragmentTransaction(FragmentManager manager) {
		// Pushes onto the back stack under FRAGMENT_TAG and replaces whatever fragment_container
		// holds.
		return manager.beginTransaction()
				.addToBackStack(FRAGMENT_TAG)
				.replace(R.id.fragment_container, this, FRAGMENT_TAG);
	}

	@Override
	public FragmentTransaction getFragmentRemovalTransaction(FragmentManager manager) {
		// Removal goes through the presentation controller's back-stack pop, so no transaction is
		// returned.
		Debug.info("popping the backstack...");

		mPresentationController.popBackstack();
		return null;
	}

	@Override
	public String getFragmentTag() {
		return FRAGMENT_TAG;
	}	
	
	/**
	 * The addresses are only logged; the attached arguments bundle has no ETA or PREBOOK entries.
	 */
	public static void show(      PresentationController presentationController,
            Address pickupAddress,
            Address destinationAddressFirstLine) {
	    Debug.info ("pickup BaseAddress: " + pickupAddress + " Destination address first line = " + destinationAddressFirstLine);
	    
	    BaseFragment bf = new NoCarsAvailableFragment();
		Bundle bundle = new Bundle(2);
		bf.setArguments(bundle);
	
		presentationController.showFragment(bf);
	}
		
	@Subscribe
	public void handleVehicleAverageETA(EVENT_GET_VEHICLE_AVERAGE_ETA e) {
		Debug.info();
		// Only stored here; it takes effect at the next availability event.
		mEta=e.getAverageETA();
	}

	@Subscribe
	public void handleSearchBestOfferCarUnavailable(EVENT_SEARCH_BEST_OFFER_CAR_UNAVAILABLE e) {
		// With the default published ETA of 180 the threshold is 216: an estimate of 240 offers
		// the wait with yes/no, while 200 confirms straight away. Unavailability shows the
		// cannot-book text and the call buttons.
		if (e.getIsAvailable()){
			if (mEta >mPublishedETA*1.2){
					updateTimeWaiting();
					mNoAvailableCarsButttonPanel.setVisibility(View.VISIBLE);
			}else{
				confirmBooking();				
			}
		} else {
			showCantBookAtm();
			mNoAvailableCarsMakeCallButttonPanel.setVisibility(View.VISIBLE);
		}
		// Runs in every branch. In the confirm path, confirmBooking has just restarted the gears,
		// so the new animators are the ones wound down.
		stopGearsAnimation();
	}
	
}
