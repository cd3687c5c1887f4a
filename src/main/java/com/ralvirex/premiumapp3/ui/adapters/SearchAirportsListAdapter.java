/*
 * Shows a list of airports as rows with a location icon and one line of text, reusing row views
 * through a holder kept in each row's tag. getView inflates or reuses a row, records the position
 * and the adapter's unique tag through the inherited holder helpers, then fills the text from the
 * airport at that position. An entry whose code is MORE gets a blank icon instead of the location
 * glyph.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.utils.Airport;

import java.util.List;

/**
 * Custom array adapter for use with search lists
 */
public class SearchAirportsListAdapter extends BaseArrayAdapter<Airport> {

    private static final double MILES_PER_KILOMETER = 0.62137;
    private static final int VIEW_TYPE = 3;

    public SearchAirportsListAdapter(Context context, List<Airport> airportList) {
        super(context, airportList, null);
    }

    public SearchAirportsListAdapter(Context context, List<Airport> airportList, String uniqueTAG) {
        super(context, airportList, uniqueTAG);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same constant, 3, which differs from the 1 and 2 returned by
        // the address and POI search adapters.
        return VIEW_TYPE;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {


        ViewHolderItem viewHolder;

        // A reused view must carry the holder created for it, since its tag is cast straight to
        // ViewHolderItem.
        if (view == null) {
            Debug.info("PATH A");
            view = mInflater.inflate(R.layout.add_destination_screen_row_element, parent, false);
            viewHolder = new ViewHolderItem(view);
        } else {
            Debug.info("PATH B");
            viewHolder = (ViewHolderItem) view.getTag();
        }

        // Position and tag are written on every call, including reuse, so a recycled row always
        // reports the entry it now shows.
        viewHolder.setParameterCellPosition(view, position);
        viewHolder.setUniqueTag(view, getAdapterUniqueTag());

        // With a null or empty list, the row is returned without its icon or text being set.
        if(mContent != null && mContent.size() > 0) {
            // For example, an entry whose code is MORE gets an empty icon string, while any other
            // code gets icon_location_on.
            if(mContent.get(position).getCode().equals("MORE")) {
                viewHolder.rowIconFont.setText("");
            } else
                viewHolder.rowIconFont.setText(mResources.getText(R.string.icon_location_on));

            String line1 = mContent.get(position).getAirport();
            viewHolder.textViewItem1.setText(line1);
            // Airport rows show a single line, so the second text view is always hidden here.
            viewHolder.textViewItem2.setVisibility(View.GONE);

        }

        return view;
    }

    static class ViewHolderItem extends ViewHolderItemBase {

        @BindView(R.id.row_icon_font) public CustomTextView rowIconFont;
        @BindView(R.id.row_icon_image) public ImageView rowIcon;
        @BindView(R.id.row_item1) public TextView textViewItem1;
        @BindView(R.id.row_item2) public TextView textViewItem2;


        public ViewHolderItem(View view) {
            super(view);
        }
    }
}
