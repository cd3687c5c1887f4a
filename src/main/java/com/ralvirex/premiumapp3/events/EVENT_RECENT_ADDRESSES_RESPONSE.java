/*
 * Holds a recent-destination-addresses reply without posting it on construction. save() turns it
 * into a posted recent-destination event and stores it in preferences. The list and string helpers
 * read the payload's content entries in order.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.feed.GetRecentDestinationAddresses;

import java.util.ArrayList;
import java.util.List;

public class EVENT_RECENT_ADDRESSES_RESPONSE {


    private GetRecentDestinationAddresses mRecentDestinationAddresses;


    public EVENT_RECENT_ADDRESSES_RESPONSE(GetRecentDestinationAddresses recentAddresses) {
        mRecentDestinationAddresses = recentAddresses;
    }

    public GetRecentDestinationAddresses.GetRecentDestinationAddressesResult getRecentAddresses() {
        return mRecentDestinationAddresses.payload;
    }

    /**
     * Returns one address line per entry, in payload order; an empty content list gives an empty
     * list.
     */
    public List<String> getAddressStringList() {
        List<String> retVal = new ArrayList<String>();
        for (int i = 0; i < mRecentDestinationAddresses.payload.content.size(); i++) {
            retVal.add(mRecentDestinationAddresses.payload.content.get(i).getAddressLine());
        }
        return retVal;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < mRecentDestinationAddresses.payload.content.size(); i++) {
            sb.append(mRecentDestinationAddresses.payload.content.get(i).getAddressLine());
        }

        return sb.toString();
    }
    
    /**
     * The new event posts itself while being constructed, so subscribers are notified before Prefs
     * stores the addresses.
     */
    public void save(){
    	new EVENT_RECENT_DESTINATION_ADDRESSES(this);
    	Prefs.getInstance(ApplicationInstance.getContext())
            .setRecentLocations(this);
    }


}
