// Stand-in for an AppLovin MAX error; the stand-in ads never fail.
package com.applovin.mediation;

public interface MaxError {
}
