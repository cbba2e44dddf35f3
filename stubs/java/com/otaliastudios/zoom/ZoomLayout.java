// Stand-in for ZoomLayout (com.otaliastudios.zoom.ZoomLayout; the served 1.9.0 has no
// setZoomListener): a FrameLayout holding one child at its natural size, which pinches zoom and drags
// pan through its ZoomEngine. Taps still reach the child; a drag past the touch slop or a second
// finger is taken over by the layout.
package com.otaliastudios.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A second child is accepted here, laid out at the top-left and left unzoomed. ZoomLayout itself
 * throws when a second child is added.
 */
public class ZoomLayout extends FrameLayout {
    private final ZoomEngine engine = new ZoomEngine(this);
    private final ScaleGestureDetector scaleDetector;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                engine.zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public ZoomEngine getEngine() {
        return engine;
    }

    public void setZoomListener(ZoomEngine.ZoomListener listener) {
        engine.setZoomListener(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(unspecified, unspecified);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
        engine.apply();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                trackFocus(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                return Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop;
            default:
                return false;
        }
    }

    /**
     * Drags move the child only while a finger is down, and it stops at the edges. There is no
     * fling after release and no overscroll, unlike ZoomLayout, whose engine flings and lets
     * content overscroll and spring back.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = lastX;
        float y = lastY;
        trackFocus(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            engine.panBy(lastX - x, lastY - y);
        }
        return true;
    }

    /** Pans follow the centre of the fingers, so adding or lifting one doesn't make the child jump. */
    private void trackFocus(MotionEvent event) {
        int up = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i == up) continue;
            sumX += event.getX(i);
            sumY += event.getY(i);
            count++;
        }
        lastX = sumX / count;
        lastY = sumY / count;
    }
}
