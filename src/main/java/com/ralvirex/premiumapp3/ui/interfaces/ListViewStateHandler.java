/*
 * Tells an OnScrollStateChangedListener when an AbsListView comes to rest. The constructor
 * installs the handler as the view's scroll listener. Entering the idle state starts a poll posted
 * to the view; any other state clears the listen flag, so a queued poll then does nothing. A poll
 * that sees a changed top position stops listening and posts onScrollStopped to the listener.
 */
package com.ralvirex.premiumapp3.ui.interfaces;

import android.util.Log;
import android.widget.AbsListView;

public class ListViewStateHandler implements AbsListView.OnScrollListener
{
	/**
	 * Reset to -1000 each time listening starts; the poll compares the first child's top, or -1
	 * when there are no children, against this value.
	 */
	private int             currentPosition = -1000;
	private boolean         listen;
	private AbsListView     view;
	private OnScrollStateChangedListener listener;

	public ListViewStateHandler(AbsListView view, OnScrollStateChangedListener listener)
	{
		this.view     = view;
		this.listener = listener;
		view.setOnScrollListener(this);    
	}

	private void startListening() 
	{
		if (!listen)
		{
			listen = true;
			currentPosition = -1000;
			view.post(scrollStateListener);		
		}
	}

	private void stopListening() 
	{
		listen = false;
	}

	// Polls the top child's position until it differs from the stored one, then reports the stop.
	private Runnable scrollStateListener = new Runnable()
	{
		@Override
		public void run() 
		{
			if (listen && view != null)
			{
				int newPosition = 0;
			
				if (view.getChildAt(0) == null)
				{
					newPosition = -1;
				}
				else
				{
					newPosition = view.getChildAt(0).getTop();
				}
				
				if (newPosition != currentPosition)
				{
					doScrollStopped();
				}
				else
				{
					view.postDelayed(scrollStateListener, 100);
				}
			}
		}
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) 
		{
			startListening();
		}
		else 
		{
			stopListening();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) 
	{
	}

	private void doScrollStopped()
	{
		Log.d("Stop", "Fired");

		if (listener != null)
		{
			stopListening();
			// The callback is posted, so it runs in a later message on the view's queue rather
			// than inside the poll.
			view.post(new Runnable()
			{
				@Override
				public void run() 
				{
					listener.onScrollStopped(view);
				}			
			});
		}
	}
}
