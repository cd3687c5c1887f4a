/*
 * Base for screens. On creation it builds a PresentationController, inflates the layout named by
 * the subclass's InjectLayout annotation and binds views with ButterKnife. While started, it is
 * registered on the shared main-thread bus. Each resume marks the service layer running and
 * initialises location, and each pause sends the service layer a shutdown signal. Views are
 * unbound in onPause when the activity is finishing, or else in onDestroy, and mClosedDown stops
 * the second path from running once the first has.
 */
package com.ralvirex.premiumapp3.ui.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.services.BusinessLogic;
import com.ralvirex.premiumapp3.services.ServiceAPI;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.ui.interfaces.PresentationInterface;
import com.ralvirex.premiumapp3.utils.LocationClient;
import com.ralvirex.premiumapp3.utils.MainThreadBus;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.lang.annotation.Annotation;

public class BaseActivity extends AppCompatActivity implements PresentationInterface {

    protected Unbinder mUnbinder;
    protected MainThreadBus mBus = ApplicationInstance.mBus;
    protected PresentationController mPresentationController;
    /**
     * Request code handed to the Play services error dialog.
     */
    private final static int INVALID_GOOGLE_PLAY_RESULT = 9000;
    /**
     * Passed to the controller on back press; this class never assigns it, so it stays null unless
     * a subclass sets it.
     */
    protected BusinessLogic.UI_STATE mUIState;
    private boolean mClosedDown = false;
    boolean mIsRegistered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPresentationController = new PresentationController(this);
        super.onCreate(savedInstanceState);
        setContentView(getAnnotation());
        mUnbinder = ButterKnife.bind(this);
    }

    public void checkGooglePlayAvailability() {
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        // getErrorDialog returns null for SUCCESS or for an error the user cannot resolve, so a
        // dialog appears only for resolvable problems, while the map flag is set from the result
        // either way.
        Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(this, result, INVALID_GOOGLE_PLAY_RESULT);
        PresentationController.setCanUseMap(result == ConnectionResult.SUCCESS);
        if (dialog != null) {
            dialog.show();
        }
    }

    public PresentationController getPresentationController() {
        return mPresentationController;
    }

    @Override
    public void lateCloseDown() {
        finish();
    }

    public int getAnnotation() {
        Annotation[] annotations = getClass().getDeclaredAnnotations();
        // Only the first declared annotation is read, so InjectLayout must come first on the
        // subclass; with no annotation this throws ArrayIndexOutOfBoundsException, and with a
        // different one first it throws ClassCastException.
        InjectLayout layout = (InjectLayout) annotations[0];
        return layout.value();
    }

    public AppCompatActivity getActivityContext() {
        return this;
    }

    @Override
    protected void onResume() {
        Debug.info();
        super.onResume();

        ServiceAPI.setRunning(true);

        LocationClient.initialise();
    }

    @Override
    protected void onStart() {
        Debug.info();
        // Cleared on each start, so a later finish can run the close-down again.
        mClosedDown = false;
        super.onStart();
        mBus.registerNow(this);
    }

    @Override
    protected void onStop() {
        Debug.info();
        super.onStop();
        mBus.unregisterNow(this);
    }

    private void performCloseDown() {
        // Setting this before unbinding lets onDestroy skip a second unbind of the same views.
        mClosedDown = true;
        Debug.info("we are now shutting down....");
        mUnbinder.unbind();
    }

    @Override
    protected void onPause() {
        Debug.info();

        super.onPause();

        ServiceAPI.sendShutdownSignal();

        if (isFinishing()) {
            performCloseDown();
        }
    }

    @Override
    protected void onDestroy() {

        Debug.info();

        if (!mClosedDown) {
            performCloseDown();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Debug.info();
        // Only a return of 1 finishes the activity; any other value leaves the back press to the
        // controller.
        if (mPresentationController.onBackPressed(mUIState) == 1)
            finish();
    }
}
