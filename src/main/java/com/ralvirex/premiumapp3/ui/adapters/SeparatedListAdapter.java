/*
 * Flattens several named child adapters into one list, putting a header row before each section
 * that has items and leaving out empty sections. Sections live in two parallel stores: the heading
 * list, from which the header adapter is built, and the title-to-adapter map. addSection and
 * removeSection keep these two stores in step. Every position lookup walks the sections in
 * insertion order and subtracts each section's row count until the position falls inside one. Row
 * 0 of a section is its header, and row n is child item n-1.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import com.ralvirex.premiumapp3.debug.Debug;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SeparatedListAdapter extends BaseAdapter {

    /**
     * Insertion-ordered, so iterating its keys or values visits sections in the same order as
     * mSectionHeadings.
     */
    public final Map<String, BaseAdapter> mSections = new LinkedHashMap<String, BaseAdapter>();
    public final List<String> mSectionHeadings = new ArrayList<String>();
    /**
     * View type reported for header rows; isEnabled uses it to make headers non-clickable.
     */
    public final static int TYPE_SECTION_HEADER = 0;

    /**
     * Built from mSectionHeadings; getView asks it for the view at the section's index among all
     * sections, empty ones included, which matches the heading list index.
     */
    public final ListHeaderAdapter<String> mHeaders;

    public SeparatedListAdapter(final Context context) {

        mHeaders = new ListHeaderAdapter<String>(context, mSectionHeadings);
    }

    @Override
    public void notifyDataSetChanged() {

        Debug.info();

        // Propagates the change to every section adapter first, then to this adapter's own
        // observers.
        for (String sectionTitle : mSections.keySet()) {
            BaseAdapter adapter = mSections.get(sectionTitle);
            adapter.notifyDataSetChanged();
        }

        super.notifyDataSetChanged();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {

        Debug.info();

        super.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {

        Debug.info();

        super.unregisterDataSetObserver(observer);
    }

    /**
     * Returns this so calls can be chained, and an unknown title is ignored. The heading is
     * matched ignoring case, but the map entry is removed by exact key.
     */
    public SeparatedListAdapter removeSection(String section) {

        if (!mSections.containsKey(section)) {
            return this;
        }

        // remove from header adapter
        for (int i = 0; i < mSectionHeadings.size(); i++) {

            if (mSectionHeadings.get(i).equalsIgnoreCase(section)) {

                mSectionHeadings.remove(i);
                mHeaders.notifyDataSetChanged();
                break;
            }
        }

        mSections.remove(section);

        return this;
    }

    public SeparatedListAdapter addSection(String section, BaseAdapter adapter) {

        // A title that is already present is ignored, so the existing adapter is kept and no
        // duplicate header appears.
        if(!mSections.containsKey(section)) {

            mSectionHeadings.add(section);
            mHeaders.notifyDataSetChanged();

            mSections.put(section, adapter);
        }
        return this;
    }

    @Override
    public Object getItem(int position) {

        Object currentItem = null;

        for (String sectionTitle : mSectionHeadings) {

            Adapter adapter = mSections.get(sectionTitle);
            // Rows a section takes are its items plus one header, or 0 when it is empty. Example:
            // sections of 2, 0 and 3 items take 3, 0 and 4 rows.
            int size = (adapter.isEmpty() ? 0 : adapter.getCount() + 1);

            // The size check skips empty sections. In the example, position 3 leaves 0 after the
            // first section, passes the empty one, and lands on the third section's header.
            if (position == 0 && size > 0) {
                // return header
                currentItem = sectionTitle;
                break;
            }

            if (position < size) {
                // return current item
                currentItem = adapter.getItem(position - 1);
                break;
            }

            // offset by number of items in this section
            position -= size;
        }

        // Null when the position is past the last row.
        return currentItem;
    }

    @Override
    public int getCount() {

        // total together all sections, plus one for each section header
        int total = 0;

        for (Adapter adapter : mSections.values()) {
            // Example: sections of 2, 0 and 3 items give 3 + 0 + 4 = 7 rows.
            total += adapter.isEmpty() ? 0 : adapter.getCount() + 1;
        }

        return total;
    }

    @Override
    public int getViewTypeCount() {

        // assume that headers count as one then total all sections
        int total = 1;

        for (Adapter adapter : mSections.values()) {
            // One slot for headers plus every child's type count; two children with one type each
            // give 3.
            total += adapter.getViewTypeCount();
        }

        return total;
    }

    @Override
    public int getItemViewType(int position) {

        // Stays -1 when the position lies beyond the last row.
        int viewType = -1;
        int type = 1;

        for (String sectionTitle : mSectionHeadings) {

            Adapter adapter = mSections.get(sectionTitle);
            int size = (adapter.isEmpty() ? 0 : adapter.getCount() + 1);

            // The loop does not break after a match, but position then goes negative, so no later
            // section matches. Item rows report the child's own type unchanged.
            if (position == 0 && size > 0) {
                viewType = TYPE_SECTION_HEADER;
            }

            if (position < size && position > 0) {
                viewType = adapter.getItemViewType(position - 1);
            }

            // offset by number of items in this section
            position -= size;
            type += adapter.getViewTypeCount();
        }

        Debug.info("LISTADAPTER: view type = " + String.valueOf(viewType));

        return viewType;
    }

    public boolean areAllItemsSelectable() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows return false so they can't be clicked; each call runs the full
        // getItemViewType walk.
        return (getItemViewType(position) != TYPE_SECTION_HEADER);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View currentView = null;

        int sectionnum = 0;

        // Walks the map's keys, whose insertion order matches mSectionHeadings, so sectionnum is
        // the heading index used by mHeaders.
        for (Object section : this.mSections.keySet()) {

            Adapter adapter = mSections.get(section);
            int size = (adapter.isEmpty() ? 0 : adapter.getCount() + 1);

            if (position == 0 && size > 0) {
                return mHeaders.getView(sectionnum, convertView, parent);
            }
            if (position < size) {
                return adapter.getView(position - 1, convertView, parent);
            }

            // otherwise jump into next section
            position -= size;
            sectionnum++;
        }

        return currentView;
    }

    @Override
    public long getItemId(int position) {
        // The flattened position doubles as the id, so ids shift when sections are added or
        // removed.
        return position;
    }
}
