/*
 * Lists bound rows, inflating each row's own layout and letting the item write itself into the
 * view. Airlines can be swapped in and out of the backing list. The filter searches a snapshot of
 * the full list by prefix: two characters match the snapshot only, three or more also match the
 * airlines, and anything shorter empties the list.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;

import com.ralvirex.premiumapp3.feed.BoundData;
import com.ralvirex.premiumapp3.feed.FlightAirline;

import java.util.ArrayList;
import java.util.List;

public class AirportsAdapter extends BaseArrayAdapter<BoundData> {
	Filter mFilter;
	/**
	 * Full-list snapshot taken by the filter, so rows can be found again after publishResults has
	 * cleared the adapter and refilled it with matches.
	 */
	List<BoundData> mOriginal = null;
	List<BoundData> mList;
	List<FlightAirline> mAirlines = null;

	public AirportsAdapter(Context context, List<BoundData> airportsList) {
		super(context, airportsList, null);
		// This is the list ArrayAdapter displays, so it shrinks and grows as publishResults clears
		// and refills the adapter.
		mList = airportsList;
	}

	public int getItemViewType(int position) {
		return getItem(position).getViewType();
	}

	@Override
	public View getView (int position, View convertView, ViewGroup parent) {

		BoundData value = getItem(position);

		if (convertView == null) {
            convertView = mInflater.inflate(value.getViewResource(), parent, false);
		}

        value.writeData(convertView);
        
        return convertView;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new DataObjectFilter();
		}
		return mFilter;
	}

	public void setAirlines(List<FlightAirline> airlines) {

		// The previous airlines are removed by equals first, so repeated calls don't duplicate
		// them, and the snapshot is kept in step so filtering sees the change.
		if (mAirlines != null && mAirlines.size() > 0) {
			if (mOriginal != null) {
				mOriginal.removeAll(mAirlines);
			}
			mList.removeAll(mAirlines);
		}

		mAirlines = airlines;

		if (airlines != null && airlines.size() > 0) {
			if (mOriginal != null) {
				mOriginal.addAll(airlines);
			}
			mList.addAll(airlines);
		}
	}

	public List<FlightAirline> getAirlines() {
		return mAirlines;
	}

	private class DataObjectFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			FilterResults results = new FilterResults();

			ArrayList<BoundData> filteredList;

			//fill max size array with current array in case of search anywhere
			if (mOriginal == null || mOriginal.size() < mList.size()) {
				mOriginal = new ArrayList<BoundData>();
				mOriginal.addAll(mList);
			}

			//more than two characters entered, search
			if (constraint != null && constraint.length() > 2) {

				String comparator = constraint.toString().toUpperCase();
				filteredList = new ArrayList<BoundData>();

				//search through original Arraylist and add any starting with the text to new list
				for (BoundData value : mOriginal) {
					// Row text is compared as given, while airline text is upper-cased, so rows
					// must supply upper-case filter text; airlines are skipped here so the loop
					// below can't add them twice.
					if (value.filterText().startsWith(comparator)
							&& (mAirlines == null || !mAirlines.contains(value))) {
						filteredList.add(value);
					}
				}

				//search through airlines, if required and add any relevant to new list
				if (mAirlines != null) {
					for (FlightAirline airline : mAirlines) {
						if (airline.filterText().toUpperCase().startsWith(comparator)) {
							filteredList.add(airline);
						}
					}
				}

				results.values = filteredList;
				results.count = filteredList.size();

				//exactly two characters entered, search the original list only
			} else if (constraint != null && constraint.length() == 2) {

				String comparator = constraint.toString().toUpperCase();
				filteredList = new ArrayList<BoundData>();

				for (BoundData value : mOriginal) {
					if (value.filterText().startsWith(comparator)) {
						filteredList.add(value);
					}
				}
                results.values = filteredList;
                results.count = filteredList.size();
			} else {

				// A query under two characters drops the snapshot and returns no rows, so no rows
				// are shown.
				mOriginal = null;

				results.values = new ArrayList<BoundData>();
				results.count = 0;
			}

			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// clear and add change mList itself, which is why the filter works from the snapshot.
			AirportsAdapter.this.clear();

			List<BoundData> resultList = (List<BoundData>) results.values;

			for(BoundData value : resultList) {
				AirportsAdapter.this.add(value);
			}

			AirportsAdapter.this.notifyDataSetChanged();
			// An empty result also invalidates the data set, so the view drops its rows rather
			// than just refreshing.
			if (results.count == 0) {
				AirportsAdapter.this.notifyDataSetInvalidated();
			}
		}
	}
}
