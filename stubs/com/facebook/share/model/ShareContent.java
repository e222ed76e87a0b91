// Stand-in for the Facebook SDK's sharing (facebook-share, not served here).
package com.facebook.share.model;

public abstract class ShareContent {
}
