package com.ralvirex.premiumapp3.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.ui.adapters.SideMenuAdapter;
import com.ralvirex.premiumapp3.ui.datatype.MenuItems;

import java.util.ArrayList;

/**
 * ListView for the side menu. In the layout editor it shows fixed sample entries; otherwise it
 * uses the adapter from SideMenuAdapter.getInstance.
 */
public class DrawerList extends ListView {
    private SideMenuAdapter mArrayAdapter;
    private ListView mDrawerList;
    boolean created = false;

    public DrawerList (Context context) {
        super(context);
        init(context);

    }

    public DrawerList (Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DrawerList (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressWarnings("ResourceType")
    private void init(Context context){

        // The drawer list is this list itself, whatever id it has (or none, with the
        // context-only constructor).
        mDrawerList = this;

        // when in ADT preview mode provide some dummy data: but remember this is not
        // going to be actually linked into the app.
        if(isInEditMode()){
            ArrayList<String> objects = new ArrayList<String> ();
            objects.add("Bookings");
            objects.add("Track");
            objects.add("Wallet");
            objects.add("User Profile");
            objects.add("About");

            MenuItems modifiedMenuItems = new MenuItems(objects);
            mArrayAdapter = new SideMenuAdapter(getContext(), modifiedMenuItems);
        }else{
            mArrayAdapter = SideMenuAdapter.getInstance(context);
        }

        mDrawerList.setAdapter(mArrayAdapter);
        mArrayAdapter.notifyDataSetChanged();
    }

    /**
     * Only the visible items are passed to the adapter. In the layout editor the argument is
     * ignored; otherwise it must be non-null.
     */
    public void setElements(MenuItems menuItems){
        MenuItems modifiedMenuItems = null;

        // when in ADT preview mode provide some dummy data: but remember this is not
        // going to be actually linked into the app.
        if(isInEditMode()){
            ArrayList<String> objects = new ArrayList<String> ();
            objects.add("Bookings");
            objects.add("Track");
            objects.add("Wallet");
            objects.add("User Profile");
            objects.add("About");

            modifiedMenuItems = new MenuItems(objects);

        }else {
            modifiedMenuItems = menuItems.getVisibleMenuItems();
        }

        // push the new elements to the adapter
        mArrayAdapter.setElements(modifiedMenuItems);
        mArrayAdapter.notifyDataSetChanged();
}

}
