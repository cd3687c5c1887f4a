/*
 * Connects a BookingCompletedFragment to the views of its layout and sends clicks from six of them
 * to the fragment's onClickHandler. The InnerUnbinder constructor does all the lookups. It fills
 * the fragment's public fields and keeps its own references to every view that got a click
 * listener. Its unbind clears those fields, detaches the listeners and then refuses a second call.
 * Each lookup is required, so a layout missing any of these ids fails during binding rather than
 * leaving a null field.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

/**
 * All the work happens in the InnerUnbinder constructor, and the returned object is the only way
 * to undo it later.
 */
public class BookingCompletedFragment$$ViewBinder<T extends com.ralvirex.premiumapp3.ui.fragments.BookingCompletedFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.ralvirex.premiumapp3.ui.fragments.BookingCompletedFragment> implements Unbinder {
    /**
     * Set to null at the end of unbind, which makes it the marker a repeated unbind checks for.
     */
    protected T target;

    /**
     * These six references exist only so unbind can remove click listeners; the rating views have
     * no single field on the target that could serve instead.
     */
    private View bttFinishBookingView;

    private View ratingText1View;

    private View ratingText2View;

    private View ratingText3View;

    private View ratingText4View;

    private View ratingText5View;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // The description string names the field and method being bound, and it is the text the
      // library uses in its error if the id is absent from source.
      view = finder.findRequiredView(source, R.id.bttFinishBooking, "field 'bttFinishBooking' and method 'onClickHandler'");
      target.bttFinishBooking = finder.castView(view, R.id.bttFinishBooking, "field 'bttFinishBooking'");
      bttFinishBookingView = view;
      // The debouncing listener drops a click that arrives while an earlier one is still being
      // dispatched, so one fast double tap reaches onClickHandler once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
      target.mTopScreenSegment = finder.findRequiredViewAsType(source, R.id.topBitmap, "field 'mTopScreenSegment'", ImageView.class);
      target.mBottomScreenSegment = finder.findRequiredViewAsType(source, R.id.bottomBitmap, "field 'mBottomScreenSegment'", ImageView.class);
      target.mBookingCompletedScreen = finder.findRequiredView(source, R.id.booking_completed_screen, "field 'mBookingCompletedScreen'");
      target.mPassengerComments = finder.findRequiredViewAsType(source, R.id.txtPassengerComments, "field 'mPassengerComments'", EditText.class);
      // Here a rating view only receives a click listener; it is looked up again below to fill the
      // list field.
      view = finder.findRequiredView(source, R.id.ratingText1, "method 'onClickHandler'");
      ratingText1View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ratingText2, "method 'onClickHandler'");
      ratingText2View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ratingText3, "method 'onClickHandler'");
      ratingText3View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ratingText4, "method 'onClickHandler'");
      ratingText4View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.ratingText5, "method 'onClickHandler'");
      ratingText5View = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
      // The list holds ratingText1 to ratingText5 in that order, so they sit at indexes 0 to 4,
      // which is the order the fragment uses for tags and for filling stars.
      target.mRatingText = Utils.listOf(
          (CustomTextView) finder.findRequiredView(source, R.id.ratingText1, "field 'mRatingText'"), 
          (CustomTextView) finder.findRequiredView(source, R.id.ratingText2, "field 'mRatingText'"), 
          (CustomTextView) finder.findRequiredView(source, R.id.ratingText3, "field 'mRatingText'"), 
          (CustomTextView) finder.findRequiredView(source, R.id.ratingText4, "field 'mRatingText'"), 
          (CustomTextView) finder.findRequiredView(source, R.id.ratingText5, "field 'mRatingText'"));
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.bttFinishBooking = null;
      target.mTopScreenSegment = null;
      target.mBottomScreenSegment = null;
      target.mBookingCompletedScreen = null;
      target.mPassengerComments = null;
      target.mRatingText = null;

      // Removing each listener breaks the link from the view back to the target, which each
      // anonymous listener holds.
      bttFinishBookingView.setOnClickListener(null);
      bttFinishBookingView = null;
      ratingText1View.setOnClickListener(null);
      ratingText1View = null;
      ratingText2View.setOnClickListener(null);
      ratingText2View = null;
      ratingText3View.setOnClickListener(null);
      ratingText3View = null;
      ratingText4View.setOnClickListener(null);
      ratingText4View = null;
      ratingText5View.setOnClickListener(null);
      ratingText5View = null;

      this.target = null;
    }
  }
}
