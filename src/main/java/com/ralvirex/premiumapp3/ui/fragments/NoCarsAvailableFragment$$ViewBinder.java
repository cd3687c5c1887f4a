/*
 * Connects a NoCarsAvailableFragment to its inflated layout. bind resolves the Resources from the
 * finder's context and hands everything to InnerUnbinder. Its constructor looks up each required
 * view by id, casts the typed ones, and stores them in the fragment's public fields. It also gives
 * the four buttons debouncing click listeners that all call onClickHandler, and copies six string
 * resources into the fragment. unbind undoes this: it clears the view fields, detaches the
 * listeners and drops the target, so the returned Unbinder is only usable once.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;

// Generated code from Butter Knife. Do not modify!
@SuppressWarnings("unchecked")
public class NoCarsAvailableFragment$$ViewBinder<T extends NoCarsAvailableFragment> implements ViewBinder<T> {
  /**
   * Resources are fetched once here so the constructor can fill the string fields without a second
   * context lookup; the caller must keep the returned Unbinder to release the bindings later.
   */
  @Override public Unbinder bind(final Finder finder, T target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new InnerUnbinder<>(target, finder, source, res);
  }

  /**
   * Holds the target plus its own references to the four clickable views, because unbind clears
   * the fragment's fields first and still needs these views afterwards to remove their listeners.
   */
  protected static class InnerUnbinder<T extends NoCarsAvailableFragment> implements Unbinder {
    protected T target;

    private View bttYesView;
    private View bttNoView;
    private View bttYesCallView;
    private View bttNoCallView;

    protected InnerUnbinder(final T target, Finder finder, Object source, Resources res) {
      this.target = target;

      View view;
      // findRequiredView fails when the id is not present in the source; the quoted field
      // description is what Butter Knife reports in that error.
      view = finder.findRequiredView(source, R.id.gearCog1, "field 'mIconGearCog1'");
      target.mIconGearCog1 = view;
      view = finder.findRequiredView(source, R.id.gearCog2, "field 'mIconGearCog2'");
      target.mIconGearCog2 = view;
      view = finder.findRequiredView(source, R.id.gearCog3, "field 'mIconGearCog3'");
      target.mIconGearCog3 = view;
      view = finder.findRequiredView(source, R.id.titleText, "field 'mTxtTitleText'");
      // castView converts the found View to the field's declared TextView type, reusing the same
      // description if the cast fails.
      target.mTxtTitleText = finder.castView(view, R.id.titleText, "field 'mTxtTitleText'");
      view = finder.findRequiredView(source, R.id.titleTextLong, "field 'mTxtTitleTextLong'");
      target.mTxtTitleTextLong = finder.castView(view, R.id.titleTextLong, "field 'mTxtTitleTextLong'");
      view = finder.findRequiredView(source, R.id.textPanel, "field 'mTextPanel'");
      target.mTextPanel = view;
      view = finder.findRequiredView(source, R.id.txtWaitingTime, "field 'mTxtWaitingTime'");
      target.mTxtWaitingTime = finder.castView(view, R.id.txtWaitingTime, "field 'mTxtWaitingTime'");
      view = finder.findRequiredView(source, R.id.noAvailableCarsButtonPanel, "field 'mNoAvailableCarsButttonPanel'");
      target.mNoAvailableCarsButttonPanel = view;
      view = finder.findRequiredView(source, R.id.noAvailableCarsMakeCallButtonPanel, "field 'mNoAvailableCarsMakeCallButttonPanel'");
      target.mNoAvailableCarsMakeCallButttonPanel = view;
      view = finder.findRequiredView(source, R.id.bttYes, "field 'mBttYes'");
      target.mBttYes = finder.castView(view, R.id.bttYes, "field 'mBttYes'");
      // Kept so unbind can detach this button's listener even after target.mBttYes has been set to
      // null.
      bttYesView = view;
      // DebouncingOnClickListener filters rapid repeat clicks before calling doClick. All four
      // buttons route to the same handler, which then switches on the view id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.bttNo, "field 'mBttNo'");
      target.mBttNo = finder.castView(view, R.id.bttNo, "field 'mBttNo'");
      bttNoView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.bttYesCall, "field 'mBttYesCall'");
      target.mBttYesCall = finder.castView(view, R.id.bttYesCall, "field 'mBttYesCall'");
      bttYesCallView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.bttNoCall, "field 'mBttNoCall'");
      target.mBttNoCall = finder.castView(view, R.id.bttNoCall, "field 'mBttNoCall'");
      bttNoCallView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });

      // Strings are read once, at bind time, from the Resources of the source's context.
      target.FINDING_YOU_A_CAR = res.getString(R.string.nocarsavailable_screen_finding_you_a_car);
      target.CONFIRMING_YOUR_BOOKING = res.getString(R.string.nocarsavailable_screen_confirming_your_booking);
      target.NO_CARS_AVAILABLE = res.getString(R.string.nocarsavailable_screen_no_cars);
      target.NO_CARS_AVAILABLE_REQUIREMENTS = res.getString(R.string.nocarsavailable_screen_no_cars_available);
      target.WAITING_TIME = res.getString(R.string.nocarsavailable_screen_waiting_time);
      target.CONFIRMING = res.getString(R.string.nocarsavailable_screen_confirming);
    }

    /**
     * Order matters: fields are nulled, then listeners removed through the saved views, then the
     * target is dropped.
     */
    @Override public void unbind() {
      T target = this.target;
      // this.target is null only after a previous unbind, so a second call fails here instead of
      // touching views that were already released.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mIconGearCog1 = null;
      target.mIconGearCog2 = null;
      target.mIconGearCog3 = null;
      target.mTxtTitleText = null;
      target.mTxtTitleTextLong = null;
      target.mTextPanel = null;
      target.mTxtWaitingTime = null;
      target.mNoAvailableCarsButttonPanel = null;
      target.mNoAvailableCarsMakeCallButttonPanel = null;
      target.mBttYes = null;
      target.mBttNo = null;
      target.mBttYesCall = null;
      target.mBttNoCall = null;

      // Removing the listeners stops the retained views from calling back into a fragment whose
      // view fields are now null.
      bttYesView.setOnClickListener(null);
      bttYesView = null;
      bttNoView.setOnClickListener(null);
      bttNoView = null;
      bttYesCallView.setOnClickListener(null);
      bttYesCallView = null;
      bttNoCallView.setOnClickListener(null);
      bttNoCallView = null;

      this.target = null;
    }
  }
}
