/*
 * Connects a PaymentMethodListAdapter.ViewHolderItem to the views of one inflated row, and later
 * disconnects it. bind returns an InnerUnbinder whose constructor finds each view by id under the
 * source and stores it in the matching holder field. unbind nulls those fields and releases the
 * holder, so each binding allows one unbind.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

public class PaymentMethodListAdapter$ViewHolderItem$$ViewBinder<T extends PaymentMethodListAdapter.ViewHolderItem> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends PaymentMethodListAdapter.ViewHolderItem> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // The five required lookups fail when the id is absent from the row or the view has another
      // type; the quoted string names the field in that error.
      target.rowIconMaterialFont = finder.findRequiredViewAsType(source, R.id.row_icon_material_font, "field 'rowIconMaterialFont'", CustomTextView.class);
      target.rowIconWebFont = finder.findRequiredViewAsType(source, R.id.row_icon_web_font, "field 'rowIconWebFont'", CustomTextView.class);
      target.rowIcon = finder.findRequiredViewAsType(source, R.id.row_icon_image, "field 'rowIcon'", ImageView.class);
      target.textViewItem1 = finder.findRequiredViewAsType(source, R.id.row_item1, "field 'textViewItem1'", TextView.class);
      target.textViewItem2 = finder.findRequiredViewAsType(source, R.id.row_item2, "field 'textViewItem2'", TextView.class);
      // row_selected is looked up as optional, so this field is null when the layout lacks that
      // id; getView checks for the null before using it.
      target.rowIconSelected = finder.findOptionalViewAsType(source, R.id.row_selected, "field 'rowIconSelected'", CustomTextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      // A second unbind finds target already cleared and throws instead of silently doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.rowIconMaterialFont = null;
      target.rowIconWebFont = null;
      target.rowIcon = null;
      target.textViewItem1 = null;
      target.textViewItem2 = null;
      target.rowIconSelected = null;

      this.target = null;
    }
  }
}
