package com.ralvirex.premiumapp3.utils;

import com.ralvirex.premiumapp3.debug.Debug;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool whose core size can be changed while it runs.
 */
public class CustomThreadPoolExecutor extends ThreadPoolExecutor {

    public CustomThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    /**
     * Sets the core pool size. Only when the size really changes is the download queue told, when
     * one is given, to put its entries back to pending.
     */
    public void setThreadsNumber(int threadsNumber, ThreadPoolManager.ResetDownloadQueueStatus resetDownloadQueueStatus) {
        Debug.info("threads = " + threadsNumber);

        if (threadsNumber != getCorePoolSize()) {
            setCorePoolSize(threadsNumber);

            if (resetDownloadQueueStatus != null) {
                resetDownloadQueueStatus.resetToPending();
            }
        }
    }
}
