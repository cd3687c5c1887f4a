/*
 * Holds one download's name, state, stage and error count for DownloadQueue. Setters return the
 * item itself so calls can be chained.
 */
package com.ralvirex.premiumapp3.utils;

import com.ralvirex.premiumapp3.feed.AppPreferences;

public class DownloadQueueItem
{
	private int errorCount;
	private int timeout;

	private String name;

	private Settings.PreferencesState loadAtStage;

	public int getErrorCount()
	{
		return errorCount;
	}

	private int numberOfDownloadAttempts = 0;
	private DownloadStatus status;

	public DownloadQueueItem setDownloadStatus(DownloadStatus status)
	{
		this.status = status;
		return this;
	}

	public DownloadStatus getDownloadStatus()
	{
		return status;
	}

	public DownloadQueueItem setDownloadError()
	{
		errorCount++;
		return this;
	}

	public DownloadQueueItem(AppPreferences.Preference newDownloadItem)
	{
		name = newDownloadItem.name;
		status = DownloadStatus.PENDING;
		// The stage number is used as an ordinal of Settings.PreferencesState, so 0 maps to the
		// first constant and a stage outside the range throws ArrayIndexOutOfBoundsException.
		loadAtStage = Settings.PreferencesState.values()[newDownloadItem.stage];

	}

	/**
	 * Copies only name, status and stage, so the error count of the new item starts at zero.
	 */
	public DownloadQueueItem(DownloadQueueItem newDownloadQueueItem)
	{
		name = newDownloadQueueItem.name;
		status = newDownloadQueueItem.status;
		loadAtStage = newDownloadQueueItem.loadAtStage;

	}

	public String getDownloadName()
	{
		return name;
	}

	public enum DownloadStatus
	{
		PENDING,
		DOWNLOADING,
		COMPLETED
	}

}
