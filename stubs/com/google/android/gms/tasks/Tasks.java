// Stand-in for Google Play services Tasks (see Task.java): makes completed tasks for the other stand-ins.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {}

    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> forException(Exception e) {
        return new Task<>(null, e);
    }
}
