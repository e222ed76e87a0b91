// Stand-in for Amazon Publisher Services' bid request (see AdRegistration): answers on the main
// looper with a bid, or a failure when AdRegistration has no app key or no size names a slot.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class DTBAdRequest {
    private final DTBAdNetworkInfo networkInfo;
    private DTBAdSize[] sizes = new DTBAdSize[0];

    public DTBAdRequest(Context context, DTBAdNetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(DTBAdCallback callback) {
        Log.i("DTBAdRequest", "loadAd " + networkInfo.network + " " + sizes.length + " size(s)");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!AdRegistration.isInitialized() || sizes.length == 0 || sizes[0].slotUUID.isEmpty()) {
                callback.onFailure(new AdError());
            } else {
                callback.onSuccess(new DTBAdResponse());
            }
        });
    }
}
