package com.selmelia.mengine.lib;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinch detection for the GL view, on the platform's ScaleGestureDetector. As there, a listener
 * whose onScale returns false keeps the scale factor relative to the start of the gesture.
 */
public class MScaleGestureDetector {

    public static class SimpleOnScaleGestureListener {
        public boolean onScale(MScaleGestureDetector detector) {
            return false;
        }

        public boolean onScaleBegin(MScaleGestureDetector detector) {
            return true;
        }
    }

    private final ScaleGestureDetector mDetector;

    public MScaleGestureDetector(Context context, final SimpleOnScaleGestureListener listener) {
        mDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                return listener.onScale(MScaleGestureDetector.this);
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                return listener.onScaleBegin(MScaleGestureDetector.this);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }
        });
    }

    public void setQuickScaleEnabled(boolean enabled) {
        mDetector.setQuickScaleEnabled(enabled);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return mDetector.onTouchEvent(event);
    }

    public float getScaleFactor() {
        return mDetector.getScaleFactor();
    }

    public float getFocusX() {
        return mDetector.getFocusX();
    }

    public float getFocusY() {
        return mDetector.getFocusY();
    }
}
