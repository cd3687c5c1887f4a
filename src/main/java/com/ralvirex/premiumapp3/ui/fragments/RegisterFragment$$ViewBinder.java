/*
 * Butter Knife view binder for RegisterFragment. bind creates an unbinder whose constructor looks
 * up four views in source and assigns them to the fragment's public fields. unbind sets those same
 * fields to null, so the fragment no longer holds its view references.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.controls.CustomRelativeLayout;
import com.ralvirex.premiumapp3.ui.controls.LockableViewPager;
import com.viewpagerindicator.CirclePageIndicator;

public class RegisterFragment$$ViewBinder<T extends RegisterFragment> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends RegisterFragment> implements Unbinder {
        protected T target;

        /**
         * Every lookup is required, so a missing id or a view of the wrong type fails here during
         * binding instead of leaving a null field to surface later.
         */
        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            target.mCustomRelativeLayout = finder.findRequiredViewAsType(source, R.id.loginScreen, "field 'mCustomRelativeLayout'", CustomRelativeLayout.class);
            target.imgCityImage = finder.findRequiredViewAsType(source, R.id.cityImage, "field 'imgCityImage'", ImageView.class);
            target.mPager = finder.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", LockableViewPager.class);
            target.mIndicator = finder.findRequiredViewAsType(source, R.id.indicator, "field 'mIndicator'", CirclePageIndicator.class);
        }

        @Override
        public void unbind() {
            // target is cleared at the end of the first unbind, so a second call reaches this
            // check and throws.
            if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
            this.target.mCustomRelativeLayout = null;
            this.target.imgCityImage = null;
            this.target.mPager = null;
            this.target.mIndicator = null;

            this.target = null;
        }
    }
}
