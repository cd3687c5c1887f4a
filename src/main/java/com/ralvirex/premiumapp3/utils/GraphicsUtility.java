package com.ralvirex.premiumapp3.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ralvirex.premiumapp3.debug.Debug;

/**
 * Bitmap helpers for screen animations.
 */
public class GraphicsUtility {

    /**
     * The two halves of a view snapshot: bm1 the top half, bm2 the bottom half.
     */
    public static class BitmapContainer {
        public Bitmap bm1;
        public Bitmap bm2;
    }

    /**
     * Draws the view into a bitmap of its current size and cuts it in two at half its height.
     * With an odd height the bottom half has the extra row. The view must have been laid out.
     */
    public static BitmapContainer splitBitmap(View view) {
        Debug.info();

        Bitmap snapshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(snapshot);
        view.draw(canvas);

        int topHeight = view.getHeight() / 2;

        BitmapContainer retVal = new BitmapContainer();
        retVal.bm1 = Bitmap.createBitmap(snapshot, 0, 0, view.getWidth(), topHeight);
        retVal.bm2 = Bitmap.createBitmap(snapshot, 0, topHeight, view.getWidth(), view.getHeight() - topHeight);

        snapshot.recycle();

        return retVal;
    }
}
