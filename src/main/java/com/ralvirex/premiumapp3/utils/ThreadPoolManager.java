/*
 * Holds two static thread pools that share one unbounded work queue, and resizes the download
 * pool's core size as callers report success or trouble. increaseThreadPool and decreaseThreadPool
 * share a call counter and a running score, and act only on some calls: growth is by one thread,
 * shrinking halves the size, and both stay between 2 and 8.
 */
package com.ralvirex.premiumapp3.utils;

import com.ralvirex.premiumapp3.debug.Debug;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressWarnings("SameParameterValue")
public class ThreadPoolManager {
	private static final int KEEP_ALIVE_TIME = 1;
	private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.SECONDS;
	private static final int MINIMUM_POOL_SIZE = 2;
	private static final int INTERNET_FEED_MINIMUM_POOL_SIZE = 2;
	private static final int INTERNET_FEED_INITIAL_POOL_SIZE = 8;
	private static final int DEFAULT_POOL = 4;
	private static final int INTERNET_FEED_MAXIMUM_POOL_SIZE = 10;
	private static final int MAXIMUM_POOL_SIZE = 8;
	/**
	 * Because this queue is unbounded it accepts every task, so a ThreadPoolExecutor never adds
	 * threads beyond its core size and the core size sets the real thread count.
	 */
	private static final BlockingQueue<Runnable> mInternetDownloadWorkQueue = new LinkedBlockingQueue<>();
	private static CustomThreadPoolExecutor mInternetDownloadThreadPoolExecutor = new CustomThreadPoolExecutor(MINIMUM_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, mInternetDownloadWorkQueue);
	private static CustomThreadPoolExecutor mInternetFeedThreadPoolExecutor = new CustomThreadPoolExecutor(INTERNET_FEED_INITIAL_POOL_SIZE, INTERNET_FEED_MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME, KEEP_ALIVE_TIME_UNIT, mInternetDownloadWorkQueue);
	/**
	 * count goes up on every increase or decrease call; score goes up on increases and down on
	 * decreases.
	 */
	private static int count = 0;
	private static int score = 0;

	public interface ResetDownloadQueueStatus {
		void resetToPending();
	}

	public static ThreadPoolExecutor getInternetDownloadThreadPoolExecutor() {
		return mInternetDownloadThreadPoolExecutor;
	}
	
	/**
	 * Resets the download pool to a core size of 4, with no reset callback.
	 */
	public static void setDefaultThreadPool() {
		mInternetDownloadThreadPoolExecutor.setThreadsNumber(DEFAULT_POOL, null);
	}
	
	public static void increaseThreadPool(ResetDownloadQueueStatus resetDownloadQueueStatus) {

		Debug.info();

		// Acts only when count is a multiple of 5 and score is positive; from the starting state
		// the first call changes nothing, since score is still 0.
		if (count % 5 == 0) {
			if (score > 0) {
				int currentPoolSize = mInternetDownloadThreadPoolExecutor.getCorePoolSize();
				if (currentPoolSize < MAXIMUM_POOL_SIZE) {
					currentPoolSize++;
				}
				else {
					// A core size already at or above 8 is set to exactly 8.
					currentPoolSize = MAXIMUM_POOL_SIZE;
				}
				mInternetDownloadThreadPoolExecutor.setThreadsNumber(currentPoolSize, resetDownloadQueueStatus);
				Debug.info("Pool increase to :" + mInternetDownloadThreadPoolExecutor.getCorePoolSize());
			}
		}
		count++;
		score++;
	}

	public static void decreaseThreadPool(ResetDownloadQueueStatus resetDownloadQueueStatus) {

        Debug.info();

		// Acts only on an even count with a negative score; halving takes 7 to 3, and 3 to max(1,
		// 2) = 2.
		if (count % 2 == 0) {
			if (score < 0) {
				int currentPoolSize = mInternetDownloadThreadPoolExecutor.getCorePoolSize();
				if (currentPoolSize > MINIMUM_POOL_SIZE) {
					currentPoolSize = Math.max(currentPoolSize / 2, MINIMUM_POOL_SIZE);
				}
				else {
					currentPoolSize = MINIMUM_POOL_SIZE;
				}
				mInternetDownloadThreadPoolExecutor.setThreadsNumber(currentPoolSize, resetDownloadQueueStatus);
				Debug.info("Pool decreased to :" + mInternetDownloadThreadPoolExecutor.getCorePoolSize());
			}
		}
		count++;
		score--;
	}
}
