// Stand-in for the engine's PAG animation component. libpag's natives don't load here, so no PAGFile
// is opened: pagFile() answers null and the component keeps only its path and timeline span.
package com.fenvaro.media.matrix.editor_v2.component;

import com.fenvaro.media.matrix.editor_v2.AVEngine;
import org.libpag.PAGFile;

public class AVPag extends AVComponent {

    private final String path;

    public AVPag(AVEngine avEngine, String path) {
        super(avEngine);
        this.path = path;
        mHandle = create();
    }

    public String getPath() { return path; }

    public PAGFile pagFile() { return null; }

    @Override
    public AVComponentType getType() { return AVComponentType.COMPONENT_PAG; }
}
