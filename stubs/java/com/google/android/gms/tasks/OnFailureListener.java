// Stand-in for Play services' com.google.android.gms.tasks.OnFailureListener (the real library is not usable here).
package com.google.android.gms.tasks;

/** Called when a task fails. */
public interface OnFailureListener {
    void onFailure(Exception e);
}
