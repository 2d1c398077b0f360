// Stand-in for the AppsFlyer SDK's attribution listener (the SDK passes none).
package com.appsflyer;

public interface AppsFlyerConversionListener {
}
