/* Stand-in for the AppsFlyer Android SDK's AppsFlyerRequestListener (the SDK is not served here): only the members this project calls. */
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {

    void onSuccess();

    void onError(int code, String description);
}
