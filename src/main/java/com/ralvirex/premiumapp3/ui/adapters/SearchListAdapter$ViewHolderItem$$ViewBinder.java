/*
 * Connects a SearchListAdapter.ViewHolderItem to the icon, image and two text views of one address
 * row, and releases them again. bind returns an InnerUnbinder that assigns each field from a
 * required id lookup under the source. unbind nulls those fields and the holder reference, so
 * calling it twice throws.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;

public class SearchListAdapter$ViewHolderItem$$ViewBinder<T extends SearchListAdapter.ViewHolderItem> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends SearchListAdapter.ViewHolderItem> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // A missing id or a view of another type makes the required lookup fail, and the quoted
      // field name identifies which one.
      target.rowIconFont = finder.findRequiredViewAsType(source, R.id.row_icon_font, "field 'rowIconFont'", CustomTextView.class);
      target.rowIcon = finder.findRequiredViewAsType(source, R.id.row_icon_image, "field 'rowIcon'", ImageView.class);
      target.textViewItem1 = finder.findRequiredViewAsType(source, R.id.row_item1, "field 'textViewItem1'", TextView.class);
      target.textViewItem2 = finder.findRequiredViewAsType(source, R.id.row_item2, "field 'textViewItem2'", TextView.class);
    }

    @Override public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.rowIconFont = null;
      target.rowIcon = null;
      target.textViewItem1 = null;
      target.textViewItem2 = null;

      this.target = null;
    }
  }
}
