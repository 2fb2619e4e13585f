/*
 * Runs each video frame through the render kit as a media3 GL effect. media3 gets a shader program
 * from toGlShaderProgram, gives it the input size through configure, then calls drawFrame once per
 * frame. drawFrame asks the provider whether the effect is on. When it is, the frame and the
 * stored size go to the kit, and the texture the kit returns is drawn over the whole output with a
 * plain copy shader. When it is off, the input texture is copied as it is.
 */
package effect

import android.content.Context
import android.opengl.GLES20
import androidx.media3.common.util.GlProgram
import androidx.media3.common.util.GlUtil
import androidx.media3.common.util.Size
import androidx.media3.effect.BaseGlShaderProgram
import androidx.media3.effect.GlEffect
import androidx.media3.effect.GlShaderProgram
import entity.FrameInput
import kit.EffectManager

/**
 * The makeup video editor's media3 video effect: each frame goes through the render kit's face beauty,
 * makeup and filter (the values the editor's store put on it), unless [enabledProvider] says no.
 */
class MakeupEffect(private val enabledProvider: EffectEnabledProvider) : GlEffect {
    /**
     * Each call builds a new program around the same provider, so a change in the provider reaches
     * every program built here at its next frame.
     */
    override fun toGlShaderProgram(context: Context, useHdr: Boolean): GlShaderProgram =
        MakeupShaderProgram(enabledProvider)

    /**
     * false asks the base class for standard-precision output textures, and 1 keeps a pool of one
     * output texture.
     */
    private class MakeupShaderProgram(private val enabledProvider: EffectEnabledProvider) :
        BaseGlShaderProgram(false, 1) {
        // The shaders are compiled when this is built, which needs a current GL context.
        private val program = GlProgram(VERTEX_SHADER, FRAGMENT_SHADER)
        private var width = 0
        private var height = 0

        init {
            // The four corners of the full clip-space square, -1 to 1 on both axes, drawn as one
            // triangle strip so the copy covers the whole output.
            program.setBufferAttribute("aFramePosition", GlUtil.getNormalizedCoordinateBounds(), GlUtil.HOMOGENEOUS_COORDINATE_VECTOR_SIZE)
        }

        // The output keeps the input size; 1920x1080 in gives 1920x1080 out. The size is also
        // stored because the kit needs it with every frame.
        override fun configure(inputWidth: Int, inputHeight: Int): Size {
            width = inputWidth
            height = inputHeight
            return Size(inputWidth, inputHeight)
        }

        override fun drawFrame(inputTexId: Int, presentationTimeUs: Long) {
            // The render kit draws its effects into a texture of its own; that one is copied out.
            val texture = if (enabledProvider.isEnabled()) {
                EffectManager.getInstance().renderTexture(FrameInput(inputTexId, width, height))
            } else {
                inputTexId
            }
            program.use()
            // The frame is sampled from texture unit 0; the fragment shader copies it unchanged,
            // so a disabled frame comes out identical to its input.
            program.setSamplerTexIdUniform("uTexSampler", texture, 0)
            program.bindAttributesAndUniforms()
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4)
        }

        // Frees the base class's resources first, then the compiled program.
        override fun release() {
            super.release()
            program.delete()
        }
    }

    private companion object {
        /**
         * Maps clip coordinates to texture coordinates: x = -1 gives 0 and x = 1 gives 1, so the
         * texture is sampled edge to edge with no flip.
         */
        const val VERTEX_SHADER = """
            attribute vec4 aFramePosition;
            varying vec2 vTexSamplingCoord;
            void main() {
              gl_Position = aFramePosition;
              vTexSamplingCoord = vec2(aFramePosition.x * 0.5 + 0.5, aFramePosition.y * 0.5 + 0.5);
            }
        """
        /**
         * Copies each texel as it is; all of the makeup comes from the kit's texture.
         */
        const val FRAGMENT_SHADER = """
            precision mediump float;
            uniform sampler2D uTexSampler;
            varying vec2 vTexSamplingCoord;
            void main() {
              gl_FragColor = texture2D(uTexSampler, vTexSamplingCoord);
            }
        """
    }
}
