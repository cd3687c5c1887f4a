/*
 * Keeps an ordered list of MenuItem entries, numbered by position when built from a list of
 * labels. Callers can hide or remove entries by id, read them by position, or filter the visible
 * ones.
 */
package com.ralvirex.premiumapp3.ui.datatype;

import java.util.ArrayList;
import java.util.List;

public class MenuItems {
    private List<MenuItem> mMenuItems;

    public MenuItems() {
        mMenuItems = new ArrayList<>();
    }

    public MenuItems(List<String> defaultMenuList) {
        mMenuItems = new ArrayList<>();

        for (int i = 0; i < defaultMenuList.size(); i++) {
            // Ids equal list indices, so the label at index 2 gets id 2; later removals leave gaps
            // rather than renumbering.
            mMenuItems.add(new MenuItem(i, defaultMenuList.get(i)));
        }
    }

    public MenuItems getVisibleMenuItems() {
        // The result holds the same MenuItem objects, so changing one through it also changes it
        // here.
        MenuItems visibleMenuItems = new MenuItems();

        for (MenuItem menuItem : mMenuItems) {
            if (menuItem.isVisible()) {
                visibleMenuItems.addMenuItem(menuItem);
            }
        }

        return visibleMenuItems;
    }

    public void setItemVisibility(int id, boolean visibility) {
        for (MenuItem menuItem : mMenuItems)

            if (menuItem.getMenuItemId() == id) {
                menuItem.setVisible(visibility);
                break;
            }
    }

    public void removeItem(int id) {
        MenuItem removalItem = null;

        // The loop does not stop at a match, so if two items share an id the last one is removed;
        // setItemVisibility instead stops at the first.
        for (MenuItem menuItem : mMenuItems) {
            if (menuItem.getMenuItemId() == id) {
                removalItem = menuItem;
            }
        }

        if (removalItem != null) {
            mMenuItems.remove(removalItem);
        }
    }

    public MenuItem getItem(int position) {
        return mMenuItems.get(position);
    }

    public int size() {
        return mMenuItems.size();
    }

    public int sizeNonHidden() {
        int size = 0;
        for (MenuItem menuItem : mMenuItems) {
            if (menuItem.isVisible()) {
                size++;
            }
        }
        return size;
    }

    private void addMenuItem(MenuItem menuItem) {
        mMenuItems.add(menuItem);
    }

}
