// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.maps.MapView): a plain grey view (no map
// renderer) whose MapboxMap exists once onCreate ran; getMapAsync hands it over at once, as for a
// map that is already initialised (there is no style to load).
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private MapboxMap map;
    private boolean started;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void onCreate(Bundle savedInstanceState) {
        if (map == null) map = new MapboxMap();
    }

    public void onStart() {
        started = true;
    }

    public void onStop() {
        started = false;
    }

    /** Used by tests: whether the map runs, that is onStart came with no onStop after it. */
    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        callback.onMapReady(map);
    }
}
