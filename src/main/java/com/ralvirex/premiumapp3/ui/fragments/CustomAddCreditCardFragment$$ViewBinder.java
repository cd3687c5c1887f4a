/*
 * Binds the add-credit-card fragment's layout views, listeners and string resources, and later
 * undoes those bindings. bind reads Resources from the finder's context and builds an
 * InnerUnbinder, whose constructor does the work: it looks up each view by id, stores it on the
 * target fragment, and attaches listeners that forward focus, editor-action, CVV text and
 * button-click callbacks to the fragment's methods. The unbinder keeps its own references to every
 * view that got a listener, so unbind can detach those listeners before clearing the fragment's
 * fields. unbind may run once per bind; a second call throws.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

/**
 * Generic over the fragment type so the bound fields and callback methods are reached on the
 * concrete target without casts.
 */
public class CustomAddCreditCardFragment$$ViewBinder<T extends com.ralvirex.premiumapp3.ui.fragments.CustomAddCreditCardFragment>
        implements ViewBinder<T> {
  /**
   * The Resources come from the finder's context for the source, so the string fields follow the
   * current locale and configuration.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    Context context = finder.getContext(source);
    Resources res = context.getResources();
    return new InnerUnbinder<>(target, finder, source, res);
  }

  /**
   * Holds the target and the listener-bearing views between bind and unbind; a null target marks
   * the bindings as already cleared.
   */
  protected static class InnerUnbinder<T extends com.ralvirex.premiumapp3.ui.fragments.CustomAddCreditCardFragment>
      implements Unbinder {
    protected T target;

    /**
     * Each view field below is kept only so unbind can remove the listeners set on that exact
     * view.
     */
    private View view2131755404;

    private View view2131755406;

    private View view2131755407;

    /**
     * The CVV watcher is stored because removeTextChangedListener needs the same instance that was
     * added.
     */
    private TextWatcher view2131755407TextWatcher;

    private View view2131755411;

    private View view2131755415;

    private View view2131755416;

    private View view2131755401;

    /**
     * findRequiredView and findRequiredViewAsType fail when the id is not in the source, and the
     * quoted text names the field or method in that failure message.
     */
    protected InnerUnbinder(T target, Finder finder, Object source, Resources res) {
      this.target = target;

      View view;
      target.mRootView = finder.findRequiredViewAsType(source, R.id.rlCustomCreditCardDetails, "field 'mRootView'", RelativeLayout.class);
      // The card-number view is fetched untyped first, then cast, because the same view must also
      // get a focus listener.
      view = finder.findRequiredView(source, R.id.add_cc_card_number, "field 'mCC_Card_Number' and method 'onFocusChange'");
      target.mCC_Card_Number = (EditText) finder.castView(view, R.id.add_cc_card_number, "field 'mCC_Card_Number'");
      // Kept here, not read back from the target, since unbind clears the target's fields before
      // it detaches listeners.
      view2131755404 = view;
      ((View) view).setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View p0, boolean p1) {
          target.onFocusChange(p0, p1);
        }
      });
      view = finder.findRequiredView(source, R.id.add_cc_expiry_month_year, "field 'mCC_Expiry_Month_Year' and method 'onFocusChange'");
      target.mCC_Expiry_Month_Year = (EditText) finder.castView(view, R.id.add_cc_expiry_month_year, "field 'mCC_Expiry_Month_Year'");
      view2131755406 = view;
      ((View) view).setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View p0, boolean p1) {
          target.onFocusChange(p0, p1);
        }
      });
      // One CVV view carries three hooks: editor actions, focus changes, and text changes.
      view = finder.findRequiredView(source, R.id.add_cc_cvv, "field 'mCC_CVV', method 'onEditorAction', method 'onFocusChange', and method 'onCVVTextChanged'");
      target.mCC_CVV = (EditText) finder.castView(view, R.id.add_cc_cvv, "field 'mCC_CVV'");
      view2131755407 = view;
      ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
          return target.onEditorAction(p0, p1, p2);
        }
      });
      ((View) view).setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View p0, boolean p1) {
          target.onFocusChange(p0, p1);
        }
      });
      // Only onTextChanged forwards to the fragment; the before and after callbacks are
      // intentionally empty.
      view2131755407TextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
          target.onCVVTextChanged(p0, p1, p2, p3);
        }

        @Override
        public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
        }

        @Override
        public void afterTextChanged(Editable p0) {
        }
      };
      ((TextView) view).addTextChangedListener(view2131755407TextWatcher);
      // Fields with no callback are looked up and cast in a single step, and no extra reference is
      // kept.
      target.mCC_Name = finder.findRequiredViewAsType(source, R.id.add_cc_name, "field 'mCC_Name'", EditText.class);
      view = finder.findRequiredView(source, R.id.add_cc_id_number, "field 'mCC_Id_Number' and method 'onEditorAction'");
      target.mCC_Id_Number = (EditText) finder.castView(view, R.id.add_cc_id_number, "field 'mCC_Id_Number'");
      view2131755411 = view;
      ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
          return target.onEditorAction(p0, p1, p2);
        }
      });
      target.mCC_Address1 = finder.findRequiredViewAsType(source, R.id.add_cc_address_line1, "field 'mCC_Address1'", EditText.class);
      target.mCC_Address2 = finder.findRequiredViewAsType(source, R.id.add_cc_address_line2, "field 'mCC_Address2'", EditText.class);
      view = finder.findRequiredView(source, R.id.add_cc_address_city, "field 'mCC_AddressCity' and method 'onEditorAction'");
      target.mCC_AddressCity = (EditText) finder.castView(view, R.id.add_cc_address_city, "field 'mCC_AddressCity'");
      view2131755415 = view;
      ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
          return target.onEditorAction(p0, p1, p2);
        }
      });
      view = finder.findRequiredView(source, R.id.add_cc_address_postal_code, "field 'mCC_Address_Postcode' and method 'onEditorAction'");
      target.mCC_Address_Postcode = (EditText) finder.castView(view, R.id.add_cc_address_postal_code, "field 'mCC_Address_Postcode'");
      view2131755416 = view;
      ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
          return target.onEditorAction(p0, p1, p2);
        }
      });
      target.mCC_Countries = finder.findRequiredViewAsType(source, R.id.add_cc_countries, "field 'mCC_Countries'", Spinner.class);
      target.mCC_Card_Image = finder.findRequiredViewAsType(source, R.id.add_cc_card_img, "field 'mCC_Card_Image'", CustomTextView.class);
      // The add-card button's clicks go through Butter Knife's DebouncingOnClickListener, which
      // filters rapid repeated clicks before calling doClick.
      view = finder.findRequiredView(source, R.id.add_cc_add_card_btn, "field 'mCC_Add_Card_Btn' and method 'onClick'");
      target.mCC_Add_Card_Btn = (CustomButton) finder.castView(view, R.id.add_cc_add_card_btn, "field 'mCC_Add_Card_Btn'");
      view2131755401 = view;
      ((View) view).setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // String resources are copied into the fragment's fields once, at bind time.
      target.SCREEN_TITLE = res.getString(R.string.custom_credit_card_screen_title);
      target.VISA_ICON = res.getString(R.string.icon_visa);
      target.MASTERCARD_ICON = res.getString(R.string.icon_mastercard);
      target.DINERS_ICON = res.getString(R.string.icon_diners_club);
      target.AMEX_ICON = res.getString(R.string.icon_amex);
      target.JCB_ICON = res.getString(R.string.icon_jcb);
      target.UNKNOWN_ICON = res.getString(R.string.icon_ic_fa_credit_card);
      target.INVALID_EXPIRY_FORMAT = res.getString(R.string.custom_credit_card_date_format_invalid);
      target.CARD_EXPIRED = res.getString(R.string.custom_credit_card_expired);
      target.INVALID_CREDIT_CARD_NUMBER = res.getString(R.string.custom_credit_card_invalid_number);
      target.UNSUPPORTED_CARD_TYPE = res.getString(R.string.custom_credit_card_unsupported_card_type);
      target.INVALID_CVV = res.getString(R.string.custom_credit_card_invalid_cvv);
      target.INVALID_CVV_AMEX = res.getString(R.string.custom_credit_card_invalid_cvv_amex);
      target.DEFAULT_ADD_ERROR = res.getString(R.string.custom_credit_card_failed_to_add);
    }

    /**
     * Order matters: view fields on the target are cleared first, then each stored view has its
     * listeners removed and is released, then the target is dropped.
     */
    @Override public void unbind() {
      T target = this.target;
      // Guards against a second unbind, which would otherwise fail on the already-nulled view
      // references.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Only view fields are cleared; the string fields keep their values.
      target.mRootView = null;
      target.mCC_Card_Number = null;
      target.mCC_Expiry_Month_Year = null;
      target.mCC_CVV = null;
      target.mCC_Name = null;
      target.mCC_Id_Number = null;
      target.mCC_Address1 = null;
      target.mCC_Address2 = null;
      target.mCC_AddressCity = null;
      target.mCC_Address_Postcode = null;
      target.mCC_Countries = null;
      target.mCC_Card_Image = null;
      target.mCC_Add_Card_Btn = null;

      // Passing null detaches the forwarding listener so the view no longer holds the fragment
      // through it.
      view2131755404.setOnFocusChangeListener(null);
      view2131755404 = null;
      view2131755406.setOnFocusChangeListener(null);
      view2131755406 = null;
      ((TextView) view2131755407).setOnEditorActionListener(null);
      view2131755407.setOnFocusChangeListener(null);
      ((TextView) view2131755407).removeTextChangedListener(view2131755407TextWatcher);
      // The watcher is removed from the view before its reference is cleared, so the same instance
      // can still be found.
      view2131755407TextWatcher = null;
      view2131755407 = null;
      ((TextView) view2131755411).setOnEditorActionListener(null);
      view2131755411 = null;
      ((TextView) view2131755415).setOnEditorActionListener(null);
      view2131755415 = null;
      ((TextView) view2131755416).setOnEditorActionListener(null);
      view2131755416 = null;
      view2131755401.setOnClickListener(null);
      view2131755401 = null;

      // Clearing the target makes any later unbind call hit the guard above.
      this.target = null;
    }
  }
}
