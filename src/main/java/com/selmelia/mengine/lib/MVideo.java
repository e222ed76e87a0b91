/*
 * Plays full-screen video for the native engine through one VideoView kept in static fields, with
 * subtitle TextViews laid over it in a shared black FrameLayout. createBackgroundPlayer builds the
 * player and layout. playVideo then resolves a path, attaches the layout to the activity's content
 * container and starts playback. stop, destroyBackgroundPlayer and a non-looping completion detach
 * the layout again. Touches, keys and the end of playback are passed to native callbacks through
 * MEngineHelper.runOnGLThread, while most view work goes through runOnMainThread. Volume and
 * resize mode are kept in static fields and applied each time a video is prepared.
 */
package com.selmelia.mengine.lib;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

// Wrapper for native implementation of video using VideoView

public class MVideo {

    private static VideoView m_player; // Video player from current video view
    /**
     * The main subtitle view being shown, or null; addString sets it and removeMainSubtitle clears
     * it.
     */
    private static TextView m_text;
    /**
     * Position in milliseconds that onEnterForeground seeks to; pause and onEnterBackground write
     * it, and createBackgroundPlayer resets it to 0, as does stop when a video was playing.
     */
    private static int m_savedPosition;
    /**
     * Child 0 is the player and any later children are subtitle views; the whole layout is
     * attached on play and detached on stop or completion.
     */
    private static FrameLayout m_layout;
    /**
     * Set in onPrepared for the current video and null until the first video is prepared, which
     * setVolume checks before using it.
     */
    private static MediaPlayer m_mediaPlayer;
    /**
     * Last requested volume, kept even without a player so that each newly prepared video starts
     * at it.
     */
    private static float m_mediaPlayerVolume = 1.0f;
    /**
     * One of the ResizeParameters values; the default -1 matches none of them and so leaves the
     * video unscaled, like FIT_WITHIN.
     */
    private static int m_resizeValue = -1;

