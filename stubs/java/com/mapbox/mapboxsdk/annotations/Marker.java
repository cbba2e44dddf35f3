// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.annotations.Marker): a marker added to a map.
package com.mapbox.mapboxsdk.annotations;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class Marker {
    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
    }
}
