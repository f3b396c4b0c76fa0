package com.google.android.gms.tasks;

import android.os.Looper;

import java.util.concurrent.ExecutionException;

/**
 * Stand-in for the Play services Tasks helpers.
 */
public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    /**
     * Returns the result of a completed task. Like the real one, it refuses the main thread.
     */
    public static <TResult> TResult await(Task<TResult> task) throws ExecutionException {
        if (Looper.getMainLooper().isCurrentThread()) {
            throw new IllegalStateException("Must not be called on the main application thread");
        }
        if (!task.isSuccessful()) {
            throw new ExecutionException(task.getException());
        }
        return task.getResult();
    }
}
