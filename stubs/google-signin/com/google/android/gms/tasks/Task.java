/* Stand-in for Google Play services' Task (play-services-tasks is served only from Google's Maven): only the members this project calls. */
package com.google.android.gms.tasks;

import android.app.Activity;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    /** Throws an unchecked exception wrapping getException() when the task failed. */
    public abstract TResult getResult();

    /** Throws the task's exception when it is of exceptionType, else as getResult(). */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;

    public abstract Exception getException();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    /** The listener is dropped when the activity has been destroyed by the time it would run. */
    public abstract Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener);
}