    /**
     * Runs on the main thread and does nothing unless createBackgroundPlayer has already set
     * m_player and no video is playing; a paused video counts as not playing and is replaced. The
     * completion listener is installed again on every call so that it captures this call's loop
     * flag.
     */
    public static void playVideo(final String path, final boolean loop) {
        MEngineHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (m_player != null && !m_player.isPlaying()) {
                    MEngineActivity context = (MEngineActivity) MEngineHelper.getListener();
                    // The layout goes into the first child of the activity's content frame and is
                    // appended after its existing children, so it draws over them.
                    ViewGroup container = (ViewGroup) ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
                    Uri uri;

                    File finalFile = new File(path);
                    if (finalFile.exists() && !finalFile.isDirectory()) {
                        uri = Uri.parse(path);
                    } else if (isVideoExists(path)) {
                        uri = Uri.parse(MVideo.getResRawVideoUri(path));
                    } else {
                        uri = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + context.getPackageName() + "/" + path);
                    }

                    m_player.setVideoURI(uri);
                    // The player fills the layout, centred; scaling for the resize mode is applied
                    // later, when onPrepared calls resizeVideo.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    m_player.setLayoutParams(params);
                    m_player.start();
                    // Focus goes to the player so that its key listener receives key events.
                    m_player.requestFocus();
                    // A video left paused still has m_layout attached; it is detached before the
                    // layout is added again.
                    container.removeView(m_layout);
                    container.addView(m_layout);

                    m_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // Looping rewinds and restarts from this listener, so native code is
                            // not told about looped passes.
                            if (loop) {
                                m_player.seekTo(0);
                                m_player.start();
                            } else {
                                MEngineActivity context = (MEngineActivity) MEngineHelper.getListener();
                                ViewGroup container = (ViewGroup) ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
                                // Without looping, the layout is detached, focus moves to the
                                // container's first child, and native code learns on the GL thread
                                // that the video ended.
                                container.removeView(m_layout);
                                container.getChildAt(0).requestFocus();
                                MEngineHelper.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nativeOnComplete();
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    // Stops current video view's video player
    public static void stop() {
        // Acts only when a player exists, and does its work on the main thread. Native completion
        // is signalled only if a video was actually playing, so stopping an idle or paused player
        // detaches the layout without a callback.
        if (m_player != null) {
            MEngineHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (m_player.isPlaying()) {
                        m_savedPosition = 0;
                        MEngineHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                nativeOnComplete();
                            }
                        });
                    }
                    m_player.stopPlayback();

                    MEngineActivity context = (MEngineActivity) MEngineHelper.getListener();
                    ViewGroup container = (ViewGroup) ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
                    // Keep only the player (child 0), remove all subtitle views
                    while (m_layout.getChildCount() > 1) {
                        m_layout.removeViewAt(1);
                    }
                    container.removeView(m_layout);
                    // Focus moves to the container's first child, since the player that held it
                    // has just been detached.
                    container.getChildAt(0).requestFocus();
                }
            });
        }
    }

    // Pauses current video view's video player if it was playing
    public static void pause() {
        // Runs on the calling thread. The saved position is used only by onEnterForeground; resume
        // continues from where the player paused, without seeking.
        if (m_player != null) {
            if (m_player.isPlaying()) {
                m_savedPosition = m_player.getCurrentPosition();
                m_player.pause();
            }
        }
    }

    /**
     * Records the position only while playing, so a paused video keeps the position that pause
     * stored.
     */
    public static void onEnterBackground() {
        if (m_player != null)
            if (m_player.isPlaying())
                m_savedPosition = m_player.getCurrentPosition();
    }

    /**
     * Seeks even when nothing is playing; if m_savedPosition is 0 this rewinds to the start.
     */
    public static void onEnterForeground() {
        if (m_player != null)
            m_player.seekTo(m_savedPosition);
    }

    // Resumes current video view's video player if it was paused
    public static void resume() {
        // Calls start directly on the calling thread, without seeking to m_savedPosition.
        if (m_player != null) {
            if (!m_player.isPlaying()) {
                m_player.start();
            }
        }
    }

    // Creates the video view and its layout on the main Android thread
    public static void createBackgroundPlayer() {
        MEngineHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Each call builds a new VideoView and FrameLayout and replaces the static
                // references; playVideo expects this to have run already.
                m_savedPosition = 0;

                m_player = new VideoView(MEngineHelper.getContext());

                // Puts the video surface in the media overlay layer, which is drawn above ordinary
                // SurfaceViews in the same window.
                m_player.setZOrderMediaOverlay(true);

                // Runs each time a video is prepared: it stores the MediaPlayer for setVolume,
                // applies the remembered volume and rescales for the current resize mode.
                m_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        m_mediaPlayer = mp;
                        m_mediaPlayer.setVolume(m_mediaPlayerVolume, m_mediaPlayerVolume);
                        resizeVideo();
                    }
                });

                m_player.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // Coordinates are copied before posting because the MotionEvent must not
                        // be used after onTouch returns. Only DOWN and UP are forwarded; other
                        // actions are consumed and dropped.
                        final float x = event.getX();
                        final float y = event.getY();
                        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                            MEngineHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    nativeOnTouchEnd(x, y);
                                }
                            });
                        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                            MEngineHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    nativeOnTouchBegin(x, y);
                                }
                            });
                        }
                        return true;
                    }
                });

                m_player.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, final int keyCode, KeyEvent event) {
                        // Volume keys return false so that the system still changes the volume.
                        // All other keys are consumed, and only their DOWN and UP actions reach
                        // native code.
                        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                            return false;
                        } else {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                MEngineHelper.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nativeOnKeyDown(keyCode);
                                    }
                                });
                            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                                MEngineHelper.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nativeOnKeyUp(keyCode);
                                    }
                                });
                            }
                            return true;
                        }
                    }
                });

                m_layout = new FrameLayout(MEngineHelper.getContext());
                FrameLayout.LayoutParams paramsLayout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                m_layout.setLayoutParams(paramsLayout);
                // The black background fills whatever part of the layout the video does not cover.
                m_layout.setBackgroundColor(Color.BLACK);

                // The player is added first so that it sits at index 0, which stop relies on when
                // it removes subtitles.
                m_layout.addView(m_player);

                // layout also holds the subtitle text views
                m_layout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // The event is offered to the player first; native touch callbacks are
                        // sent only when the player's onTouchEvent returns false, and the event is
                        // consumed either way.
                        if (!m_player.onTouchEvent(event)) {
                            final float x = event.getX();
                            final float y = event.getY();
                            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                                MEngineHelper.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nativeOnTouchEnd(x, y);
                                    }
                                });
                            } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                                MEngineHelper.runOnGLThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        nativeOnTouchBegin(x, y);
                                    }
                                });
                            }
                        }
                        return true;
                    }
                });
            }
        });
    }

    /**
     * stopPlayback runs on the calling thread while the detach is posted to the main thread.
     * Unlike stop, this never signals native completion and leaves subtitles in the layout.
     */
    public static void destroyBackgroundPlayer() {
        if (m_player != null) {
            // Playback stops and the layout is detached; the views and static fields stay, so a
            // later playVideo reuses them.
            m_player.stopPlayback();
            MEngineHelper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    MEngineActivity context = (MEngineActivity) MEngineHelper.getListener();
                    ViewGroup container = (ViewGroup) ((ViewGroup) context.findViewById(android.R.id.content)).getChildAt(0);
                    container.removeView(m_layout);
                }
            });
        }
    }

    // Returns if current video view's video is playing
    public static boolean isVideoPlaying() {
        try {
            // isPlaying can throw IllegalStateException when the underlying player is in an
            // invalid state; that case is reported as not playing.
            return m_player != null && m_player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    // Returns current video position in video player
    public static int getCurrentPosition() {
        try {
            // Returns 0 whenever no video is playing, including while paused, and clamps a
            // negative position to 0; the value is in milliseconds.
            if (m_player != null && m_player.isPlaying()) {
                int pos = m_player.getCurrentPosition();
                return pos >= 0 ? pos : 0;
            }
        } catch (IllegalStateException e) {
            Log.d("MVideo", "getCurrentPosition exception: " + e.toString());
        }

        return 0;
    }

    /**
     * Values accepted by setVideoResizeValue and matched in resizeVideo; any other value behaves
     * like FIT_WITHIN.
     */
    private class ResizeParameters {
        private static final int FIT_WITHIN = 0;
        private static final int FIT_FILL = 1;
        private static final int FILL = 2;
    }

    /**
     * proportionDiff compares the video's aspect ratio with the layout's: a 1920x1080 video in a
     * 1024x768 layout gives 1.778 / 1.333 = 1.333. FIT_FILL scales both axes by that factor, or by
     * its inverse when it is below 1 (a 4:3 video on a 16:9 layout gives 0.75, so a scale of
     * 1.333). FILL scales only one axis, Y when the factor is at least 1 and X otherwise.
     * FIT_WITHIN leaves the scale at 1.
     */
    private static void resizeVideo() {
        // The player is reused, so the scale of an earlier video is undone first.
        m_player.setScaleX(1.0f);
        m_player.setScaleY(1.0f);
        // Reads sizes from the prepared MediaPlayer and the laid-out container, which is why it is
        // called from onPrepared.
        final float videoWidth = m_mediaPlayer.getVideoWidth();
        final float videoHeight = m_mediaPlayer.getVideoHeight();
        final float videoProportion = videoWidth / videoHeight;
        final float screenWidth = m_layout.getWidth();
        final float screenHeight = m_layout.getHeight();
        final float screenProportion = screenWidth / screenHeight;
        float proportionDiff = videoProportion / screenProportion;

        switch (m_resizeValue) {
            case ResizeParameters.FIT_FILL:
                if (proportionDiff >= 1.0f) {
                    m_player.setScaleX(proportionDiff);
                    m_player.setScaleY(proportionDiff);
                } else {
                    proportionDiff = 1.0f / proportionDiff;
                    m_player.setScaleX(proportionDiff);
                    m_player.setScaleY(proportionDiff);
                }
                break;
            case ResizeParameters.FILL:
                if (proportionDiff >= 1.0f) {
                    m_player.setScaleY(proportionDiff);
                } else {
                    m_player.setScaleX(1.0f / proportionDiff);
                }
                break;
            case ResizeParameters.FIT_WITHIN:
            default:
                break;
        }
    }

    /**
     * Width and height come from decoding one frame of the raw resource named by the path's base
     * name; files and content URIs are not consulted. If the data source cannot be set, the map
     * comes back empty, so callers must check for the keys.
     */
    public static HashMap<String, Integer> getVideoMetadata(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        HashMap<String, Integer> videoMetadata = new HashMap<String, Integer>();

        try {
            MEngineActivity context = (MEngineActivity) MEngineHelper.getListener();
            Uri uri = Uri.parse(getResRawVideoUri(path));
            retriever.setDataSource(context, uri);
            Bitmap frame = retriever.getFrameAtTime();
            videoMetadata.put("width", frame.getWidth());
            videoMetadata.put("height", frame.getHeight());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            try {
                // The retriever is released in every case; release is declared to throw
                // IOException, which is only logged.
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return videoMetadata;
    }

    /**
     * Removes only the view recorded in m_text; subtitles that have a duration are not affected.
     */
    public static void removeMainSubtitle() {
        MEngineHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // m_text is read on the main thread, after an earlier addString has set it, and
                // cleared so the next call does nothing.
                if (m_text != null) {
                    m_layout.removeView(m_text);
                    m_text = null;
                }
            }
        });
    }

    /**
     * Builds a TextView from the MSubtitle's fields and adds it over the video on the main thread,
     * positioned either by gravity or by computed margins.
     */
    public static void addString(final MSubtitle subtitles) {
        MEngineHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                TextView text = new TextView(MEngineHelper.getContext());
                text.append(subtitles.mText);
                text.setTextSize(subtitles.mSize);
                // Unspecified measure specs give the text's natural size, which the margin
                // arithmetic below uses for the pivot offset.
                text.measure(0, 0);
                text.setTextColor(subtitles.mTextColor);
                text.setBackgroundColor(subtitles.mBackgroundColor);
                if (subtitles.mOutline)
                    text.setShadowLayer(subtitles.mOutlineRadius, 0, 0, subtitles.mOutlineColor);

                Typeface newFont = null;
                // A null or empty font path leaves newFont null, so setTypeface applies the chosen
                // style to the default family.
                if (subtitles.mFontPath != null && !subtitles.mFontPath.equals(""))
                    newFont = Typeface.createFromAsset(MEngineHelper.getContext().getAssets(), subtitles.mFontPath);

                int typefaceStyle = Typeface.NORMAL;
                if (subtitles.mBold)
                    typefaceStyle = subtitles.mItalic ? Typeface.BOLD_ITALIC : Typeface.BOLD;
                else
                    typefaceStyle = subtitles.mItalic ? Typeface.ITALIC : Typeface.NORMAL;

                text.setTypeface(newFont, typefaceStyle);

                // Anchor/pivot pairs of exactly 0, 0.5 or 1 are aligned with gravity,
                // any other values are placed with margins
                FrameLayout.LayoutParams params = null;
                boolean isTextHorizontalAligned = false;
                boolean isTextVerticalAligned = false;
                int gravity = Gravity.NO_GRAVITY;
                if (subtitles.mMainSubtitle) {
                    // The main subtitle is as wide as the player; other subtitles wrap their
                    // content.
                    params = new FrameLayout.LayoutParams(m_player.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                if (subtitles.mPivotX == 0 && subtitles.mAnchorX == 0) {
                    gravity = Gravity.LEFT;
                    isTextHorizontalAligned = true;
                } else if (subtitles.mPivotX == 0.5f && subtitles.mAnchorX == 0.5f) {
                    gravity = Gravity.CENTER_HORIZONTAL;
                    isTextHorizontalAligned = true;
                } else if (subtitles.mPivotX == 1.0f && subtitles.mAnchorX == 1.0f) {
                    gravity = Gravity.RIGHT;
                    isTextHorizontalAligned = true;
                }

                if (subtitles.mPivotY == 0 && subtitles.mAnchorY == 0) {
                    gravity |= Gravity.TOP;
                    isTextVerticalAligned = true;
                } else if (subtitles.mPivotY == 0.5f && subtitles.mAnchorY == 0.5f) {
                    gravity |= Gravity.CENTER_VERTICAL;
                    isTextVerticalAligned = true;
                } else if (subtitles.mPivotY == 1.0f && subtitles.mAnchorY == 1.0f) {
                    gravity |= Gravity.BOTTOM;
                    isTextVerticalAligned = true;
                }
                params.gravity = gravity;
                text.setGravity(Gravity.CENTER);

                // When aligned by gravity, the frame position is an offset from that edge or
                // centre. Otherwise the left margin is the frame position, plus the anchor share
                // of the layout width, minus the pivot share of the text width: with mFramePosX
                // 10, mAnchorX 0.25 on a 1000 px layout and mPivotX 0.5 on a 200 px text, it is 10
                // + 250 - 100 = 160.
                if (isTextHorizontalAligned)
                    params.leftMargin += subtitles.mFramePosX;
                else
                    params.leftMargin = subtitles.mFramePosX + (int) (m_layout.getWidth() * subtitles.mAnchorX) - (int) (text.getMeasuredWidth() * subtitles.mPivotX);

                // Vertical placement follows the same rule, using mFramePosY, mAnchorY, mPivotY
                // and the layout and text heights.
                if (isTextVerticalAligned)
                    params.topMargin += subtitles.mFramePosY;
                else
                    params.topMargin = subtitles.mFramePosY + (int) (m_layout.getHeight() * subtitles.mAnchorY) - (int) (text.getMeasuredHeight() * subtitles.mPivotY);

                text.setLayoutParams(params);

                m_layout.addView(text);
                // The main subtitle stays until removeMainSubtitle or stop(); it is recorded at
                // once so a removeMainSubtitle posted after this finds it.
                if (subtitles.mMainSubtitle) {
                    m_text = text;
                } else {
                    // Other subtitles remove themselves after mDuration seconds.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MEngineHelper.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    subtitles.onComplete();
                                }
                            });

                            m_layout.removeView(text);
                        }
                    }, (long) (subtitles.mDuration * 1000L));
                }
            }
        });
    }

    /**
     * The value is stored at once on the calling thread so that getVolume and the next onPrepared
     * see it. The playing video is updated on the main thread only if one has been prepared, and
     * an IllegalStateException from it is ignored.
     */
    public static void setVolume(final float f) {
        m_mediaPlayerVolume = f;
        MEngineHelper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (m_player != null && m_mediaPlayer != null) {
                    try {
                        m_mediaPlayer.setVolume(f, f);
                    } catch (IllegalStateException e) {
                    }
                }
            }
        });
    }

    public static float getVolume() {
        return m_mediaPlayerVolume;
    }

    /**
     * Takes effect at the next onPrepared; a video already showing keeps its current scale.
     */
    public static void setVideoResizeValue(int value) {
        m_resizeValue = value;
    }

    private static String getResRawVideoUri(String path) {
        MEngineActivity context = (MEngineActivity) MEngineHelper.getListener();
        String baseName = baseName(path);
        String packageName = context.getPackageName();
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + packageName + "/raw/" + baseName;
    }

    /**
     * Strips everything up to the last slash, then the extension from the last dot:
     * "a/b/clip.v2.mp4" becomes "clip.v2", and a name with neither is returned unchanged.
     */
    private static String baseName(String fileName) {
        String base = fileName;
        if (base.contains("/"))
            base = base.substring(base.lastIndexOf("/") + 1);
        if (base.contains(".")) {
            base = base.substring(0, base.lastIndexOf("."));
        }
        return base;
    }

    /**
     * Looks up a raw resource by base name; getIdentifier returns 0 when none exists, so a
     * non-zero id means the video can be played from res/raw.
     */
    public static boolean isVideoExists(String path) {
        String baseName = baseName(path);
        Context context = MEngineHelper.getContext();
        String packageName = context.getPackageName();
        int resId = context.getResources().getIdentifier(baseName, "raw", packageName);

        return resId != 0;
    }

    /**
     * Static-only helper; no instances are created.
     */
    private MVideo() {
    }

    /**
     * Implemented in native code; each call from this class is made inside a runnable passed to
     * MEngineHelper.runOnGLThread.
     */
    private static native void nativeOnComplete();

    private static native void nativeOnTouchEnd(float x, float y);

    private static native void nativeOnTouchBegin(float x, float y);

    private static native void nativeOnKeyDown(int key_code);

    private static native void nativeOnKeyUp(int key_code);
}
