/*
 * Maps every input fraction to 0, so an animation using it stays at its start value.
 */
package com.ralvirex.premiumapp3.ui.animationInterpolators;

import android.view.animation.Interpolator;

public class CustomAccelerationInterpolator implements Interpolator{

    @Override
    public float getInterpolation(float v) {
        return 0;
    }
}
