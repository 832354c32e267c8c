/* Stand-in for the AppsFlyer Android SDK's AppsFlyerConversionListener (the SDK is not served here): only the members this project calls. */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {

    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String error);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String error);
}
