/* Stand-in for Google Play services' OnCompleteListener (play-services-tasks is served only from Google's Maven): only the members this project calls. */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {

    void onComplete(Task<TResult> task);
}
