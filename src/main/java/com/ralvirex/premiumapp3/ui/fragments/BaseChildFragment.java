/*
 * Provides shared plumbing for child fragments: an event bus subscription held from `onStart` to
 * `onStop`, the activity's presentation controller fetched in `onActivityCreated`, and ButterKnife
 * binding. Subclasses must call `bindButterKnife` with their view before `onDestroyView`, which
 * unbinds through the stored `Unbinder`.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.interfaces.PresentationInterface;
import com.ralvirex.premiumapp3.utils.MainThreadBus;

public abstract class BaseChildFragment extends Fragment {
	/**
	 * Taken from the application-wide bus, so every subclass shares one bus.
	 */
	protected MainThreadBus mBus = ApplicationInstance.mBus;

	// The handler of the presentation controller
	protected PresentationController mPresentationController = null;
	/**
	 * Set by `bindButterKnife`; `onDestroyView` uses it without a null check.
	 */
	protected Unbinder mUnbinder;
	protected Bundle mParameters;

	protected PresentationController getPresentationController() {
		return mPresentationController;
	}

	protected Bundle getParameters() {
		// With no arguments a fresh empty Bundle is returned each time, so values written into it
		// are not kept.
		return mParameters != null ? mParameters : new Bundle();
	}


	@Override
	public Context getContext() {
		// Always returns the application context rather than the host activity, even before
		// attach.
		return ApplicationInstance.getContext();
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		Debug.info();
		super.onCreate(savedInstanceState);
		mParameters = getArguments();

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Debug.info();
	}

	public View bindButterKnife(View view) {
		mUnbinder = ButterKnife.bind(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		Debug.info();
		// Requires the host activity to implement `PresentationInterface`; the controller stays
		// null until this runs.
		mPresentationController = (((PresentationInterface) getActivity()).getPresentationController());
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		Debug.info();

		// Events reach the fragment only while it is started; `onStop` unregisters it.
		mBus.registerNow(this);
		super.onStart();
	}

	@Override
	public void onResume() {
		Debug.info();

		super.onResume();
	}

	@Override
	public void onPause() {
		Debug.info();
		super.onPause();
	}

	@Override
	public void onStop() {
		Debug.info();
		mBus.unregisterNow(this);
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		Debug.info();

		super.onDestroyView();
		// Unbinds after the superclass call, so bound views stay set until the very end of view
		// teardown.
		mUnbinder.unbind();
	}
}
