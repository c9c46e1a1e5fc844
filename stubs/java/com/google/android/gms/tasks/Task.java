// Stand-in for Google Play services' com.google.android.gms.tasks.Task (not served on Maven
// Central): an already finished task, holding its result or the exception it failed with.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;
    private final Exception failure;

    public Task(T result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    /** Throws the failure when it is of the given type; any other failure is wrapped. */
    public <X extends Throwable> T getResult(Class<X> failureType) throws X {
        if (failure == null) {
            return result;
        }
        if (failureType.isInstance(failure)) {
            throw failureType.cast(failure);
        }
        // Other failures come wrapped in IllegalStateException here, where Play services uses
        // RuntimeExecutionException.
        throw new IllegalStateException(failure);
    }
}
