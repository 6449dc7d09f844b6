// Stand-in for Play services' com.google.android.gms.tasks.Task (the real library is not usable here).
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * A task that has already succeeded with its result. Success listeners are called on the main
 * thread after they are added; failure listeners are never called.
 */
public class Task<TResult> {
    private final TResult result;

    public Task(TResult result) {
        this.result = result;
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return this;
    }
}
