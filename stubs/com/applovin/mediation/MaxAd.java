// Stand-in for the AppLovin MAX SDK's ad (see com.applovin.sdk.AppLovinSdk): a plain ad of the unit
// it was loaded for, shown at the placement it was shown with. A plain ad earns nothing.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;
    private final MaxAdFormat format;
    private final String networkName;
    private final String placement;

    public MaxAd(String adUnitId, MaxAdFormat format, String networkName, String placement) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.networkName = networkName;
        this.placement = placement;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getPlacement() {
        return placement;
    }

    public double getRevenue() {
        return 0.0;
    }

    public String getCreativeId() {
        return "plain-" + adUnitId;
    }

    @Override
    public String toString() {
        return "MaxAd{" + format.getLabel() + " " + adUnitId + " " + networkName + " placement=" + placement + "}";
    }
}
