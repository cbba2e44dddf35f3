// Stand-in for ZoomLayout (com.otaliastudios.zoom.ZoomEngine; the served 1.9.0 has no ZoomListener):
// scales and moves the layout's one child. A zoom of 1 shows the child fitted inside the layout
// (centre-inside); pans are the child's top-left offset in its own, unscaled units. The child is kept
// centred on an axis where it is smaller than the layout, and otherwise kept covering the layout.
package com.otaliastudios.zoom;

import android.view.View;
import android.view.ViewGroup;

public class ZoomEngine {
    private static final float MAX_ZOOM = 10f;

    public interface ZoomListener {
        void onZoom(float zoom);
    }

    private final ViewGroup container;
    private ZoomListener listener;
    private float zoom = 1f;
    private float minZoom = 1f;
    // Offset of the child's top-left corner in the layout, in pixels on screen.
    private float translationX;
    private float translationY;

    ZoomEngine(ViewGroup container) {
        this.container = container;
    }

    void setZoomListener(ZoomListener listener) {
        this.listener = listener;
    }

    public float getZoom() {
        return zoom;
    }

    public float getMinZoom() {
        return minZoom;
    }

    /** The value is a zoom as getZoom gives it (type 0); no other type is called. */
    public void setMinZoom(float minZoom, int type) {
        this.minZoom = minZoom;
        zoomTo(zoom, false);
    }

    /** Zooms around the layout's centre; changes are applied at once (no animation). */
    public void zoomTo(float zoom, boolean animate) {
        zoomBy(zoom / this.zoom, container.getWidth() / 2f, container.getHeight() / 2f);
    }

    public void panTo(float x, float y, boolean animate) {
        translationX = x * realZoom();
        translationY = y * realZoom();
        apply();
    }

    /** Scales by factor keeping the layout point (focusX, focusY) over the same spot of the child. */
    void zoomBy(float factor, float focusX, float focusY) {
        float oldReal = realZoom();
        zoom = Math.max(minZoom, Math.min(Math.max(minZoom, MAX_ZOOM), zoom * factor));
        float scale = realZoom() / oldReal;
        translationX = focusX - (focusX - translationX) * scale;
        translationY = focusY - (focusY - translationY) * scale;
        apply();
    }

    void panBy(float dx, float dy) {
        translationX += dx;
        translationY += dy;
        apply();
    }

    /** Re-applies the transformation, e.g. after the layout or its child changed size. */
    void apply() {
        View child = child();
        if (child == null) return;
        float real = realZoom();
        translationX = clamp(translationX, container.getWidth(), child.getWidth() * real);
        translationY = clamp(translationY, container.getHeight(), child.getHeight() * real);
        child.setPivotX(0);
        child.setPivotY(0);
        child.setScaleX(real);
        child.setScaleY(real);
        child.setTranslationX(translationX - child.getLeft());
        child.setTranslationY(translationY - child.getTop());
        if (listener != null) listener.onZoom(zoom);
    }

    private static float clamp(float offset, float containerSize, float contentSize) {
        if (contentSize <= containerSize) return (containerSize - contentSize) / 2f;
        return Math.max(containerSize - contentSize, Math.min(0f, offset));
    }

    private float realZoom() {
        View child = child();
        if (child == null || child.getWidth() == 0 || child.getHeight() == 0
                || container.getWidth() == 0 || container.getHeight() == 0) {
            return zoom;
        }
        float fit = Math.min((float) container.getWidth() / child.getWidth(),
                (float) container.getHeight() / child.getHeight());
        return zoom * fit;
    }

    private View child() {
        return container.getChildCount() > 0 ? container.getChildAt(0) : null;
    }
}
