// Stand-in for the device's GL thread behind GLSurfaceView (no GL runs on the JVM): a Robolectric
// shadow, registered in src/test/resources/robolectric.properties for the tests and the start
// command. The render SDK stand-in (renderer/EffectRenderer) draws its frames itself, so a request
// for a frame has no GL thread to reach; Robolectric's own shadow keeps pause and resume.
// It compiles against org.robolectric:shadows-framework (provided).
package local.shadows;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGlPreview extends ShadowGLSurfaceView {
    @Implementation
    protected void requestRender() {
    }
}
