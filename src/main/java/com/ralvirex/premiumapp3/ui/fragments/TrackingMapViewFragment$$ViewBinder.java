/*
 * Binds the tracking fragment's views, colours and strings to its fields, and sends clicks on five
 * buttons to one handler method. bind gets the Context from the source through the Finder and
 * passes its Resources and Theme to InnerUnbinder. That constructor does every lookup and sets
 * every listener in one pass. InnerUnbinder keeps the target and each clicked view so that unbind
 * can clear the target's view fields and detach every listener. A second unbind throws, because
 * the target reference is null by then.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

/**
 * Generic over the fragment type, so a subclass of the fragment can be bound with the same
 * lookups.
 */
public class TrackingMapViewFragment$$ViewBinder<T extends TrackingMapViewFragment> implements ViewBinder<T> {
  /**
   * Resources and Theme are read once here, so the constructor can resolve themed colours without
   * asking the context again.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    return new InnerUnbinder<>(target, finder, source, res, theme);
  }

  /**
   * The target field also acts as the bound flag: it is non-null from construction until unbind
   * clears it.
   */
  protected static class InnerUnbinder<T extends TrackingMapViewFragment> implements Unbinder {
    protected T target;

    /**
     * These five fields keep the raw views that got listeners. This includes the call button,
     * which has no field on the target and can only be reached from here when unbinding.
     */
    private View bttDirectionsView;

    private View bttMyLocationView;

    private View bttCancelBookingView;

    private View bttRateView;

    private View bttCallView;

    protected InnerUnbinder(final T target, Finder finder, Object source, Resources res,
        Resources.Theme theme) {
      this.target = target;

      View view;
      // The description string only names the field or method in the error raised when a required
      // view is missing from the layout.
      target.mTopFrame = finder.findRequiredView(source, R.id.topframe, "field 'mTopFrame'");
      target.mBottomFrame = finder.findRequiredView(source, R.id.bottomFrame, "field 'mBottomFrame'");
      target.mMainContainer = finder.findRequiredView(source, R.id.mainContainer, "field 'mMainContainer'");
      // findRequiredViewAsType also checks the found view against the given class before returning
      // it.
      target.mDriverImage = finder.findRequiredViewAsType(source, R.id.imgDriverPicture, "field 'mDriverImage'", ImageView.class);
      target.mTxtDriverName = finder.findRequiredViewAsType(source, R.id.txtDriverName, "field 'mTxtDriverName'", TextView.class);
      target.mTxtDriverUnknown = finder.findRequiredViewAsType(source, R.id.txtDriverIconUnknown, "field 'mTxtDriverUnknown'", CustomTextView.class);
      target.mTxtCarReg = finder.findRequiredViewAsType(source, R.id.txtCarReg, "field 'mTxtCarReg'", TextView.class);
      target.mTxtCarMake = finder.findRequiredViewAsType(source, R.id.txtCarMake, "field 'mTxtCarMake'", TextView.class);
      target.mTxtCarModel = finder.findRequiredViewAsType(source, R.id.txtCarModel, "field 'mTxtCarModel'", TextView.class);
      target.mTxtChangeDestinationWarning = finder.findRequiredViewAsType(source, R.id.txtChangeDestinationWarning, "field 'mTxtChangeDestinationWarning'", TextView.class);
      // The view is looked up once and used both for the field cast and for the listener, so the
      // description names both uses.
      view = finder.findRequiredView(source, R.id.bttDirections, "field 'mBttDirections' and method 'onLocationItemClicked'");
      target.mBttDirections = finder.castView(view, R.id.bttDirections, "field 'mBttDirections'");
      bttDirectionsView = view;
      // DebouncingOnClickListener drops a second click that arrives before the first has been
      // handled, so a double tap calls the handler once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onLocationItemClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.bttMyLocation, "field 'mBttMyLocation' and method 'onLocationItemClicked'");
      target.mBttMyLocation = finder.castView(view, R.id.bttMyLocation, "field 'mBttMyLocation'");
      bttMyLocationView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onLocationItemClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.bttCancelBooking, "field 'mBttCancelBooking' and method 'onLocationItemClicked'");
      target.mBttCancelBooking = finder.castView(view, R.id.bttCancelBooking, "field 'mBttCancelBooking'");
      bttCancelBookingView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onLocationItemClicked(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.bttRate, "field 'mBttRateJourney' and method 'onLocationItemClicked'");
      target.mBttRateJourney = finder.castView(view, R.id.bttRate, "field 'mBttRateJourney'");
      bttRateView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onLocationItemClicked(p0);
        }
      });
      // The call button binds only a method, so no target field is assigned and the listener is
      // its only link to the fragment.
      view = finder.findRequiredView(source, R.id.bttCall, "method 'onLocationItemClicked'");
      bttCallView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onLocationItemClicked(p0);
        }
      });
      // getColor is given the theme so themed colour resources resolve. The fragment uses these
      // two colours to mark which map-mode button is active.
      target.MAP_TRACKING_COLOUR = Utils.getColor(res, theme, R.color.main_screen_icon_my_location);
      target.MAP_PAN_COLOUR = Utils.getColor(res, theme, R.color.main_screen_icon_pan_mode);
      // Strings need no theme, so plain getString is enough.
      target.mScreenTitle = res.getString(R.string.tracking_screen_title);
      target.mShareText = res.getString(R.string.tracking_screen_share_text);
      target.mShareSubject = res.getString(R.string.tracking_screen_share_subject);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind has already run, so a repeated call fails here instead of
      // touching cleared fields.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      target.mTopFrame = null;
      target.mBottomFrame = null;
      target.mMainContainer = null;
      target.mDriverImage = null;
      target.mTxtDriverName = null;
      target.mTxtDriverUnknown = null;
      target.mTxtCarReg = null;
      target.mTxtCarMake = null;
      target.mTxtCarModel = null;
      target.mTxtChangeDestinationWarning = null;
      target.mBttDirections = null;
      target.mBttMyLocation = null;
      target.mBttCancelBooking = null;
      target.mBttRateJourney = null;

      // Listeners are removed as well as fields nulled, because each anonymous listener captures
      // target and would otherwise keep the fragment reachable from its views.
      bttDirectionsView.setOnClickListener(null);
      bttDirectionsView = null;
      bttMyLocationView.setOnClickListener(null);
      bttMyLocationView = null;
      bttCancelBookingView.setOnClickListener(null);
      bttCancelBookingView = null;
      bttRateView.setOnClickListener(null);
      bttRateView = null;
      bttCallView.setOnClickListener(null);
      bttCallView = null;

      // Clearing target last marks the unbinder as used, so any later call hits the check above.
      this.target = null;
    }
  }
}
