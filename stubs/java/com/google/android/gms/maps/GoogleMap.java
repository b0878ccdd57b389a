// Stand-in for the Google Maps SDK's GoogleMap (the real one draws through Google Play services, which this host lacks).
package com.google.android.gms.maps;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A map shown as text by {@link SupportMapFragment}: one line for the camera and one clickable
 * line per marker.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    /**
     * Called when a marker is tapped.
     */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /**
     * Called when the map itself is tapped.
     */
    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private LatLng cameraTarget;
    private float cameraZoom;
    private OnMarkerClickListener markerClickListener;

    // The fragment's current view; null while it has none.
    private LinearLayout root;
    private TextView cameraView;

    GoogleMap() {
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * Adds a marker whose label follows {@link Marker#setTitle(String)}. A marker added while the
     * fragment has no view is not shown anywhere.
     */
    public Marker addMarker(MarkerOptions options) {
        if (root == null) {
            return new Marker(null);
        }
        TextView label = new TextView(root.getContext());
        label.setClickable(true);
        final Marker marker = new Marker(label);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, since the app sets it after adding markers.
                if (markerClickListener != null) {
                    markerClickListener.onMarkerClick(marker);
                }
            }
        });
        root.addView(label);
        return marker;
    }

    /**
     * Moves the camera at once and shows the new position.
     */
    public void animateCamera(CameraUpdate update) {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
        showCamera();
    }

    /**
     * Called by the fragment when its view is created. The camera is kept; markers start empty.
     */
    void attachView(LinearLayout root, TextView cameraView) {
        this.root = root;
        this.cameraView = cameraView;
        showCamera();
    }

    /**
     * Called by the fragment when its view is destroyed; the markers go with the view.
     */
    void detachView() {
        root = null;
        cameraView = null;
    }

    private void showCamera() {
        if (cameraView != null && cameraTarget != null) {
            cameraView.setText("Camera: " + cameraTarget.latitude + ", " + cameraTarget.longitude
                    + ", zoom " + cameraZoom);
        }
    }
}
