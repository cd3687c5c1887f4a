/*
 * Binds the views, click handlers and title string that SelectPaymentMethod declares with
 * annotations. bind reads the Resources from the source's context and hands everything to
 * InnerUnbinder. The InnerUnbinder constructor fills the fragment's fields and attaches listeners,
 * and its unbind later reverses that work. Only one unbind per returned Unbinder succeeds.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.res.Resources;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;

public class SelectPaymentMethod$$ViewBinder<T extends SelectPaymentMethod> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The resources are needed only for the title string that is resolved at the end of the
    // constructor.
    Resources res = finder.getContext(source).getResources();
    return new InnerUnbinder<>(target, finder, source, res);
  }

  protected static class InnerUnbinder<T extends SelectPaymentMethod> implements Unbinder {
    protected T target;

    /**
     * These keep the clickable views apart from the target's fields, so unbind can still detach
     * listeners after those fields are set to null.
     */
    private View mPaymentListClickSource;
    private View mAddPaymentClickSource;
    private View mLoyaltySwitchClickSource;

    protected InnerUnbinder(final T target, Finder finder, Object source, Resources res) {
      this.target = target;

      target.mPaymentMethodsScreen = finder.findRequiredView(source, R.id.select_payment_methods_screen, "field 'mPaymentMethodsScreen'");
      target.mTopScreenSegment = finder.findRequiredViewAsType(source, R.id.topBitmap, "field 'mTopScreenSegment'", ImageView.class);
      target.mBottomScreenSegment = finder.findRequiredViewAsType(source, R.id.bottomBitmap, "field 'mBottomScreenSegment'", ImageView.class);

      // The list view serves three bindings. It is looked up once and reused for the field and
      // both item listeners, and a missing id makes findRequiredView fail at bind time.
      View view = finder.findRequiredView(source, R.id.lstPaymentMethodsList, "field 'mPaymentMethodListView', method 'onPaymentItemClicked', and method 'onPaymentMethodLongClicked'");
      target.mPaymentMethodListView = finder.castView(view, R.id.lstPaymentMethodsList, "field 'mPaymentMethodListView'");
      mPaymentListClickSource = view;
      ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
        // Only the row view is forwarded and position and id are dropped, so the target must read
        // the chosen entry from the row's tag.
        @Override public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
          target.onPaymentItemClicked(p1);
        }
      });

      ((AdapterView<?>) view).setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
        @Override public boolean onItemLongClick(AdapterView<?> p0, View p1, int p2, long p3) {
          // The target's boolean goes back to the list and tells it whether the long click was
          // consumed.
          return target.onPaymentMethodLongClicked(p1);
        }
      });
      // The add button shares onPaymentItemClicked with the list rows, and the handler tells them
      // apart by view id.
      view = finder.findRequiredView(source, R.id.bttAddPaymentButton, "field 'mBttAddPayment' and method 'onPaymentItemClicked'");
      target.mBttAddPayment = finder.castView(view, R.id.bttAddPaymentButton, "field 'mBttAddPayment'");
      mAddPaymentClickSource = view;
      // The debouncing listener drops rapid repeated taps, so one tap cannot start the add flow
      // twice.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onPaymentItemClicked(p0);
        }
      });

      target.mRlLoyalty = finder.findRequiredViewAsType(source, R.id.rlLoyalty, "field 'mRlLoyalty'", RelativeLayout.class);
      target.mTxtLoyaltyBalance = finder.findRequiredViewAsType(source, R.id.txtLoyaltyBalance, "field 'mTxtLoyaltyBalance'", TextView.class);

      view = finder.findRequiredView(source, R.id.swUseLoyalty, "field 'mSwUseLoyalty' and method 'onUseLoyalty_Click'");
      target.mSwUseLoyalty = finder.castView(view, R.id.swUseLoyalty, "field 'mSwUseLoyalty'");
      mLoyaltySwitchClickSource = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onUseLoyalty_Click(p0);
        }
      });

      // SCREEN_TITLE is filled here, before the fragment reads it in onActivityCreated.
      target.SCREEN_TITLE = res.getString(R.string.select_payment_methods_screen_title);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind has already run, so a second call throws instead of passing
      // silently.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mPaymentMethodsScreen = null;
      target.mTopScreenSegment = null;
      target.mBottomScreenSegment = null;
      target.mPaymentMethodListView = null;
      target.mBttAddPayment = null;
      target.mRlLoyalty = null;
      target.mTxtLoyaltyBalance = null;
      target.mSwUseLoyalty = null;

      ((AdapterView<?>) mPaymentListClickSource).setOnItemClickListener(null);

      ((AdapterView<?>) mPaymentListClickSource).setOnItemLongClickListener(null);
      mPaymentListClickSource = null;
      mAddPaymentClickSource.setOnClickListener(null);
      mAddPaymentClickSource = null;
      mLoyaltySwitchClickSource.setOnClickListener(null);
      mLoyaltySwitchClickSource = null;
      // Clearing the target last is what makes any later unbind call hit the guard above.
      this.target = null;
    }
  }
}
