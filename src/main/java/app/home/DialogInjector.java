/*
 * Injection entry point: HiltDialogFragmentBase casts its component to this type and hands itself
 * over as a PreviewFragment.
 */
package app.home;

public interface DialogInjector {
    void inject(PreviewFragment fragment);
}
