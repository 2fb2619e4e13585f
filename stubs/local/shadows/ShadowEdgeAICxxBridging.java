// Stand-in for the native library edge_ai_editor_core (EdgeAICxxBridging's external methods; the
// .so can't load on the JVM): a Robolectric shadow, registered in
// src/test/resources/robolectric.properties for the tests and the start command (Robolectric makes
// the class's System.loadLibrary a no-op). Only the called member is here: the quick super
// resolution, which scales the input picture up to the output picture's size (nearest pixel).
package local.shadows;

import android.graphics.Bitmap;

import com.fenvaro.media.ai.edge.core.EdgeAICxxBridging;
import com.fenvaro.media.ai.edge.core.TileCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EdgeAICxxBridging.class)
public class ShadowEdgeAICxxBridging {
    @Implementation
    protected static boolean processQuickSRNetNative(Bitmap inputImage, Bitmap outputImage, TileCallback tileCallback) {
        int w = inputImage.getWidth(), h = inputImage.getHeight();
        int outW = outputImage.getWidth(), outH = outputImage.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[outW * outH];
        inputImage.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < outH; y++) {
            for (int x = 0; x < outW; x++) out[y * outW + x] = in[(y * h / outH) * w + x * w / outW];
        }
        outputImage.setPixels(out, 0, outW, 0, 0, outW, outH);
        return true;
    }
}
