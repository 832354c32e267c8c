/* Stand-in for the Facebook Android SDK's HttpMethod (the SDK is not served here): only the members this project calls. */
package com.facebook;

public enum HttpMethod {
    /**
     * Only GET, where the SDK also has POST and DELETE.
     */
    GET
}
