// Stand-in for the AppLovin MAX SDK's reward (see com.applovin.sdk.AppLovinSdk): the app reads none
// of its members.
package com.applovin.mediation;

public class MaxReward {
}
