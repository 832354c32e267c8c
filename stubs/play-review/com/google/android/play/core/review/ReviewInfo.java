/* Stand-in for Play In-App Review's ReviewInfo (com.google.android.play:review is served only from Google's Maven): the token of one requested review flow. */
package com.google.android.play.core.review;

public final class ReviewInfo {

    final String packageName;
    final long requestTime;

    ReviewInfo(String packageName, long requestTime) {
        this.packageName = packageName;
        this.requestTime = requestTime;
    }
}
