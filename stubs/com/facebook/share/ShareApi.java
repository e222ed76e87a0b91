// Stand-in for the Facebook SDK's ShareApi (facebook-share, not served here). It posts through the
// Graph API, which is not rebuilt here, so a share ends in an error.
package com.facebook.share;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

public final class ShareApi {
    private ShareApi() {}

    public static void share(ShareContent content, FacebookCallback<Sharer.Result> callback) {
        callback.onError(new FacebookException("No Graph server here to share " + content));
    }
}
