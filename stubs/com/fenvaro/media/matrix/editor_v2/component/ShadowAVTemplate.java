// Robolectric shadow standing in for AVTemplate's native methods (library "fenvaro-editor-v2", which
// can't load here). The engine stand-in keeps the template's components itself, so binding and
// replacing are no-ops; no PAG file can be opened without libpag's natives, so none is returned.
// Registered in src/test/resources/robolectric.properties for the tests and the start command.
package com.fenvaro.media.matrix.editor_v2.component;

import org.libpag.PAGFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AVTemplate.class)
public class ShadowAVTemplate {

    @Implementation
    protected void setTemplateType(long engineHandle, long templateHandle, int templateType) {
    }

    @Implementation
    protected PAGFile nativeGetPagFile(long engineHandle, long templateHandle) {
        return null;
    }

    @Implementation
    protected void nativeBindPag(long handle, long pagHandle) {
    }

    @Implementation
    protected void nativeReplaceImage(long engineHandle, long templateHandle, long imageHandle, int editableIndex, boolean releaseOldItem) {
    }

    @Implementation
    protected void nativeReplaceVideos(long engineHandle, long templateHandle, long videoHandle, int editableIndex, boolean releaseOldItem) {
    }

    @Implementation
    protected void nativeReleaseImage(long engineHandle, long templateHandle, long imageHandle, int editableIndex) {
    }

    @Implementation
    protected void nativeReleaseVideo(long engineHandle, long templateHandle, long videoHandle, int editableIndex) {
    }

    @Implementation
    protected void removeKeyVideoMap(long engineHandle, long templateHandle, int editableIndex) {
    }
}
