package com.ralvirex.premiumapp3.ui.interfaces;

/**
 * Told when the start and the end animation of a view have finished.
 */
public interface OnAnimationStateListener {

    void startAnimationFinished();

    void endAnimationFinished();
}
