package com.ralvirex.premiumapp3.feed;

/**
 * Progress of a download: the bytes expected and the index reached.
 */
public class Update {
    public long contentLength;
    public int index;
}
