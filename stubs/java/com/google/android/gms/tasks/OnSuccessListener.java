// Stand-in for Play services' com.google.android.gms.tasks.OnSuccessListener (the real library is not usable here).
package com.google.android.gms.tasks;

/** Called with the result of a task that succeeded. */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
