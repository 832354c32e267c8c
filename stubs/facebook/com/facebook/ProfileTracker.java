/* Stand-in for the Facebook Android SDK's ProfileTracker (the SDK is not served here): only the members this project calls. */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

/**
 * Not tracking until startTracking() is called, unlike the SDK, whose constructor already starts
 * tracking.
 */
public abstract class ProfileTracker {

    private static final List<ProfileTracker> STARTED = new ArrayList<>();

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        synchronized (STARTED) {
            if (!STARTED.contains(this)) {
                STARTED.add(this);
            }
        }
    }

    public void stopTracking() {
        synchronized (STARTED) {
            STARTED.remove(this);
        }
    }

    static void notifyChanged(Profile oldProfile, Profile currentProfile) {
        List<ProfileTracker> trackers;
        synchronized (STARTED) {
            trackers = new ArrayList<>(STARTED);
        }
        for (ProfileTracker tracker : trackers) {
            tracker.onCurrentProfileChanged(oldProfile, currentProfile);
        }
    }
}
