/*
 * Wraps a popular addresses result and posts itself on the application bus as soon as it is built,
 * so callers never post it themselves.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.AppAddressContent;
import com.ralvirex.premiumapp3.feed.AppGetPopularAddressesResult;
import com.ralvirex.premiumapp3.utils.CustomAddress;

import java.util.ArrayList;
import java.util.List;

public class EVENT_GET_POPULAR_ADDRESSES_RESPONSE {

    AppGetPopularAddressesResult mPopularAddresses = null;

    public EVENT_GET_POPULAR_ADDRESSES_RESPONSE(AppGetPopularAddressesResult popularAddresses) {
        mPopularAddresses = popularAddresses;
        // The field is assigned before posting, so subscribers called during the post already see
        // the result.
        ApplicationInstance.mBus.post(this);
    }

    public AppGetPopularAddressesResult getPopularAddresses() {
        return mPopularAddresses;
    }

    public List<CustomAddress> getAddresses(){
        // Always returns a list, which is empty when the result or its content is null; otherwise
        // each entry maps to its CustomAddress in order.
        ArrayList<CustomAddress> addresses = new ArrayList<>();
        if (mPopularAddresses != null && mPopularAddresses.content != null) {
            for (AppAddressContent content : mPopularAddresses.content) {
                addresses.add(content.getAddress());
            }
        }
        return addresses;
    }
}
