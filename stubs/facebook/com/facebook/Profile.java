/* Stand-in for the Facebook Android SDK's Profile (the SDK is not served here): only the members this project calls. */
package com.facebook;

import android.net.Uri;

public final class Profile {

    private static Profile current;

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static synchronized Profile getCurrentProfile() {
        return current;
    }

    /** Sets the current profile and tells every started ProfileTracker when it changed. */
    public static void setCurrentProfile(Profile profile) {
        Profile old;
        synchronized (Profile.class) {
            old = current;
            current = profile;
        }
        if (old == null ? profile != null : !old.equals(profile)) {
            ProfileTracker.notifyChanged(old, profile);
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The picture address is made from the user id and the requested size. */
    public Uri getProfilePictureUri(int width, int height) {
        // Builds a local address from id and size, unlike the SDK, which points at the Graph API's
        // picture endpoint.
        return Uri.parse("https://graph.facebook.example/" + id + "/picture").buildUpon()
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height))
                .build();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Profile)) {
            return false;
        }
        Profile p = (Profile) o;
        return String.valueOf(id).equals(String.valueOf(p.id)) && String.valueOf(name).equals(String.valueOf(p.name));
    }

    @Override
    public int hashCode() {
        return String.valueOf(id).hashCode() * 31 + String.valueOf(name).hashCode();
    }
}
