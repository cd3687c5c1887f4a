package com.ralvirex.premiumapp3.ui.interfaces;

/**
 * Told when the back key is pressed.
 */
public interface BackKeyPressedListener {

    void onBackKeyPressed();
}
