/*
 * Binds the views of a CustomDialogFragment's layout to the fragment's public fields and routes
 * the input field's editor action to the fragment's onEditorAction. bind does no lookups itself:
 * the InnerUnbinder constructor resolves every view through the Finder, and each findRequired call
 * fails if its id is absent from the source. unbind nulls the same fields and detaches the editor
 * listener. It clears its own target last, so a second unbind throws.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.controls.CustomEditText;

public class CustomDialogFragment$$ViewBinder<T extends CustomDialogFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The returned object does the binding and is also the handle that undoes it, so callers must
    // keep it to unbind later.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CustomDialogFragment> implements Unbinder {
    /**
     * Keeps the raw input view so unbind can still remove the editor-action listener after
     * target.mTxtInput has been nulled.
     */
    private View txtInputView;

    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mBackground = finder.findRequiredView(source, R.id.background, "field 'mBackground'");
      target.mDialogViewGroup = finder.findRequiredViewAsType(source, R.id.snackbarViewGroup, "field 'mDialogViewGroup'", ViewGroup.class);
      target.mDialogIcon = finder.findRequiredViewAsType(source, R.id.textMainIcon, "field 'mDialogIcon'", TextView.class);
      target.mTxtTitleMessageTextView = finder.findRequiredViewAsType(source, R.id.textTitle, "field 'mTxtTitleMessageTextView'", TextView.class);
      target.mTxtMainMessageTextView = finder.findRequiredViewAsType(source, R.id.textMain, "field 'mTxtMainMessageTextView'", TextView.class);
      target.mTxtSubTextMessageTextView = finder.findRequiredViewAsType(source, R.id.textSub, "field 'mTxtSubTextMessageTextView'", TextView.class);
      target.mBttButton1 = finder.findRequiredViewAsType(source, R.id.bttButton1, "field 'mBttButton1'", CustomButton.class);
      target.mBttButton2 = finder.findRequiredViewAsType(source, R.id.bttButton2, "field 'mBttButton2'", CustomButton.class);
      target.mBttButton3 = finder.findRequiredViewAsType(source, R.id.bttButton3, "field 'mBttButton3'", CustomButton.class);
      // The input view is looked up once as a plain View because it serves both as a field and as
      // the listener host; the cast to CustomEditText follows.
      View view = finder.findRequiredView(source, R.id.txtInput, "field 'mTxtInput' and method 'onEditorAction'");
      target.mTxtInput = (CustomEditText) finder.castView(view, R.id.txtInput, "field 'mTxtInput'");
      txtInputView = view;
      ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
          // The fragment's boolean result goes back to the TextView as whether the action was
          // consumed.
          return target.onEditorAction(p0, p1, p2);
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target marks an already-finished unbind, because the last step below clears it.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mBackground = null;
      target.mDialogViewGroup = null;
      target.mDialogIcon = null;
      target.mTxtTitleMessageTextView = null;
      target.mTxtMainMessageTextView = null;
      target.mTxtSubTextMessageTextView = null;
      target.mBttButton1 = null;
      target.mBttButton2 = null;
      target.mBttButton3 = null;
      target.mTxtInput = null;

      ((TextView) txtInputView).setOnEditorActionListener(null);
      // Dropping the view reference lets the layout be collected once the fragment releases it.
      txtInputView = null;

      this.target = null;
    }
  }
}
