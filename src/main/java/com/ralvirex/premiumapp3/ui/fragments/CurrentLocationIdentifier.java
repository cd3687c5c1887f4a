/*
 * Shows a location pin at the map centre, with the ETA of nearby vehicles drawn on it, a rotating
 * spinner while the ETA is pending, or an unknown-state image when there are no vehicles.
 * getBitmap starts four web image loads. The main marker's success callback redraws the pin
 * through addMyLocationPinBitmap, using the shorter of the route ETA and the average ETA. Bus
 * events write mAverageEta and route_eta, which these methods share. The vehicle-marker event
 * fills them and reloads the images, while the unavailable event resets them to the spinner state.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;

import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_SHOW_ETA_UNAVAILABLE;
import com.ralvirex.premiumapp3.events.EVENT_VEHICLE_MARKERS_AVAILABLE;
import com.ralvirex.premiumapp3.feed.VehicleMarkerList;
import com.ralvirex.premiumapp3.ui.PresentationController;
import com.ralvirex.premiumapp3.ui.controls.CustomTextView;
import com.ralvirex.premiumapp3.ui.interfaces.InjectLayout;
import com.ralvirex.premiumapp3.utils.LocationClient;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.squareup.otto.Subscribe;

/**
 * The bound fields are public because the generated binder in this package assigns them directly.
 */
@SuppressWarnings("unused")
@InjectLayout(R.layout.current_location_identifier)
public class CurrentLocationIdentifier extends BaseFragment {

    //region Constants
    private static final int NO_VEHICLES_AVAILABLE = -1;
    /**
     * mAverageEta uses two sentinels: NO_VEHICLES_AVAILABLE (-1) selects the unknown-state
     * drawing, and this default (-2) selects the spinner, with a person glyph on the marker.
     */
    private static final int NO_VEHICLES_AVAILABLE_DEFAULT = -2;
    public static final String FRAGMENT_TAG = CurrentLocationIdentifier.class.getSimpleName();
    private static final String MAP_CENTRE_MARKER_ERROR = "MapCentreMarkerError";
    private static final String MAP_CENTRE_MARKER = "MapCentreMarker";
    private static final String MAP_CETRE_CROSS = "MapCentreCross";
    private static final String SCREEN_NAME = PresentationController.ScreenSets.CURRENT_LOCATION_SCREEN.toString();
    //endregion

    //region Bound views and dimensions
    @BindView(R.id.currentlocationgraphic)
    public ImageView mCurrentLocationGraphic;

    @BindView(R.id.currentlocationgraphic2)
    public ImageView mCurrentLocationGraphic2;

    @BindView(R.id.spinnerGraphic)
    public ImageView mSpinnerGraphic;

    @BindView(R.id.taxiIcon)
    public CustomTextView mCurrentLocationTaxiIcon;

    @BindDimen(R.dimen.main_screen_my_location_pin_width)
    public int mMapCentreMarkerWidth;

    @BindDimen(R.dimen.main_screen_my_location_pin_height)
    public int mMapCentreMarkerHeight;

    @BindDimen(R.dimen.tracking_screen_map_centre_marker_textsize)
    public int mMapCentreMarkerTextSize;

    @BindDimen(R.dimen.medium_icon_size_larger)
    public int mMapNoEtaIconSize;

    @BindString(R.string.icon_ic_fa_user)
    public String mPerson;

    @BindString(R.string.mins_plural)
    public String mMapCentreMarkerEtaUnitsPlural;

    @BindString(R.string.mins_singular)
    public String mMapCentreMarkerEtaUnitesSingular;

    //endregion

    //region Non-bound views and other fields

    private Bitmap mSpinnerBitmap;
    private Bitmap mBitmap;
    private Bitmap mUnknownBitmap;
    private Bitmap mUnknownBitmap2;

    // guards the bitmaps assigned from the image load callbacks
    Object lock = new Object();
    /**
     * A value of zero or less means there is no route ETA, so the average alone is used when
     * redrawing.
     */
    private long route_eta = 0;
    private String mVehicleETA = "5";
    /**
     * Field initialisers run before binding, so the plural string is still null here; the units
     * get a real value only when an ETA is drawn.
     */
    private String mMapCentreMarkerEtaUnits = mMapCentreMarkerEtaUnitsPlural;

