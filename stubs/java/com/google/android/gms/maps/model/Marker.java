// Stand-in for the Google Maps SDK's Marker (the real SDK needs Google Play services, which this host lacks).
package com.google.android.gms.maps.model;

import android.widget.TextView;

/**
 * A marker on the map, shown as a text label holding its title.
 */
public final class Marker {

    private final TextView label;
    private Object tag;

    /**
     * Made by GoogleMap.addMarker; public only because the map lives in another package. The
     * label is null when the map had no view to show it in.
     */
    public Marker(TextView label) {
        this.label = label;
    }

    public void setTitle(String title) {
        if (label != null) {
            label.setText(title);
        }
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
