/* Stand-in for the Facebook Android SDK's ShareContent (the SDK is not served here): the common type of what ShareDialog shows. */
package com.facebook.share.model;

import android.os.Bundle;

/**
 * The SDK's ShareContent has no toBundle.
 */
public abstract class ShareContent {

    /** The content as extras for the share screen; throws FacebookException when it cannot be shared. */
    public abstract Bundle toBundle();
}
