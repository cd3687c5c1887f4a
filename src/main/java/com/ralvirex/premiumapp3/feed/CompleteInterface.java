package com.ralvirex.premiumapp3.feed;

import com.ralvirex.premiumapp3.services.MessageTypes;

/**
 * Callback a download reports its outcome to. The result passed is the parsed reply, a fresh
 * instance of the feed class, or null.
 */
public interface CompleteInterface {

    <T> void complete(T result);

    <T> void error(T result);

    <T> void timeout(T result);

    <T> void cancelled(MessageTypes.InternalMessages cancellationMessage);
}
