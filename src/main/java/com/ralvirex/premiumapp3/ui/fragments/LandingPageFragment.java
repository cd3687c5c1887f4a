/*
 * Shows the landing screen with login and register buttons over a background of either asset
 * videos played in turn or a downloaded image. onViewCreated calls showVideos, which lists the
 * assets "media" folder. If it finds files, it registers this fragment as the surface callback and
 * hides the image; otherwise it shows the image. surfaceCreated then plays the first file,
 * onCompletion moves cyclically to the next one on the same player, and surfaceDestroyed releases
 * the player. mVideos, mFileNumber and mMediaPlayer are shared across these callbacks.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomButton;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;

import java.io.IOException;

@InjectLayout(R.layout.landing_page)
public class LandingPageFragment extends BaseFragment implements MediaPlayer.OnCompletionListener, SurfaceHolder.Callback {

    private static final String FRAGMENT_TAG = LandingPageFragment.class.getSimpleName();
    @BindView(R.id.cityImage) public ImageView imgCityImage;
    @BindView(R.id.bttLogin) public CustomButton mBttLogin;
    @BindView(R.id.bttRegister) public CustomButton mBttRegister;
    @BindView(R.id.landingPage) public View mScreenView;
    @BindView(R.id.sfcMediaPlayer) public SurfaceView sfcMediaPlayer;

    private MediaPlayer mMediaPlayer = null;
    /**
     * Index into mVideos of the file now playing. It starts at 0, the file surfaceCreated opens.
     */
    private int mFileNumber = 0;
    private String[] mVideos;

    /**
     * Both buttons share this handler, and the view id chooses login or registration.
     */
    @OnClick({R.id.bttLogin, R.id.bttRegister})
    public void onClickHandler(View view) {
        Debug.dumpResourceId(view.getId());

        switch (view.getId()) {
            case R.id.bttLogin:
                mPresentationController.showLoginScreen();
                break;

            case R.id.bttRegister:
                mPresentationController.showRegistrationScreen();
                break;
        }
    }

    @Override
    public Object getBusContext() {
        return this;
    }

    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fm) {
        // Replaces the container content with fade animations for enter, exit, pop enter and pop
        // exit. The back stack entry is named FRAGMENT_TAG, which is what isOnBackStack looks for.
        return fm.beginTransaction()
                .addToBackStack(FRAGMENT_TAG)
                .setCustomAnimations(R.anim.fade_in2, R.anim.fade_out2, R.anim.fade_in2, R.anim.fade_out2)
                .replace(R.id.fragment_container, this, FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fm) {
        return null;
    }

    @Override
    public String getFragmentTag() {
        return  FRAGMENT_TAG;
    }

    public static void show(PresentationController presentationController){
        presentationController.showFragment(new LandingPageFragment());
    }

    public static boolean isOnBackStack(PresentationController presentationController){
        return presentationController.isInFragementBackstack(FRAGMENT_TAG);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        // Reads the screen size here and captures it in final locals, because the posted runnable
        // uses them later.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        showVideos();
        final int width = metrics.widthPixels;
        final int height = metrics.heightPixels;

        view.post(new Runnable() {
            public void run() {
                // ImageView.setAlpha(int) takes 0 to 255, so 100 is about 39 percent opaque.
                imgCityImage.setAlpha(100);
                Utility.LoadImageFromWeb(getContext(), Settings.getInstance().getPrimaryBGImage(), Settings.getInstance().getEmphasisBGColour(), width, height, imgCityImage, Utility.Gravity.BOTTOMCENTRE);
            }
        });
    }

    private void showVideos() {
        try {
            mVideos = getResources().getAssets().list("media");
            // A null or empty listing leaves the surface gone and the image visible, and it
            // registers no callback, so no player is ever created.
            if (mVideos != null && mVideos.length > 0) {
                SurfaceHolder vidHolder = sfcMediaPlayer.getHolder();
                // This callback is the only way into surfaceCreated, which starts playback once
                // the surface exists.
                vidHolder.addCallback(this);

                sfcMediaPlayer.setVisibility(View.VISIBLE);

                imgCityImage.setVisibility(View.INVISIBLE);

            } else {
                sfcMediaPlayer.setVisibility(View.GONE);
                imgCityImage.setVisibility(View.VISIBLE);


            }
        }
        catch(Exception e) {

        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        AssetFileDescriptor afd =null;
        try {
            // Always opens the first file; later files come from onCompletion.
            if (mVideos != null && mVideos.length > 0)
                afd = getResources().getAssets().openFd("media/" + mVideos[0]);

            if (afd != null) {
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
                mMediaPlayer.setOnCompletionListener(this);
                mMediaPlayer.setDisplay(surfaceHolder);
                mMediaPlayer.prepare();
                // Looping stays off so that each finished file reaches onCompletion, which picks
                // the next one.
                mMediaPlayer.setLooping(false);

                float w = mMediaPlayer.getVideoWidth();
                float h = mMediaPlayer.getVideoHeight();

                float ow = getResources().getDisplayMetrics().widthPixels;
                float oh = getResources().getDisplayMetrics().heightPixels;

                // Sizes the surface to the screen height at the video's aspect ratio and centres
                // it with equal negative side margins. For a 1280x720 video on a 1080x1920 screen,
                // ratio is 0.5625 and 1920/0.5625 is about 3413, so shift is (3413 - 1080) / 2 =
                // 1166. The surface then spans about 3412 pixels, cropped evenly on both sides.
                float ratio = h / w;

                int shift = (int) ((oh / ratio - ow) / 2);

                // The cast requires the surface's parent to be a RelativeLayout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sfcMediaPlayer.getLayoutParams();
                params.setMargins(-shift, 0, -shift,0);
                sfcMediaPlayer.setLayoutParams(params);

                mMediaPlayer.start();
                afd.close();
            }

        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            Log.e("Media Error", e.getMessage(), e);
        }

    }

    /**
     * Releasing the player and clearing the field means a later surfaceCreated builds a fresh
     * player.
     */
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {

    }

    public void onCompletion(MediaPlayer mp) {
        AssetFileDescriptor afd = null;
        mFileNumber++;
        // Wraps to 0 after the last file. With three files the index goes 1, 2, 0, and a single
        // file replays itself.
        if(mFileNumber >= mVideos.length)
            mFileNumber  = 0;

        try {
            afd = getResources().getAssets().openFd("media/" + mVideos[mFileNumber]);
            mp.start();
            // reset returns the player to its idle state so a new data source can be set on the
            // same instance. The new file is scaled to fill the surface, with cropping.
            mp.reset();
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
            mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

            mp.prepare();
            mp.start();
            afd.close();
        } catch (IllegalArgumentException | IllegalStateException | IOException e) {
            Log.e("Media Error", e.getMessage(), e);
        }
    }

    /**
     * Looks up the platform's navigation_bar_height dimension by name. getIdentifier returns 0
     * when no such resource exists, and the method then returns 0.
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