    /**
     * Starting at the spinner sentinel means the first redraw shows the spinner until vehicle data
     * arrives.
     */
    private int mAverageEta = NO_VEHICLES_AVAILABLE_DEFAULT;
    //endregion

    //region Constructors and initialisation
    @Override
    public FragmentTransaction getFragmentTransaction(FragmentManager fragmentMgr) {
        Debug.info();
        // The fragment is added under FRAGMENT_TAG so that it can later be found by that tag.
        return fragmentMgr.beginTransaction()
                .add(R.id.fragment_container_base,
                     this,
                     FRAGMENT_TAG);
    }

    @Override
    public FragmentTransaction getFragmentRemovalTransaction(FragmentManager fragmentMgr) {
        return null;
    }

    public static void show(PresentationController presentationController) {
        Debug.info();
        // A new instance is created on each call, so none of the loaded bitmaps or ETA state
        // carries over from an earlier instance.
        presentationController.showBaseFragment(new CurrentLocationIdentifier(), FRAGMENT_TAG);
    }
    //endregion

    //region Overridden accessors
    @Override
    public String getFragmentTag() {
        return FRAGMENT_TAG;
    }

    @Override
    public Object getBusContext() {
        return this;
    }
     //endregion

    //region Private methods

    //region Adding Marker
    private void addMyLocationPinBitmap(int aEta){
        // Takes either an ETA or one of the two sentinels. For -1 it hides the spinner and shows
        // the cross image and taxi icon. For -2 it shows the spinner and draws a person glyph on
        // the marker. For any other value it hides the spinner and draws the minutes on the
        // marker.
        Debug.info();
        // The views are null before binding and after unbind, so calls outside that window change
        // nothing.
        if (mSpinnerGraphic != null && mCurrentLocationGraphic != null) {
            if (aEta == NO_VEHICLES_AVAILABLE){
                mSpinnerGraphic.setAlpha(0f);
                mVehicleETA = "???";
                mCurrentLocationGraphic2.setImageBitmap(mUnknownBitmap2);
                mCurrentLocationGraphic2.setVisibility(View.VISIBLE);
                mCurrentLocationTaxiIcon.setVisibility(View.VISIBLE);
                Bitmap myBitmap = null;
                if(mUnknownBitmap != null){
                    // A mutable copy is shown so that the cached bitmap stays unaltered for later
                    // redraws; the marker image is used when the unknown image has not loaded yet.
                    myBitmap = mUnknownBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }else{
                    myBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
                if (myBitmap != null) {
                    mCurrentLocationGraphic.setImageBitmap(myBitmap);
                }
            }else{
                if (aEta == NO_VEHICLES_AVAILABLE_DEFAULT){
                    if(mSpinnerGraphic != null) {
                        mSpinnerGraphic.setAlpha(1f);
                    }
                }
                else{
                    if(mSpinnerGraphic != null) {
                        // Converts to whole minutes: for example, 150 gives 150/60 = 2.5, which
                        // rounds to 3, and that value and 1 go through Utility.maxValue.
                        aEta = Utility.maxValue(Math.round((float) aEta / 60.0F), 1);
                        mSpinnerGraphic.setAlpha(0f);
                    }
                }
                Bitmap myBitmap = null;
                // Nothing is drawn until the marker bitmap has loaded, and then myBitmap stays
                // null, leaving the current image in place.
                if(mBitmap != null && mCurrentLocationTaxiIcon != null && mCurrentLocationGraphic2 != null ) {
                    // Canvas can only draw on a mutable bitmap, and copying keeps mBitmap blank so
                    // that each redraw starts from the undecorated marker.
                    myBitmap = mBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    mVehicleETA = Integer.toString(aEta);
                    mCurrentLocationGraphic2.setVisibility(View.GONE);
                    mCurrentLocationTaxiIcon.setVisibility(View.GONE);
                    Canvas canvas = new Canvas(myBitmap);

                    Paint paint = new Paint();
                    paint.setColor(Settings.getInstance().getTextBoxFGColour());
                    paint.setTextSize(mMapCentreMarkerTextSize);

                    int centreY = canvas.getHeight() / 2;
                    int centreX = canvas.getWidth() / 2;

                    if (aEta > 0){
                        Rect rectTextLine1 = new Rect();
                        paint.getTextBounds(mVehicleETA, 0, mVehicleETA.length(), rectTextLine1);

                        // An ETA of exactly 1 uses the singular unit, and anything larger uses the
                        // plural.
                        mMapCentreMarkerEtaUnits = aEta > 1 ? mMapCentreMarkerEtaUnitsPlural : mMapCentreMarkerEtaUnitesSingular;
                        Rect rectTextLine2 = new Rect();
                        paint.getTextBounds(mMapCentreMarkerEtaUnits, 0, mMapCentreMarkerEtaUnits.length(), rectTextLine2);

                        paint.setFakeBoldText(true);
                        // Text bounds are measured from the drawing origin, so subtracting their
                        // centre centres each line horizontally. For a canvas 100 high, centreY is
                        // 50. A number 20 high gets its baseline at 30, and units 16 high get
                        // theirs at 58, which places the number above the units.
                        canvas.drawText(mVehicleETA, centreX - rectTextLine1.centerX(), centreY - rectTextLine1.height(), paint);
                        paint.setFakeBoldText(false);
                        canvas.drawText(mMapCentreMarkerEtaUnits, centreX - rectTextLine2.centerX(), centreY + (rectTextLine2.height() / 2), paint);
                    }else{
                        // A non-positive ETA, including the -2 default, draws a single person
                        // glyph from the icon font at the larger icon size; only its first
                        // character is measured.
                        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(),"fonts/fontawesome_webfont.ttf");
                        paint.setTextSize(mMapNoEtaIconSize);
                        Rect rectTextLine1 = new Rect();
                        paint.setTypeface(myTypeface);
                        paint.getTextBounds(mPerson, 0, 1, rectTextLine1);
                        canvas.drawText(mPerson, centreX - rectTextLine1.centerX(), centreY, paint);
                    }
                }
                if (myBitmap != null) {
                    mCurrentLocationGraphic
                            .setImageBitmap(myBitmap);
                }
            }
        }
    }
    //endregion

