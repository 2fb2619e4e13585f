/*
 * Looked up by AppConfiguration through EntryPointAccessors, which passes itself to
 * onConfigAttached.
 */
package app.callback

import com.faceunity.fu_ui.widget.edit.EditPreview

interface AppConfigProvider {
    fun onConfigAttached(appConfiguration: AppConfiguration)
    fun onPreviewReady(preview: EditPreview)
}
