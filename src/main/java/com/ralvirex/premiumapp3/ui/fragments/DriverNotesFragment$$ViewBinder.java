/*
 * Binds DriverNotesFragment's screen root, two image segments, note editor and save button, plus
 * its title string, and returns an unbinder that clears them. The save button is looked up once
 * and serves two uses: castView turns it into a CustomButton for the field, and the same view gets
 * the click listener.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;

public class DriverNotesFragment$$ViewBinder<T extends DriverNotesFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new InnerUnbinder<>(target, finder, source, res);
  }

  protected static class InnerUnbinder<T extends DriverNotesFragment> implements Unbinder {
    protected T target;

    private View view2131755470;

    protected InnerUnbinder(final T target, Finder finder, Object source, Resources res) {
      this.target = target;

      target.mDriverNotesScreen = finder.findRequiredView(source, R.id.driverNotesScreen, "field 'mDriverNotesScreen'");
      target.mTopScreenSegment = finder.findRequiredViewAsType(source, R.id.topBitmap, "field 'mTopScreenSegment'", ImageView.class);
      target.mBottomScreenSegment = finder.findRequiredViewAsType(source, R.id.bottomBitmap, "field 'mBottomScreenSegment'", ImageView.class);
      target.mDriverNote = finder.findRequiredViewAsType(source, R.id.txtDriverNote, "field 'mDriverNote'", EditText.class);
      // The description names both the field and the method, so a failed lookup reports both uses.
      View view = finder.findRequiredView(source, R.id.bttSaveNote, "field 'mButton' and method 'onClickHandler'");
      target.mButton = (CustomButton) finder.castView(view, R.id.bttSaveNote, "field 'mButton'");
      // The raw view is kept here so that unbind can still clear its listener after the field is
      // nulled.
      view2131755470 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });

      // SCREEN_TITLE is an instance field filled from resources at bind time; unbind leaves it
      // set.
      target.SCREEN_TITLE = res.getString(R.string.driver_notes_screen_title);
    }

    @Override public void unbind() {
      T target = this.target;
      // Throws on a second unbind, because the first one set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mDriverNotesScreen = null;
      target.mTopScreenSegment = null;
      target.mBottomScreenSegment = null;
      target.mDriverNote = null;
      target.mButton = null;

      view2131755470.setOnClickListener(null);
      view2131755470 = null;

      this.target = null;
    }
  }
}
