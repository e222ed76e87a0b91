// Stand-in for the Facebook SDK's ShareApi (facebook-share, not served here): posts the link to
// me/feed through the Graph stand-in (GraphRequest) and reports whether the Graph took it.
package com.facebook.share;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.share.model.ShareContent;

import org.json.JSONObject;

import java.util.Collections;

public final class ShareApi {
    private ShareApi() {}

    public static void share(ShareContent content, FacebookCallback<Sharer.Result> callback) {
        JSONObject post = new JSONObject(Collections.singletonMap("link", content.toString()));
        GraphRequest.newPostRequest(AccessToken.getCurrentAccessToken(), "me/feed", post, response -> {
            if (response.getError() != null) callback.onError(new FacebookException(response.getError().getErrorMessage()));
            else callback.onSuccess(new Sharer.Result());
        }).executeAsync();
    }
}
