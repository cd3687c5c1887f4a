package com.ralvirex.premiumapp3.ui.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.interfaces.BackKeyPressedListener;
import com.ralvirex.premiumapp3.ui.interfaces.BackKeyPressedObserver;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.ui.interfaces.ParameterInterface;
import com.ralvirex.premiumapp3.ui.interfaces.PresentationInterface;
import com.ralvirex.premiumapp3.utils.MainThreadBus;

public abstract class BaseFragment extends Fragment implements ParameterInterface,
		BackKeyPressedListener, Handler.Callback {

	protected enum STARTED_VIA {
		STARTED_VIA_BACKBUTTON, OTHER
	}

	protected enum ANIMATION_TYPE {
		ENTER_FROM_TOP,
		ENTER_FROM_TOP_WITH_ALPHA,
		EXIT_VIA_TOP,
		EXIT_VIA_TOP_WITH_ALPHA, 
		
		ENTER_FROM_BOTTOM,
		ENTER_FROM_BOTTOM_WITH_ALPHA,
		EXIT_VIA_BOTTOM,
		EXIT_VIA_BOTTOM_WITH_ALPHA,
		
		FADE_IN_ALPHA,
		FADE_OUT_ALPHA
		
	}

	// ////////////////////////////////////////////////////////////////////
	// Member Variables
	// ////////////////////////////////////////////////////////////////////

	private BackKeyPressedObserver  backKeyPressedObserver;
	/**
	 * The shared bus is read from ApplicationInstance when the fragment is constructed, so that
	 * field must already be set before any fragment is created.
	 */
	protected MainThreadBus mBus = ApplicationInstance.mBus;
	protected PresentationController mPresentationController = null;
	protected Bundle mParameters;
	protected Unbinder mUnbinder;
	/**
	 * Built together with the fragment, so it uses the Looper of the constructing thread. Creating
	 * a fragment on a thread without a Looper throws. Its messages go to handleMessage() below.
	 */
	protected Handler mHandler = new Handler(this);

	// when true, the fragment stays registered on the bus while it is in the
	// background (from onCreate() to onDestroy()).
	private boolean mBusRegisterBackgroundEvents = false;

	// //////////////////////////////////////////////////////////////////////
	// Abstract Methods
	// //////////////////////////////////////////////////////////////////////
	/**
	 * Specifies the context as required by the event bus.
	 * 
	 * @return reference to this
	 */
	abstract public Object getBusContext();
	
	abstract public String getFragmentTag();
	abstract public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager);
	
	/**
	 * Access to the PresentationController obtained from the hosting activity.
	 * 
	 * @return the PresentationController
	 */
	protected PresentationController getPresentationController() {
		return mPresentationController;
	}

	/**
	 * Safe way to access the passed-in fragment parameters. ensures that null is
	 * not returned. Instead, an empty bundle is returned.
	 * 
	 * @return safe way to get the Parameters associated to this fragment
	 */
	protected Bundle getParameters() {
		// Returns a new empty Bundle on each call when no arguments were set, so anything written
		// to it is not kept.
		return (mParameters != null ? mParameters : new Bundle());
	}

	/**
	 * Returns the application context.
	 * 
	 * @return reference to a Context.
	 */
	public Context getContext() {
		// Overrides Fragment.getContext() to return the application context, not the Activity. It
		// is available even before onAttach().
		return (ApplicationInstance.getContext());
	}

	/**
	 * Handle any creation operations. Retrieves the arguments via a safe
	 * channel. Override this to add more, but call this first in your
	 * overridden method...
	 */
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		Debug.info();
		super.onCreate(savedInstanceState);
		// getArguments() may be null here. getParameters() covers that case.
		mParameters = getArguments();
		// Bus registration comes in pairs. When the flag is true, the fragment registers here and
		// unregisters in onDestroy(). When it is false, it uses onStart() and onStop() instead.
		// Set the flag before onCreate() and never change it afterwards, or a register will have
		// no matching unregister.
		if (mBusRegisterBackgroundEvents == true) {
			mBus.registerNow(this);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Debug.info();
	}

	/**
	 * Retrieve the layout associated to this Fragment. Uses an annotation.
	 * 
	 * @return reference to the layout resource
	 */
	public int getAnnotation() {
		// Only the first declared annotation is read. A subclass with no annotation, or with
		// another annotation first, throws here.
		return (((InjectLayout) getClass().getDeclaredAnnotations()[0]).value());
	}

	public View bindButterKnife(View view) {
		// The Unbinder kept here is released in onDestroyView().
		mUnbinder = ButterKnife.bind(this, view);
		return view;
	}

	/**
	 * Handle creation of the View associated to this Fragment. Uses an
	 * annotation.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Debug.info();

		// Created for each view. onDestroyView() cleans it up, so onCreateView() must have run
		// first.
		backKeyPressedObserver = new BackKeyPressedObserver(this);
		// Inflated with a null parent, so layout params on the XML root are not applied. The
		// container attaches the view.
		return (bindButterKnife(inflater.inflate(getAnnotation(), null)));
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		Debug.info();
		// Throws ClassCastException if the host activity does not implement PresentationInterface.
		// mPresentationController stays null until this line runs.
		mPresentationController = ((PresentationInterface) getActivity())
				.getPresentationController();
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Configure the behaviour of this fragment in that if you call
	 * setBusRegisterBackgroundEvents(true), the Fragment will continue to be
	 * registered across the onStop()/onStart() events. Otherwise, the fragment will
	 * only register when it is moved to the foreground - not good if the
	 * Fragment is backgrounded and an event raised.
	 * 
	 * @param doIt true if Fragment registers for bus events in the background
	 */
	public void setBusRegisterBackgroundEvents(boolean doIt) {
		mBusRegisterBackgroundEvents = doIt;
	}

	/**
	 * Handle the register of this fragment on the events bus.
	 */
	@Override
	public void onStart() {
		Debug.info();
		if (mBusRegisterBackgroundEvents == false) {
			mBus.registerNow(this);
		}
		super.onStart();
	}

	/**
	 * Handle the resume of this Fragment. The user is nearly interacting.
	 */
	@Override
	public void onResume() {
		Debug.info();
		super.onResume();
	}

	/**
	 * Pause happens when the user has left interacting with the fragment.
	 */
	@Override
	public void onPause() {
		Debug.info();
		super.onPause();
	}

	/**
	 * Called as the fragment is removed from the event service bus.
	 */
	@Override
	public void onStop() {
		Debug.info();
		if (mBusRegisterBackgroundEvents == false) {
			mBus.unregisterNow(this);
		}
		super.onStop();
	}

	/**
	 * Called as the fragment is put into the background and hence might be
	 * terminated. Persist any information if need be.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		Debug.info();
		super.onSaveInstanceState(outState);
	}

	/**
	 * As the fragment is destroyed, Butterknife has a mechanism where we can
	 * unbind the fields if the fragment View is being destroyed.
	 */
	@Override
	public void onDestroyView() {
		Debug.info();
		super.onDestroyView();
		// Both calls rely on fields set in onCreateView(). mUnbinder.unbind() throws if it is
		// called a second time.
		backKeyPressedObserver.cleanup(this);
		mUnbinder.unbind();
	}

	/**
	 * As the Fragment is destroyed, stop listening for events.
	 */
	@Override
	public void onDestroy() {
		Debug.info();
		if (mBusRegisterBackgroundEvents == true) {
			mBus.unregisterNow(this);
		}
		super.onDestroy();
	}

	@Override
	public void onBackKeyPressed() {
		Debug.info();
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Returning false lets mHandler fall back to Handler.handleMessage(). Subclasses override
		// this to consume messages.
		return false;
	}

    /**
     * Adapter around Animator.AnimatorListener with empty hooks, so only the needed ones are
     * overridden. As an inner class, each instance holds a reference to the enclosing fragment.
     */
    public class AnimationListener extends com.ralvirex.premiumapp3.utils.AnimationListener {

        private Animator.AnimatorListener mAnimationListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                AnimationListener.this.onAnimationStart(animator);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                AnimationListener.this.onAnimationEnd(animator);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                AnimationListener.this.onAnimationCancel(animator);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                AnimationListener.this.onAnimationRepeat(animator);
            }
        };

        public void onAnimationStart(Animator animation) {

        }

        public void onAnimationEnd(Animator animation) {

        }

        public void onAnimationCancel(Animator animation) {

        }

        public void onAnimationRepeat(Animator animation) {

        }

        public Animator.AnimatorListener getAnimationListener() {
            return (mAnimationListener);
        }
    }

    /**
     * Each _WITH_ALPHA case falls through into its plain slide case. Its alpha animator runs
     * alongside the slide with a fixed length, while the slide uses duration. animatorListener is
     * attached only to the slide, never to an alpha or FADE animator.
     */
    public void performAnimation(ANIMATION_TYPE animationType, View viewGroup, int duration, com.ralvirex.premiumapp3.ui.fragments.BaseFragment.AnimationListener animatorListener) {
        switch (animationType) {
            case ENTER_FROM_TOP_WITH_ALPHA:
                ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(viewGroup, "alpha", 0f, 1f);
                // Fixed at 300 ms, independent of duration.
                alphaAnimation.setDuration(300);
                alphaAnimation.start();

            case ENTER_FROM_TOP:
                if (viewGroup != null) {
                    viewGroup.setVisibility(View.VISIBLE);
                    Debug.info(" mSnackbarViewGroup getY = " + viewGroup.getY());
                    Debug.info(" mSnackbarViewGroup getheight = " + viewGroup.getHeight());
                    // Ends at absolute y 0 rather than at the starting y. For example, with y 0
                    // and height 120, the view slides from -120 to 0.
                    ObjectAnimator animation = ObjectAnimator.ofFloat(viewGroup, "y", (viewGroup.getY() - viewGroup.getHeight()), 0);
                    animation.setDuration(duration);
                    if (animatorListener != null) {
                        animation.addListener(animatorListener.getAnimationListener());
                    }
                    animation.start();
                }
                break;
            case EXIT_VIA_TOP_WITH_ALPHA:
                alphaAnimation = ObjectAnimator.ofFloat(viewGroup, "alpha", 1f, 0f);
                alphaAnimation.setDuration(1000);
                alphaAnimation.start();
            case EXIT_VIA_TOP:
                if (viewGroup != null) {
                    viewGroup.setVisibility(View.VISIBLE);
                    // For example, with y 0 and height 120, the view slides from 0 to -120.
                    // Visibility is left VISIBLE afterwards, so any hiding belongs in the
                    // listener.
                    ObjectAnimator animation = ObjectAnimator.ofFloat(viewGroup, "y", viewGroup.getY(), viewGroup.getY() - viewGroup.getHeight());
                    animation.setDuration(duration);
                    if (animatorListener != null) {
                        animation.addListener(animatorListener.getAnimationListener());
                    }
                    animation.start();
                }
                break;

                //////////////////////////////////////////////////////////////
                // BOTTOM ANIMATION - also send alpha in
                //////////////////////////////////////////////////////////////
                case ENTER_FROM_BOTTOM_WITH_ALPHA:
                    alphaAnimation = ObjectAnimator.ofFloat(viewGroup, "alpha", 0f, 1f);
                    alphaAnimation.setDuration(300);
                    alphaAnimation.start();
                case ENTER_FROM_BOTTOM:
                    if (viewGroup != null) {
                        viewGroup.setVisibility(View.VISIBLE);
                        // For example, with y 500 and height 120, the view slides from 620 back to
                        // 500.
                        ObjectAnimator animation = ObjectAnimator.ofFloat(viewGroup, "y", (viewGroup.getY() + viewGroup.getHeight()), viewGroup.getY());
                        animation.setDuration(duration);
                        if (animatorListener != null) {
                            animation.addListener(animatorListener.getAnimationListener());
                        }
                        animation.start();
                    }
                    break;
                case EXIT_VIA_BOTTOM_WITH_ALPHA:
                    alphaAnimation = ObjectAnimator.ofFloat(viewGroup, "alpha", 1f, 0f);
                    alphaAnimation.setDuration(300);
                    alphaAnimation.start();
                case EXIT_VIA_BOTTOM:
                    if (viewGroup != null) {
                        viewGroup.setVisibility(View.VISIBLE);
                        // For example, with y 500 and height 120, the view slides from 500 to 620.
                        ObjectAnimator animation = ObjectAnimator.ofFloat(viewGroup, "y", viewGroup.getY(), viewGroup.getY() + viewGroup.getHeight());
                        animation.setDuration(duration);
                        if (animatorListener != null) {
                            animation.addListener(animatorListener.getAnimationListener());
                        }
                        animation.start();
                    }
                break;
                //////////////////////////////////////////////////////////////
                // End BOTTOM ANIMATIONS
                //////////////////////////////////////////////////////////////

                case FADE_IN_ALPHA:
                    Debug.info("fade in....");
				    // The FADE cases neither check viewGroup for null nor set its visibility.
				    ObjectAnimator fadeInAlpha = ObjectAnimator.ofFloat(viewGroup, "alpha", 0f, 1f);
				    fadeInAlpha.setDuration(duration);
				    fadeInAlpha.start();
				break;
                case FADE_OUT_ALPHA:
                	ObjectAnimator fadeOutAlpha = ObjectAnimator.ofFloat(viewGroup, "alpha", 1f, 0f);
                	fadeOutAlpha.setDuration(duration);
                	fadeOutAlpha.start();
                	break;
        }
    }

}
