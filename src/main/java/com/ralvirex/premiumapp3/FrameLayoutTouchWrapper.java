/*
 * FrameLayout that passes each touch to one listener before normal dispatch, and steals gestures
 * from its children when a second finger lands while zoom is off.
 */
package com.ralvirex.premiumapp3;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ralvirex.premiumapp3.debug.Debug;

/**
 * forwards every touch to the registered listener and intercepts
 * multi-touch gestures while zooming is disabled
 */
public class FrameLayoutTouchWrapper
extends FrameLayout
{

    private boolean mEnableZoom = false;
    View.OnTouchListener mListener;

    public FrameLayoutTouchWrapper(Context context)
    {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        boolean eatEvent = false;
        // Masking drops the pointer index, so a second finger produces ACTION_POINTER_DOWN
        // whichever pointer it is.
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_POINTER_DOWN:

                Debug.info();

                if(mEnableZoom == false)
                {
                    // Returning true takes the gesture away from the child views; they receive
                    // ACTION_CANCEL and later events go to this layout.
                    eatEvent = true;
                }
                break;

            default:
                break;
        }

        return eatEvent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        if(mListener != null)
        {
            // The listener's return value is ignored, so it can observe but never consume the
            // event.
            mListener.onTouch(this, event);
        }

        return super.dispatchTouchEvent(event);
    }

    public void setEnableZoom(boolean enableZoom)
    {
        this.mEnableZoom = enableZoom;
    }

    public boolean isZoomEnabled()
    {
        return mEnableZoom;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener)
    {
        // Kept here rather than passed to super, so View's own listener slot stays empty.
        mListener = listener;
    }
}
