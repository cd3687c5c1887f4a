package com.ralvirex.premiumapp3.feed;

import com.ralvirex.premiumapp3.utils.DownloadQueueItem;

/**
 * A download that belongs to an entry of the download queue.
 */
public interface DownloadInterface {

    DownloadQueueItem getDownloadQueueItem();
}
