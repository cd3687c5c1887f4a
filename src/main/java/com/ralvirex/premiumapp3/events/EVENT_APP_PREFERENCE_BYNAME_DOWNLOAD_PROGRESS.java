package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.utils.DownloadQueue;

/**
 * Progress of the stage 2 image downloads. Posts itself on construction; both counts are read
 * live from the queue, not stored.
 */
public class EVENT_APP_PREFERENCE_BYNAME_DOWNLOAD_PROGRESS {

    public EVENT_APP_PREFERENCE_BYNAME_DOWNLOAD_PROGRESS() {
        ApplicationInstance.mBus.post(this);
    }

    public int getTotalDownloadItems() {
        return DownloadQueue.getInstance().getDownloadTotalCount();
    }

    public int getDownloadProgress() {
        return DownloadQueue.getInstance().getDownloadProgress();
    }
}
