/*
 * Keeps one process-wide list of downloads, restored from Prefs on first use and written back only
 * when saveDownloadQueue is called. getNextDownload moves items from PENDING to DOWNLOADING.
 * Completion removes an item and error puts it back as PENDING, and both then resize the pool
 * through ThreadPoolManager, handing it a callback that resets every entry to PENDING. All list
 * access locks on mDownloadList.
 */
package com.ralvirex.premiumapp3.utils;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.feed.AppPreferences;
import com.ralvirex.premiumapp3.feed.DownloadInterface;

import java.util.ArrayList;
import java.util.List;

public class DownloadQueue
{
	/**
	 * Set lazily by getInstance; loadDownloadQueue itself returns a new object on each call and
	 * does not touch this field.
	 */
	private static DownloadQueue mDownloadQueue = null;

	private List<DownloadQueueItem> mDownloadList = new ArrayList<DownloadQueueItem>();
	private List<DownloadQueueItem> mDownloadListStage3 = new ArrayList<DownloadQueueItem>();

	/**
	 * Counts only items added through addDownload(Preference). Re-adds through
	 * addDownload(DownloadQueueItem) and removals leave it unchanged, which is what
	 * getDownloadProgress relies on. It is incremented before the lock is taken.
	 */
	private int mDownloadListTotalItemsCount;

	private DownloadQueue()
	{
	}

	public static DownloadQueue getInstance()
	{

		if (mDownloadQueue == null)
		{
			mDownloadQueue = loadDownloadQueue();
		}

		Debug.info("Current Download Queue Size is: " + mDownloadQueue.getDownloadCount());

		return mDownloadQueue;
	}

	private void dumpDownloadQueue()
	{
		synchronized (mDownloadList)
		{
			for (DownloadQueueItem downloadQueueItem : mDownloadList)
			{
				Debug.info("Download Name: " + downloadQueueItem.getDownloadName() + " Status" + downloadQueueItem.getDownloadStatus());
			}
		}

	}

	/**
	 * Without this, entries saved as DOWNLOADING would never be returned again, because
	 * getNextDownload only picks PENDING items. Both ThreadPoolManager callbacks also run this.
	 */
	private void resetAllDownloadEntriesToPending()
	{
		synchronized (mDownloadList)
		{
			for (DownloadQueueItem downloadQueueItem : mDownloadList)
			{
				Debug.info("setting pending status for download: " + downloadQueueItem.getDownloadName());
				downloadQueueItem.setDownloadStatus(DownloadQueueItem.DownloadStatus.PENDING);
			}
		}
	}

	public void clearDownloadQueue()
	{
		synchronized (mDownloadList)
		{
			mDownloadList.clear();
		}
	}

	public void saveDownloadQueue()
	{
		Debug.info();

		Prefs.getInstance(ApplicationInstance.getContext()).saveDownloadQueue(this);
	}

	public static DownloadQueue loadDownloadQueue()
	{
		Debug.info();

		DownloadQueue retVal = Prefs.getInstance(ApplicationInstance.getContext()).loadDownloadQueue();

		if (retVal == null)
		{
			retVal = new DownloadQueue();

		}
		else
		{
			// Set the download status of each entry to pending
			retVal.resetAllDownloadEntriesToPending();
		}

		return retVal;
	}

	/**
	 * Finds the first entry with this name and replaces it with a PENDING copy at the tail, so
	 * other pending items are tried first. The copy's error count starts again at zero. Calling
	 * removeDownload and addDownload while holding the lock works because Java locks are
	 * reentrant.
	 */
	public void downloadError(String name)
	{
		synchronized (mDownloadList)
		{
			DownloadQueueItem downloadQueueItem;
			for (int i = 0; i < mDownloadList.size(); i++)
			{
				downloadQueueItem = mDownloadList.get(i);

				if (mDownloadList.get(i).getDownloadName().contentEquals(name))
				{
					DownloadQueueItem newDownloadQueueItem = new DownloadQueueItem(downloadQueueItem);
					newDownloadQueueItem.setDownloadStatus(DownloadQueueItem.DownloadStatus.PENDING);
					// Re add download item in queue
					removeDownload(downloadQueueItem);
					addDownload(newDownloadQueueItem);
					break;

				}
			}
		}
	}

	/**
	 * Each pass takes the head, marks it PENDING and appends it, so the size never changes. After
	 * size passes every entry has been visited once and the order is back where it started:
	 * [A,B,C] goes to [B,C,A], [C,A,B], then [A,B,C].
	 */
	public void redownloadAllRemainingQueueItems()
	{
		synchronized (mDownloadList)
		{
			for (int i = 0; i < mDownloadList.size(); i++)
			{
				DownloadQueueItem downloadQueueItem = mDownloadList.get(0);

				// Move the head item to the back of the queue as pending
				downloadQueueItem.setDownloadStatus(DownloadQueueItem.DownloadStatus.PENDING);
				removeDownload(downloadQueueItem);
				addDownload(downloadQueueItem);
			}
		}
	}

