/*
 * Injection entry point: HiltPreviewFragmentBase casts its component to this type and passes
 * itself here as a PhotoEditFragment.
 */
package app.home;

public interface PreviewInjector {
    void inject(PhotoEditFragment fragment);
}
