// Stand-in for the Facebook SDK's sharing (com.facebook.android:facebook-share, not served here).
package com.facebook.share;

public interface Sharer {
    class Result {}
}
