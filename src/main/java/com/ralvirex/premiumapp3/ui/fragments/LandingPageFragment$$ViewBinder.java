/*
 * Binds LandingPageFragment's five view fields from a layout source, sends clicks on the login and
 * register buttons to onClickHandler, and reverses this on unbind. The constructor does every
 * lookup immediately. findRequiredViewAsType also checks the view's class, failing with the quoted
 * description on a missing id or a wrong type. Only the two buttons are kept in private fields,
 * because theirs are the only listeners unbind must remove.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;

public class LandingPageFragment$$ViewBinder<T extends LandingPageFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends LandingPageFragment> implements Unbinder {
    protected T target;

    private View loginButtonView;

    private View registerButtonView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mScreenView = finder.findRequiredView(source, R.id.landingPage, "field 'mScreenView'");
      target.imgCityImage = finder.findRequiredViewAsType(source, R.id.cityImage, "field 'imgCityImage'", ImageView.class);
      view = finder.findRequiredView(source, R.id.bttLogin, "field 'mBttLogin' and method 'onClickHandler'");
      target.mBttLogin = (CustomButton) finder.castView(view, R.id.bttLogin, "field 'mBttLogin'");
      loginButtonView = view;
      // The debouncing listener ignores a second tap that arrives before the main thread's next
      // pass, so one burst of taps opens only one screen.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.bttRegister, "field 'mBttRegister' and method 'onClickHandler'");
      target.mBttRegister = (CustomButton) finder.castView(view, R.id.bttRegister, "field 'mBttRegister'");
      registerButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
      target.sfcMediaPlayer = finder.findRequiredViewAsType(source, R.id.sfcMediaPlayer, "field 'sfcMediaPlayer'", SurfaceView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // Rejects a second unbind, since the first sets target to null at its end.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mScreenView = null;
      target.imgCityImage = null;
      target.mBttLogin = null;
      target.mBttRegister = null;
      target.sfcMediaPlayer = null;
      // The listeners capture target, so they are detached before the view references are dropped.
      loginButtonView.setOnClickListener(null);
      loginButtonView = null;
      registerButtonView.setOnClickListener(null);
      registerButtonView = null;

      this.target = null;
    }
  }
}
