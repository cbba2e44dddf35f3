/*
 * Scale-gesture listener with no overrides, so every callback keeps SimpleOnScaleGestureListener's
 * default behaviour.
 */
package com.zalviren.familytree.utils;

import android.view.ScaleGestureDetector;

class OnPinchListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
}
