/*
 * Passes a permission outcome to one static listener, which is cleared as it is notified. As a
 * result, each setListener call is answered at most once, and an outcome that arrives with no
 * listener set is dropped. The reporting methods are package-private, so only code in this package
 * can deliver an outcome.
 */
package com.fenvaro.camera.common.permission;

/**
 * Where PermissionProxyActivity hands its result: the listener set before the proxy was started
 * hears which permissions were granted, denied for good, or denied.
 */
public final class PermissionResult {
    private static Listener listener;

    private PermissionResult() {
    }

    public static void setListener(Listener resultListener) {
        listener = resultListener;
    }

    static void granted(String[] permissions) {
        Listener current = take();
        if (current != null) {
            current.onGranted(permissions);
        }
    }

    static void deniedForever(String[] permissions) {
        Listener current = take();
        if (current != null) {
            current.onDeniedForever(permissions);
        }
    }

    static void denied(String[] permissions) {
        Listener current = take();
        if (current != null) {
            current.onDenied(permissions);
        }
    }

    /**
     * Reads and clears in one step, so a second outcome after the first finds null and is ignored.
     */
    private static Listener take() {
        Listener current = listener;
        listener = null;
        return current;
    }

    public interface Listener {
        void onGranted(String[] permissions);

        void onDeniedForever(String[] permissions);

        void onDenied(String[] permissions);
    }
}
