/*
 * Carries a recent-destination-addresses result. The constructor that takes the response event
 * copies out its payload and posts to the application bus. The constructor that takes a result
 * directly does not post, so the caller decides whether subscribers hear of it. getAddresses maps
 * each entry to a CustomAddress.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.feed.GetRecentDestinationAddresses;
import com.ralvirex.premiumapp3.utils.CustomAddress;

import java.util.ArrayList;
import java.util.List;

public class EVENT_RECENT_DESTINATION_ADDRESSES {

	private GetRecentDestinationAddresses.GetRecentDestinationAddressesResult mRecentDestinationAddressesResult;
    

    public EVENT_RECENT_DESTINATION_ADDRESSES(EVENT_RECENT_ADDRESSES_RESPONSE event_recent_addresses_response) {
    	mRecentDestinationAddressesResult = event_recent_addresses_response.getRecentAddresses();
        ApplicationInstance.mBus.post(this);
	}

	public EVENT_RECENT_DESTINATION_ADDRESSES(GetRecentDestinationAddresses.GetRecentDestinationAddressesResult recentAddressesResult) {
    	this.mRecentDestinationAddressesResult = recentAddressesResult;
	}

	public GetRecentDestinationAddresses.GetRecentDestinationAddressesResult getRecentDestinationAddresses() {
        return mRecentDestinationAddressesResult;
    }
	
	/**
	 * Returns an empty list, not null, when the result or its content is null. Otherwise it
	 * returns one CustomAddress per entry in order; for example, three entries give a list of
	 * three.
	 */
	public List<CustomAddress> getAddresses(){
		List<CustomAddress> addresses = new ArrayList<CustomAddress>();
		if(this.mRecentDestinationAddressesResult == null ||
				this.mRecentDestinationAddressesResult.content == null)
			return addresses;
		for (int i = 0; i < mRecentDestinationAddressesResult.content.size(); i++) {
    		addresses.add(mRecentDestinationAddressesResult.content.get(i).getAddress());
        }
		return addresses;
	}
    
    @Override
    public String toString() {
    	StringBuilder sb = new StringBuilder();

        for (int i = 0; i < mRecentDestinationAddressesResult.content.size(); i++) {
            sb.append(mRecentDestinationAddressesResult.content.get(i).toString());
        }

        return sb.toString();
    }
}
