/*
 * Turns a list of payment methods into list rows, choosing each row's text, icon font and color
 * from the method's numeric type and from whether it may be chosen. getView inflates or reuses a
 * row, takes its ViewHolderItem from the row's tag, stores the method and its selectability in the
 * holder, then fills the views. Selectability depends on the national flag. setNational does not
 * redraw anything itself, so rows drawn before a change keep their old state until the list asks
 * for views again.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.feed.GetPaymentMethods;
import com.ralvirex.premiumapp3.feed.GetPaymentMethodsContent;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.utils.Utility;

import java.util.List;

public class PaymentMethodListAdapter extends ArrayAdapter {

    /**
     * The list reference passed to the constructor; getView and canSelect index it by position, so
     * every position asked for must be in range.
     */
    List<GetPaymentMethodsContent> mContent = null;
    LayoutInflater mInflater = null;

    @LayoutRes
    public int mItemLayout;

    int mPaymentType;

    private boolean national;

   /**
    * Rows come from mItemLayout, inflated in getView, rather than from the resource id given to
    * super.
    */
   public PaymentMethodListAdapter(Context context, List<GetPaymentMethodsContent> paymentMethodData, @LayoutRes int itemLayout) {
        super(context, -1, paymentMethodData);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContent = paymentMethodData;
        mItemLayout = itemLayout;
    }

    public PaymentMethodListAdapter(Context context, List<GetPaymentMethodsContent> paymentMethodData) {
        this(context, paymentMethodData, R.layout.payment_methods_row_element) ;
    }

    /**
     * Returns true for every position while national is false; once it is true, only methods whose
     * payment type is CREDIT_CARD pass. For example, a cash entry then returns false.
     */
    public boolean canSelect(int position){
        return !isNational() || mContent.get(position).paymentMethod.getPaymentType() == GetPaymentMethods.PaymentType.CREDIT_CARD;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        GetPaymentMethodsContent paymentMethod = mContent.get(position);
        ViewHolderItem viewHolder;

        // A new row gets a fresh holder, which tags the view. A reused row gets its holder back
        // from the tag, and resetItem hides its icons and second line so the switch shows only
        // what this type needs.
        if (view == null) {
            view = mInflater.inflate(mItemLayout, parent, false);
            viewHolder = new ViewHolderItem(view);
        } else {
            viewHolder = (ViewHolderItem) view.getTag();
            viewHolder.resetItem();
        }

        viewHolder.setPaymentMethod(paymentMethod);
        viewHolder.canSelect = canSelect(position);


        // Each case records the type code in paymentMethodSelected and sets the first line, adding
        // a space and the not_available string when the row cannot be selected. Types 1 to 3 use
        // the web font icon; types 4 and 5 use the material font icon plus a second line.
        switch(paymentMethod.paymentMethod.type)
        {
            case 1:
                Debug.info("CASH");
                viewHolder.paymentMethodSelected = 1;
                viewHolder.textViewItem1.setText(GetPaymentMethods.payWithCash + (viewHolder.canSelect ? "" : " " +  getContext().getString(R.string.not_available)));
                viewHolder.rowIconWebFont.setText(GetPaymentMethods.getPaymentMethodIcon(paymentMethod));
                viewHolder.rowIconWebFont.setVisibility(View.VISIBLE);
                break;

            case 2:
                // Only card data with a nonzero card type fills the row; null data or type 0
                // reaches the outer break with no text or icon set here.
                if(paymentMethod.creditCardData != null) {
                    if (paymentMethod.creditCardData.creditCardType != 0) {
                        Debug.info("CREDIT CARD");
                        viewHolder.textViewItem1.setText(Utility.getCreditCardLastFour(16, paymentMethod.creditCardData.creditCardLastFour) + (viewHolder.canSelect ? "" : " " + getContext().getString(R.string.not_available)));
                        viewHolder.rowIconWebFont.setText(GetPaymentMethods.getPaymentMethodIcon(paymentMethod));
                        viewHolder.rowIconWebFont.setVisibility(View.VISIBLE);
                        viewHolder.paymentMethodSelected = 2;
                        break;
                    }
                }
                break;
            case 3:
                Debug.info("PAYPAL");
                viewHolder.textViewItem1.setText(paymentMethod.description  + (viewHolder.canSelect ? "" : " " + getContext().getString(R.string.not_available)));
                viewHolder.rowIconWebFont.setText(GetPaymentMethods.getPaymentMethodIcon(paymentMethod));
                viewHolder.rowIconWebFont.setVisibility(View.VISIBLE);
                viewHolder.paymentMethodSelected = 3;
                break;

            case 4: // ACCOUNT
                Debug.info("ACCOUNT");
                viewHolder.textViewItem1.setText(paymentMethod.description + (viewHolder.canSelect ? "" : " " + getContext().getString(R.string.not_available)));
                viewHolder.textViewItem2.setText(getContext().getResources().getText(R.string.select_payment_methods_screen_personal_account_text));
                viewHolder.textViewItem2.setVisibility(View.VISIBLE);
                viewHolder.rowIconMaterialFont.setText(GetPaymentMethods.getPaymentMethodIcon(paymentMethod));
                viewHolder.rowIconMaterialFont.setVisibility(View.VISIBLE);
                viewHolder.paymentMethodSelected = 4;
                break;

            case 5: // PURSE
                Debug.info("PURSE");
                viewHolder.textViewItem1.setText(paymentMethod.description + (viewHolder.canSelect ? "" : " " + getContext().getString(R.string.not_available)));
                viewHolder.textViewItem2.setText(getContext().getResources().getText(R.string.select_payment_methods_screen_purse_account_text));
                viewHolder.textViewItem2.setVisibility(View.VISIBLE);
                viewHolder.rowIconMaterialFont.setText(GetPaymentMethods.getPaymentMethodIcon(paymentMethod));
                viewHolder.rowIconMaterialFont.setVisibility(View.VISIBLE);
                viewHolder.paymentMethodSelected = 5;
                break;

            default:
                // Unrecognised types are only logged; no text or icon is set for them.
                Debug.info("UNRECOGISED TYPE: " + paymentMethod.paymentMethod.type);
        }

        // Both branches set all three colors because a reused row may still carry the color of the
        // row it showed before.
        if(!canSelect(position)){
            viewHolder.textViewItem1.setTextColor(ContextCompat.getColor(getContext(), R.color.grey1));
            viewHolder.rowIconWebFont.setTextColor(ContextCompat.getColor(getContext(), R.color.grey1));
            viewHolder.rowIconMaterialFont.setTextColor(ContextCompat.getColor(getContext(), R.color.grey1));
        }else {
            viewHolder.textViewItem1.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            viewHolder.rowIconWebFont.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            viewHolder.rowIconMaterialFont.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
        }

        if(viewHolder.rowIconSelected != null) {
            // INVISIBLE keeps the marker's space in the layout while hiding it for methods that
            // are not the default.
            viewHolder.rowIconSelected.setVisibility(paymentMethod.isDefault ? View.VISIBLE : View.INVISIBLE);
        }

        return view;
    }

    public void setNational(boolean national) {
        this.national = national;
    }

    public boolean isNational() {
        return national;
    }

    /**
     * Holds one row's views, found through the matching ViewBinder, together with the method
     * shown, its type code and its selectability, all of which can be read back from a row's tag.
     */
    public static class ViewHolderItem {

        @BindView(R.id.row_icon_material_font) public CustomTextView rowIconMaterialFont;
        @BindView(R.id.row_icon_web_font) public CustomTextView rowIconWebFont;
        @BindView(R.id.row_icon_image) public ImageView rowIcon;
        @BindView(R.id.row_item1) public TextView textViewItem1;
        @BindView(R.id.row_item2) public TextView textViewItem2;
        @Nullable @BindView(R.id.row_selected) public CustomTextView rowIconSelected;

        public GetPaymentMethodsContent mPaymentMethod;

        /**
         * Type code 1 to 5 written by getView; it is left unchanged for unrecognised types and for
         * card rows without usable card data.
         */
        public int paymentMethodSelected;

        public boolean canSelect;


        /**
         * Binding runs before setTag so that the tag getView reads back always refers to a fully
         * bound holder.
         */
        public ViewHolderItem(View view) {
            ButterKnife.bind(this, view);
            view.setTag(this);
        }

        /**
         * Hides the icon views and the second line, but leaves text, colors and rowIconSelected as
         * they were; getView sets colors and the marker again on every call.
         */
        public void resetItem() {
            rowIconMaterialFont.setVisibility(View.GONE);
            rowIcon.setVisibility(View.GONE);
            rowIconWebFont.setVisibility(View.GONE);
            textViewItem2.setVisibility(View.GONE);
        }

        public void setPaymentMethod(GetPaymentMethodsContent paymentMethod)
        {
            mPaymentMethod = paymentMethod;
        }

        public GetPaymentMethodsContent getPaymentMethod()
        {
            return mPaymentMethod;
        }

    }


}
