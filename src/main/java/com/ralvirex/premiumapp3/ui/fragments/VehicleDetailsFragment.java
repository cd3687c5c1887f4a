/*
 * Keeps the map's vehicle markers and one tracking marker, and draws them with an icon bitmap
 * tinted by the configured vehicle colour. The set overloads take state: tracking events update
 * the tracking marker in place once it is on the map or replace it otherwise, and the list
 * overload stores zoom, icon choice and the latest vehicle markers. The redraw methods load the
 * icon through Utility.LoadImageFromWeb when no bitmap is cached, then set it on each marker and
 * add markers to the map on their first draw. A change of icon name drops both cached bitmaps so
 * the next redraw loads them again.
 */
package com.ralvirex.premiumapp3.ui.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.R;
import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_DETAILS_RESPONSE;
import com.ralvirex.premiumapp3.events.EVENT_GET_CAR_LOCATION;
import com.ralvirex.premiumapp3.feed.ImagePreference;
import com.ralvirex.premiumapp3.feed.TranslatedSettings;
import com.ralvirex.premiumapp3.feed.VehicleMarkerList;
import com.ralvirex.premiumapp3.ui.datatype.MarkerObject;
import com.ralvirex.premiumapp3.ui.datatype.VehicleMarkers;
import com.ralvirex.premiumapp3.utils.Settings;
import com.ralvirex.premiumapp3.utils.Utility;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

public class VehicleDetailsFragment
{
    /**
     * Icon sizes are read once, when the class loads, from dimension resources through the
     * application context and truncated to whole pixels.
     */
    private static final int MARKER_ICON_WIDTH = (int) ApplicationInstance.getContext().getResources().getDimension(R.dimen.main_screen_map_marker_default_width);
    private static final int MARKER_ICON_HEIGHT = (int) ApplicationInstance.getContext().getResources().getDimension(R.dimen.main_screen_map_marker_default_height);

    private static final int TRACKING_SCREEN_MARKER_ICON_WIDTH = (int) ApplicationInstance.getContext().getResources().getDimension(R.dimen.tracking_screen_taxi_marker_width);
    private static final int TRACKING_SCREEN_MARKER_ICON_HEIGHT = (int) ApplicationInstance.getContext().getResources().getDimension(R.dimen.tracking_screen_taxi_marker_height);

    /**
     * Last zoom given to set or a redraw; only getZoomRatio reads it.
     */
    private float mZoomLevelCurrent;

    private MarkerObject mTrackingVehicleMarker;

    /**
     * Holds the markers drawn on the map; new lists are applied to it through
     * updateAllMarkersFromCurrent, and clear empties it.
     */
    private VehicleMarkers previousVehicleMarkers = new VehicleMarkers();

    /**
     * Defaults to the first configured icon name and vehicle colour, so both lists must be
     * non-empty when an instance is created.
     */
    private String mVehicleMarkerIconName = Settings.getInstance().getVehicleMarkerIconNames().get(0);
    private String mVehicleMarkerIconColor = Settings.getInstance().getVehicleSpecifications().get(0).getColor();
    private int mVehicleMarkerIconIndex = 0;

    /**
     * Cached icons for the map markers and the tracking marker; null means the next redraw loads
     * them.
     */
    Bitmap mBitmap;
    Bitmap mTrackingBitmap;

    /**
     * Maps zoom to a divisor of the size: above 19.5 full size, above 16.5 a half, above 8 a
     * third, otherwise a quarter, with integer division; e.g. zoom 17 turns 90 into 45.
     */
    private int getZoomRatio(int intrinsicDimension)
    {
        int retval;

        if (mZoomLevelCurrent > 19.5)
        {
            retval = intrinsicDimension;
        }
        else if (mZoomLevelCurrent > 16.5)
        {
            retval = intrinsicDimension / 2;
        }
        else if (mZoomLevelCurrent > 8.0f)
        {
            retval = intrinsicDimension / 3;
        }
        else
        {
            retval = intrinsicDimension / 4;
        }
        return retval;
    }

