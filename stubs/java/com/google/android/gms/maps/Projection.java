// Stand-in for Google Play services maps: screen <-> LatLng for the map view, taken when
// GoogleMap.getProjection() is called. A plain Web Mercator: the world is 256 dp wide at zoom 0 and
// doubles with each zoom level; the camera target sits at the centre of the padded view.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private static final double MAX_LATITUDE = 85.05112878;

    private final int mWidth;
    private final int mHeight;
    private final int[] mPadding;
    private final CameraPosition mCamera;
    private final float mTileSize;

    Projection(int width, int height, int[] padding, CameraPosition camera, float density) {
        mWidth = width;
        mHeight = height;
        mPadding = padding;
        mCamera = camera;
        mTileSize = 256 * density;
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180) / 360;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static LatLng fromMercator(double x, double y) {
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
        return new LatLng(latitude, x * 360 - 180);
    }

    private double worldSize(float zoom) {
        return mTileSize * Math.pow(2, zoom);
    }

    private double centreX() {
        return mPadding[0] + (mWidth - mPadding[0] - mPadding[2]) / 2.0;
    }

    private double centreY() {
        return mPadding[1] + (mHeight - mPadding[1] - mPadding[3]) / 2.0;
    }

    /**
     * Uses only the camera target and zoom, ignoring tilt and bearing, whereas the Maps SDK
     * projection accounts for a tilted or rotated camera.
     */
    public Point toScreenLocation(LatLng location) {
        double world = worldSize(mCamera.zoom);
        double x = (mercatorX(location.longitude) - mercatorX(mCamera.target.longitude)) * world + centreX();
        double y = (mercatorY(location.latitude) - mercatorY(mCamera.target.latitude)) * world + centreY();
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double world = worldSize(mCamera.zoom);
        double x = mercatorX(mCamera.target.longitude) + (point.x - centreX()) / world;
        double y = mercatorY(mCamera.target.latitude) + (point.y - centreY()) / world;
        return fromMercator(x, y);
    }

    /**
     * With tilt ignored, the four corners always form a rectangle; in the Maps SDK, a tilted
     * camera gives a trapezoid.
     */
    public VisibleRegion getVisibleRegion() {
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(mWidth, 0));
        LatLng nearLeft = fromScreenLocation(new Point(0, mHeight));
        LatLng nearRight = fromScreenLocation(new Point(mWidth, mHeight));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    /**
     * The camera that shows bounds centred, as large as fits inside the padded view less padding
     * pixels on each side, no closer than the maximum zoom.
     */
    CameraPosition fit(LatLngBounds bounds, int padding, float minZoom, float maxZoom) {
        if (mWidth == 0 || mHeight == 0) {
            throw new IllegalStateException("Map size can't be 0: the map view has not been laid out yet");
        }
        double west = mercatorX(bounds.southwest.longitude);
        double east = mercatorX(bounds.northeast.longitude);
        double north = mercatorY(bounds.northeast.latitude);
        double south = mercatorY(bounds.southwest.latitude);
        double width = Math.max(1, mWidth - mPadding[0] - mPadding[2] - 2 * padding);
        double height = Math.max(1, mHeight - mPadding[1] - mPadding[3] - 2 * padding);
        double zoomX = Math.log(width / (mTileSize * (east - west))) / Math.log(2);
        double zoomY = Math.log(height / (mTileSize * (south - north))) / Math.log(2);
        float zoom = (float) Math.max(minZoom, Math.min(maxZoom, Math.min(zoomX, zoomY)));
        return new CameraPosition(fromMercator((west + east) / 2, (north + south) / 2), zoom, mCamera.tilt, mCamera.bearing);
    }
}
