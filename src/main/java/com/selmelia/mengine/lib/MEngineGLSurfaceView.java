/*
 * Bridges Android input and lifecycle callbacks to an OpenGL ES 2 renderer. Touch, mouse,
 * joystick, key and gesture events are turned into parallel per-pointer arrays on the view's
 * thread and handed to the renderer through queueEvent, so the renderer only sees them on the GL
 * thread. A static Handler, recreated by each init and tied to the most recently built view, lets
 * static methods open or close the soft keyboard and configure the attached edit text from other
 * threads. Keep-screen-on is handled by ReloadScreenOn, which touch-up, resume and focus gain call
 * to restart a delayed runnable. setMEngineRenderer must run before input or lifecycle events
 * arrive, since every queued runnable and onSizeChanged dereference mRenderer.
 */
package com.selmelia.mengine.lib;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

// Defines a graphical view
// that handles user input and renders user defined scenes onto it.


public class MEngineGLSurfaceView extends GLSurfaceView implements
        GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener {

    /** gesture detector for all gestures */
    private GestureDetector mGestureDetector;
    /** scale gesture detector for pinch gesture */
    private MScaleGestureDetector mScaleDetector;
    
    /**
     * Null until setMEngineRenderer runs; the event handlers below assume it is set.
     */
    public MEngineRenderer mRenderer;
    /**
     * Most recently initialized view; the handler uses it to reach a Context for
     * InputMethodManager.
     */
    private static MEngineGLSurfaceView mengineGLSurfaceView;
    
    /**
     * Message codes for mGLViewHandler; they only need to be distinct within its handleMessage
     * switch.
     */
    private static final int HANDLER_OPEN_IME_KEYBOARD = 2;
	private static final int HANDLER_CLOSE_IME_KEYBOARD = 3;
	private static final int HANDLER_SET_MAX_LENGTH = 4;
	private static final int HANDLER_SET_VALID_SYMBOLS = 5;
	/**
	 * Static, so the static senders work without a view reference, but at least one view must have
	 * been constructed before they are called.
	 */
	private static Handler mGLViewHandler;
	private MEngineEditText mengineEditText = null;

    private MEngineActivity parentActivity = null;
    /**
     * Key codes this view reports as consumed; every key still reaches the renderer, but only
     * these return true to Android.
     */
    private Set<Long> keyCodes = null;

    /**
     * Kept so handleLastKeyEvent can send a key-up for a key still held when focus moves to the
     * edit text.
     */
    private KeyEvent lastKeyDownEvent = null;
    /**
     * True lets the screen sleep after the ReloadScreenOn countdown; false keeps it on
     * indefinitely.
     */
    private boolean deviceSleepModeEnabled = true;
    /**
     * Lets onWindowFocusChanged tell whether focus returned while the view is still paused.
     */
    private boolean mIsPaused = false;
    private PointerIcon mPointerIcon = null;
    /**
     * Cached between joystick events and refreshed only when the event's device id changes.
     */
    private InputDevice lastInputDevice = null;

    public MEngineGLSurfaceView(Context ctx) {
        super(ctx);
        init();

        // Create our GestureDetector
        mGestureDetector = new GestureDetector(ctx, this);
        // Create our ScaleGestureDetector
        mScaleDetector = new MScaleGestureDetector(ctx, new MScaleGestureListener());
        mScaleDetector.setQuickScaleEnabled(false);
        }

    private void init() {
    	// Requests an OpenGL ES 2 context; the renderer must use the ES 2 API.
    	setEGLContextClientVersion(2);
    	setFocusableInTouchMode(true);
        
        // Eight bits per colour channel including alpha, a 16-bit depth buffer and no stencil;
        // this has to precede setRenderer.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        // Important: keyboard events
        keyCodes = new HashSet<Long>();
        // Codes are stored as Long, and the lookups in onKeyDown and onKeyUp cast to long, so the
        // boxed types match; an Integer key would never be found.
        for (int i = 0; i < MEvent.keyCodes.length; i++) {
            keyCodes.add(MEvent.keyCodes[i]);
        }
        // Go back key
        keyCodes.add((long)KeyEvent.KEYCODE_BACK);

        mengineGLSurfaceView = this;
        // A Handler built with no Looper binds to the constructing thread's Looper, so the
        // keyboard and edit-text calls below run on that thread.
        mGLViewHandler = new Handler(){
    		public void handleMessage(Message msg) {
    			switch (msg.what) {
    			case HANDLER_OPEN_IME_KEYBOARD:
    				// showSoftInput targets the focused view, so the edit text must take focus
    				// first; if it refuses, nothing is shown.
    				if (null != mengineEditText && mengineEditText.requestFocus()) {
    					((InputMethodManager) mengineGLSurfaceView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).
    							showSoftInput(mengineEditText, 0);
    					Log.d("GLSurfaceView", "ShowSoftInput");
    				}
    				break;
    				
    			case HANDLER_CLOSE_IME_KEYBOARD:
    				if (null != mengineEditText) {
    					((InputMethodManager) mengineGLSurfaceView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).
    							hideSoftInputFromWindow(mengineEditText.getWindowToken(), 0);
                        // Focus returns to the GL view so its onKeyDown and onKeyUp receive keys
                        // again, and the system UI is hidden again after the keyboard closes.
                        requestFocus();
                        MEngineActivity.mContext.hideSystemUI();
    					Log.d("GLSurfaceView", "HideSoftInput");
    				}
    				break;
    				
    			case HANDLER_SET_MAX_LENGTH:
    				if (null != mengineEditText) {
                        // The length travels in arg1, as set by setMEditTextMaxLength.
                        int max = msg.arg1;
    					mengineEditText.setMaxLength(max);
    				}
    				break;
    				
    			case HANDLER_SET_VALID_SYMBOLS:
    				if (null != mengineEditText) {
    					// The symbol string travels in obj, as set by setEditTextValidSymbols.
    					final String valid_symbols = (String) msg.obj;
    					mengineEditText.setValidationSymbols(valid_symbols);
    				}
    				break;
    			}
    		}
    	};
    }

    /**
     * Clearing keep-screen-on hands control back to the system's own screen-off timeout.
     */
    Runnable mGoToSleepRunnable = new Runnable() {
        public void run() {
            setKeepScreenOn(false);
        }
    };
    
    /**
     * Keeps the screen on for 120000 ms minus the system timeout, then lets the system timeout
     * run. With a 30000 ms timeout the delay is 90000 ms, so the screen goes off about 120 s after
     * the last call. With a timeout of 120000 ms or more the delay is zero or negative and keep-on
     * is cleared at once. A missing setting yields -1, giving a delay of 120001 ms.
     */
    public void ReloadScreenOn() {
        if (deviceSleepModeEnabled) {
            int iScreenOffTime = Settings.System.getInt(MEngineActivity.mContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, -1);

            setKeepScreenOn(true);
            // Removing the pending runnable makes each call restart the countdown instead of
            // stacking several.
            mGLViewHandler.removeCallbacks(mGoToSleepRunnable);
            int delay = 120000 - iScreenOffTime;
            if (delay > 0) {
                mGLViewHandler.postDelayed(mGoToSleepRunnable, delay);
            } else {
                setKeepScreenOn(false);
            }
        }
    }
    
	/**
	 * Disabling sleep mode sets keep-on and cancels any countdown; enabling it clears keep-on and
	 * then restarts the countdown through ReloadScreenOn.
	 */
	public void setDeviceSleepMode(boolean _deviceSleepModeEnabled) {
        deviceSleepModeEnabled = _deviceSleepModeEnabled;
        setKeepScreenOn(!_deviceSleepModeEnabled);

        if (deviceSleepModeEnabled) {
            ReloadScreenOn();
        } else {
            mGLViewHandler.removeCallbacks(mGoToSleepRunnable);
        }
	}

    public boolean getDeviceSleepMode() {
        return deviceSleepModeEnabled;
    }
	
	/**
	 * The renderer gets its back-reference before setRenderer, because setRenderer starts the GL
	 * thread, which may call the renderer at once. setRenderer may only be called once per view.
	 */
	public void setMEngineRenderer(MEngineRenderer renderer) {
        mRenderer = renderer;

        // configure GL surface view
        mRenderer.setParentSurfaceView(this);

        setRenderer(mRenderer);
    }
	
	/**
	 * Attaches the edit text that the keyboard messages act on and routes its focus and editor
	 * actions back to this view.
	 */
	public void setMengineEditText(MEngineEditText mengineEditText) {
		this.mengineEditText = mengineEditText;
		mengineEditText.setFocusable(true);
		mengineEditText.setFocusableInTouchMode(true);
		
		if (null != mengineEditText) {
			mengineEditText.setMEngineGLSurfaceView(this);
			mengineEditText.setImeOptions(mengineEditText.mDefaultImeOptions);
			
			// When the edit text takes focus, a key held in the GL view would never get its
			// key-up, so a synthetic one is sent.
			mengineEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View view, final boolean hasFocus) {
					if (hasFocus) {
                        handleLastKeyEvent();
					}
				}
			});
			
			// The Done action closes the keyboard through the handler; returning false lets the
			// default editor handling continue.
			mengineEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						closeIMEKeyboard();
					}
					
					return false;
				}
			});
			
			// Focus goes back to the GL view so keys reach onKeyDown until the keyboard is opened.
			requestFocus();
		}
		
    }

	public MEngineEditText getMengineEditText() {
		return mengineEditText;
	}
	
	public void setParentActivity(MEngineActivity activity) {
        parentActivity = activity;
    }

    public MEngineActivity getParentActivity() {
        return parentActivity;
    }
    
	/**
	 * Each static sender only enqueues a message; the work happens later on the handler's thread,
	 * in the order the messages were sent.
	 */
	public static void openIMEKeyboard() {
		Message msg = new Message();
		msg.what = HANDLER_OPEN_IME_KEYBOARD;
		mGLViewHandler.sendMessage(msg);
	}
	
	public static void closeIMEKeyboard() {
		Message msg = new Message();
		msg.what = HANDLER_CLOSE_IME_KEYBOARD;
		mGLViewHandler.sendMessage(msg);
	}
	
	public static void setMEditTextMaxLength(int slen) {
        Message msg = new Message();
        msg.what = HANDLER_SET_MAX_LENGTH;
        msg.arg1 = slen;
        mGLViewHandler.sendMessage(msg);
	}
	
	public static void setEditTextValidSymbols(String valid_symbols) {
		Message msg = new Message();
		msg.what = HANDLER_SET_VALID_SYMBOLS;
		msg.obj = valid_symbols;
		mGLViewHandler.sendMessage(msg);
	}

    /**
     * The renderer receives every key, while the return value tells Android whether the key was
     * consumed.
     */
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        lastKeyDownEvent = event;

        queueEvent(new Runnable() {
            @Override public void run() {
                mRenderer.handleKeyEvent(4/*KEY_DOWN*/, keyCode);
            }
        });
        return keyCodes.contains((long)keyCode);
    }

    public boolean onKeyUp(final int keyCode, KeyEvent event) {
        lastKeyDownEvent = null;

        queueEvent(new Runnable() {
            @Override public void run() {
                mRenderer.handleKeyEvent(5/*KEY_UP*/, keyCode);
            }
        });
        return keyCodes.contains((long)keyCode);
    }

    /**
     * Every event, whatever its action, is turned into parallel arrays indexed by pointer and
     * queued for the renderer.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        // Feed the gesture detectors first
        mGestureDetector.onTouchEvent(ev);
        mScaleDetector.onTouchEvent(ev);

        int pointerCount = ev.getPointerCount();
        int[] ids = new int[pointerCount];
        int[] eventTypes = new int[pointerCount];
        float[] xCoords = new float[pointerCount];
        float[] yCoords = new float[pointerCount];
        float[] pressures = new float[pointerCount];
        int[] toolTypes = new int[pointerCount];

        int action = ev.getActionMasked();
        for (int i = 0; i < pointerCount; i++) {
            ids[i] = ev.getPointerId(i);
            xCoords[i] = ev.getX(i);
            yCoords[i] = ev.getY(i);
            // Touch pressure is always sent as 0; the pressure slot carries the wheel value for
            // scroll events.
            pressures[i] = 0;
            toolTypes[i] = ev.getToolType(i);
        }

        // Actions not listed leave every entry at 0. For ACTION_DOWN and ACTION_UP only index 0 is
        // set, since those actions concern the single remaining pointer.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                eventTypes[0] = 0; // Touch down event
                break;
            case MotionEvent.ACTION_UP:
                ReloadScreenOn();
                eventTypes[0] = 1; // Touch up event
                break;
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < pointerCount; i++) {
                    eventTypes[i] = 2; // Touch move event
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                for (int i = 0; i < pointerCount; i++) {
                    eventTypes[i] = 3; // Touch cancel
                }
                break;
            // Example: two pointers already down, a third lands with id 2 at index 2, giving event
            // types [2, 2, 0].
            case MotionEvent.ACTION_POINTER_DOWN: {
                int actionId = ev.getPointerId(ev.getActionIndex());
                for (int i = 0; i < pointerCount; i++) {
                    if (ids[i] == actionId)
                        eventTypes[i] = 0; // Touch down event
                    else
                        eventTypes[i] = 2; // Touch move event
                }
                break;
            }
            // The lifting pointer is still in this event. Example: ids [0, 1] with pointer 1
            // rising gives [2, 1].
            case MotionEvent.ACTION_POINTER_UP: {
                ReloadScreenOn();
                int actionId = ev.getPointerId(ev.getActionIndex());
                for (int i = 0; i < pointerCount; i++) {
                    if (ids[i] == actionId)
                        eventTypes[i] = 1; // Touch up event
                    else
                        eventTypes[i] = 2; // Touch move event
                }
                break;
            }
            default:
                break;
        }

        // The arrays are allocated for each event and left untouched after queuing, so the GL
        // thread reads them unchanged.
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.handleOnEvent(pointerCount, ids, eventTypes, xCoords, yCoords, pressures, toolTypes, 0);
            }
        });
        // Always consuming keeps the whole touch stream, including later moves and ups, coming to
        // this view and its gesture detectors.
        return true;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // While the edit text has focus, generic motion is ignored. This needs setMengineEditText
        // to have run first.
        if (mengineEditText.hasFocus()) {
            return false;
        }

    	 // Pointer (mouse) motion event
        if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) == InputDevice.SOURCE_CLASS_POINTER) {
            int actionCode = event.getAction();
            if (actionCode == MotionEvent.ACTION_SCROLL) {
                // Mouse wheel scrolled
                final int eventType = 7;

                int eventTypes[] = {eventType};
                final int mouseId = 0;
                int ids[] = {mouseId};

                float x = event.getX();
                float xCoords[] = {x};

                float y = event.getY();
                float yCoords[] = {y};

                // Vertical wheel movement for this event, signed by direction.
                float scrollY = event.getAxisValue(MotionEvent.AXIS_VSCROLL);

                // The scroll value is carried in the pressure slot
                float pressures[] = {scrollY};

                int toolTypes[] = {0};

                queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        mRenderer.handleOnEvent(1, ids, eventTypes, xCoords, yCoords, pressures, toolTypes, 0);
                    }
                });
            } else if (actionCode == MotionEvent.ACTION_HOVER_MOVE){
                // Hover moves use the same per-pointer layout as touch, with every entry given the
                // same type.
                int eventType = 10;
                int[] eventTypes = new int[event.getPointerCount()];
                for (int i = 0; i < eventTypes.length; i++) {
                    eventTypes[i] = eventType;
                }

                //pointer property data arrays
                int [] ids = new int[eventTypes.length];
                float [] xCoords = new float[eventTypes.length];
                float [] yCoords = new float[eventTypes.length];
                float [] pressures = new float[eventTypes.length];
                int [] toolTypes = new int[eventTypes.length];

                //get pointer type-specific properties into arrays
                for (int ctr=0;ctr<eventTypes.length;ctr++) {
                    ids[ctr] = event.getPointerId(ctr);
                    xCoords[ctr] = event.getX(ctr);
                    yCoords[ctr] = event.getY(ctr);
                    pressures[ctr] = 0;
                    toolTypes[ctr] = event.getToolType(ctr);
                }

                final int pointerCount = eventTypes.length;

                queueEvent(new Runnable() {
                    @Override public void run() {
                        mRenderer.handleOnEvent(pointerCount, ids, eventTypes, xCoords, yCoords, pressures, toolTypes, 0);
                    }
                });
            }
        }

        // Check if the event came from a joystick.
        if (((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK)
                == InputDevice.SOURCE_CLASS_JOYSTICK) &&
            event.getAction() == MotionEvent.ACTION_MOVE) {
            // Get the input device
            if (lastInputDevice == null || lastInputDevice.getId() != event.getDeviceId()) {
                // getDevice can return null for a device that is no longer present; the event is
                // then dropped.
                lastInputDevice = event.getDevice();
                if (lastInputDevice == null) {
                    //Handling problem when event is fired without device
                    return false;
                }
            }

            // Batched historical samples go first, oldest to newest, then the current sample with
            // position -1, so the renderer gets them in time order.
            int historySize = event.getHistorySize();
            for (int i = 0; i < historySize; i++) {
                processJoystickInput(event, i);
            }

        // Process the current movement sample in the batch
            processJoystickInput(event, -1);
        }


        // Generic events are always reported as unconsumed, even when forwarded.
        return false;
    }
    
    @Override
    public void onPause() {
        // Focus loss is queued before the pause, so the renderer sees them in that order.
        mIsPaused = true;
        if (this.hasWindowFocus()) {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    mRenderer.handleOnWindowFocusChanged(false);
                }
            });
        }

        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.handleOnPause();
            }
        });
        // The GL thread runs the events queued above before it pauses.
        super.onPause();

    	// Music enters the background after the GL view has paused.
    	MMusic.onEnterBackground();
    }

    public void setCustomPointerIcon(PointerIcon icon) {
        // Passing null restores the default pointer resolution.
        mPointerIcon = icon;
    }

    @Override
    public PointerIcon onResolvePointerIcon(MotionEvent event, int pointerIndex) {
        if (mPointerIcon != null) {
            return mPointerIcon;
        } else {
            return super.onResolvePointerIcon(event, pointerIndex);
        }
    }

    @Override
    public void onResume() {
        // The view is resumed before the hide-UI and screen-on work, and the renderer's resume is
        // queued before any focus-gained event.
        mIsPaused = false;
        super.onResume();
        MEngineActivity.mContext.hideSystemUI();
        ReloadScreenOn();

        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.handleOnResume();
            }
        });

        // Media returns to the foreground here only if the window already has focus; otherwise
        // onWindowFocusChanged does it later.
        if (this.hasWindowFocus()) {
            queueEvent(new Runnable() {
                @Override public void run() {
                    mRenderer.handleOnWindowFocusChanged(true);
                }
            });

            MMusic.onEnterForeground();
            MVideo.onEnterForeground();
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean _hasFocus) {
        // Focus gain restarts the screen-on countdown and resumes media only when not paused.
        // Focus loss backgrounds only video, since music is handled by onPause.
        if (_hasFocus) {
            ReloadScreenOn();
            MEngineActivity.mContext.hideSystemUI();

            if (!mIsPaused) {
                MMusic.onEnterForeground();
                MVideo.onEnterForeground();
            }
        }
        else {
            MVideo.onEnterBackground();
        }

        queueEvent(new Runnable() {
            @Override public void run() {
                mRenderer.handleOnWindowFocusChanged(_hasFocus);
            }
        });
    }

    /**
     * Called on size changed
     * (passes the surface size to the renderer, landscape-oriented if requested)
     */
    @Override
    protected void  onSizeChanged (int w, int h, int oldw, int oldh) {
        // Example: with landscape requested and a reported 1080x1920, the renderer gets 1920x1080.
        // With portrait requested or no parent activity, sizes pass through unchanged.
        if ((parentActivity != null) && (parentActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                parentActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ||
                parentActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
            // We use MEngineActivity configured orientation
            // Thus on some screens, screen view size may be inversed,
            // so the longer side is taken as the width
            if (w < h) {
                int t = w;
                w = h;
                h = t;
            }
        }

        mRenderer.setScreenWidthAndHeight(w, h);
    }
    
    //events
    @Override
    public boolean onDown(MotionEvent e) {
    	// The return value is ignored because onTouchEvent always returns true, so double taps and
    	// long presses are still detected.
    	return false;
    }
    
    @Override
    public boolean onDoubleTap(MotionEvent e) {
    	// Coordinates are copied now because the MotionEvent may be recycled before the runnable
    	// runs on the GL thread.
    	final float x = e.getX();
    	final float y = e.getY();
    	
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.handleGestureEvent(22/*DOUBLE_TAP*/, x, y, 0.0f, 0.0f, 0.0f);
            }
        });
        
        return false;
    }

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
    	// Coordinates are copied now, as in onDoubleTap, before the event can be recycled.
    	final float x = e.getX();
    	final float y = e.getY();
    	
        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.handleGestureEvent(23/*LONG_PRESS*/, x, y, 0.0f, 0.0f, 0.0f);
            }
        });
        
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}        
    
    /**
     * Inner class to handle scale event
     */
    class MScaleGestureListener extends
            MScaleGestureDetector.SimpleOnScaleGestureListener {
        /**
         * Scale factor from the previous callback, seeded by onScaleBegin.
         */
        private float previousScaleFactor;

        @Override
        public boolean onScale(final MScaleGestureDetector detector) {
            float currentScaleFactor = detector.getScaleFactor();
            // Sends the ratio between successive factors. Example: previous 1.2 and current 1.5
            // give 1.25.
            final float delta_scale = currentScaleFactor / previousScaleFactor;
            previousScaleFactor = currentScaleFactor;
            
            // The focus point is captured now with delta_scale, as the detector moves on before
            // this runs on the GL thread.
            final float focusX = detector.getFocusX();
            final float focusY = detector.getFocusY();
            queueEvent(new Runnable() {
                @Override public void run() {
                    mRenderer.handleGestureEvent(24, focusX, focusY, 0.0f, 0.0f, delta_scale);
                }
            });
            return super.onScale(detector);
        }

        @Override
        public boolean onScaleBegin(MScaleGestureDetector detector) {
            // Without this seed the first delta would divide by the field's default of 0.
            previousScaleFactor = detector.getScaleFactor();
            return super.onScaleBegin(detector);
        }
    }

    /**
     * onKeyUp clears lastKeyDownEvent, so a second call does nothing until another key goes down.
     */
    public void handleLastKeyEvent() {
        if (lastKeyDownEvent != null) {
            onKeyUp(lastKeyDownEvent.getKeyCode(), lastKeyDownEvent);
        }
    }

    /**
     * Returns the axis value, or 0 when the device has no such axis or the value lies within the
     * flat band. Example: with flat 0.1, a value of 0.05 gives 0 and -0.4 gives -0.4.
     */
    private static float getCenteredAxis(MotionEvent event,
                                         InputDevice device, int axis, int historyPos) {
        final InputDevice.MotionRange range = device.getMotionRange(axis, event.getSource());

        // A joystick at rest does not always report an absolute position of
        // (0,0). Use the getFlat() method to determine the range of values
        // bounding the joystick axis center.
        if (range != null) {
            final float flat = range.getFlat();
            // A negative historyPos selects the current sample instead of a historical one.
            final float value =
                    historyPos < 0 ? event.getAxisValue(axis):
                            event.getHistoricalAxisValue(axis, historyPos);

            // Ignore axis values that are within the 'flat' region of the
            // joystick axis center.
            if (Math.abs(value) > flat) {
                return value;
            }
        }
        return 0;
    }

    /**
     * Packs six axes into three pseudo-pointers. It relies on onGenericMotionEvent having set
     * lastInputDevice to a non-null device.
     */
    private void processJoystickInput(MotionEvent event,
                                      int historyPos) {

        // Read the stick and pedal axes.
        final float lx =
                getCenteredAxis(event, lastInputDevice,
                        MotionEvent.AXIS_X, historyPos);
        final float ly =
                getCenteredAxis(event, lastInputDevice,
                        MotionEvent.AXIS_Y, historyPos);
        final float rx =
                getCenteredAxis(event, lastInputDevice,
                        MotionEvent.AXIS_Z, historyPos);
        final float ry =
                getCenteredAxis(event, lastInputDevice,
                        MotionEvent.AXIS_RZ, historyPos);
        final float brake =
                getCenteredAxis(event, lastInputDevice,
                        MotionEvent.AXIS_BRAKE, historyPos);
        final float gas =
                getCenteredAxis(event, lastInputDevice,
                        MotionEvent.AXIS_GAS, historyPos);

        // All three entries share id 1. Index 0 holds the left stick (X, Y), index 1 the right
        // stick (Z, RZ), and index 2 brake as x and gas as y.
        final int id = 1;
        final int eventType = 18;
        final int[] ids = new int[3];
        final int[] eventTypes = new int[3];
        final float[] xCoords = new float[3];
        final float[] yCoords = new float[3];
        final float[] pressures = new float[3];
        final int[] toolTypes = new int[3];
        for (int i = 0; i < 3; i++) {
            ids[i] = id;
            eventTypes[i] = eventType;
            pressures[i] = 0;
            toolTypes[i] = 0;
        }
        xCoords[0] = lx;
        yCoords[0] = ly;

        xCoords[1] = rx;
        yCoords[1] = ry;

        xCoords[2] = brake;
        yCoords[2] = gas;

        queueEvent(new Runnable() {
            @Override
            public void run() {
                mRenderer.handleOnEvent(3, ids, eventTypes, xCoords, yCoords, pressures, toolTypes, 0);
            }
        });
    }
}
