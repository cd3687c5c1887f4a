/*
 * Adapts a list of strings for autocompletion, using the application context and a fixed dropdown
 * layout, with ArrayAdapter's default row binding and filtering.
 */
package com.ralvirex.premiumapp3.ui.adapters;

import android.widget.ArrayAdapter;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;

import java.util.List;

public class AutoCompleteAdapter extends ArrayAdapter {

    public AutoCompleteAdapter(List<String> autoCompleteItems) {
        super(ApplicationInstance.getContext(), R.layout.login_screen_email_address_autocomplete_dropdown, autoCompleteItems);
    }
}