	private void resetDownloadStatusForQueueItem(DownloadQueueItem downloadQueueItem, DownloadQueueItem.DownloadStatus status)
	{
		synchronized (mDownloadList)
		{
			downloadQueueItem.setDownloadStatus(status);

			Debug.info("Reset download status of download item " + downloadQueueItem.getDownloadName());
		}
	}

	private void incrementErrorCountForQueueItem(DownloadQueueItem downloadQueueItem)
	{
		synchronized (mDownloadList)
		{
			downloadQueueItem.setDownloadError();

			Debug.info("downloadQueueItem Error Count = " + downloadQueueItem.getErrorCount());
		}
	}

	/**
	 * Unlike downloadError(String), this keeps the item in place and raises its error count before
	 * the pool is shrunk.
	 */
	public void downloadError(DownloadQueueItem downloadQueueItem)
	{
        // reset status to PENDING
        resetDownloadStatusForQueueItem(downloadQueueItem, DownloadQueueItem.DownloadStatus.PENDING);

        incrementErrorCountForQueueItem(downloadQueueItem);

        // reduce thread pool size
        ThreadPoolManager.decreaseThreadPool(new ThreadPoolManager.ResetDownloadQueueStatus()
        {
            @Override
            public void resetToPending()
            {
                Debug.info();
                resetAllDownloadEntriesToPending();
            }
        });
	}

	public void downloadError(DownloadInterface downloadInterface)
	{
		DownloadQueueItem downloadQueueItem = downloadInterface.getDownloadQueueItem();

		downloadError(downloadQueueItem);
	}

	/**
	 * Removal matches by name, so the first entry with that name is removed even if it is a
	 * different instance.
	 */
	public void downloadCompleted(DownloadQueueItem downloadQueueItem)
	{
		removeDownload(downloadQueueItem);

		// Increase thread pool size
		ThreadPoolManager.increaseThreadPool(new ThreadPoolManager.ResetDownloadQueueStatus()
		{
			@Override
			public void resetToPending()
			{
				Debug.info();
				resetAllDownloadEntriesToPending();
			}
		});
	}

	public void downloadCompleted(DownloadInterface downloadInterface)
	{
		downloadCompleted(downloadInterface.getDownloadQueueItem());
	}

	public int getDownloadTotalCount()
	{
		return mDownloadListTotalItemsCount;
	}

	public int getDownloadCount()
	{
		synchronized (mDownloadList)
		{
			return mDownloadList.size();
		}
	}

	public void removeDownload(DownloadQueueItem downloadQueueItemForRemoval)
	{
		synchronized (mDownloadList)
		{
			Debug.info("trying to remove download: " + downloadQueueItemForRemoval.getDownloadName());

			for (int i = 0; i < mDownloadList.size(); i++)
			{
				DownloadQueueItem downloadQueueItem = mDownloadList.get(i);

				if (downloadQueueItem.getDownloadName().contentEquals(downloadQueueItemForRemoval.getDownloadName()))
				{
					Debug.info("removing download: " + downloadQueueItem.getDownloadName());
					mDownloadList.remove(downloadQueueItem);

					break;
				}
			}
		}
	}

	public boolean addDownload(DownloadQueueItem downloadQueueItem)
	{
		synchronized (mDownloadList)
		{
            Debug.info("add download: " + downloadQueueItem.getDownloadName());

            // Adds no duplicate check and leaves the total count unchanged, so re-adding an item
            // does not affect progress.
            return mDownloadList.add(downloadQueueItem);
        }
    }

	public boolean addDownload(AppPreferences.Preference downloadItem)
	{
		mDownloadListTotalItemsCount++;

		synchronized (mDownloadList)
		{
			return mDownloadList.add(new DownloadQueueItem(downloadItem));
		}
	}

	public DownloadQueueItem getNextDownload()
	{
		DownloadQueueItem retVal = null;

		synchronized (mDownloadList)
		{
			DownloadQueueItem downloadQueueItem;

			for (int i = 0; i < mDownloadList.size(); i++)
			{
				downloadQueueItem = mDownloadList.get(i);

				if (downloadQueueItem.getDownloadStatus() == DownloadQueueItem.DownloadStatus.PENDING)
				{
					// setDownloadStatus returns the item, so it is marked DOWNLOADING inside the
					// lock and a concurrent caller cannot receive it too. When nothing is PENDING,
					// the method returns null.
					retVal = downloadQueueItem.setDownloadStatus(DownloadQueueItem.DownloadStatus.DOWNLOADING);
					break;

				}
			}
		}

		dumpDownloadQueue();

		return retVal;
	}

	public List<DownloadQueueItem> getStage2BinariesToDownload()
	{
		synchronized (mDownloadList)
		{
			// Returns the live list, not a copy, and the lock is released before the caller reads
			// it.
			return mDownloadList;
		}
	}

	public int getDownloadProgress()
	{
		synchronized (mDownloadList)
		{
			// For example, five items added from preferences with two completed leave three in the
			// list, so progress is 2.
			return mDownloadListTotalItemsCount - mDownloadList.size();
		}
	}

}
