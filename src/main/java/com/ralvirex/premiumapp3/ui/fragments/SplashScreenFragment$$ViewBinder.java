/*
 * Binds the splash fragment's views by id into its public fields, and later clears them. bind
 * passes the work to InnerUnbinder. Its constructor does every lookup at once and keeps the
 * target, so that unbind can null the same seven fields later.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.view.SurfaceView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;

public class SplashScreenFragment$$ViewBinder<T extends com.ralvirex.premiumapp3.ui.fragments.SplashScreenFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends com.ralvirex.premiumapp3.ui.fragments.SplashScreenFragment> implements Unbinder {
    protected T target;

    /**
     * Each lookup is required, so a layout without one of these ids fails here instead of leaving
     * a null field. Fields are paired with ids as listed; for example, progress_41_60 is bound to
     * dot21_40 and progress_100 to dot81_100.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mSplashScreenScreenView = finder.findRequiredViewAsType(source, R.id.splashScreen, "field 'mSplashScreenScreenView'", RelativeLayout.class);
      target.progress_20_40 = finder.findRequiredView(source, R.id.dot20, "field 'progress_20_40'");
      target.progress_41_60 = finder.findRequiredView(source, R.id.dot21_40, "field 'progress_41_60'");
      target.progress_61_80 = finder.findRequiredView(source, R.id.dot41_60, "field 'progress_61_80'");
      target.progress_81_99 = finder.findRequiredView(source, R.id.dot61_80, "field 'progress_81_99'");
      target.progress_100 = finder.findRequiredView(source, R.id.dot81_100, "field 'progress_100'");
      target.sfcMediaPlayer = finder.findRequiredViewAsType(source, R.id.sfcMediaPlayer, "field 'sfcMediaPlayer'", SurfaceView.class);
    }

    @Override
    public void unbind() {
      // Because target is cleared at the end, a second call to unbind throws here instead of
      // writing nulls into a fragment it has already released.
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mSplashScreenScreenView = null;
      target.progress_20_40 = null;
      target.progress_41_60 = null;
      target.progress_61_80 = null;
      target.progress_81_99 = null;
      target.progress_100 = null;
      target.sfcMediaPlayer = null;

      this.target = null;
    }
  }
}