    private int getTaxiIconWidthBasedOnZoomLevel(int mIntrinsicWidth)
    {
        // Width and height use the same ratio, so the icon keeps its proportions apart from
        // rounding.
        return getZoomRatio(mIntrinsicWidth);
    }

    private int getTaxiIconHeightBasedOnZoomLevel(int mIntrinsicHeight)
    {
        return getZoomRatio(mIntrinsicHeight);
    }

    public void set(EVENT_GET_CAR_DETAILS_RESPONSE trackingResponse)
    {
        // Once the tracking marker is on the map the new data updates it, so its map Marker is
        // reused; otherwise the new object replaces it and the next redraw adds it.
        if(mTrackingVehicleMarker != null && mTrackingVehicleMarker.isAddedToMap())
        {
            mTrackingVehicleMarker.performUpdate(trackingResponse.getTaxiMarkerObject());
        }
        else
        {
            mTrackingVehicleMarker = trackingResponse.getTaxiMarkerObject();
        }
    }

    public void clear()
    {
        previousVehicleMarkers.clear();
    }

    public void set(EVENT_GET_CAR_LOCATION trackingResponse)
    {
        // Same update-or-replace rule as for a car details response.
        if(mTrackingVehicleMarker != null && mTrackingVehicleMarker.isAddedToMap())
        {
            mTrackingVehicleMarker.performUpdate(trackingResponse.getTaxiMarkerObject());
        }
        else
        {
            mTrackingVehicleMarker = trackingResponse.getTaxiMarkerObject();
        }
    }

    public void set(VehicleMarkerList vehicleMarkerList, float zoomLevel, int defaultVehicleIconIndex)
    {
        Debug.info();

        mZoomLevelCurrent = zoomLevel;
        mVehicleMarkerIconIndex = defaultVehicleIconIndex;

        String iconName = "";

        try
        {
            // An out-of-range index falls back to entry 0; only the local index is reset, while
            // mVehicleMarkerIconIndex keeps the requested value until clampVehicleMarkerIconIndex
            // corrects it.
            iconName = Settings.getInstance().getVehicleMarkerIconNames().get(defaultVehicleIconIndex);
        }
        catch (IndexOutOfBoundsException e)
        {
            if (Settings.getInstance().getVehicleMarkerIconNames().size() > 0)
            {
                iconName = Settings.getInstance().getVehicleMarkerIconNames().get(0);
                defaultVehicleIconIndex = 0;
            }
        }

        // Only a new icon name resets the colour and both bitmaps; the colour is read from the
        // vehicle specifications at the same index, so the two lists have to line up.
        if (!mVehicleMarkerIconName.contentEquals(iconName))
        {
            mVehicleMarkerIconName = iconName;
            mVehicleMarkerIconColor = Settings.getInstance().getVehicleSpecifications().get(defaultVehicleIconIndex).getColor();

            mBitmap = null;
            mTrackingBitmap = null;
        }

        // A null list or null marker collection leaves the current markers as they were.
        if (vehicleMarkerList != null && vehicleMarkerList.getVehicleMarkers() != null)
        {
            VehicleMarkers currentVehicleMarkers = new VehicleMarkers(vehicleMarkerList.getVehicleMarkers());

            previousVehicleMarkers.updateAllMarkersFromCurrent(currentVehicleMarkers);
        }
    }

    /**
     * Keeps the icon index within the vehicle marker list, as both the map and the tracking marker
     * load their icon by it.
     */
    private void clampVehicleMarkerIconIndex()
    {
        // E.g. an index of 5 with 3 markers becomes 2, and a negative one becomes 0.
        if (mVehicleMarkerIconIndex < 0)
        {
            mVehicleMarkerIconIndex = 0;
        }

        if (mVehicleMarkerIconIndex >= Settings.getInstance().getVehicleMarkers().size())
        {
            mVehicleMarkerIconIndex = Settings.getInstance().getVehicleMarkers().size() - 1;
        }
    }

