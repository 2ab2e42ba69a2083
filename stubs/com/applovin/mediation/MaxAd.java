// Stand-in for an AppLovin MAX ad, which the app only holds and hands back.
package com.applovin.mediation;

public interface MaxAd {
}
