/* Stand-in for the Play Install Referrer library's InstallReferrerStateListener (served only from Google's Maven): only the members this project calls. */
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {

    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