    public void redrawTrackingMarker(GoogleMap map, float zoomLevel)
    {
        mZoomLevelCurrent = zoomLevel;

        if (mTrackingVehicleMarker != null)
        {
            // The stored colour has no leading '#', so one is added; an unparsable value is logged
            // and black is used.
            int color = Color.BLACK;

            try
            {
                color = Color.parseColor("#" + mVehicleMarkerIconColor);
            }
            catch (IllegalArgumentException ex)
            {
                ex.printStackTrace();
            }

            // The callback stores the loaded bitmap, and the check below uses it only if it is
            // already set; otherwise the tracking marker gets its icon on a later redraw.
            if (mTrackingBitmap == null)
            {
                clampVehicleMarkerIconIndex();

                Utility.LoadImageFromWeb(ApplicationInstance.getContext(), Settings.getInstance().getVehicleMarkers().get(mVehicleMarkerIconIndex),
                        TRACKING_SCREEN_MARKER_ICON_WIDTH, TRACKING_SCREEN_MARKER_ICON_HEIGHT, color, Utility.Gravity.CENTRE, new Utility.ImageLoadInterface()
                        {
                            @Override
                            public void onSuccess(Bitmap bitmap)
                            {
                                if (bitmap != null)
                                {
                                    // A mutable ARGB_8888 copy is cached rather than the bitmap
                                    // the loader passes in.
                                    mTrackingBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                                }
                            }

                            @Override
                            public void onFailure()
                            {
                            }
                        });
            }

            if (mTrackingBitmap != null)
            {
                mTrackingVehicleMarker.setIcon(BitmapDescriptorFactory.fromBitmap(mTrackingBitmap));

                if (!mTrackingVehicleMarker.isAddedToMap())
                {
                    Marker marker = map.addMarker(mTrackingVehicleMarker.getMarkerOptions());
                    // Anchors the icon at its centre, so the vehicle sits over its position rather
                    // than above it.
                    marker.setAnchor(0.5f, 0.5f);

                    mTrackingVehicleMarker.setMarker(marker);
                    mTrackingVehicleMarker.setAddedToMap();
                }
            }

            // Runs even when no bitmap exists yet, so a marker already on the map is still
            // updated.
            mTrackingVehicleMarker.updateMarker();
        }
    }

	/**
	 * Without a bitmap no marker gets an icon or is added to the map, but updateMarker still runs
	 * on each one.
	 */
	private void updateMarkerObjects(GoogleMap map)
	{
		List<MarkerObject> markers = previousVehicleMarkers.getAllMarkers();

		if(markers != null && markers.size() > 0)
		{
			for(MarkerObject markerObject : markers)
			{
				if (mBitmap != null)
				{
					markerObject.setIcon(BitmapDescriptorFactory.fromBitmap(mBitmap));

					if(!markerObject.isAddedToMap())
					{
						Marker marker = map.addMarker(markerObject.getMarkerOptions());
						markerObject.setMarker(marker);
						markerObject.setAddedToMap();
					}
				}

				markerObject.updateMarker();
			}
		}
	}

    public void redrawMarkers(final GoogleMap map, float zoomLevel)
    {
        Debug.info();

        mZoomLevelCurrent = zoomLevel;

        int color = Color.BLACK;

        try
        {
            color = Color.parseColor("#" + mVehicleMarkerIconColor);
        }
        catch (IllegalArgumentException ex)
        {
            ex.printStackTrace();
        }

        // Unlike the tracking path, the load callback calls updateMarkerObjects itself, so markers
        // are drawn as soon as the bitmap arrives; a cached bitmap draws them straight away.
        if (mBitmap == null)
        {
            clampVehicleMarkerIconIndex();

            Utility.LoadImageFromWeb(ApplicationInstance.getContext(), Settings.getInstance().getVehicleMarkers().get(mVehicleMarkerIconIndex),
                    MARKER_ICON_WIDTH, MARKER_ICON_HEIGHT, color, Utility.Gravity.CENTRE, new Utility.ImageLoadInterface()
                    {
                        @Override
                        public void onSuccess(Bitmap bitmap)
                        {
							// Keeps a mutable ARGB_8888 copy before drawing with it.
							mBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
							updateMarkerObjects(map);
                        }

                        @Override
                        public void onFailure()
                        {
                        }
                    });
        }
        else
		{
			updateMarkerObjects(map);
		}
    }
}
