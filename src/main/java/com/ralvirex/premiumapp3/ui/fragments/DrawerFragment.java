/*
 * Side-menu fragment showing a background city image, a logo, a version label, and sign-out and
 * call-us buttons. onViewCreated calls updateUI once the views are bound. updateUI loads the web
 * images only when Settings reports every preference loaded, and it sets the version text in every
 * case. Bus events repeat the load: a READY download state reloads only the background, and a
 * downloaded event reruns updateUI if the fragment is resumed. The fragment returns null for its
 * transactions and tag, and both credit-card save events just dismiss the waiting screen.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_DOWNLOADED;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_DOWNLOAD_STATE;
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_TALRONO_CREDIT_CARD_ERROR;
import com.ralvirex.premiumapp3.events.EVENT_SAVE_TALRONO_CREDIT_CARD_RESPONSE;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.ui.controls.CustomRelativeLayout;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

@InjectLayout(R.layout.navigation_drawer_layout)
public class DrawerFragment extends BaseFragment
{
	@BindView(R.id.navigationBackground)	public CustomRelativeLayout vNavigationBackground;

	@BindView(R.id.cityImage)			public ImageView imgCityImage;
	@BindView(R.id.imgLeftLogo)			public ImageView imgLeftLogo;
	@BindString(R.string.side_menu_header_software_version)	public String mSoftwareVersionString;
	@BindView(R.id.side_menu_software_version)				public TextView mSoftwareVersionTextView;

	/**
	 * Sign-out pops every fragment, schedules the drawer to lock closed after 250 ms, and then
	 * logs the user out. Call-us asks the presentation controller to dial, using this fragment's
	 * context.
	 */
	@OnClick({R.id.btnSignOut, R.id.btnCallUs})
	public void onClickHandler(View v)
	{
		switch (v.getId())
		{
			case R.id.btnSignOut:
				mPresentationController.popAllFragments();
				mPresentationController.drawerLockClosedDelayed(250);
				UserProfile.performLogout();
				break;

			case R.id.btnCallUs:
				mPresentationController.callTelephoneNumber(getContext());
				break;
		}
	}

	@Override
	public Object getBusContext() { return this; }

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) 
	{
		Debug.info();
		// The flag is set ahead of super.onCreate, so it is already in place when the base class's
		// onCreate runs.
		setBusRegisterBackgroundEvents(true);
		super.onCreate(savedInstanceState);
	}	
	
    //region LifeCycle Events
    @Override
    public void onStart()
    {
    	Debug.info();
    	super.onStart();
    }
    
	@Override
	public void onResume() 
	{
		Debug.info();
		super.onResume();
		// Runs after super.onResume each time the fragment comes back to the foreground, so the
		// background layout is refreshed on every return.
		vNavigationBackground.forceUIUpdate();
	}
	
    @Override
    public void onPause()
    {
    	Debug.info();
    	super.onPause();
    }

    @Override
    public void onStop()
    {
    	Debug.info();
    	super.onStop();
    }
    //endregion
    
	private void updateUI()
	{
		// The screen size in pixels sizes the background image request so that the image matches
		// the full display width and height.
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)). getDefaultDisplay();
		display.getMetrics(metrics);

		if (Settings.getInstance().getPreferenceState() == Settings.PreferencesState.PREFERENCES_ALL_LOADED)
		{
			Utility.LoadImageFromWeb(getContext(), Settings.getInstance().getPrimaryBGImage(), 0, metrics.widthPixels, metrics.heightPixels, imgCityImage, Utility.Gravity.BOTTOMCENTRE);
			// ImageView.setAlpha(int) takes a value from 0 to 255, so 100 leaves the city image
			// about 39% opaque.
			imgCityImage.setAlpha(100);
			// The logo is requested at 64 dp square, converted to pixels, and centred.
			Utility.LoadImageFromWeb(getContext(), Settings.getInstance().getTranslatedSettings().getLeftLogo(), 0, (int) Utility.getDPToPixels(64), (int) Utility.getDPToPixels(64), imgLeftLogo, Utility.Gravity.CENTRE);
		}

		// This sits outside the preferences check, so the label shows before preferences load: the
		// bound prefix, a space, then the fixed version number.
		mSoftwareVersionTextView.setText(mSoftwareVersionString + " 31.11.10.156");
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		updateUI();
	}
	
	//region Fragment Transaction
	@Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fm) 	{return null;}
	@Override
	public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fm) { return null; }
	//endregion
	
	@Override
	public String getFragmentTag() { return null; }
	
	@Subscribe
    public void handlePreferencesDownloadState(EVENT_APP_PREFERENCES_DOWNLOAD_STATE preferences_download_state) 
    {
		Debug.info();
		// Only READY does any work here, and only the background image is reloaded; the logo and
		// the alpha are left as updateUI set them.
		if (preferences_download_state.getPreferencesDownloadState() == Prefs.PREFERENCE_DOWNLOAD_STATE.READY)
		{
			DisplayMetrics metrics = new DisplayMetrics();
			Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)). getDefaultDisplay();
			display.getMetrics(metrics);
			Utility.LoadImageFromWeb(getContext(), Settings.getInstance().getPrimaryBGImage(), 0, metrics.widthPixels, metrics.heightPixels, imgCityImage, Utility.Gravity.BOTTOMCENTRE);
		}
	}
	
	@Subscribe
	public void handlePreferencesDownloaded(EVENT_APP_PREFERENCES_DOWNLOADED preferences_downloaded)
	{
		Debug.info();

		// Skipped when the fragment is not resumed. onResume calls forceUIUpdate again on return,
		// but it does not call updateUI.
		if (isResumed())
		{
			updateUI();
			vNavigationBackground.forceUIUpdate();
		}
	}

	@Subscribe
	public void handleSaveTalroNoCreditCard(EVENT_SAVE_TALRONO_CREDIT_CARD_RESPONSE event_save_talrono_credit_card_response)
	{
		Debug.info();

		// dismiss progress waiting dialog
		mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
	}

	/**
	 * Has the same name as the response handler but takes the error event type, so the bus
	 * delivers each event to its own method. Both dismiss the waiting screen.
	 */
	@Subscribe
	public void handleSaveTalroNoCreditCard(EVENT_SAVE_TALRONO_CREDIT_CARD_ERROR event_save_talrono_credit_card_error)
	{
		Debug.info();

		// dismiss progress waiting dialog
		mPresentationController.setProgressWaitingScreenStatus(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS);
	}
}
