package com.ralvirex.premiumapp3.feed;

import android.view.View;

/**
 * A list row that chooses its own layout, writes its own data into it and gives the text the
 * list filter matches.
 */
public interface BoundData {

    int getViewType();

    int getViewResource();

    String filterText();

    void writeData(View rootView);
}
