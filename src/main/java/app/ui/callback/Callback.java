/*
 * Single-method listener for signalling an action, with no arguments or result.
 */
package app.ui.callback;

public interface Callback {
    void onAction();
}
