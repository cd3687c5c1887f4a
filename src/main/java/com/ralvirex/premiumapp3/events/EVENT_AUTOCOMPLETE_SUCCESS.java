/*
 * Wraps an AutocompleteLookup result; the constructor only stores it and does not post on the bus.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.AutocompleteLookup;

/**
 * Event to propagate autocomplete requests
 * 
 */
public class EVENT_AUTOCOMPLETE_SUCCESS {

	private AutocompleteLookup mAutocompleteLookup;

	public EVENT_AUTOCOMPLETE_SUCCESS(AutocompleteLookup autocompleteLookup) {
		mAutocompleteLookup = autocompleteLookup;
	}
}
