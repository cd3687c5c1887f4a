/*
 * Connects a PromtionFragment to the views of its layout. It looks up each required view, casts it
 * to the field's type, stores it on the fragment, and loads the screen title string from
 * resources. The text field's editor actions and the save button's clicks are forwarded to the
 * fragment's handlers. unbind clears those fields and listeners, and it may run only once.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.res.Resources;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;

/**
 * Resources come from the finder's context for source, so the title string can be read. All
 * binding happens inside the returned unbinder's constructor.
 */
public class PromtionFragment$$ViewBinder<T extends PromtionFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    Resources res = finder.getContext(source).getResources();
    return new InnerUnbinder<>(target, finder, source, res);
  }

  protected static class InnerUnbinder<T extends PromtionFragment> implements Unbinder {
    protected T target;

    /**
     * The promotion-code text field, kept so unbind can detach its editor-action listener.
     */
    private View view2131755576;

    /**
     * The save button, kept so unbind can detach its click listener.
     */
    private View view2131755577;

    protected InnerUnbinder(final T target, Finder finder, Object source, Resources res) {
      this.target = target;

      View view;
      // A required lookup fails with the quoted description if the id is absent, so a layout
      // without these views stops here instead of leaving null fields.
      view = finder.findRequiredView(source, R.id.promotionCodeScreen, "field 'mPromotionCodesScreen'");
      target.mPromotionCodesScreen = view;
      target.mTopScreenSegment = finder.findRequiredViewAsType(source, R.id.topBitmap, "field 'mTopScreenSegment'", ImageView.class);
      target.mBottomScreenSegment = finder.findRequiredViewAsType(source, R.id.bottomBitmap, "field 'mBottomScreenSegment'", ImageView.class);
      view = finder.findRequiredView(source, R.id.txtPromotionCode, "field 'mPromotionCode' and method 'onEditorAction'");
      target.mPromotionCode = (EditText) finder.castView(view, R.id.txtPromotionCode, "field 'mPromotionCode'");
      view2131755576 = view;
      ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
          return target.onEditorAction(p0, p1, p2);
        }
      });
      view = finder.findRequiredView(source, R.id.bttSavePromotion, "field 'mButton' and method 'onClickHandler'");
      target.mButton = (CustomButton) finder.castView(view, R.id.bttSavePromotion, "field 'mButton'");
      view2131755577 = view;
      // The debouncing listener filters rapid repeat clicks, so a double tap does not run
      // onClickHandler twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClickHandler(p0);
        }
      });
      // SCREEN_TITLE is set here, before onActivityCreated reads it for the action bar title.
      target.SCREEN_TITLE = res.getString(R.string.promotion_screen_title);
    }

    @Override public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call throws instead of passing
      // silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mPromotionCodesScreen = null;
      target.mTopScreenSegment = null;
      target.mBottomScreenSegment = null;
      target.mPromotionCode = null;
      target.mButton = null;

      ((TextView) view2131755576).setOnEditorActionListener(null);
      view2131755576 = null;
      view2131755577.setOnClickListener(null);
      view2131755577 = null;

      this.target = null;
    }
  }
}
