package com.ralvirex.premiumapp3.events;

import android.graphics.Bitmap;

import com.ralvirex.premiumapp3.ApplicationInstance;

/**
 * Event used to propagate a bitmap throughout the application
 * 
 */
public class EVENT_BITMAP {

	Bitmap mBitmap;

	/**
	 * Posts itself on construction; the bitmap reference is passed through, not copied.
	 */
	public EVENT_BITMAP(Bitmap bitmap) {
		mBitmap = bitmap;
		ApplicationInstance.mBus.post(this);
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}
}
