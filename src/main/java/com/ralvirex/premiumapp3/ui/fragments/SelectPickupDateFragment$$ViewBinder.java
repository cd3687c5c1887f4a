/*
 * Connects a SelectPickupDateFragment to its inflated layout. The nested unbinder's constructor
 * looks up each required view in the source and stores it in the fragment's public fields. It also
 * routes clicks on the four buttons to onClickHandler and loads the screen title string. bind only
 * fetches the Resources and builds that unbinder; unbind later clears the same fields and
 * listeners and may run only once per bind.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;

public class SelectPickupDateFragment$$ViewBinder<T extends SelectPickupDateFragment>
  implements ViewBinder<T>
{
  @Override
  public Unbinder bind(Finder finder, T target, Object source)
  {
    // Resources come from the context of the source object the Finder was given, so the title
    // string resolves against that context.
    Resources res = finder.getContext(source).getResources();
    return new InnerUnbinder<>(target, finder, source, res);
  }

  /**
   * Keeps the target and the four clickable views so unbind can detach exactly the listeners it
   * attached; a null target afterwards marks the unbinder as spent.
   */
  protected static class InnerUnbinder<T extends SelectPickupDateFragment> implements Unbinder {
    protected T target;
    private View btnSetDateView;
    private View btn15MinsView;
    private View btn30MinsView;
    private View btnASAPView;

    protected InnerUnbinder(T target, Finder finder, Object source, Resources res) {
      this.target = target;

      target.mSelectPickupDateScreen = finder.findRequiredView(source, R.id.select_pickup_date_screen, "field 'mSelectPickupDateScreen'");
      target.mTopScreenSegment = finder.findRequiredViewAsType(source, R.id.topBitmap, "field 'mTopScreenSegment'", ImageView.class);
      target.mBottomScreenSegment = finder.findRequiredViewAsType(source, R.id.bottomBitmap, "field 'mBottomScreenSegment'", ImageView.class);
      // findRequiredView throws, naming this description, if the id is absent, so layout ids and
      // fields must stay in step; castView then checks the view's type.
      View view = finder.findRequiredView(source, R.id.btnSetDate, "field 'mBtnSetDate' and method 'onClickHandler'");
      target.mBtnSetDate = (CustomButton) finder.castView(view, R.id.btnSetDate, "field 'mBtnSetDate'");
      btnSetDateView = view;
      // ButterKnife's debouncing listener drops a click arriving right after another; every button
      // forwards to the same onClickHandler, which tells them apart by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn15Mins, "field 'mBtn15Mins' and method 'onClickHandler'");
      target.mBtn15Mins = (CustomButton) finder.castView(view, R.id.btn15Mins, "field 'mBtn15Mins'");
      btn15MinsView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btn30Mins, "field 'mBtn30Mins' and method 'onClickHandler'");
      target.mBtn30Mins = (CustomButton) finder.castView(view, R.id.btn30Mins, "field 'mBtn30Mins'");
      btn30MinsView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.btnASAP, "field 'mBtnASAP' and method 'onClickHandler'");
      target.mBtnASAP = (CustomButton) finder.castView(view, R.id.btnASAP, "field 'mBtnASAP'");
      btnASAPView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
      target.mListDates = finder.findRequiredViewAsType(source, R.id.listDates, "field 'mListDates'", ListView.class);
      target.mListHours = finder.findRequiredViewAsType(source, R.id.listHours, "field 'mListHours'", ListView.class);
      target.mListMinutes = finder.findRequiredViewAsType(source, R.id.listMinutes, "field 'mListMinutes'", ListView.class);

      // The title is read once at bind time and is not cleared by unbind.
      target.SCREEN_TITLE = res.getString(R.string.select_pickup_date_screen_title);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind without a new bind fails here instead of reaching the null views below.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mSelectPickupDateScreen = null;
      target.mTopScreenSegment = null;
      target.mBottomScreenSegment = null;
      target.mBtnSetDate = null;
      target.mBtn15Mins = null;
      target.mBtn30Mins = null;
      target.mBtnASAP = null;
      target.mListDates = null;
      target.mListHours = null;
      target.mListMinutes = null;

      // Listeners are removed through the stored views, not the fragment fields, because those
      // fields were already set to null above.
      btnSetDateView.setOnClickListener(null);
      btnSetDateView = null;
      btn15MinsView.setOnClickListener(null);
      btn15MinsView = null;
      btn30MinsView.setOnClickListener(null);
      btn30MinsView = null;
      btnASAPView.setOnClickListener(null);
      btnASAPView = null;

      this.target = null;
    }
  }
}