    private void getBitmap()
    {
        // Starts four asynchronous loads: the unknown-state image, the main marker, the cross and
        // the spinner. Each success callback stores its bitmap under lock, and a failure keeps
        // whatever bitmap was there before. Only the marker callback triggers a redraw, so that
        // redraw uses whichever unknown and cross images have already arrived. This runs again on
        // every vehicle event, so all images are fetched again each time.
        Utility.LoadImageFromWeb(getContext(),
                                 Settings.getInstance().getTranslatedSettings().getCentreMarkerError(),
                                 mMapCentreMarkerWidth,
                                 mMapCentreMarkerHeight,
                                 Settings.getInstance().getEmphasisBGColour(),
                                 Utility.Gravity.CENTRE,
                                 new Utility.ImageLoadInterface() {

                                     @Override
                                     public void onSuccess(Bitmap bitmap) {
                                         synchronized (lock) {
                                             mUnknownBitmap = bitmap;
                                         }
                                     }

                                     @Override
                                     public void onFailure() {

                                     }});
        Utility.LoadImageFromWeb(getContext(),
                                 Settings
                                         .getInstance()
                                         .getTranslatedSettings()
                                         .getMapCentreMarker(),
                                 mMapCentreMarkerWidth,
                                 mMapCentreMarkerHeight,
                                 Settings.getInstance().getEmphasisBGColour(),
                                 Utility.Gravity.CENTRE,
                                 new Utility.ImageLoadInterface() {

                                     @Override
                                     public void onSuccess(Bitmap bitmap) {
                                         synchronized (lock) {
                                             mBitmap = bitmap;
                                         }
                                         // Guards against a load that reports success with a null
                                         // bitmap.
                                         if(CurrentLocationIdentifier.this.mBitmap != null) {
                                             // A route ETA of 300 and an average of 420 give 300.
                                             // A route ETA of zero passes the average through
                                             // unchanged, including the -1 and -2 sentinels, since
                                             // both handlers reset route_eta to 0.
                                             addMyLocationPinBitmap(route_eta <= 0 ? mAverageEta : Math.min((int) route_eta, mAverageEta));
                                         }
                                     }

                                     @Override
                                     public void onFailure() {

                                     }});
                                     Utility.LoadImageFromWeb(getContext(),
                                                              Settings
                                                                      .getInstance()
                                                                      .getTranslatedSettings()
                                                                      .getMapCentreCross(),
                                                              mMapCentreMarkerWidth,
                                                              mMapCentreMarkerHeight,
                                                              Settings.getInstance().getEmphasisBGColour(),
                                                              Utility.Gravity.CENTRE,
                                                              new Utility.ImageLoadInterface() {

                                     @Override
                                     public void onSuccess(Bitmap bitmap) {
                                         synchronized (lock) {
                                             mUnknownBitmap2 = bitmap;
                                         }
                                     }

                                     @Override
                                     public void onFailure() {

                                     }});

        // The spinner is loaded square, using the marker width for both sides.
        Utility.LoadImageFromWeb(getContext(),
                                 Settings.getInstance().getTranslatedSettings().getMapCentreMarkerSpinner(),
                                 mMapCentreMarkerWidth,
                                 mMapCentreMarkerWidth,
                                 0xFFFFFF,
                                 Utility.Gravity.CENTRE,
                                 new Utility.ImageLoadInterface() {

                                     @Override
                                     public void onSuccess(Bitmap bitmap) {
                                         synchronized (lock) {
                                             mSpinnerBitmap = bitmap;
                                             if (mSpinnerGraphic != null) {
                                                 mSpinnerGraphic.setImageBitmap(mSpinnerBitmap);
                                                 // The rotation is posted to the view's queue, so it
                                                 // starts on the UI thread after the image has been
                                                 // set.
                                                 mSpinnerGraphic.post(new Runnable() {
                                                     @Override
                                                     public void run() {
                                                         Animation rotationAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_2000_ms);
                                                         mSpinnerGraphic.startAnimation(rotationAnimation);
                                                     }
                                                 });
                                             }
                                         }
                                     }

                                     @Override
                                     public void onFailure() {

                                     }
                                 });
    }
    //endregion

    //region Overridden methods
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View baseFragmentView = super.onCreateView(inflater,
                                                   container,
                                                   savedInstanceState);

        // The loads start as soon as the view exists, and their results reach the views later
        // through the callbacks.
        getBitmap();

        Animation animation = AnimationUtils.loadAnimation( getContext(), R.anim.rotate_2000_ms);

        // On first creation mSpinnerBitmap is still null, so the spinner callback starts the
        // animation. When the view is recreated, a bitmap from an earlier load is shown at once if
        // the new ImageView has no drawable.
        if (mSpinnerBitmap != null && mSpinnerGraphic.getDrawable() == null) {
            mSpinnerGraphic.setImageBitmap(mSpinnerBitmap);
            mSpinnerGraphic.startAnimation(animation);
        }

        return baseFragmentView;
    }

    //region EventBus handlers
    @Subscribe
    public void handleGetMapMarkersResponseForETA(EVENT_VEHICLE_MARKERS_AVAILABLE aEvent)
    {
        // Both values are reset first, so a missing list or an event with no vehicles leaves the
        // unknown state (-1) with no route ETA.
        mAverageEta = NO_VEHICLES_AVAILABLE;
        route_eta = 0;
        VehicleMarkerList vsl = aEvent.getVehicleSpecificationList();

        if(vsl != null) {
            aEvent.getVehicleSpecificationList().getEtaDetails();
            if(aEvent.hasVehicles()){
                mAverageEta = aEvent.getVehicleSpecificationList().getAverageETA();

                if(aEvent.getVehicleSpecificationList().getEtaCentrePoint() != null) {
                    // The route ETA is computed only when the list has an ETA centre point, using
                    // the current automatic location.
                    route_eta = aEvent.getVehicleSpecificationList().getRouteEta(LocationClient.getInstance().getAutoLocationLatLng());
                }
            }
        }

        // The pin is not redrawn directly here; the redraw happens in the marker load's callback
        // once it succeeds.
        getBitmap();
    }

    @Subscribe
    public void handleShowEtaUnavailable(EVENT_SHOW_ETA_UNAVAILABLE aEvent)
    {
        // Set back to the spinner and hide the marker icons
        if (mCurrentLocationGraphic != null) {
            // The reset and redraw run inside the posted runnable, so the state changes only when
            // the view's queue runs it on the UI thread.
            mCurrentLocationGraphic.post(new Runnable() {
                @Override
                public void run() {
                    mAverageEta = NO_VEHICLES_AVAILABLE_DEFAULT;
                    route_eta = 0;
                    addMyLocationPinBitmap(mAverageEta);
                }
            });
        }
    }
    //endregion
}
