// Stand-in for Google Play services maps: the map that SupportMapFragment hands to getMapAsync.
// Nothing is drawn; it keeps the markers, lines, polygons, circles, padding and camera it is given,
// and the listeners the project sets. A camera move (moveCamera, animateCamera or a drag on the map
// view) updates the camera at once and then, posted on the main looper as the real map reports
// them after rendering, calls the camera listeners and the animation callback.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private static final float MIN_ZOOM = 2;
    private static final float MAX_ZOOM = 21;

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final View mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final List<Polyline> mPolylines = new ArrayList<Polyline>();
    private final List<Polygon> mPolygons = new ArrayList<Polygon>();
    private final List<Circle> mCircles = new ArrayList<Circle>();
    private final int[] mPadding = new int[4];
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private Point mDragFrom;

    /**
     * Made by SupportMapFragment for its map view, whose size the projection uses.
     */
    GoogleMap(View view) {
        mView = view;
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onMapTouch(event);
            }
        });
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding[0] = left;
        mPadding[1] = top;
        mPadding[2] = right;
        mPadding[3] = bottom;
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public Projection getProjection() {
        return new Projection(mView.getWidth(), mView.getHeight(), mPadding.clone(), mCamera,
                mView.getResources().getDisplayMetrics().density);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mMarkers);
        mMarkers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, mPolylines);
        mPolylines.add(polyline);
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, mPolygons);
        mPolygons.add(polygon);
        return polygon;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, mCircles);
        mCircles.add(circle);
        return circle;
    }

    /** The markers now on the map (for a host or test that checks what the map shows). */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(mMarkers);
    }

    /** The lines now on the map. */
    public List<Polyline> getPolylines() {
        return new ArrayList<Polyline>(mPolylines);
    }

    /** The polygons now on the map. */
    public List<Polygon> getPolygons() {
        return new ArrayList<Polygon>(mPolygons);
    }

    /** The circles now on the map. */
    public List<Circle> getCircles() {
        return new ArrayList<Circle>(mCircles);
    }

    public void moveCamera(CameraUpdate update) {
        moveTo(update.apply(this), null);
    }

    public void animateCamera(CameraUpdate update) {
        moveTo(update.apply(this), null);
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        moveTo(update.apply(this), callback);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveTo(update.apply(this), callback);
    }

    private void moveTo(CameraPosition position, final CancelableCallback callback) {
        mCamera = position;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
    }

    /**
     * As the real map, reports the map loaded once its view has been laid out and drawn on screen.
     */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) {
            mView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (mView.isShown() && mView.getWidth() > 0) {
                        mView.getViewTreeObserver().removeOnPreDrawListener(this);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onMapLoaded();
                            }
                        });
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Nothing is rendered, so the snapshot is the map view drawn into the given bitmap, handed
     * back later on the main looper as the real map does.
     */
    public void snapshot(final SnapshotReadyCallback callback, final Bitmap bitmap) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.draw(new Canvas(bitmap));
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    /**
     * A drag moves the camera with the finger while scroll gestures are enabled.
     */
    private boolean onMapTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragFrom = new Point((int) event.getX(), (int) event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragFrom != null && mUiSettings.isScrollGesturesEnabled()) {
                    Point centre = getProjection().toScreenLocation(mCamera.target);
                    centre.offset(mDragFrom.x - (int) event.getX(), mDragFrom.y - (int) event.getY());
                    mCamera = new CameraPosition(getProjection().fromScreenLocation(centre), mCamera.zoom, mCamera.tilt, mCamera.bearing);
                    mDragFrom = new Point((int) event.getX(), (int) event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragFrom = null;
                return true;
            default:
                return true;
        }
    }
}
