/*
 * Base for view holders that bind their annotated fields with ButterKnife and tag themselves onto
 * the row view. Each holder carries a Bundle of parameters and a string tag.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

public abstract class ViewHolderItemBase {

    protected final static String POSITION = "POSITION";
    private Bundle parameters;

    // used as a form of a unique identifier when it becomes necessary to update itself.
    private String uniqueTag;

    public Bundle getParameters() {
        return parameters;
    }

    public ViewHolderItemBase(View view) {

        this.parameters = new Bundle();
        ButterKnife.bind(this, view);
        // Tagging the view with this holder is what lets the view-based accessors below find it
        // later.
        view.setTag(this);
    }

    /**
     * These accessors act on the holder tagged on the given view, not necessarily on this one, so
     * that tag must be a ViewHolderItemBase. A position that was never set reads as 0.
     */
    public int getParameterCellPosition(View view) {

        final ViewHolderItemBase viewHolderItemBase = (ViewHolderItemBase) view.getTag();
        return viewHolderItemBase.getParameters().getInt(POSITION);
    }

    public void setParameterCellPosition(View view, int position) {

        final ViewHolderItemBase viewHolderItemBase = (ViewHolderItemBase) view.getTag();
        viewHolderItemBase.getParameters().putInt(POSITION, position);
    }

    public void setUniqueTag(View view, String tag) {

        final ViewHolderItemBase viewHolderItemBase = (ViewHolderItemBase) view.getTag();
        viewHolderItemBase.uniqueTag = tag;
    }

    public String getUniqueTag(View view) {

        final ViewHolderItemBase viewHolderItemBase = (ViewHolderItemBase) view.getTag();
        return viewHolderItemBase.uniqueTag;
    }


}
