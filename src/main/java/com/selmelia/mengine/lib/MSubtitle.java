package com.selmelia.mengine.lib;

/**
 * One subtitle for MVideo.addString. Native code creates it and fills the fields; colours are
 * ARGB, the duration is in seconds.
 */
public class MSubtitle {
    public String mText;
    public float mSize;
    public int mTextColor;
    public int mBackgroundColor;
    public boolean mOutline;
    public float mOutlineRadius;
    public int mOutlineColor;
    public String mFontPath;
    public boolean mBold;
    public boolean mItalic;
    public boolean mMainSubtitle;
    public float mPivotX;
    public float mPivotY;
    public float mAnchorX;
    public float mAnchorY;
    public int mFramePosX;
    public int mFramePosY;
    public float mDuration;

    /**
     * Called once a subtitle that is not the main one has been shown for its duration.
     */
    public void onComplete() {
        nativeOnSubtitleComplete();
    }

    private native void nativeOnSubtitleComplete();
}
