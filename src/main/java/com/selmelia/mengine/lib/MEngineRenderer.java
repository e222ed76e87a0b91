/*
 * Bridges a GLSurfaceView renderer to native engine code: surface creation, resize and each frame
 * call native init, resize and render. Input, pause, resume and focus changes are forwarded to
 * native entry points. Gestures and key presses are packed into the same pointer-array call as
 * touch events, with pointer count 2 and 1. The start size from setScreenWidthAndHeight feeds
 * native init and the per-frame viewport. setParentSurfaceView must be called before the first
 * surface change.
 */
package com.selmelia.mengine.lib;

import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class MEngineRenderer implements GLSurfaceView.Renderer {

    /**
     * Last surface size from onSurfaceChanged, after any landscape swap; only native resize reads
     * it.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Size set before the surface exists. It is used for native init and every frame's viewport
     * and is not updated by surface changes.
     */
    private int mStartScreenWidth;
    private int mStartScreenHeight;
    private MEngineGLSurfaceView parentSurfaceView;


    public void setParentSurfaceView(MEngineGLSurfaceView view) {
        parentSurfaceView = view;
    }


    public void setScreenWidthAndHeight(int width, int height) {
        mStartScreenWidth = width;
        mStartScreenHeight = height;
    }

    /**
     * Swaps whatever surface is current on the calling thread, so it only acts on the thread
     * holding the GL context. With no current display or draw surface, it logs and returns.
     */
    public void swapBuffers() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetCurrentDisplay();
        if (display == EGL10.EGL_NO_DISPLAY) {
            Log.e("myApp", "No default display");
            return;
        }

        EGLSurface surface = egl.eglGetCurrentSurface(EGL10.EGL_DRAW);
        if (surface == EGL10.EGL_NO_SURFACE) {
            Log.e("myApp", "No current surface");
            return;
        }

        egl.eglSwapBuffers(display, surface);
    }

    public void handleGestureEvent(int gestureType, float dx, float dy, float px, float py, float scale) {

        // Two-slot layout: slot 0 carries the delta (dx, dy) and slot 1 the position (px, py).
        // gestureType goes in the state array, the ids are all 0, and scale fills the pressure
        // array.
        int[] pointersIds = {0, 0};
        int[] pointersState = {gestureType, gestureType};

        float[] pointersX = {dx, px};
        float[] pointersY = {dy, py};
        float[] pointersRelativePressure = {scale, scale};

        int[] toolTypes = {0, 0};
        int eventDeviceId = 0;


        // The count 2 matches the two slots filled above.
        nativeOnEvent(2, pointersIds, pointersState, pointersX, pointersY, pointersRelativePressure, toolTypes, eventDeviceId);
    }

    public void handleKeyEvent(int keyState, int keyCode) {

        int[] pointersIds = {0};
        // The key state goes in the state slot and the key code in the device id slot, with the
        // other arrays holding one zero entry.
        int[] pointersState = {keyState};

        float[] pointersX = {0};
        float[] pointersY = {0};
        float[] pointersRelativePressure = {0};

        int[] toolTypes = {0};

        // The count 1 matches the single slot.
        nativeOnEvent(1, pointersIds, pointersState, pointersX, pointersY, pointersRelativePressure, toolTypes, keyCode);
    }

    public void handleOnEvent(int pointerCount, int[] pointersIds, int[] pointersState, float[] pointersX, float[] pointersY, float[] pointersRelativePressure, int[] toolTypes, int eventDeviceId) {
        nativeOnEvent(pointerCount, pointersIds, pointersState, pointersX, pointersY, pointersRelativePressure, toolTypes, eventDeviceId);
    }

    public void handleOnPause() {
        nativeOnPause();
    }

    public void handleOnResume() {
        nativeOnResume();
    }

    public void handleOnWindowFocusChanged(boolean hasFocus) {
        nativeOnWindowFocusChanged(hasFocus);
    }

    // Lifecycle
    @Override
    public void onDrawFrame(GL10 gl) {
        // The viewport uses the start size, not the size from onSurfaceChanged.
        gl.glViewport(0, 0, mStartScreenWidth, mStartScreenHeight);

        gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // Clears to opaque black before native drawing each frame.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        nativeRender();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;

        // When a landscape orientation is requested but the surface arrives taller than wide,
        // width and height are swapped, e.g. 1080x1920 is reported as 1920x1080.
        if (parentSurfaceView.getParentActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                parentSurfaceView.getParentActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE ||
                parentSurfaceView.getParentActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            if (mScreenWidth < mScreenHeight) {
                int temp = mScreenWidth;
                mScreenWidth = mScreenHeight;
                mScreenHeight = temp;
            }
        }

        nativeResize(mScreenWidth, mScreenHeight);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Runs each time a surface is created, using the start size, and the system key list is
        // sent right after.
        nativeInit(mStartScreenWidth, mStartScreenHeight);
        // Passes the array's length as the count.
        nativeSetSystemKeys(MEvent.keyCodes.length, MEvent.keyCodes);
    }

    // Native Methods

    private static native void nativeInit(int width, int height);

    private static native void nativeOnEvent(int pointerCount, int[] pointersIds, int[] pointersState, float[] pointersX, float[] pointersY, float[] pointersRelativePressure, int[] toolTypes, int eventDeviceId);

    private static native void nativeOnPause();

    private static native void nativeOnResume();

    private static native void nativeOnWindowFocusChanged(boolean hasFocus);

    private static native void nativeRender();

    private static native void nativeResize(int width, int height);

    private static native void nativeSetSystemKeys(int count, long[] keys);

}
