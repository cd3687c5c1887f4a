/*
 * Shows a splash screen with a five-step progress bar and looping asset videos while app
 * preferences download. onViewCreated draws the bar, requests preferences through ServiceAPI and
 * prepares video playback. Bus events then feed download counts into updateScreen, which stores a
 * percentage and redraws the bar through mScreenUpdate, throttled by mHandler. When a valid
 * download event reports every item done, the fragment sends a UI state request. Video playback
 * starts in surfaceCreated, moves to the next clip in onCompletion and stops in surfaceDestroyed;
 * all three share mVideos, mFileNumber and mMediaPlayer.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_DOWNLOADED;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCES_DOWNLOAD_PROGRESS;
import com.ralvirex.premiumapp3.events.EVENT_APP_PREFERENCE_BYNAME_DOWNLOAD_PROGRESS;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.squareup.otto.Subscribe;

import java.io.IOException;

@InjectLayout(value = R.layout.splash_screen)
public class SplashScreenFragment extends BaseFragment implements MediaPlayer.OnCompletionListener, SurfaceHolder.Callback
{
    public static final String FRAGMENT_TAG = SplashScreenFragment.class.getSimpleName();
    /**
     * Used as the what code of the throttle message, not as a time.
     */
    private static final int UPDATE_HOLDOFF = 100;
    /**
     * Length in milliseconds of the throttle window that updateScreen opens before it allows
     * another immediate redraw.
     */
    private static final int SPLASH_SCREEN_DISMISS_DELAY = 1000;
    private static final String SCREEN_NAME = PresentationController.ScreenSets.CURRENT_LOCATION_SCREEN.toString();
    /**
     * Shared by all instances: show sets it and onDestroy clears it, so show adds only one splash
     * fragment until the current one is destroyed.
     */
    private static boolean mFragmentShown = false;

    enum ProgressBar
    {
        Stage0, Stage1, Stage2, Stage3, Stage4, Stage5;

        /**
         * Maps a percentage to a stage from the percentage alone; neither the argument nor the
         * constant it is called on changes the result. 20-39 gives Stage1, 40-59 Stage2, 60-79
         * Stage3, 80-99 Stage4, exactly 100 gives Stage5, and anything else, including values
         * below 20, above 100 or negative, gives Stage0.
         */
        public ProgressBar getView(ProgressBar progressBar, int percentage)
        {
            ProgressBar retVal = Stage0;

            if ((percentage >= 20) && (percentage < 40))
            {
                retVal = Stage1;
            }
            else if ((percentage >= 40) && (percentage < 60))
            {
                retVal = Stage2;
            }
            else if ((percentage >= 60) && (percentage < 80))
            {
                retVal = Stage3;
            }
            else if ((percentage >= 80) && (percentage < 100))
            {
                retVal = Stage4;
            }
            else if (percentage == 100)
            {
                retVal = Stage5;
            }

            return retVal;
        }
    }

    @BindView(R.id.splashScreen)
    public RelativeLayout mSplashScreenScreenView;

    /**
     * Progress Bar
     */
    @BindView(R.id.dot20)
    public View progress_20_40;
    @BindView(R.id.dot21_40)
    public View progress_41_60;
    @BindView(R.id.dot41_60)
    public View progress_61_80;
    @BindView(R.id.dot61_80)
    public View progress_81_99;
    @BindView(R.id.dot81_100)
    public View progress_100;

    /**
     * Used only as the receiver for getView; nothing in the code changes it.
     */
    private ProgressBar mProgressBar = ProgressBar.Stage0;
    @BindView(R.id.sfcMediaPlayer)
    public SurfaceView sfcMediaPlayer;
    private MediaPlayer mMediaPlayer;

    /**
     * Latest whole-number percentage, written by updateScreen and read by mScreenUpdate.
     */
    private int mProgressPercentage = 0;

    /**
     * Cleared in onDestroyView so that queued redraws stop touching views after they are unbound.
     */
    private boolean mPerformScreenUpdates = true;

    private String mVideos[];

    /**
     * Index into mVideos of the clip now playing.
     */
    private int mFileNumber = 0;

    /**
     * Redraws the bar from mProgressPercentage. Each stage turns its own number of views green, in
     * the order progress_20_40, progress_41_60, progress_61_80, progress_81_99, progress_100, and
     * turns the rest grey. Example: 3 of 5 items gives 60, which is Stage3, so the first three
     * views are green and the last two grey.
     */
    private Runnable mScreenUpdate = new Runnable()
    {
        @Override
        public void run()
        {
            if(mPerformScreenUpdates == true)
            {
                switch (mProgressBar.getView(mProgressBar, mProgressPercentage))
                {
                    case Stage0:
                        progress_20_40.setBackgroundColor(getResources().getColor(R.color.grey1));
                        progress_41_60.setBackgroundColor(getResources().getColor(R.color.grey1));
                        progress_61_80.setBackgroundColor(getResources().getColor(R.color.grey1));
                        progress_81_99.setBackgroundColor(getResources().getColor(R.color.grey1));
                        progress_100.setBackgroundColor(getResources().getColor(R.color.grey1));
                        break;
                    case Stage1:
                        progress_20_40.setBackgroundColor(getResources().getColor(R.color.green));
                        progress_41_60.setBackgroundColor(getResources().getColor(R.color.grey1));
                        progress_61_80.setBackgroundColor(getResources().getColor(R.color.grey1));
                        progress_81_99.setBackgroundColor(getResources().getColor(R.color.grey1));
                        progress_100.setBackgroundColor(getResources().getColor(R.color.grey1));
                        break;
                    case Stage2:
                        progress_20_40.setBackgroundColor(getResources().getColor(R.color.green));
                        progress_41_60.setBackgroundColor(getResources().getColor(R.color.green));
                        progress_61_80.setBackgroundColor(getResources().getColor(R.color.grey1));
                        progress_81_99.setBackgroundColor(getResources().getColor(R.color.grey1));
                        progress_100.setBackgroundColor(getResources().getColor(R.color.grey1));
                        break;
                    case Stage3:
                        progress_20_40.setBackgroundColor(getResources().getColor(R.color.green));
                        progress_41_60.setBackgroundColor(getResources().getColor(R.color.green));
                        progress_61_80.setBackgroundColor(getResources().getColor(R.color.green));
                        progress_81_99.setBackgroundColor(getResources().getColor(R.color.grey1));
                        progress_100.setBackgroundColor(getResources().getColor(R.color.grey1));
                        break;
                    case Stage4:
                        progress_20_40.setBackgroundColor(getResources().getColor(R.color.green));
                        progress_41_60.setBackgroundColor(getResources().getColor(R.color.green));
                        progress_61_80.setBackgroundColor(getResources().getColor(R.color.green));
                        progress_81_99.setBackgroundColor(getResources().getColor(R.color.green));
                        progress_100.setBackgroundColor(getResources().getColor(R.color.grey1));
                        break;
                    case Stage5:
                        progress_20_40.setBackgroundColor(getResources().getColor(R.color.green));
                        progress_41_60.setBackgroundColor(getResources().getColor(R.color.green));
                        progress_61_80.setBackgroundColor(getResources().getColor(R.color.green));
                        progress_81_99.setBackgroundColor(getResources().getColor(R.color.green));
                        progress_100.setBackgroundColor(getResources().getColor(R.color.green));
                        break;
                }
            }
        }
    };

    /**
     * Runs mScreenUpdate when the throttle message fires, so the bar catches up with any
     * percentage that arrived during the window.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == UPDATE_HOLDOFF)
            {
                mScreenUpdate.run();
            }
        }
    };

    @Override
    public Object getBusContext()
    {
        return this;
    }

    /**
     * Initialise UI Components
     */
    @Override
    public void onViewCreated(android.view.View view, @Nullable Bundle savedInstanceState)
    {
        Debug.info();

        mPerformScreenUpdates = true;
        // Posting draws the first state of the bar on a later pass of the main loop instead of
        // inline.
        new Handler().post(mScreenUpdate);
        Debug.info();
        // This request leads to the progress and downloaded events handled further down.
        ServiceAPI.sendAppPreferencesRequest();
        showVideos();
    }

    @Override
    public void onDestroyView()
    {
        Debug.info();

        super.onDestroyView();

        // Removing the pending message and clearing the flag together stops a late throttle
        // message from redrawing views that no longer exist.
        mHandler.removeMessages(UPDATE_HOLDOFF);
        mPerformScreenUpdates = false;
    }

    @Override
    public void onDestroy()
    {
        Debug.info();

        mFragmentShown = false;

        super.onDestroy();
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fragmentManager)
    {
        Debug.info();

        // Replaces whatever is in fragment_container with this fragment, using fade animations.
        // The transaction is recorded on the back stack under FRAGMENT_TAG, which is how
        // isOnBackStack finds it.
        return fragmentManager.beginTransaction().addToBackStack(FRAGMENT_TAG)
                              .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                              .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentManager)
    {
        Debug.info();
        return null;
    }

    public static void show(PresentationController presentationController)
    {
        // A second call does nothing while a splash fragment still exists.
        if (mFragmentShown == false)
        {
            presentationController.showFragment(new SplashScreenFragment());
            mFragmentShown = true;
        }
    }

    public static boolean isOnBackStack(PresentationController presentationController)
    {
        return presentationController.isInFragementBackstack(FRAGMENT_TAG);
    }

    @Override
    public String getFragmentTag()
    {
        return FRAGMENT_TAG;
    }

    /**
     * Both progress event types pass their total and completed counts to updateScreen in the same
     * way.
     */
    @Subscribe
    public void handleEventPreferencesProgressUpdate(EVENT_APP_PREFERENCES_DOWNLOAD_PROGRESS event_app_preferences_download_progress)
    {
        updateScreen(event_app_preferences_download_progress.getTotalDownloadItems(), event_app_preferences_download_progress.getDownloadProgress());
    }

    @Subscribe
    public void handleEventPreferencesProgressUpdate(EVENT_APP_PREFERENCE_BYNAME_DOWNLOAD_PROGRESS event_app_preference_byname_download_progress)
    {
        updateScreen(event_app_preference_byname_download_progress.getTotalDownloadItems(), event_app_preference_byname_download_progress.getDownloadProgress());
    }

    @Subscribe
    public void handleEventPreferencesDownloaded(EVENT_APP_PREFERENCES_DOWNLOADED event_app_preferences_downloaded)
    {
        // Invalid events are ignored entirely, including for the completion check.
        if (event_app_preferences_downloaded.isEventValid() == true)
        {
            Debug.info("WE HAVE DOWNLOADED = " + event_app_preferences_downloaded.getDownloadProgress()
                                                       + " out of " + event_app_preferences_downloaded.getTotalDownloadItems());

            updateScreen(event_app_preferences_downloaded.getTotalDownloadItems(), event_app_preferences_downloaded.getDownloadProgress());

            // Completion is detected by equal counts, for example 7 of 7. The UI state request is
            // sent again for every such event that arrives.
            if((event_app_preferences_downloaded.isEventValid() == true) && (event_app_preferences_downloaded.getTotalDownloadItems() == event_app_preferences_downloaded.getDownloadProgress()))
            {
                Debug.info("ALL DOWNLOADS FINISHED...");
                ServiceAPI.sendUIStateRequest();
            }
        }
    }

    /**
     * Computes the percentage by float division truncated to int; for example, 2 of 3 gives 66. A
     * total of zero gives 0 when progress is also zero, and a value far past 100 otherwise; both
     * are drawn as Stage0. The bar is redrawn at once only when no throttle message is pending,
     * and the next second then holds off further immediate redraws. Updates inside that window
     * only store the percentage, which the delayed redraw picks up.
     */
    public void updateScreen(int total, int progress)
    {
        mProgressPercentage = (int) (((float)progress / (float)total) * 100);
        Debug.info("mProgressPercentage = " + mProgressPercentage);
        if (mHandler.hasMessages(UPDATE_HOLDOFF) == false)
        {
            mHandler.sendEmptyMessageDelayed(UPDATE_HOLDOFF, SPLASH_SCREEN_DISMISS_DELAY);
            mScreenUpdate.run();
        }
    }


    /**
     * Lists the splashscreen asset folder. With at least one entry it shows the surface and
     * registers this fragment as its callback, so surfaceCreated starts playback. With no entries
     * it hides the surface and no player is created.
     */
    private void showVideos()
    {
        try {
            mVideos = getResources().getAssets().list("splashscreen");

            if (mVideos != null && mVideos.length > 0)
            {
                SurfaceHolder holder = sfcMediaPlayer.getHolder();
                holder.addCallback(this);

                sfcMediaPlayer.setVisibility(View.VISIBLE);
            } else
            {
                sfcMediaPlayer.setVisibility(View.GONE);
            }
        } catch (Exception e)
        {
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder)
    {
        AssetFileDescriptor afd = null;

        try
        {
            if (mVideos != null && mVideos.length > 0)
            {
                // Start with the last video in the folder
                mFileNumber = (mVideos.length -1);
                // Asset paths are relative to the assets root, so the folder name is put in front
                // of the listed name.
                afd = getResources().getAssets().openFd("splashscreen/" + mVideos[mFileNumber]);
            }

            if (afd != null)
            {
                // A new player is created each time the surface is created, and surfaceDestroyed
                // releases it.
                mMediaPlayer = new MediaPlayer();

                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());

                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setDisplay(surfaceHolder);
                mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                // prepare blocks until the clip is ready, so start can follow at once. Looping is
                // off so that onCompletion is called at the end of each clip.
                mMediaPlayer.prepare();
                mMediaPlayer.setLooping(false);
                mMediaPlayer.start();
                afd.close();
            }
        } catch (IllegalArgumentException | IllegalStateException | IOException e)
        {
            Log.e("Media Error", e.getMessage(),e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height)
    {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder)
    {
        // Releases the player when the surface goes away; setting the field to null records that
        // no player exists.
        if (mMediaPlayer != null)
        {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer)
    {
        // Moves to the next clip and wraps to the first. With three clips, playback starts at
        // index 2, then goes 0, 1, 2 and round again. The same player is reset and loaded with the
        // new clip instead of being replaced.
        mFileNumber++;

        if (mFileNumber >= mVideos.length)
        {
            mFileNumber = 0;
        }

        try
        {
            AssetFileDescriptor afd = getResources().getAssets().openFd("splashscreen/" + mVideos[mFileNumber]);

            mediaPlayer.start();
            mediaPlayer.reset();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());

            mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            mediaPlayer.prepare();
            afd.close();
            mediaPlayer.start();
        } catch (IllegalArgumentException | IllegalStateException | IOException e)
        {
            Log.e("Media Error", e.getMessage(),e);
        }
    }

    /**
     * Looks up the platform's navigation_bar_height dimension by name. getIdentifier returns 0
     * when the name is not found, and the method then returns 0 pixels.
     */
    public int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
