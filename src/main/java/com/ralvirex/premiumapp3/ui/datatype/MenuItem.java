/*
 * Holds one menu entry: its label, an integer id, a visibility flag that starts true and a number
 * that starts at 0, all read and written through plain accessors.
 */
package com.ralvirex.premiumapp3.ui.datatype;

public class MenuItem {
    private String menuItemName;
    private int id;
    private boolean mVisible = true;
    private int number = 0;

    public MenuItem(int id, String menuItemName) {
        this.id = id;
        this.menuItemName = menuItemName;
    }

    public String getItemText() {
        return menuItemName;
    }

    public int getMenuItemId() {
        return id;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
