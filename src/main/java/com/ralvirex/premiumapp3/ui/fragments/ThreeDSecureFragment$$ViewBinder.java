/*
 * Connects a ThreeDSecureFragment to its layout through ButterKnife. bind reads Resources from the
 * source's context and passes them to InnerUnbinder. Its constructor looks up the root view, the
 * web view and the continue button, attaches a debounced click handler that calls
 * onContinue_Click, and copies four string resources into the fragment. unbind clears the view
 * fields and detaches the listener, and it works only once per binding.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;

public class ThreeDSecureFragment$$ViewBinder<T extends ThreeDSecureFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();

    return new InnerUnbinder<>(target, finder, source, res);
  }

  /**
   * Keeps the button view separately so unbind can still remove its listener after the fragment's
   * own field has been nulled.
   */
  protected static class InnerUnbinder<T extends ThreeDSecureFragment> implements Unbinder {
    protected T target;

    private View bttContinueView;

    protected InnerUnbinder(T target, Finder finder, Object source, Resources res) {
      this.target = target;

      target.mRootView = finder.findRequiredView(source, R.id.rl3DSecureScreen, "field 'mRootView'");
      target.wv3DSecurePage = finder.findRequiredViewAsType(source, R.id.wv3DSecurePage, "field 'wv3DSecurePage'", WebView.class);
      View view;
      // One lookup serves both the field and the click handler, so the description names both. A
      // missing id fails here instead of leaving a null field.
      view = finder.findRequiredView(source, R.id.bttContinue, "field 'bttContinue' and method 'onContinue_Click'");
      target.bttContinue = (CustomButton) finder.castView(view, R.id.bttContinue, "field 'bttContinue'");
      bttContinueView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onContinue_Click(p0);
        }
      });
      // SCREEN_TITLE and DIALOGUE_TITLE both come from the same resource, three_d_secure_title.
      target.SCREEN_TITLE = res.getString(R.string.three_d_secure_title);
      target.DIALOGUE_TITLE = res.getString(R.string.three_d_secure_title);
      target.AUTHORISATION_FAILED = res.getString(R.string.three_d_secure_authorisation_failed_message);
      target.DIALOGUE_CLOSE = res.getString(R.string.three_d_secure_dialogue_close);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled at the end of the first call, so any second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mRootView = null;
      target.wv3DSecurePage = null;
      target.bttContinue = null;

      bttContinueView.setOnClickListener(null);
      bttContinueView = null;

      this.target = null;
    }
  }
}
