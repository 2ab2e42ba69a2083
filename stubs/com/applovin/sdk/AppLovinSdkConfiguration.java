// Stand-in for the AppLovin SDK's configuration, which the app receives and does not read.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {
}
