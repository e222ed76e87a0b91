// Stand-in for AppsFlyer's ad revenue mediation networks (see AppsFlyerAdRevenue).
package com.appsflyer.adrevenue.adnetworks.generic;

public enum MediationNetwork {
    applovinmax
}
