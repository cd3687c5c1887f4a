/*
 * Full-screen editor for a driver note that slides in from the right, shows the keyboard and
 * prefills the note passed to show. Saving constructs an EVENT_UI_DRIVER_NOTE_AVAILABLE with the
 * text and then closes the screen, and the back key closes it as well. Closing works only while
 * the fragment is visible: it marks a manual pop and slides the screen out, and when the animation
 * ends it hides the keyboard and pops the back stack by this fragment's tag. show puts the note
 * into the arguments, and the fragment is added by a replace transaction recorded on the back
 * stack under its class name.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE;
import com.ralvirex.premiumapp3.events.EVENT_UI_DRIVER_NOTE_AVAILABLE;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.AnimationBuilder;

@InjectLayout(R.layout.driver_notes_screen)
public class DriverNotesFragment extends BaseFragment
{
	private static final int ANIMATION_DURATION_MS = 300;
	
	private static final String SCREEN_NAME = PresentationController.ScreenSets.DRIVER_NOTES_SCREEN.toString();
	private static final String FRAGMENT_TAG = DriverNotesFragment.class.getSimpleName();
	
	@BindView(R.id.driverNotesScreen)	public View mDriverNotesScreen;
	@BindString(R.string.driver_notes_screen_title)	public String SCREEN_TITLE;
	@BindView(R.id.topBitmap)	public ImageView mTopScreenSegment;
	@BindView(R.id.bottomBitmap)	public ImageView mBottomScreenSegment;
	@BindView(R.id.txtDriverNote)	public EditText mDriverNote;
	@BindView(R.id.bttSaveNote)		public CustomButton mButton;
	
	/**
	 * Taken from the application context when the fragment is constructed, so it does not depend
	 * on the fragment being attached.
	 */
	private InputMethodManager mImm = (InputMethodManager)ApplicationInstance.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	boolean backkeypressed = false;

	@OnClick(R.id.bttSaveNote)
	public void onClickHandler(View view)
	{
		Debug.info();
		Debug.dumpResourceId(view.getId());

		switch (view.getId())
		{					
    		case R.id.bttSaveNote:
            	new EVENT_UI_DRIVER_NOTE_AVAILABLE(mDriverNote.getText().toString());
            	performFragmentCloseDown();
				break;
		}
	}
	
	@Override
	public Object getBusContext() { return this; }

	//region LifeCycle Events
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Passes 1500 to showKeyboard, which is well past the 300 ms slide-in started in
        // onViewCreated.
        mPresentationController.showKeyboard(mDriverNote, 1500);
    }
    //endregion

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
	{
        Debug.info();
		animateIn();
		new EVENT_SET_ACTION_BAR_TITLE(SCREEN_TITLE);
		mDriverNote.requestFocus();
		// Bundle.getString returns the default for a null value, so show with a null note gives an
		// empty editor. The caret goes to the end of the text, so a 12-character note leaves it at
		// position 12.
		if (mParameters.containsKey("driverNote"))
		{
	  		 // set contents to current driver note
			String savedNote = mParameters.getString("driverNote", "");
			mDriverNote.setText(savedNote);
			mDriverNote.setSelection(mDriverNote.length());
		}
	}
	
	private void animateIn()
	{
		Debug.info();
		new com.ralvirex.premiumapp3.utils.AnimationBuilder().with(mDriverNotesScreen).animateFromRight(ANIMATION_DURATION_MS, mDriverNotesScreen).withAlpha().perform();	
	}

	private void animateAway()
	{
		Debug.info();
		// Teardown runs in the end listener, so the keyboard is hidden and the back stack popped
		// only after the slide-out finishes.
		new com.ralvirex.premiumapp3.utils.AnimationBuilder().with(mDriverNotesScreen).animateToRight(ANIMATION_DURATION_MS, mDriverNotesScreen).withAlpha().animateAwayTopListener(new com.ralvirex.premiumapp3.utils.AnimationListener()
		{
			@Override
			public void onAnimationEnd(Animator anim) 
			{
				Debug.info();

				Debug.info("C");
				mPresentationController.hideKeyboard(mDriverNote);
				mPresentationController.dumpBackstack();
				mPresentationController.setBackstackChangeListener();
				mPresentationController.remotePopBackstack(FRAGMENT_TAG);
			}
		}).perform();
	}
	
 	public void performFragmentCloseDown()
 	{
		// Does nothing when the fragment is not visible, so no exit animation starts.
		if (isVisible())
		{
			// Marked before animateAway, whose end listener performs the actual pop.
			mPresentationController.setManualPopBackStack();
			animateAway();
		}
 	}
	
    @Override
    public void onBackKeyPressed()
    {
       // handle backkey press
		Debug.info();
			
		backkeypressed = true;
		performFragmentCloseDown();
    }
    
	//region Fragment Transaction
	@Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fm) 
    { 
		// Replaces the container's contents and records the change under FRAGMENT_TAG, the simple
		// class name, which remotePopBackstack later targets.
		return fm.beginTransaction()
                .addToBackStack(FRAGMENT_TAG)
                .replace(R.id.fragment_container, this, FRAGMENT_TAG);
	}
	
	@Override
	public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fm) 
	{
		Debug.info(); 

		Debug.info("setting pop normal");

		// normal pop
		fm.popBackStack();
				
		// Pops the back stack directly and returns null, so there is no removal transaction for
		// the caller to commit.
		return null; 
	}	
	//endregion
	
	public static void show(PresentationController presentationController, String driverNote)
	{
		DriverNotesFragment fragment = new DriverNotesFragment();

		// Capacity 1 for the single driverNote entry that onViewCreated reads back.
		Bundle args = new Bundle(1);
	    args.putString("driverNote", driverNote);
	    fragment.setArguments(args);
	    
	    presentationController.showFragment(fragment);
	}

	@Override
	public String getFragmentTag() { return FRAGMENT_TAG; }
}
