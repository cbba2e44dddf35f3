// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.maps.UiSettings): the map's UI switches
// (the plain stand-in map draws no logo or attribution and takes no gestures either way).
package com.mapbox.mapboxsdk.maps;

public class UiSettings {
    private boolean allGesturesEnabled = true;
    private boolean attributionEnabled = true;
    private boolean logoEnabled = true;

    public boolean isAllGesturesEnabled() {
        return allGesturesEnabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        allGesturesEnabled = enabled;
    }

    public boolean isAttributionEnabled() {
        return attributionEnabled;
    }

    public void setAttributionEnabled(boolean enabled) {
        attributionEnabled = enabled;
    }

    public boolean isLogoEnabled() {
        return logoEnabled;
    }

    public void setLogoEnabled(boolean enabled) {
        logoEnabled = enabled;
    }
}
